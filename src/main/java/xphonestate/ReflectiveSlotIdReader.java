/*
 * Reads per-slot device ids through a multi-SIM telephony class that is found by name and reached
 * only by reflection. The constructor tries each class name in turn: it gets the singleton from
 * getDefault, reads getPhoneCount, resolves getDeviceId(int), and stops at the first class where
 * all of these succeed. Every slot entry holds that same manager object, and getSlotIds passes
 * each slot index to it.
 */
package xphonestate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-slot device ids through a vendor multi-SIM telephony class found by reflection: its
 * per-subscription getDeviceId(int) over the slots its getPhoneCount() names.
 */
public class ReflectiveSlotIdReader {
    private static final String[] CLASS_NAMES = {
            "android.telephony.MSimTelephonyManager",
            "android.telephony.MultiSimTelephonyManager",
    };

    public Class<?> slotClass;
    /** One telephony object per slot (null where the slot gives none). */
    public Object[] slotArray;
    private Method mGetDeviceId;

    public ReflectiveSlotIdReader() {
        for (String name : CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName(name);
                Object manager = clazz.getMethod("getDefault").invoke(null);
                int count = (Integer) clazz.getMethod("getPhoneCount").invoke(manager);
                mGetDeviceId = clazz.getMethod("getDeviceId", int.class);
                slotArray = new Object[count];
                for (int i = 0; i < count; i++) {
                    slotArray[i] = manager;
                }
                slotClass = clazz;
                return;
            } catch (Throwable ignored) {
                // A class that fails partway clears the array, so isSupported stays false unless a
                // later name succeeds. slotClass is set only on full success.
                slotArray = null;
            }
        }
    }

    public boolean isSupported() {
        // A reported count of 0 also counts as unsupported.
        return slotClass != null && slotArray != null && slotArray.length > 0;
    }

    public List<String> getSlotIds() {
        List<String> ids = new ArrayList<>();
        // Precondition: isSupported is true. Otherwise slotArray can be null here.
        for (int i = 0; i < slotArray.length; i++) {
            String id = null;
            try {
                id = (String) mGetDeviceId.invoke(slotArray[i], i);
            } catch (Throwable ignored) {
            }
            ids.add(id);
        }
        return ids;
    }
}
