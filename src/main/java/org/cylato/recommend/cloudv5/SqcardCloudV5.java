package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.obvabex.common.XalContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dorravio.library.ExitHandler;
import org.cylato.recommend.inter.SqcardCloudInter;
import org.cylato.recommend.model.CloudSqcardModel;

public class SqcardCloudV5
{
    private static String TAG = "SqcardCloudV5";

    private static String[] packages;
    private static String[] titles;
    private static String[] links;
    private static String[] referrers;
    private static String[] descs;
    private static List<CloudSqcardModel> models;
    private static String linkConfig;
    private static String descConfig;
    private static String titleConfig;
    private static String referrerConfig;
    private static Gson gson;
    public static Set<String> installedPackages = new HashSet<>();

    public static String GetInstalledPackage()
    {
        StringBuilder builder = new StringBuilder();
        for (String pkg : installedPackages)
        {
            builder.append(pkg);
            builder.append(";");
        }
        return builder.toString();
    }
    public static String GetSqCardLabel()
    {
        return GameCenterCloudHelper.INSTANCE.getString("");
    }

    private static boolean addIfInstalled(Context context, String pkg)
    {
        PackageInfo pkgInfo = null;
        try
        {
            pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (pkgInfo == null)
            return false;

        installedPackages.add(pkg);
        return true;
    }

    public static int getPlayerIntervalTimes()
    {
        int times = GameCenterCloudHelper.INSTANCE.getInt("",0);
        if(times<=0){
            return 0;
        }else{
            return times;
        }
    }

    public static int getSqcardEnable(){
        int enable = ExitHandler.getInt("", 0);
        Log.d(TAG, "enable:"+enable);
        return enable;
    }

    public static String getSqcardInfo(final Context context,String pkg,String version)
    {
        installedPackages.clear();
        if( "com.machbird.emo_down".equals(pkg) && ("1.6.1".equals(version) || "1.6.2".equals(version))) {

            packages = ExitHandler.getString("", "").split(";");
            titles = new String[packages.length];
            links = new String[packages.length];
            descs = new String[packages.length];
            titleConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(titleConfig))) {
                String[] strs = titleConfig.split(";");
                for (int i = 0; i < strs.length && i < titles.length; i++)
                    titles[i] = strs[i];
            }

            linkConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(linkConfig))) {
                String[] strs = linkConfig.split(";");
                for (int i = 0; i < strs.length && i < links.length; i++)
                    links[i] = strs[i];
            }


            descConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(descConfig))) {
                String[] strs = descConfig.split(";");
                for (int i = 0; i < strs.length && i < descs.length; i++)
                    descs[i] = strs[i];
            }


            models = new ArrayList<>();
            for (int i = 0; i < packages.length; i++) {
                if (!addIfInstalled(context, packages[i])) {
                    boolean isEmpty = TextUtils.isEmpty(titles[i])
                            || TextUtils.isEmpty(links[i])
                            || TextUtils.isEmpty(descs[i]);
                    if (!isEmpty) {
                        CloudSqcardModel card = new CloudSqcardModel(titles[i], links[i], descs[i], packages[i]);
                        models.add(card);
                    }
                }
            }



        }else{
            packages = ExitHandler.getString("", "").split(";");
            titles = new String[packages.length];
            links = new String[packages.length];
            referrers = new String[packages.length];
            descs = new String[packages.length];
            titleConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(titleConfig))) {
                String[] strs = titleConfig.split(";");
                for (int i = 0; i < strs.length && i < titles.length; i++)
                    titles[i] = strs[i];
            }

            linkConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(linkConfig))) {
                String[] strs = linkConfig.split(";");
                for (int i = 0; i < packages.length; i++)
                    links[i] = strs[0];
            }


            referrerConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(referrerConfig))) {
                String[] strs = referrerConfig.split(";");
                for (int i = 0; i < packages.length; i++)
                    referrers[i] = strs[0];
            }

            descConfig = ExitHandler.getString("", "");
            if (!(TextUtils.isEmpty(descConfig))) {
                String[] strs = descConfig.split(";");
                for (int i = 0; i < strs.length && i < descs.length; i++)
                    descs[i] = strs[i];
            }

            models = new ArrayList<>();
            for (int i = 0; i < packages.length; i++) {
                if (!addIfInstalled(context, packages[i])) {
                    boolean isEmpty = TextUtils.isEmpty(titles[i])
                            || TextUtils.isEmpty(links[i])
                            || TextUtils.isEmpty(descs[i])
                            || TextUtils.isEmpty(referrers[i]);
                    if (!isEmpty) {
                        if (links[i].contains("details?id=")) {
                            links[i] = links[i].replace("details?id=", "details?id=" + packages[i]);
                        }
                        if (links[i].contains("&referrer=utm_source%3D")) {
                            links[i] = links[i].replace("&referrer=utm_source%3D", "&referrer=utm_source%3D" + referrers[i]);
                        }
                        CloudSqcardModel card = new CloudSqcardModel(titles[i], links[i], descs[i], packages[i]);
                        models.add(card);
                    }
                }
            }
        }
        return gson.toJson(models);


    }

    public static void init(Context context)
    {

        XalContext.registerCollectListener(new XalContext.CollectListener()
        {
            @Override
            public void onCollectStatus(Bundle bundle,Context context)
            {
                bundle.putInt("sqcard_enable_l",ExitHandler.getInt("",0));
            }
        });


        gson = new GsonBuilder().disableHtmlEscaping().create();
        XalContext.registerCloudListener(new XalContext.CloudListener()
        {
            @Override
            public void onCloudAttributeUpdated(String changedName,Map<String,String> attributes)
            {
                Log.d(TAG,"onCloudAttributeUpdated() called with: s = [" + changedName + "], map = [" + attributes + "] mlistener:" + listener);

                if (listener != null) {
                    listener.getSqinfoState(true);
                }
            }
        },GameCenterCloudHelper.MODULE);
    }

    private static SqcardCloudInter listener;

    public static void setSqcardCloudInterListener(SqcardCloudInter inter){
        listener = inter;
    }
}
