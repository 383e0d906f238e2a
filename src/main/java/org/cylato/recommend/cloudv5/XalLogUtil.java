/*
 * Shared keys and helpers for promotion events. They send event bundles, record click times in
 * GameCenterCloudHelper's preferences and look up a label per promotion source. Click times live
 * under keys of the form install&package&source&suffix, which RefreshPreferencesKey later prunes.
 */
package org.cylato.recommend.cloudv5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.obvabex.common.XalContext;
import org.obvabex.common.EventCategory;

import java.util.Iterator;
import java.util.Set;

public class XalLogUtil {

    public static final int XGAME_PROMOTE = 84039029;
    public static final String XGAME_PROMOTE_NAME_STRING = "name_s";
    public static final String XGAME_PROMOTE_GAME_LABEL_STRING = "game_label_s";
    public static final String XGAME_PROMOTE_TYPE_STRING = "type_s";
    public static final String XGAME_PROMOTE_TITLE_STRING = "title_s";
    public static final String XGAME_PROMOTE_INSTALL_NUM_INT = "install_num_l";
    public static final String XGAME_PROMOTE_TARGET_PKG_NAME_STRING = "target_pkg_name_s";
    public static final String PROMOTE_INSTALL_KEY = "install";
    public static final String PROMOTE_INSTALL_KEY_SPLITTER = "&";

    /**
     * Ordinals are the promotesource ints used by RecordClickTime: 0 GameCenter, 1 SqCard, 2
     * Splash; any other value throws ArrayIndexOutOfBoundsException there.
     */
    public enum LogSource {
        GameCenter,
        SqCard,
        Splash//启屏
    }

    /**
     * Sends the bundle under XGAME_PROMOTE, then logs four of its fields at error level; absent
     * keys print as null.
     */
    public static void LogEvent(Bundle B) {
        XalContext.logEvent(EventCategory.DEFAULT, XalLogUtil.XGAME_PROMOTE, B);
        Log.e("GameCenter", "LogEvent___name:" + B.getString(XalLogUtil.XGAME_PROMOTE_NAME_STRING) + " type:" + B.getString(XalLogUtil.XGAME_PROMOTE_TYPE_STRING) + "  Title:" + B.getString(XalLogUtil.XGAME_PROMOTE_TITLE_STRING) + "  packagename:" + B.getString(XalLogUtil.XGAME_PROMOTE_TARGET_PKG_NAME_STRING));
    }

    public static void RecordClickTime(String packageName, int promotesource) {
        // Because getTypeSuffix gives "" for every type, RecordClickTime("p", 1) writes the key
        // "install&p&SqCard&", with the current time in milliseconds as its value.
        String key = PROMOTE_INSTALL_KEY + PROMOTE_INSTALL_KEY_SPLITTER + packageName + PROMOTE_INSTALL_KEY_SPLITTER + LogSource.values()[promotesource].toString() + PROMOTE_INSTALL_KEY_SPLITTER + getTypeSuffix(promotesource);
        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
        Log.d("GameCenter", "RecordClickTime() called with: packageName = [" + packageName + "], type = [" + promotesource + "]");
    }


    /**
     * Keeps every preference key that starts with "install". It takes those matching "install" +
     * target off that set and deletes all the rest. Recorded keys contain "&", so keeping
     * "install&p&SqCard&" needs the target "&p&SqCard&".
     */
    public static void RefreshPreferencesKey(Set<String> Keys) {
        SharedPreferences preferences = GameCenterCloudHelper.INSTANCE.getPreferences();

        Set<String> preferencesKeys = preferences.getAll().keySet();
        Iterator<String> iterator = preferencesKeys.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().startsWith(PROMOTE_INSTALL_KEY))
                iterator.remove();
        }
        for (String target : Keys) {
            preferencesKeys.remove(PROMOTE_INSTALL_KEY + target);
        }
        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        for (String target : preferencesKeys) {
            editor.remove(target);
        }
        editor.apply();

    }

    /**
     * Every case and the default leave ret empty, so the suffix is always "".
     */
    private static String getTypeSuffix(int type) {
        String ret = "";
        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
        return ret;
    }


    /**
     * Takes a LogSource name. SqCard and Splash are delegated to their cloud helpers, while
     * GameCenter and any unknown name give "".
     */
    public static String getLabel(String promotesource) {
        switch (promotesource) {
            case "GameCenter":
                return "";
            case "SqCard":
                return SqcardCloudV5.GetSqCardLabel();
            case "Splash":
                return SplashCloudControl.getLabel();
            default:
                return "";
        }
    }
}
