/*
 * Offers one shared instance for the game-promotion cloud module. getString reads a value through
 * XalContext with an empty-string default, and getInt builds a new BasicProp over the module on
 * each call. getPreferences and getEditor open the private preference file the promotion keeps; an
 * editor writes nothing until it is committed or applied.
 */
package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.SharedPreferences;

import org.obvabex.common.XalContext;
import org.obvabex.common.env.BasicProp;
import org.obvabex.common.impl.BaseXalContext;

/**
 * The game-promotion cloud values (module {@link #MODULE}) and the promotion's own prefs.
 */
public class GameCenterCloudHelper {

    public static final String MODULE = "g_trade_game_app_v1";
    private static final String PREFS = "game_center_promote";

    public static final GameCenterCloudHelper INSTANCE = new GameCenterCloudHelper();

    private GameCenterCloudHelper() {
    }

    public String getString(String key) {
        return XalContext.getValue(MODULE, key, "");
    }

    public int getInt(String key, int def) {
        return new BasicProp(BaseXalContext.getContext(), MODULE).getInt(key, def);
    }

    public SharedPreferences getPreferences() {
        return BaseXalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
