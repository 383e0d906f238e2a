/*
 * Gson fills the private fields by reflection, so there are no setters and the getters only read.
 * GameBean maps the JSON key "package" to packageName, since package is a Java keyword; the other
 * keys match the field names. A missing game object leaves getGame null, and GameCenterParser
 * drops such entries.
 */
package org.cylato.recommend.model;

import com.google.gson.annotations.SerializedName;

/**
 * One promoted game of the game-center list: where a tap leads and the game shown.
 */
public class GameCenterModel {

    private String link;
    private GameBean game;

    public String getLink() {
        return link;
    }

    public GameBean getGame() {
        return game;
    }

    public static class GameBean {
        @SerializedName("package")
        private String packageName;
        private String name;
        private String icon;
        private String image;
        private String desc;

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }
    }
}
