/*
 * Two constants with no extra state.
 */
package org.lorvaria.mediation.bean;

/**
 * What a native ad's creative is: a picture or a video.
 */
public enum AdCategory {
    AD_TYPE_IMAGE,
    AD_TYPE_VIDEO
}
