/*
 * Supplies a fixed list of charging pages to a view pager. Each page object is the view itself: it
 * is added to the container when instantiated and removed when destroyed, so isViewFromObject is a
 * plain identity check.
 */
package com.taldario.locker.sdk;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager adapter of charging view pager.
 */
class ChargingViewAdapter extends LockerViewPagerAdapter {
    public final List<AbstractChargingView> mViewList;

    public ChargingViewAdapter(@NonNull List<AbstractChargingView> list) {
        mViewList = list;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
