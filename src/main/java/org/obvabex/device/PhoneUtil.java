/*
 * Resolves the device's telephony IDs through three layers: an in-memory static list, a JSON array
 * saved in shared preferences, and a live TelephonyManager query. getDeviceId checks those layers
 * in that order. A successful query fills both the memory list and the saved copy, so later calls
 * don't touch the phone service. The query uses the first supported reader in the chain
 * SdkSlotIdReader (API 22+ only), ReflectiveSlotIdReader, ContextSlotIdReader, LegacySlotIdReader.
 * It falls back to TelephonyManager's single ID when no reader is supported or a reader returns
 * only empty IDs. getPhoneCount walks the same reader chain to report a slot count.
 */
package org.obvabex.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.homeplanet.sharedpref.SharedPref;
import org.obvabex.common.impl.BaseXalContext;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.PermissionUtil;
import org.obvabex.common.utils.TelephonyUtil;
import org.json.JSONArray;
import org.json.JSONException;

import xphonestate.ContextSlotIdReader;
import xphonestate.LegacySlotIdReader;
import xphonestate.ReflectiveSlotIdReader;
import xphonestate.SdkSlotIdReader;

public class PhoneUtil {
    /**
     * Cache filled by getDeviceId; every access in this class happens under the PhoneUtil.class
     * lock, and a cache hit hands callers a copy rather than this list.
     */
    public static final List<String> cachedDeviceIds = new ArrayList<>();

    /**
     * Parses the JSON array stored under TelephonyUtil.DEVICE_ID, so a saved ["a","b"] gives [a,
     * b]; a missing or empty stored value gives an empty list.
     */
    public static List<String> loadSavedDeviceIds() {
        List<String> list = new ArrayList<>(3);
        String devices = SharedPref.getString(BaseXalContext.getContext(),
                TelephonyUtil.getSharePrefName(BaseXalContext.getContext()),
                TelephonyUtil.DEVICE_ID, "");
        if (!TextUtils.isEmpty(devices)) {
            try {
                JSONArray array = new JSONArray(devices);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    list.add(array.getString(i));
                }
                return list;
            } catch (JSONException e) {
                // malformed saved data: keep what was parsed so far
            }
        }
        return list;
    }

    /**
     * Without READ_PHONE_STATE, or when any step throws, the result is an empty list instead of an
     * error, and IDs gathered before the failure are discarded.
     */
    public static List<String> queryDeviceIds(Context context) {
        if (PermissionUtil.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return new ArrayList<>();
        }
        List<String> deviceIds = new ArrayList<>(2);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<String> slotIds;
            List<String> candidateIds;
            // Both branches use the same fallback order; the only difference is that the SDK
            // reader is tried first on API 22 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SdkSlotIdReader sdkReader = new SdkSlotIdReader(context);
                if (sdkReader.isSupported()) {
                    slotIds = sdkReader.getSlotIds();
                    candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                } else {
                    ReflectiveSlotIdReader reflectiveReader = new ReflectiveSlotIdReader();
                    if (reflectiveReader.isSupported()) {
                        slotIds = reflectiveReader.getSlotIds();
                        candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                    } else {
                        ContextSlotIdReader contextReader = new ContextSlotIdReader(context);
                        if (contextReader.isSupported()) {
                            slotIds = contextReader.getSlotIds();
                            candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                        } else {
                            LegacySlotIdReader legacyReader = new LegacySlotIdReader(context);
                            if (legacyReader.isSupported()) {
                                slotIds = legacyReader.getSlotIds();
                                candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                            } else {
                                // The single TelephonyManager ID may be null; the empty check
                                // below drops it.
                                candidateIds = Arrays.asList(telephonyManager.getDeviceId());
                            }
                        }
                    }
                }
            } else {
                ReflectiveSlotIdReader reflectiveReader = new ReflectiveSlotIdReader();
                if (reflectiveReader.isSupported()) {
                    slotIds = reflectiveReader.getSlotIds();
                    candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                } else {
                    ContextSlotIdReader contextReader = new ContextSlotIdReader(context);
                    if (contextReader.isSupported()) {
                        slotIds = contextReader.getSlotIds();
                        candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                    } else {
                        LegacySlotIdReader legacyReader = new LegacySlotIdReader(context);
                        if (legacyReader.isSupported()) {
                            slotIds = legacyReader.getSlotIds();
                            candidateIds = chooseDeviceIds(telephonyManager, slotIds);
                        } else {
                            candidateIds = Arrays.asList(telephonyManager.getDeviceId());
                        }
                    }
                }
            }
            // The set removes duplicates, so the order of the non-primary IDs is not fixed.
            // Candidates [A, B, A] with primary A give [A, B]; with an empty primary they give A
            // and B in set order.
            HashSet<String> distinctDeviceIds = new HashSet<>(candidateIds);
            String primaryId = telephonyManager.getDeviceId();
            for (String id : distinctDeviceIds) {
                if (!TextUtils.isEmpty(id) && !id.equals(primaryId)) {
                    deviceIds.add(id);
                }
            }
            if (!TextUtils.isEmpty(primaryId)) {
                // Inserting at index 0 puts the primary ID first, and because the loop skipped it,
                // it appears only once.
                deviceIds.add(0, primaryId);
            }
        } catch (Exception e) {
            deviceIds = new ArrayList<>();
            e.printStackTrace();
        }
        return deviceIds;
    }

    /**
     * Returns the reader's list unchanged as soon as any entry is non-empty, empty entries
     * included. A null list, or one with only empty entries, is replaced by a one-element list
     * holding TelephonyManager's ID.
     */
    @SuppressLint("MissingPermission")
    public static List<String> chooseDeviceIds(TelephonyManager telephonyManager, List<String> slotIds) {
        if (slotIds != null) {
            for (String slot : slotIds) {
                if (!TextUtils.isEmpty(slot)) {
                    return slotIds;
                }
            }
        }
        return Arrays.asList(telephonyManager.getDeviceId());
    }

    /**
     * Writes to the same preference key that loadSavedDeviceIds reads; a null or empty list leaves
     * the saved value untouched, so this method never clears an earlier save.
     */
    public static void saveDeviceIds(List<String> deviceIds) {
        if (deviceIds != null && !deviceIds.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String id : deviceIds) {
                array.put(id);
            }
            SharedPref.setStringVal(BaseXalContext.getContext(),
                    TelephonyUtil.getSharePrefName(BaseXalContext.getContext()),
                    TelephonyUtil.DEVICE_ID, array.toString());
        }
    }

    /**
     * Only launches PhonePermissionActivity while the permission is denied; once it is granted,
     * this does nothing.
     */
    public static void applyReadPhoneStatePermission(Context context) {
        if (PermissionUtil.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            ContextHelper.startActivity(context, new Intent(context, PhonePermissionActivity.class), true);
        }
    }

    /**
     * Only a non-empty query result is cached and saved, so an empty result such as a denied
     * permission leads to a fresh query on the next call. The lock is held only around cache
     * access, not across the load or the query.
     */
    public static List<String> getDeviceId(Context context) {
        synchronized (PhoneUtil.class) {
            if (!cachedDeviceIds.isEmpty()) {
                return new ArrayList<>(cachedDeviceIds);
            }
        }
        List<String> deviceIds = loadSavedDeviceIds();
        // IDs loaded from preferences are cached but not saved again, since they already came from
        // there.
        if (!deviceIds.isEmpty()) {
            synchronized (PhoneUtil.class) {
                for (String id : deviceIds) {
                    cachedDeviceIds.add(id);
                }
            }
        } else {
            deviceIds = queryDeviceIds(context);
            if (deviceIds.isEmpty()) {
                deviceIds = new ArrayList<>();
            } else {
                synchronized (PhoneUtil.class) {
                    for (String id : deviceIds) {
                        cachedDeviceIds.add(id);
                    }
                }
                saveDeviceIds(deviceIds);
            }
        }
        return deviceIds;
    }

    /**
     * Counts come from the first supported reader: the SDK reader's phoneCount; the number of
     * non-null entries in the reflective reader's slotArray, or 0 when its slotClass is null; 2 or
     * -1 from the context reader; the legacy reader's own count; and 1 when none is supported.
     */
    public static int getPhoneCount(Context context) {
        int num = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SdkSlotIdReader sdkReader = new SdkSlotIdReader(context);
            if (sdkReader.isSupported()) {
                return sdkReader.phoneCount;
            }
        }
        ReflectiveSlotIdReader reflectiveReader = new ReflectiveSlotIdReader();
        if (reflectiveReader.isSupported()) {
            if (null == reflectiveReader.slotClass) {
                return 0;
            }
            Object[] slots = reflectiveReader.slotArray;
            int length = slots.length;

            // Only non-null entries count, so a slot array of [slot, null] reports 1.
            for (int i = 0; i < length; ++i) {
                Object slot = slots[i];
                if (slot != null) {
                    ++num;
                }
            }

            return num;
        }
        ContextSlotIdReader contextReader = new ContextSlotIdReader(context);
        if (contextReader.isSupported()) {
            return contextReader.isSupported() ? 2 : -1;
        }
        LegacySlotIdReader legacyReader = new LegacySlotIdReader(context);
        return legacyReader.isSupported() ? legacyReader.getPhoneCount() : 1;
    }
}
