/*
 * Lets users reorder the city list by dragging up or down only, with no swipe. Drag must be
 * started elsewhere because long-press dragging is off. Each move is forwarded to the adapter
 * unless the target is the last row.
 */
package com.taldario.locker.sdk;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class CityItemTouchHelperCallback extends ItemTouchHelper.Callback{

    private ItemTouchHelperAdapter adapter;

    public CityItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The last row is never a drop target. The method returns true in both cases.
        if(target.getAdapterPosition()!=(recyclerView.getAdapter().getItemCount()-1)){
            adapter.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
