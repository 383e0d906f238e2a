/*
 * Declares one method that returns an integer view type for a list item.
 */
package com.taldario.locker.sdk;

interface BaseModel {
    int getViewType();
}
