package org.lorvaria.mediation.bean;

/**
 * What a click on a native ad does.
 */
public enum AdAction {
    TYPE_DOWNLOAD,
    TYPE_BROWSER,
    TYPE_DIAL,
    TYPE_OTHER
}
