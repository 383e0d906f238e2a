/*
 * Static shortcuts to the game-promotion module: getString lets the caller choose the default that
 * GameCenterCloudHelper.getString fixes as empty, and getInt passes its arguments on unchanged.
 */
package org.dorravio.library;

import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.obvabex.common.XalContext;

/**
 * Reads values of the game-promotion cloud module.
 */
public class ExitHandler {

    public static String getString(String key, String def) {
        return XalContext.getValue(GameCenterCloudHelper.MODULE, key, def);
    }

    public static int getInt(String key, int def) {
        return GameCenterCloudHelper.INSTANCE.getInt(key, def);
    }
}
