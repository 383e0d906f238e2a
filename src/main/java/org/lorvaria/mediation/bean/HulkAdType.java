/*
 * Ad kinds, each carrying a fixed lowercase name.
 */
package org.lorvaria.mediation.bean;

/**
 * The kind of ad a strategy order or an adapter serves. mValue is the name stored with an order
 * (AdOrder.adType, the DB column adType); toString gives the same name.
 */
public enum HulkAdType {
    /**
     * Matching this constant by name needs the exact string "unknow".
     */
    TYPE_UNKNOW("unknow"),
    TYPE_NATIVE("native"),
    TYPE_INTERSTITIAL("interstitial"),
    TYPE_BANNER_300X250("banner_300x250"),
    TYPE_BANNER_320X50("banner_320x50"),
    TYPE_REWARD("reward"),
    TYPE_SPLASH("splash");

    public final String mValue;

    HulkAdType(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        // Returns mValue instead of the constant name, so string concatenation yields "native"
        // rather than "TYPE_NATIVE".
        return mValue;
    }
}
