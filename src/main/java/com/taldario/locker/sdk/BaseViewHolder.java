/*
 * Abstract RecyclerView holder for rows fed by a WeatherInfoModel. It holds the view-type ids and
 * the "--" placeholder text, and has an empty updateData hook.
 */
package com.taldario.locker.sdk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ids are not contiguous: 1–3, 5–7, 20–22 and -1. No two share a value, and any new id
     * must stay distinct from all of them.
     */
    public static final int VIEW_TYPE_NONE = -1;

    public static final int VIEW_TYPE_NULL_VH = 22;

    public static final int VIEW_TYPE_NULL_FORECAST = 21;

    public static final int VIEW_TYPE_NULL_HEADER = 20;

    public static final int VIEW_TYPE_BOTTOM = 5;

    public static final int VIEW_TYPE_SUN_MOON = 6;

    public static final int VIEW_TYPE_WIND_SPIN = 7;

    public static final int VIEW_TYPE_HEADER_HOURS = 1;

    public static final int VIEW_TYPE_FORECAST = 2;

    public static final int VIEW_TYPE_VH = 3;

    public static final String PLACE_HOLDER = "--";

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void updateData(WeatherInfoModel weatherInfo) {
    }
}
