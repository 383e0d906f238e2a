/*
 * Reads the splash label from the game-promotion module, passing an empty-string default.
 */
package org.cylato.recommend.cloudv5;

/**
 * Cloud values of the splash promotion.
 */
public class SplashCloudControl {

    private static final String KEY_LABEL = "splash_label";

    public static String getLabel() {
        return GameCenterCloudHelper.INSTANCE.getString(KEY_LABEL);
    }
}
