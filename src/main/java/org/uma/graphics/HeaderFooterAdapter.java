/*
 * Lays a list of data items out in RecyclerView positions, with any number of headers first and at
 * most one footer last, and translates between adapter positions and data indices. Each position
 * maps to a view type in its own range: headers get Integer.MIN_VALUE plus their index, the footer
 * gets Integer.MAX_VALUE, and data items get the subclass's type plus 2. onCreateViewHolder
 * decodes the same ranges. Header and footer views are wrapped in holders when set and returned as
 * they are instead of being inflated. Subclasses create and bind only data holders, which must
 * implement IReleasable so that recycling and detaching can release them.
 */
package org.uma.graphics;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.uma.marker.IReleasable;
import org.uma.utils.UMaCollectionUtils;

/**
 * 带 HeaderView 和 FooterView 的 Adapter 基类。该类有三种 Item 类型： HeaderView、FooterView 和 ItemView （数据显示项）。
 */
public abstract class HeaderFooterAdapter<TItem, TViewHolder extends RecyclerView.ViewHolder & IReleasable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static and overwritten by every getItemViewType call for a header, and all adapters share
     * this value.
     */
    private static int headerViewType = Integer.MIN_VALUE;
    /**
     * The initial capacity of 128 only pre-sizes the list.
     */
    private final ArrayList<TItem> dataItems = new ArrayList<>(128);
    private List<RecyclerView.ViewHolder> headerViewHolders = new ArrayList<>();
    private RecyclerView.ViewHolder footerViewHolder;


    protected List<TItem> getItems() {
        return dataItems;
    }

    public TItem getDataItem(int pos) {
        return dataItems.get(pos);
    }

    /**
     * Replaces all headers with this one view; like addHeaderView, it does not notify the adapter.
     */
    public void setHeaderView(View headerView) {
        headerViewHolders.clear();
        addHeaderView(headerView);
    }

    public void addHeaderView(View headerView) {
        headerViewHolders.add(new HFViewHolder(headerView));
    }

    public void setFooterView(View footerView) {
        // Keeps the existing holder when the same view is set again; no change notification is
        // sent.
        if (footerViewHolder == null || footerView != footerViewHolder.itemView) {
            this.footerViewHolder = new HFViewHolder(footerView);
        }
    }

    public void removeHeaders() {
        headerViewHolders.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (footerViewHolder != null) {
            footerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return UMaCollectionUtils.sizeOf(headerViewHolders);
    }

    public int getFooterCount() {
        return footerViewHolder != null ? 1 : 0;
    }

    /**
     * Headers take positions 0 to count - 1, so with 2 headers, positions 0 and 1 are headers.
     */
    public boolean isHeader(int position) {
        return headerViewHolders.size() > position;
    }

    public boolean isFooter(int position) {
        // The footer sits right after the data, e.g. 2 headers and 5 items put it at position 7.
        return hasFooter() && position == getDataItemCount() + headerViewHolders.size();
    }

    protected int itemPositionInData(int itemPosition) {
        // Example: adapter position 4 with 2 headers is data index 2.
        return itemPosition - (hasHeader() ? headerViewHolders.size() : 0);
    }

    protected int itemPositionInLV(int dataItemPosition) {
        return dataItemPosition + (hasHeader() ? headerViewHolders.size() : 0);
    }

    /**
     * Takes a data index and converts it to the adapter position before notifying; the other
     * notifyThe methods do the same.
     */
    public void notifyTheItemInserted(int dataPosition) {
        notifyItemInserted(itemPositionInLV(dataPosition));
    }

    public void notifyTheItemRangeInserted(int dataPositionStart, int itemCount) {
        notifyItemRangeInserted(itemPositionInLV(dataPositionStart), itemCount);
    }

    public void notifyTheItemRemoved(int dataPosition) {
        notifyItemRemoved(itemPositionInLV(dataPosition));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types run from MIN_VALUE to MIN_VALUE + count - 1, so this test selects exactly
        // the header range.
        if (viewType < Integer.MIN_VALUE + headerViewHolders.size()) {
            // viewType - MIN_VALUE recovers the header index: type MIN_VALUE + 2 gives
            // header 2.
            return headerViewHolders.get(viewType - Integer.MIN_VALUE);
        } else if (viewType == Integer.MAX_VALUE) {
            // The stored footer holder is handed back rather than a new one.
            return footerViewHolder;
        } else {
            // Undoes the +2 from getItemViewType, so the subclass sees its own type.
            return onCreateDataItemViewHolder(parent, viewType - 2);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // Binds the stored header holder for this position, not the holder passed in.
            onBindHeaderItem(headerViewHolders.size() > position ? headerViewHolders.get(position) : null);
        } else if (isFooter(position)) {
            onBindFooterItem(footerViewHolder);
        } else {
            // Data holders are cast to TViewHolder and get the data index, not the adapter
            // position.
            onBindDataItemViewHolder((TViewHolder) holder, itemPositionInData(position));
        }
    }

    protected void onBindHeaderItem(RecyclerView.ViewHolder holder) {
    }

    protected void onBindFooterItem(RecyclerView.ViewHolder holder) {
    }

    public abstract void onBindDataItemViewHolder(TViewHolder holder, int position);

    @Override
    public final int getItemCount() {
        int count = getDataItemCount();
        if (hasHeader()) {
            count += headerViewHolders.size();
        }
        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            // Also writes the shared static field; the returned value is what the adapter uses.
            return headerViewType = position + Integer.MIN_VALUE;
        } else if (isFooter(position)) {
            return Integer.MAX_VALUE;
        } else {
            int viewType = getDataItemType(itemPositionInData(position));
            // Keeps shifted data types below the footer's MAX_VALUE, e.g. type 0 becomes 2.
            if (viewType < Integer.MAX_VALUE - 2) {
                return viewType + 2;
            }
            throw new IllegalStateException("getDataItemType() must be less than " + (Integer.MAX_VALUE - 2));
        }
    }

    public int getDataItemCount() {
        return dataItems.size();
    }

    /**
     * By default every data item has type 0, i.e. adapter type 2.
     */
    public int getDataItemType(int position) {
        return 0;
    }

    public abstract TViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public boolean hasHeader() {
        return !headerViewHolders.isEmpty();
    }

    public boolean hasFooter() {
        return footerViewHolder != null;
    }

    /**
     * Appends and refreshes the whole list rather than notifying a range.
     */
    public void add(List<TItem> items) {
        this.dataItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setData(List<TItem> items) {
        // Clears before copying, so the adapter then holds only the new items.
        this.dataItems.clear();
        this.dataItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder this adapter creates must implement IReleasable or this cast throws; header
        // and footer holders release nothing.
        super.onViewRecycled(holder);
        ((IReleasable) holder).release();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Also released on detach, so release can be called more than once for the same holder.
        super.onViewDetachedFromWindow(holder);
        ((IReleasable) holder).release();
    }

    public void notifyTheItemChanged(int dataPosition) {
        notifyItemChanged(itemPositionInLV(dataPosition));
    }

    /**
     * Holder wrapping a header or footer view; its release does nothing.
     */
    class HFViewHolder extends RecyclerView.ViewHolder implements IReleasable {

        public HFViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void release() {

        }
    }
}
