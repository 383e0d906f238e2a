/*
 * Decides whether a placement ID may be used on this device, from JSON filter rules. The rules
 * come from a downloaded file named h_p_l or, failing that, from an asset of the same name. The
 * constructor caches the lower-cased device brand and model and the SDK level, then parses the
 * rules into filterDataArrayList when enable in h_p_l_c.prop equals 1. matchPlacementId takes the
 * first rule whose pid equals the request and runs the package, device and SDK API checks on it.
 * Each check keeps a white flag and a black flag, with filterType 2 marking black entries, and
 * passes only when white is set and black is not.
 */
package org.lorvaria.mediation.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.lorvaria.mediation.core.filter.DeviceData;
import org.lorvaria.mediation.core.filter.FilterData;
import org.lorvaria.mediation.core.filter.PackageData;
import org.lorvaria.mediation.core.filter.SDKData;
import org.obvabex.common.env.BasicProp;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class FilterPlacementIdCloud extends BasicProp {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.FilterPlacementIdCloud";
    /**
     * Holds the enable flag. It is separate from FILE_FILTER_CONFIG, which names the JSON rules
     * file and asset.
     */
    private static final String REMOTE_CONFIG_NAME = "h_p_l_c.prop";
    private static final String FILE_FILTER_CONFIG = "h_p_l";

    private static final String ENABLE = "enable";

    private static final String PLACEMENT_ID = "pid";
    private static final String SDK_TAG = "sdk";
    private static final String SDK_API = "api";

    private static final String APP_PACKAGE = "package";
    private static final String APP_PACKAGE_NAME = "name";

    private static final String APP_DEVICE = "device";
    private static final String APP_DEVICE_BRAND = "brand";
    private static final String APP_DEVICE_MODEL = "model";

    private static final String FILTER_TYPE = "filterType";

    /**
     * Parsed rules. parseData only appends to this list, and a fresh instance from reload starts
     * it empty.
     */
    private ArrayList<FilterData> filterDataArrayList = new ArrayList<FilterData>();

    private static FilterPlacementIdCloud INSTANCE;

    private Context mContext;
    /**
     * Device brand and model are stored lower-cased so they compare equal to the lower-cased rule
     * values.
     */
    private  String phoneBrand;
    private  String phoneModel;
    private int  phoneRelease;

    /**
     * intData runs after super so isEnable can read the properties, and after mContext is set so
     * getData can load rules.
     */
    private FilterPlacementIdCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
        this.mContext = context;
        intData();
    }

    public static FilterPlacementIdCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (FilterPlacementIdCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FilterPlacementIdCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public static void reload(Context context) {
        synchronized (FilterPlacementIdCloud.class) {
            INSTANCE = new FilterPlacementIdCloud(context.getApplicationContext());
        }
    }

    /**
     * Raw rule JSON, which is null or empty when neither the file nor the asset yields text.
     */
    public String getFilterContent(){
        return getData(mContext);
    }

    /**
     * Caches Build.BRAND in lower case; an empty brand is read again on each call.
     */
    private String getPhoneBrand(){
        if (TextUtils.isEmpty(phoneBrand)) {
            phoneBrand = android.os.Build.BRAND;
            if (!TextUtils.isEmpty(phoneBrand)) {
                phoneBrand = phoneBrand.toLowerCase();
            }
        }
        return phoneBrand;
    }

    private String getPhoneModel(){
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(phoneModel)) {
                phoneModel = phoneModel.toLowerCase();
            }
        }
        return phoneModel;
    }

    /**
     * 0 stands for "not read yet". SDK_INT is at least 1 on a device, so this reads once.
     */
    private int getPhoneRelease(){
        if (phoneRelease == 0) {
            phoneRelease =  android.os.Build.VERSION.SDK_INT;
        }
        return phoneRelease;
    }

    public boolean isEnable() {
        return 1 == getInt(ENABLE, 0);
    }

    /**
     * Turns rules such as
     * [{"pid":"p1","package":[{"filterType":1,"name":["com.a"]}],"device":[{"filterType":2,"brand":"X","model":["M1"]}],"sdk":[{"filterType":1,"api":"21-28"}]}]
     * into FilterData objects. A missing pid becomes an empty string, which matchPlacementId
     * skips. A JSONException stops parsing but keeps the rules already added; the rule being built
     * at that point is lost.
     */
    private ArrayList<FilterData> parseData(){
        String content = getFilterContent();
        if (TextUtils.isEmpty(content)) {
            // Empty content leaves the list unchanged, so matchPlacementId tries again on its next
            // call.
            return filterDataArrayList;
        }
        try {
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() == 0) {
                return filterDataArrayList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                FilterData filterData = new FilterData();
                JSONObject data = jsonArray.getJSONObject(i);
                String pid = "";
                if (data.has(PLACEMENT_ID)) {
                    pid = data.getString(PLACEMENT_ID);
                }
                filterData.placementId = pid;
                //sdk list
                if (data.has(SDK_TAG)) {
                    JSONArray sdkArray = data.getJSONArray(SDK_TAG);
                    ArrayList<SDKData> sdkList = new ArrayList<SDKData>();
                    for (int j = 0; j < sdkArray.length(); j++) {
                        SDKData sdkData = new SDKData();
                        JSONObject sdkObject = sdkArray.getJSONObject(j);
                        if (sdkObject.has(FILTER_TYPE)) {
                            sdkData.filterType = sdkObject.getInt(FILTER_TYPE);
                        }
                        if (sdkObject.has(SDK_API)) {
                            sdkData.api = sdkObject.getString(SDK_API);
                        }
                        sdkList.add(sdkData);
                    }
                    filterData.sdkData.addAll(sdkList);
                }

                //package list
                if (data.has(APP_PACKAGE)) {
                    JSONArray packageArray = data.getJSONArray(APP_PACKAGE);
                    ArrayList<PackageData> packagesList = new ArrayList<PackageData>();
                    for (int m = 0; m < packageArray.length(); m++) {
                        PackageData packageData = new PackageData();
                        JSONObject packageObject = packageArray.getJSONObject(m);
                        if (packageObject.has(FILTER_TYPE)) {
                            packageData.filterType = packageObject.getInt(FILTER_TYPE);
                        }
                        if (packageObject.has(APP_PACKAGE_NAME)) {
                            JSONArray names = packageObject.getJSONArray(APP_PACKAGE_NAME);
                            for (int n = 0; n < names.length(); n++) {
                                String name = names.getString(n);
                                packageData.names.add(name);
                            }
                        }
                        packagesList.add(packageData);
                    }
                    filterData.packageData.addAll(packagesList);
                }

                //device list
                if (data.has(APP_DEVICE)) {
                    JSONArray dataArray = data.getJSONArray(APP_DEVICE);
                    ArrayList<DeviceData> deviceList = new ArrayList<DeviceData>();
                    for (int n = 0; n < dataArray.length(); n++) {
                        DeviceData deviceData = new DeviceData();
                        JSONObject deviceObject = dataArray.getJSONObject(n);
                        if (deviceObject.has(FILTER_TYPE)) {
                            deviceData.filterType = deviceObject.getInt(FILTER_TYPE);
                        }
                        if (deviceObject.has(APP_DEVICE_BRAND)) {
                            // Lower-cased so TextUtils.equals with getPhoneBrand, which also
                            // lower-cases, can match regardless of case in the JSON.
                            deviceData.brand = deviceObject.getString(APP_DEVICE_BRAND).toLowerCase();
                        }
                        if (deviceObject.has(APP_DEVICE_MODEL)) {

                            JSONArray deviceModel = deviceObject.getJSONArray(APP_DEVICE_MODEL);
                            for (int m = 0; m < deviceModel.length(); m++) {
                                // Lower-cased for the same comparison against getPhoneModel.
                                String model = deviceModel.getString(m).toLowerCase();
                                deviceData.models.add(model);
                            }
                        }
                        deviceList.add(deviceData);
                    }
                    filterData.deviceData.addAll(deviceList);
                }
                filterDataArrayList.add(filterData);
            }

        }
        catch (JSONException e){

        }
        return filterDataArrayList;
    }

    /**
     * An IllegalStateException from FileUtil is logged and treated as no file. An IOException from
     * the asset is swallowed, so the result may be null.
     */
    private String getData(Context context) {
        String content = null;
        //先从文件中获取数据
        try {
            content = FileUtil.openLatestFile2String(context, FILE_FILTER_CONFIG);
        } catch (IllegalStateException e) {
            Log.v(TAG, "file not found");
        }
        if (TextUtils.isEmpty(content)) {
            //文件中读不到从asset文件中读取默认数据
            try {
                InputStream asset = context.getAssets().open(FILE_FILTER_CONFIG);
                content = readInputStreamAsString(asset);
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * Appends each line while the reader reports ready. readLine drops line terminators, so the
     * lines are joined with nothing between them, which a JSON parser still accepts. Errors from
     * closing the reader and the stream are ignored.
     */
    private String readInputStreamAsString(InputStream in)
            throws IOException {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        br = new BufferedReader(new InputStreamReader(in));
        while (br.ready()) {
            sb.append(br.readLine());
        }
        try {
            br.close();
        } catch (IOException e) {
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * Reads all three device values up front, then parses rules only when the enable key is 1.
     */
    private void intData(){
        getPhoneBrand();
        getPhoneModel();
        getPhoneRelease();
        if (isEnable()) {
            parseData();
        }
    }

    /**
     * Parses on demand whenever the list is empty, without checking isEnable. With no rules at
     * all, every ID is allowed.
     */
    public boolean matchPlacementId(String placementId){
        if (filterDataArrayList == null || filterDataArrayList.size() <= 0) {
            parseData();
        }
        if (filterDataArrayList == null || filterDataArrayList.size() <= 0) {
            return true;
        }
        // The first rule whose non-empty pid equals placementId decides the result; later rules
        // for the same ID are never evaluated. Rules with an empty pid or another ID are skipped,
        // and if none matches the result is true.
        for (int i = 0; i < filterDataArrayList.size(); i++) {
            FilterData data = filterDataArrayList.get(i);
            if (!TextUtils.isEmpty(data.placementId)) {
                if (!TextUtils.equals(data.placementId,placementId)) {
                    continue;
                }
            }
            else {
                continue;
            }
            if (data == null) {
                continue;
            }
            // package filter
            if (!data.packageData.isEmpty()) {
                if(!matchPackgeName(data.packageData)){
                    return false;
                }
            }
            //device filter
            if (!data.deviceData.isEmpty()) {
                if (!matchPhoneDevice(data.deviceData)) {
                    return false;
                }
            }
            //sdk api filter
            if (!data.sdkData.isEmpty()) {
                if (!matchSDKAPI(data.sdkData)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * A type-1 entry with any installed name sets white, and a type-1 entry with no names sets
     * white unconditionally. A type-2 entry with any installed name sets black, and other types
     * are ignored. Example: with entries {1,[com.a]} and {2,[com.b]}, having only com.a installed
     * gives true, while having both installed gives false.
     */
    private boolean matchPackgeName(ArrayList<PackageData> filterData){
        if (filterData != null && filterData.size() > 0) {
            boolean whitePackageNameSuccess = false;
            boolean blackPackageNameSuccess = false;
            for (int i = 0; i < filterData.size(); i++) {
                ArrayList<String> names = filterData.get(i).names;
                if (filterData.get(i).filterType == 1) {
                    if (names != null && !names.isEmpty()) {
                        for (int j = 0; j < names.size(); j++) {
                            if (PackageInfoUtil.isInstalled(mContext, names.get(j))) {
                                whitePackageNameSuccess = true;
                            }
                        }
                    } else {
                        whitePackageNameSuccess = true;
                    }
                }
                if (filterData.get(i).filterType == 2) {
                    if (names != null && !names.isEmpty()) {
                        for (int j = 0; j < names.size(); j++) {
                            if (PackageInfoUtil.isInstalled(mContext, names.get(j))) {
                                blackPackageNameSuccess = true;
                            }
                        }
                    } else {
                        whitePackageNameSuccess = false;
                    }
                }
            }
            return whitePackageNameSuccess && !blackPackageNameSuccess;
        }
        return true;
    }

    /**
     * api is either a single level such as "26" or an inclusive range such as "21-28". On a device
     * at level 26, "21-28" sets black for filterType 2 and white for any other type. "26" sets
     * white only for type 1 and black only for type 2. An empty api sets white. A value that
     * splits into more or fewer than two parts, or fails to parse, is ignored.
     */
    private  boolean matchSDKAPI(ArrayList<SDKData> filterData){

        if (filterData != null && filterData.size() > 0) {
            boolean whiteApiSuccess = false;
            boolean blackApiSuccess = false;
            for (int i = 0; i < filterData.size(); i++) {
                String api = filterData.get(i).api;
                if (TextUtils.isEmpty(api)) {
                    whiteApiSuccess = true;
                    continue;
                }
                if (api.contains("-")) {
                    String[] release = api.split("-");
                    if (release.length != 2) {
                        continue;
                    }
                    try {
                        int minLevel = Integer.parseInt(release[0]);
                        int maxLevel = Integer.parseInt(release[1]);
                        if (minLevel <= getPhoneRelease() && maxLevel >= getPhoneRelease()) {
                            if (filterData.get(i).filterType == 2) {
                                blackApiSuccess = true;
                            } else {
                                whiteApiSuccess = true;
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        int level = Integer.parseInt(api);
                        if (level == getPhoneRelease()) {
                            if (filterData.get(i).filterType == 1) {
                                whiteApiSuccess = true;
                            } else if (filterData.get(i).filterType == 2) {
                                blackApiSuccess = true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
            return whiteApiSuccess && !blackApiSuccess;
        }
        return true;
    }

    /**
     * Entries are scanned in order. An entry with an empty brand sets the flag for its type and
     * ends the scan, as does one whose brand equals the device brand and which lists no models, so
     * later entries are not seen. A brand match with models sets the flag only when the device
     * model is listed. Example: on brand "x" with model "m1", [{1,"x",["m1"]}] gives true, but
     * putting {2,"x",[]} first gives false.
     */
    private boolean matchPhoneDevice(ArrayList<DeviceData> filterData){

        if (filterData != null && filterData.size() > 0) {
            boolean whiteBandSuccess = false;
            boolean blackBandSuccess = false;
            for (int i = 0; i < filterData.size(); i++) {
                if (TextUtils.isEmpty(filterData.get(i).brand)) {
                    if (filterData.get(i).filterType == 1) {
                        whiteBandSuccess = true;
                    }else if (filterData.get(i).filterType == 2) {
                        blackBandSuccess = true;
                    }
                    break;
                }
                if (TextUtils.equals(getPhoneBrand(), filterData.get(i).brand)) {
                    ArrayList<String> modle = filterData.get(i).models;
                    if (modle == null || modle.isEmpty()) {
                        if (filterData.get(i).filterType == 1) {
                            whiteBandSuccess = true;
                        } else if (filterData.get(i).filterType == 2) {
                            blackBandSuccess = true;
                        }
                        break;
                    }
                    else {
                        if (filterData.get(i).filterType == 1) {
                            for (int m = 0; m < modle.size(); m++) {
                                String data = modle.get(m);
                                if (TextUtils.equals(data, getPhoneModel())) {
                                    whiteBandSuccess = true;
                                    break;
                                }
                            }
                            continue;
                        }
                        if (filterData.get(i).filterType == 2) {
                            for (int m = 0; m < modle.size(); m++) {
                                String data = modle.get(m);
                                if (TextUtils.equals(data, getPhoneModel())) {
                                    blackBandSuccess = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return whiteBandSuccess && !blackBandSuccess;
        }
        return true;
    }
}
