/*
 * Triggers paging for a list: a scroll listener installed on an AbsListView or RecyclerView
 * watches how close the visible window is to the last item and asks the ILoadMoreListener for the
 * next page. Two counters track requests. loadMore increments requestCount, and notifyLoadFinished
 * or forceFinishLoading copies it into loadedCount, so a load is pending whenever the two differ
 * and no second request starts meanwhile. When the listener reports nothing more to load, the
 * helper reports STATE_THE_END through the listener. Callers must call notifyLoadFinished after
 * each page arrives, or scrolling never triggers another load.
 */
package org.uma.data;

import android.annotation.SuppressLint;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载更多管理器
 */
@SuppressLint("LongLogTag")
public class LoadMoreDataHelper {

    public static final int STATE_LOADING = 2;

    public static final int STATE_THE_END = 1;
    private final ILoadMoreListener listener;
    /**
     * Compared with requestCount; equal values mean no load is pending.
     */
    private final AtomicInteger loadedCount = new AtomicInteger();
    private final AtomicInteger requestCount = new AtomicInteger();
    // 预加载 item 数
    private int preLoadItemFactor;

    /**
     * Set in loadMore and cleared by the two finish methods; lets forceFinishLoading do nothing
     * when no load is running.
     */
    private boolean loading;

    /**
     * Optional listener that receives every scroll event after the helper has processed it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public LoadMoreDataHelper(AbsListView listView, ILoadMoreListener listener) {
        this.listener = listener;
        // setOnScrollListener replaces any listener already on the AbsListView; register extra
        // listeners through this helper's setOnScrollListener to keep receiving events.
        listView.setOnScrollListener(new LoadMoreOnScrollListener());
    }

    public LoadMoreDataHelper(RecyclerView lv, ILoadMoreListener listener) {
        this.listener = listener;
        // RecyclerView keeps several scroll listeners, so this adds to them rather than replacing
        // them.
        lv.addOnScrollListener(new LoadMoreOnScrollListener());
    }

    /**
     * 预加载 item 数量，默认为 0
     */
    public void setPreLoadItemFactor(int preLoadItemFactor) {
        this.preLoadItemFactor = preLoadItemFactor;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 使加载操作结束，强制与实际请求数量相同
     */
    public void forceFinishLoading() {
        if (!loading) {
            return;
        }
        // Marks the pending request as done even if no data arrived, so the next scroll can start
        // a new load.
        loadedCount.set(requestCount.intValue());
        loading = false;
        if (!canLoadMore()) {
            setState(STATE_THE_END);
        }
    }

    /**
     * 通知数据添加完成。
     */
    public void notifyLoadFinished() {
        if (loading) {
            loadedCount.set(requestCount.intValue());
            loading = false;
        }

        // 无法继续加载时设置为已到末尾
        if (!canLoadMore()) {
            setState(STATE_THE_END);
        }
    }

    public void loadMore() {
        // Ignores the call while an earlier request is unfinished, so rapid calls produce a single
        // request.
        if (hasPendingLoad()) {
            return;
        }
        // The counter and flag are set before calling the listener, so a listener that calls
        // notifyLoadFinished synchronously inside loadMore finds the request pending and clears
        // it.
        requestCount.incrementAndGet();
        loading = true;
        listener.loadMore(this);
    }

    private boolean canLoadMore() {
        // A null listener counts as having nothing more to load.
        return listener != null && listener.canLoadMore(this);
    }

    private void setState(int state) {
        listener.setState(this, state);
    }

    private boolean hasPendingLoad() {
        return loadedCount.intValue() != requestCount.intValue();
    }

    class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            if (LoadMoreDataHelper.this.scrollListener != null) {
                LoadMoreDataHelper.this.scrollListener.onScrollStateChanged(listView, scrollState);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (LoadMoreDataHelper.this.scrollListener != null) {
                // RecyclerView events are forwarded with a null AbsListView because the optional
                // listener only has AbsListView signatures.
                LoadMoreDataHelper.this.scrollListener.onScrollStateChanged(null, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Requires a LinearLayoutManager or a subclass; any other layout manager fails this
            // cast.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Derives the count from the first and last visible positions, e.g. positions 10 to 17
            // give 8.
            final int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
            handleScroll(null, firstVisibleItem, visibleItemCount, layoutManager.getItemCount());
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            handleScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        /**
         * Example: with preLoadItemFactor 3, first item 10, 8 visible and 20 items, 18 >= 17, so a
         * load starts. While a load is pending, no check is made.
         */
        void handleScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 判断滑动到最后一行
            if (!hasPendingLoad() && firstVisibleItem + visibleItemCount >= totalItemCount - preLoadItemFactor) {
                if (canLoadMore()) {
                    loadMore();
                } else {
                    // Reported again on every scroll event that reaches the end while the listener
                    // has nothing more to load.
                    setState(STATE_THE_END);
                }
            }

            if (LoadMoreDataHelper.this.scrollListener != null) {
                LoadMoreDataHelper.this.scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

    }

    /**
     * Callbacks the helper drives: canLoadMore is asked before each automatic load and after each
     * finish, loadMore starts fetching, and setState receives STATE_THE_END.
     */
    public interface ILoadMoreListener {
        boolean canLoadMore(LoadMoreDataHelper helper);

        void setState(LoadMoreDataHelper helper, int state);

        void loadMore(LoadMoreDataHelper helper);
    }
}
