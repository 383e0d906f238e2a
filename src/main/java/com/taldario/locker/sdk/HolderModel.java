/*
 * Defines the two row type codes: 1 for a common row, 0 for the footer.
 */
package com.taldario.locker.sdk;

class HolderModel {
    public static final int TYPE_COMMON_VIEW = 1;
    public static final int TYPE_FOOT_VIEW = 0;
}
