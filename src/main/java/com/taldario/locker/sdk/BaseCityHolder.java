/*
 * Abstract RecyclerView holder for a city row. It looks up the drag and delete buttons and the
 * city text in the item view and keeps a drag-or-click listener set after construction. updateData
 * is an empty hook for subclasses to fill.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;

abstract class BaseCityHolder extends RecyclerView.ViewHolder {
    
    protected Context context;
    protected View btnDrag;
    protected View btnDelete;
    protected TextView tvCity;

    protected OnCityItemDragOrClickListener cityItemDragListener;

    public BaseCityHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        btnDrag = itemView.findViewById(R.id.btn_drag);
        btnDelete = itemView.findViewById(R.id.btn_delete);
        tvCity = (TextView) itemView.findViewById(R.id.list_item_text_city);
    }

    public void setCityItemDragListener(OnCityItemDragOrClickListener listener) {
        cityItemDragListener = listener;
    }

    public void updateData(CityInfo cityInfo) {
    }
}
