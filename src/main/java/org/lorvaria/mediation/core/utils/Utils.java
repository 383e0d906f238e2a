/*
 * Keeps an in-memory set of the package names of installed apps that have launcher activities, and
 * answers whether a given package is in it. loadPkgNameList fills the set from the package
 * manager, updatePkgNameList adds or removes single entries, and matchForPkg loads the set lazily
 * when it is empty before checking.
 */
package org.lorvaria.mediation.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
    public static final String TAG = "Hulk.Utils";
    public static final boolean DEBUG = false;
    private static Set<String> appPkgSet=Collections.synchronizedSet(new HashSet<String>());
    public static void loadPkgNameList(Context context) {
        // Clearing first makes each load replace the set rather than merge into it; a package with
        // several launcher activities is stored once, because the set drops duplicates.
        appPkgSet.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            String packageNmae = resolveInfos.get(i).activityInfo.packageName;
            appPkgSet.add(packageNmae);
        }
    }

    public static void updatePkgNameList(boolean hasAdd, String pkgName){
        // Nothing changes while the set is empty, so entries are only added or removed after a
        // first load. The name is taken as the part after the first colon, e.g. "package:com.a"
        // gives "com.a"; a string with no colon is ignored.
        if(appPkgSet!=null&&appPkgSet.size()>0&&!TextUtils.isEmpty(pkgName)){
            String[] pkgNames = pkgName.split(":");
            if(pkgNames.length>1){
                if(hasAdd){
                    appPkgSet.add(pkgNames[1]);
                }else{
                    appPkgSet.remove(pkgNames[1]);
                }
            }
        }
    }

    public static boolean matchForPkg(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return false;
        }

        // An empty set triggers a fresh query, so this repeats on every call while no launcher
        // apps are found.
        if(appPkgSet==null||appPkgSet.size()<=0){
            loadPkgNameList(context);
        }
        try {
            if (appPkgSet != null && appPkgSet.size() > 0) {
                for (String pkg : appPkgSet) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }

}
