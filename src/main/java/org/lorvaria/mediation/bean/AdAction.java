/*
 * The click kinds, each paired with the lowercase string in its action field.
 */
package org.lorvaria.mediation.bean;

/**
 * What a click on a native ad does.
 */
public enum AdAction {
    TYPE_DOWNLOAD("download"),
    TYPE_BROWSER("browser"),
    TYPE_DIAL("dial"),
    TYPE_OTHER("other");

    public final String action;

    AdAction(String action) {
        this.action = action;
    }
}
