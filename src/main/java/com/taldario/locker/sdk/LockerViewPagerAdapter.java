/*
 * Base for the lock screen page adapters; its destroyItem does nothing, so the pager itself never
 * detaches a page view.
 */
package com.taldario.locker.sdk;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter of the lock screen pages; subclasses add and remove the page views themselves.
 */
abstract class LockerViewPagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
