/*
 * A city list reports here: a long press passes the whole holder, while a tap passes only the
 * adapter position.
 */
package com.taldario.locker.sdk;

import android.support.v7.widget.RecyclerView;

/**
 * City row events: a long press on the drag handle, and a tap on delete.
 */
interface OnCityItemDragOrClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder);

    void onItemClick(int position);
}
