/*
 * Binds one city row. The auto-location entry shows a tinted location icon and hides its delete
 * button, while other cities show a delete button tagged with their CityInfo. A long press on the
 * drag handle and a click on delete are forwarded to the listener held by BaseCityHolder, and only
 * when that listener is not null.
 */
package com.taldario.locker.sdk;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.weathersdk.weather.domain.model.city.CityInfo;

import org.uma.utils.UMaCommonUtils;

class CityListHolder extends BaseCityHolder {

    public CityListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateData(CityInfo cityInfo){
        if(cityInfo.isAutoLocation()){
            btnDelete.setVisibility(View.GONE);
            tvCity.setText(cityInfo.getName());
            // mutate() gives this drawable its own state, so the color filter does not spread to
            // other uses of the same resource.
            Drawable compoundDrawable = context.getResources().getDrawable(R.drawable.ic_auto_location).mutate();
            compoundDrawable.setColorFilter(context.getResources().getColor(R.color.lw_auto_ic_tint), PorterDuff.Mode.SRC_ATOP);
            compoundDrawable.setBounds(0,0,compoundDrawable.getMinimumWidth(),compoundDrawable.getMinimumHeight());
            tvCity.setCompoundDrawables(null,null,compoundDrawable,null);
            tvCity.setCompoundDrawablePadding(UMaCommonUtils.dip2px(context, 12));
        }else{
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setTag(cityInfo);
            tvCity.setText(cityInfo.getName());
            // Clearing the drawable matters because holders are recycled. A row that once showed
            // the auto-location icon would otherwise keep it.
            tvCity.setCompoundDrawables(null,null,null,null);
        }
        //拖拽监听
        btnDrag.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(cityItemDragListener!=null){
                    cityItemDragListener.onItemLongClick(CityListHolder.this);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        //删除监听
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(cityItemDragListener!=null){
                    // Passes the row's current adapter position, not the bound CityInfo.
                    cityItemDragListener.onItemClick(getAdapterPosition());
                }
            }
        });
    }
}
