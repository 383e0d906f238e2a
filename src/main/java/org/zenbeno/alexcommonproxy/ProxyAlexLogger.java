/*
 * Forwards analytics events from static helpers to one ProxyAlexReporter installed by init. Each
 * forwarder checks that reporter for null, so calls made before init are dropped without error.
 * The logSimple* helpers build a Bundle of string fields with keys ending in _s, adding only
 * non-empty values. They then call the module-tagged or the untagged forwarder depending on
 * whether a module name was given. Each event kind passes its own fixed integer ID to logEvent.
 * Separately, modules register ProxyAlexStateReporter callbacks, and registerCallBack delivers one
 * Bundle to all of them.
 */
package org.zenbeno.alexcommonproxy;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ProxyAlexLogger {

    /**
     * Null until the first init call; each later init replaces it.
     */
    private static ProxyAlexReporter mIProxyAlexReporter;
    /**
     * Keyed by module name plus "_s"; registering the same module again replaces its earlier
     * reporter.
     */
    private static HashMap<String, ProxyAlexStateReporter> mAlexSettings = new HashMap<>();

    /**
     * Rejecting null means this method can never reset an installed reporter back to null.
     */
    public static void init(ProxyAlexReporter iproxyAlexReporter){
        if (iproxyAlexReporter == null){
            throw new IllegalArgumentException("ProxyAlexReporter can not be empty");
        }
        mIProxyAlexReporter = iproxyAlexReporter;

    }

    /**
     * Calls with a null reporter or an empty module name are ignored. For module "player" the key
     * becomes "player_s".
     */
    public static void registerModule(String moudleName, ProxyAlexStateReporter proxyAlexStateReporter){
        if (proxyAlexStateReporter != null && !TextUtils.isEmpty(moudleName)){
            mAlexSettings.put(moudleName + "_s", proxyAlexStateReporter);
        }
    }

    /**
     * Delivers the same Bundle to each reporter in HashMap order, which is unspecified. An
     * exception from one reporter is swallowed, but it also ends the loop, so the reporters after
     * it get nothing for this Bundle.
     */
    public static void registerCallBack(Bundle bundle){
        try{
            if (mAlexSettings.isEmpty()){
                return;
            }
            for (Map.Entry<String, ProxyAlexStateReporter> entry : mAlexSettings.entrySet()){
                ProxyAlexStateReporter value = entry.getValue();
                if (value != null){
                    value.logEventState(bundle);

                }

            }
        }catch (Exception e){

        }

    }

    public static ProxyAlexReporter getIProxyAlexReporter(){
        return mIProxyAlexReporter;
    }

    /**
     * 统一打曝光的接口
     * @param module
     * @param name
     */
    public static void logSimpleXALShow(String module,String name){
        logSimpleXALShow(module,name,null);
    }

    /**
     * 统一打点曝光的接口
     * @param module
     * @param name
     * @param fromSource
     */
    public static void logSimpleXALShow(String module,String name,String fromSource){
        logSimpleXALShow(module,name,fromSource,null);
    }

    /**
     * 统一打点曝光的接口
     * @param module
     * @param name
     * @param fromSource
     * @param flag
     */
    public static void logSimpleXALShow(String module,String name,String fromSource,String flag){
        // Nothing is logged when name is empty. Optional source and flag values are left out of
        // the Bundle rather than stored as empty strings.
        if (!TextUtils.isEmpty(name)){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", name);
            if (!TextUtils.isEmpty(fromSource)){
                bundle.putString("from_source_s", fromSource);
            }
            if (!TextUtils.isEmpty(flag)){
                bundle.putString("flag_s", flag);
            }
            // An empty module goes to the untagged overload rather than passing an empty module
            // string to the reporter.
            if (TextUtils.isEmpty(module)){
                logXALShow(bundle);
            }else{
                logXALShow(module,bundle);
            }

        }
    }

    /**
     * 统一打点模块点击的接口
     * @param module
     * @param name
     */
    public static void logSimpleXALClick(String module,String name){
        logSimpleXALClick(module,name, null);
    }

    /**
     * 统一打点模块点击的接口
     * @param module
     * @param name
     * @param fromSource
     */
    public static void logSimpleXALClick(String module,String name,String fromSource){
        // Same rules as the show helper, except that there is no flag field.
        if (!TextUtils.isEmpty(name)){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", name);
            if (!TextUtils.isEmpty(fromSource)){
                bundle.putString("from_source_s", fromSource);
            }
            if (TextUtils.isEmpty(module)){
                logXALClick(bundle);
            }else{
                logXALClick(module,bundle);
            }
        }
    }
    /**
     * 统一模块的操作的打点接口
     * @param name
     * @param action
     * @param resultCode
     */
    public static void logSimpleXALOperAtion(String name,String action,String resultCode){
        logSimpleXALOperAtion(null,name,action,resultCode);
    }


    /**
     * 统一模块的操作的打点接口关于某个模块的统一操作
     * @param module
     * @param name
     * @param action
     * @param resultCode
     */
    public static void logSimpleXALOperAtion(String module,String name,String action,String resultCode){
        // Name is required here as well; action and result code are added only when non-empty.
        if (!TextUtils.isEmpty(name)){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", name);
            if (!TextUtils.isEmpty(action)){
                bundle.putString("action_s", action);
            }
            if (!TextUtils.isEmpty(resultCode)){
                bundle.putString("result_code_s", resultCode);
            }
            if (TextUtils.isEmpty(module)){
                logXALOperAtion(bundle);
            }else{
                logXALOperAtion(module,bundle);
            }

        }
    }

    /**
     * 列表操作打点接口
     * @param listType
     * @param action
     * @param element
     * @param fromSource
     * @param mode
     */
    public static void logSimpleXALListEdit(String listType,String action,String element,String fromSource,String mode){
        logSimpleXALListEdit(null,listType,action,element,fromSource,mode);
    }

    /**
     * 不同模块的列表操作打点接口
     * @param module
     * @param listType
     * @param action
     * @param element
     * @param fromSource
     * @param mode
     */
    public static void logSimpleXALListEdit(String module,String listType,String action,String element,String fromSource,String mode){
        // Unlike the other simple helpers, this one has no required field, so with every argument
        // empty it still logs an empty Bundle.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(listType)){
            bundle.putString("list_type_s", listType);
        }
        if (!TextUtils.isEmpty(action)){
            bundle.putString("action_s", action);
        }
        if (!TextUtils.isEmpty(element)){
            bundle.putString("element_s", element);
        }
        if (!TextUtils.isEmpty(fromSource)){
            bundle.putString("from_source_s", fromSource);
        }
        if (!TextUtils.isEmpty(mode)){
            bundle.putString("mode_s", mode);
        }

        if (TextUtils.isEmpty(module)){
            logXALListEdit(bundle);
        }else{
            logXALListEdit(module,bundle);
        }
    }

    /**
     * Each event kind has a Bundle-only forwarder and a module-tagged one. Both pass the same
     * event ID and differ only in whether the module string reaches the reporter.
     */
    public static void logXALOperAtion(Bundle bundle)
    {
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67244405,bundle);
        }
    }

    public static void logXALOperAtion(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67244405,bundle);
        }
    }

    public static void logXALListEdit(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67243381,bundle);
        }
    }

    public static void logXALListEdit(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67243381,bundle);
        }
    }

    public static void logXALShow(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67240565,bundle);
        }
    }

    public static void logXALShow(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67240565,bundle);
        }
    }

    public static void logXALClick(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67262581,bundle);
        }
    }

    public static void logXALClick(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67262581,bundle);
        }
    }

    public static void logXALDebug(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67247477,bundle);
        }
    }

    public static void logXALDebug(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67247477,bundle);
        }
    }

    public static void logXALHide(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67247733,bundle);
        }
    }

    public static void logXALHide(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67247733,bundle);
        }
    }

    public static void logXALUrlRequest(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67244149,bundle);
        }
    }

    public static void logXALUrlRequest(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67244149,bundle);
        }
    }

    public static void logXALSelect(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67300725,bundle);
        }
    }

    public static void logXALSelect(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67300725,bundle);
        }
    }

    public static void logXALState(Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(67248245,bundle);
        }
    }

    public static void logXALState(String module, Bundle bundle){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,67248245,bundle);
        }
    }

    /**
     * State events skip the Bundle path and reach the reporter's dedicated methods with their
     * arguments unchanged.
     */
    public static void logEventStateBoolean(String eventID, boolean imported, boolean withinValueScope){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEventStateBoolean(eventID,imported,withinValueScope);
        }
    }

    public static void logEventStateString(String eventID, String modeValue, String eventValue){
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEventStateString(eventID,modeValue,eventValue);
        }
    }

    /**
     * The floating-view calls are forwarded as they are; nothing in this class checks that a
     * visible call is later followed by a gone call.
     */
    public static void onFloatingViewVisible(String type) {
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.onFloatingViewVisible(type);
        }
    }

    public static void onFloatingViewGone(String type) {
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.onFloatingViewGone(type);
        }
    }

    public static void onFloatingViewShownAtDuration(String type, long durationInMillis) {
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.onFloatingViewShownAtDuration(type, durationInMillis);
        }
    }

    /**
     * Uses XBI_ADV_OPE as its event ID and exists only in the module-tagged form; the Bundle keys
     * declared at the end of the class go with this event.
     */
    public static void logXALAdVOpe(String module, Bundle bundle) {
        if (mIProxyAlexReporter != null){
            mIProxyAlexReporter.logEvent(module,XBI_ADV_OPE,bundle);
        }
    }

    /**
     * Implemented outside this class and installed through init. The int-only logEvent receives
     * untagged events, while the String overload receives the module name as its first argument.
     */
    public interface ProxyAlexReporter{
        void logEventThenFlush(int id, Bundle bundle);

        public void logEvent(int id, Bundle bundle);

        public void logEvent(String type, int id, Bundle bundle);

        public void logEventStateBoolean(String eventID, boolean imported, boolean withinValueScope);

        public void logEventStateString(String eventID, String modeValue, String eventValue);

        void onFloatingViewVisible(String type);

        void onFloatingViewGone(String type);

        void onFloatingViewShownAtDuration(String type, long durationInMillis);
    }

    /**
     * Registered per module through registerModule; each registerCallBack call hands it the
     * caller's Bundle.
     */
    public interface ProxyAlexStateReporter{
        public void logEventState(Bundle args);
    }

    private static final String TAG = "";
    public static final int XBI_ADV_OPE = 84040565;

    /**
     * Bundle keys for XBI_ADV_OPE events, using the same _s suffix as the keys the helpers above
     * write.
     */
    public static final String XBI_ADV_OPE_ACTION_STRING = "action_s";
    public static final String XBI_ADV_OPE_SOURCE_STRING = "source_s";
    public static final String XBI_ADV_OPE_TYPE_STRING = "type_s";

}
