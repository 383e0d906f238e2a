/*
 * Runs a horizontal, page-snapping carousel of native ad cards in a RecyclerView and rotates ads
 * on a timer. Ads from onAdLoaded are posted to a main-looper Handler as MSG_SHOW_AD, and
 * submitAdToUi either swaps the visible card in place or appends the new card and smooth-scrolls
 * to it. MSG_SWITCH_AD, armed by rescheduleAdScroll, requests the next ad, and MSG_WIFI_CONNECTED
 * retries only while no card is shown. The owner drives it through onPageShow, onPageLeave,
 * onScreenOff, onWifiConnected and destroy. The time of the last successful load is stored in
 * SharedPref and passed to every load and preload.
 */
package com.taldario.locker.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.obvabex.common.XalContext;

import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;
import com.lanvavik.cnlibs.ads.INativeAdBindCallback;
import com.lanvavik.cnlibs.ads.INativeAdLoadCallback;
import com.lanvavik.cnlibs.ads.INativeAdModel;
import com.lanvavik.cnlibs.ads.INativeAdRequestCallback;
import com.lanvavik.cnlibs.ads.NativeAdLoaderHelper;
import com.lanvavik.cnlibs.ads.AdReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.homeplanet.sharedpref.SharedPref;

class ChargingAdCardsHelper implements Handler.Callback, INativeAdConfigProvider, INativeAdBindCallback, INativeAdLoadCallback, INativeAdRequestCallback {

    private static final int MSG_SHOW_AD = 101;
    private static final int MSG_SWITCH_AD = 102;
    private static final int MSG_WIFI_CONNECTED = 103;

    /**
     * Bound to the main looper, so every message, including one posted by onWifiConnected from any
     * thread, is handled on the UI thread, where views and the adapter list may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private final RecyclerView mRecyclerView;
    private final AdListAdapter mCardListAdapter;
    private final NativeAdLoaderHelper mAdHelper;
    /**
     * True only from a programmatic smoothScrollToPosition until the next idle scroll state; the
     * layout manager reads it, so user drags cannot move the list.
     */
    private boolean mIsSmoothScrolling = false;
    /**
     * Set by a timed switch so the next ad arriving is appended and scrolled in instead of
     * replacing the current card; cleared only in onPageLeave.
     */
    private boolean mNeedToScrollToNextAd = false;

    ChargingAdCardsHelper(@NonNull final Context context,
                          @NonNull final RelativeLayout pageContainer) {
        mRecyclerView = pageContainer.findViewById(R.id.rv_card_list);
        mCardListAdapter = new AdListAdapter(context);
        mAdHelper = new NativeAdLoaderHelper(context, this, this);

        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCardListAdapter);
        // Scrolling in either axis is allowed only while mIsSmoothScrolling is set, which blocks
        // scrolling outside the helper's own smooth scrolls.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally() && mIsSmoothScrolling;
            }

            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically() && mIsSmoothScrolling;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Makes each card settle as a full page after a scroll.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new InnerScrollListener());

        // Warms the loader at construction; the stored success time defaults to 0 when none was
        // saved.
        mAdHelper.preloadAd(LockerProp.getMainAdRequestIntervalSec(),
                SharedPref.getLong(context, "sp_cons_tent",
                        "sp_re_ad_su_t", 0L));
    }

    /**
     * Detaching the adapter first keeps holders from binding while ads are destroyed, and clearing
     * messages keeps a queued show or switch from running afterwards.
     */
    public void destroy() {
        mRecyclerView.setAdapter(null);
        mHandler.removeCallbacksAndMessages(null);
        for (INativeAdModel ad : mCardListAdapter.mData) {
            ad.destroy();
        }
        mAdHelper.onDestroy();
    }

    /**
     * The ad arrives later through onAdLoaded; the timer is armed now, so rotation continues even
     * if this load brings nothing.
     */
    void onPageShow() {
        mAdHelper.loadAd(LockerProp.getMainAdRequestIntervalSec(),
                SharedPref.getLong(XalContext.getContext(),
                        "sp_cons_tent", "sp_re_ad_su_t", 0L),
                this);
        rescheduleAdScroll(false);
    }

    /**
     * Resets both flags so a pending append or scroll does not carry into the next show, and
     * cancels loader callbacks so no ad is submitted while hidden.
     */
    void onPageLeave() {
        mIsSmoothScrolling = false;
        mNeedToScrollToNextAd = false;
        mHandler.removeCallbacksAndMessages(null);
        mAdHelper.cancelCallback();
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only
        // visible holders get onPageLeave.
        for (int i = 0; i < mCardListAdapter.getItemCount(); ++i) {
            final AbstractNativeAdViewHolder holder = (AbstractNativeAdViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.onPageLeave();
            }
        }
    }

    void onScreenOff() {
        mAdHelper.preloadAd(LockerProp.getMainAdRequestIntervalSec(),
                SharedPref.getLong(XalContext.getContext(),
                        "sp_cons_tent", "sp_re_ad_su_t", 0L));
    }

    /**
     * Removing before sending collapses bursts of Wi-Fi events into a single pending message.
     */
    @AnyThread
    void onWifiConnected() {
        mHandler.removeMessages(MSG_WIFI_CONNECTED);
        mHandler.sendEmptyMessage(MSG_WIFI_CONNECTED);
    }

    @Override
    public void onAdRequestFailed(@Nullable final String posId,
                                  @Nullable final String path,
                                  @Nullable final String flag,
                                  @NonNull final String action,
                                  @Nullable final String source,
                                  @Nullable final String failInfo,
                                  boolean isLastErr) {
        // Only swaps an already pending switch timer for the no-fill retry interval; on the last
        // error, or with no timer pending, the timer is left as it is.
        if (!isLastErr && mHandler.hasMessages(MSG_SWITCH_AD)) {
            rescheduleAdScroll(true);
        }
    }

    @Override
    public void onAdLoaded(@NonNull final INativeAdModel ad, boolean fromMemable) {
        // An arrived ad cancels pending switch and Wi-Fi retries and replaces any older unshown
        // ad, so only the newest is shown.
        mHandler.removeMessages(MSG_SWITCH_AD);
        mHandler.removeMessages(MSG_WIFI_CONNECTED);
        mHandler.removeMessages(MSG_SHOW_AD);
        mHandler.obtainMessage(MSG_SHOW_AD, ad).sendToTarget();
        SharedPref.setLongVal(XalContext.getContext(),
                "sp_cons_tent", "sp_re_ad_su_t",
                System.currentTimeMillis());
    }

    @Override
    public boolean handleMessage(@NonNull final Message msg) {

        switch (msg.what) {
            case MSG_SHOW_AD:
                // Repeats the removals because a switch or Wi-Fi message may have been queued
                // between posting and handling.
                mHandler.removeMessages(MSG_SWITCH_AD);
                mHandler.removeMessages(MSG_WIFI_CONNECTED);
                submitAdToUi((INativeAdModel) msg.obj);
                break;
            case MSG_SWITCH_AD:
                // Marks the next ad to scroll in, then re-arms the timer, so rotation continues
                // even when this load yields no ad.
                mNeedToScrollToNextAd = true;
                mAdHelper.loadAd(LockerProp.getMainAdRequestIntervalSec(),
                        SharedPref.getLong(XalContext.getContext(),
                                "sp_cons_tent", "sp_re_ad_su_t", 0L),
                        this);
                rescheduleAdScroll(false);
                break;
            case MSG_WIFI_CONNECTED:
                // Wi-Fi only triggers a load while the carousel is empty; once a card shows, these
                // events do nothing.
                if (mCardListAdapter.mData.isEmpty()) {
                    mAdHelper.loadAd(LockerProp.getMainAdRequestIntervalSec(),
                            SharedPref.getLong(XalContext.getContext(),
                                    "sp_cons_tent", "sp_re_ad_su_t", 0L),
                            this);
                    rescheduleAdScroll(false);
                }
                break;
        }
        return false;
    }

    @NonNull
    @Override
    public String getAdPositionId() {
        return LockerNativeAdProp.getAdPositionId();
    }

    @NonNull
    @Override
    public String getAdStrategy() {
        return LockerNativeAdProp.getAdStrategy();
    }

    @NonNull
    @Override
    public String getAdCacheTag() {
        return BatteryLockerConfig.getAdCacheTag();
    }

    @Override
    public boolean isCircularLoad() {
        return LockerNativeAdProp.isAdScrollCircularLoad();
    }

    @NonNull
    @Override
    public AdReporter.Factory getAdReporter() {
        return BatteryLockerConfig.getReporter();
    }

    @Override
    public void onAdImpression(@NonNull final INativeAdModel ad) {
    }

    /**
     * Restarting the timer here makes the rotation interval count from the moment the ad was
     * shown.
     */
    @Override
    public void onAdShowed(@NonNull final INativeAdModel ad) {
        final Context context = mRecyclerView.getContext();
        if (context instanceof LockerActivity) {
            ((LockerActivity) context).mAdShowed = true;
        }

        rescheduleAdScroll(false);
    }

    @Override
    public void onAdClick(@NonNull INativeAdModel ad) {
        final Context context = mRecyclerView.getContext();
        if (context instanceof LockerActivity) {
            ((LockerActivity) context).mAdClicked = true;
        }
    }

    /**
     * Fixed values handed to the ad library through INativeAdConfigProvider.
     */
    @Override
    public int getScreenMarginDp() {
        return 32;
    }

    @Override
    public int getAdPositionWidthDp() {
        return 0;
    }

    @Override
    public int getAdImageAspectRatio() {
        return 178;
    }

    @Override
    public void onAdFailedAll(String msg) {
    }

    /**
     * Called after a smooth scroll settles, keeping only the last card. For [A, B],
     * clearListAndAddAd(B) destroys A, leaves [B], and position 0 is reported removed; with one or
     * no cards it does nothing.
     */
    private void removeOldAds() {
        int size = mCardListAdapter.mData.size();
        if (size > 1) {
            clearListAndAddAd(mCardListAdapter.mData.get(size - 1));
            mCardListAdapter.notifyItemRangeRemoved(0, size - 1);
        }
    }

    /**
     * Always clears the pending switch first, so at most one switch timer exists; with scrolling
     * disabled the timer stays off. Delays are in milliseconds.
     */
    private void rescheduleAdScroll(final boolean isNoFill) {
        mHandler.removeMessages(MSG_SWITCH_AD);
        if (!LockerNativeAdProp.isAdScrollEnabled()) {
            return;
        }
        final long delay = isNoFill ? LockerNativeAdProp.getAdScrollNoFillRetryInterval() : LockerNativeAdProp.getAdScrollInterval();
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_AD, delay);
    }

    /**
     * Registers this helper for bind events on every submitted ad, then updates the list in one of
     * three ways.
     */
    private void submitAdToUi(@NonNull final INativeAdModel ad) {
        ad.addAdBindCallback(this);

        final int size = mCardListAdapter.mData.size();
        if (size > 0) {
            final INativeAdModel currentAd = mCardListAdapter.mData.get(0);
            // The same instance already at the front is ignored, so a repeated delivery does not
            // rebind or destroy it.
            if (currentAd == ad) {
                return;
            }

            // Scroll mode: with [A] the new ad B goes to index 1 and the list scrolls to it; A is
            // removed later by removeOldAds when scrolling goes idle.
            if (mNeedToScrollToNextAd) {
                mCardListAdapter.mData.add(ad);
                mCardListAdapter.notifyItemInserted(size);
                mRecyclerView.smoothScrollToPosition(size);
                mIsSmoothScrolling = true;
            } else {
                // In-place mode rebinds the holder at the last position directly, so the shown
                // card changes without the adapter recreating it.
                final AbstractNativeAdViewHolder vh = (AbstractNativeAdViewHolder) mRecyclerView.findViewHolderForAdapterPosition(size - 1);
                if (vh != null) {
                    vh.bind(ad);

                    // Trims to just the new ad. [A, B] with the holder at 1 bound to C leaves [C],
                    // and positions 0..0 are reported removed, so the bound holder becomes
                    // position 0.
                    if (size > 1) {
                        clearListAndAddAd(ad);
                        mCardListAdapter.notifyItemRangeRemoved(0, size - 1);
                    } else {
                        // With a single card, the old ad is destroyed and replaced without a
                        // notify, since its holder already shows the new ad.
                        currentAd.destroy();
                        mCardListAdapter.mData.set(0, ad);
                    }
                } else {
                    // No holder is laid out, so the list is reset to [ad] and the whole adapter is
                    // refreshed.
                    clearListAndAddAd(ad);
                    mCardListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            mCardListAdapter.mData.add(ad);
            mCardListAdapter.notifyItemInserted(0);
        }
    }

    /**
     * Compares by identity and destroys every other ad, so the list ends as exactly [ad], whether
     * or not ad was in it before.
     */
    private void clearListAndAddAd(@NonNull final INativeAdModel ad) {
        final ListIterator<INativeAdModel> iterator = mCardListAdapter.mData.listIterator();
        while (iterator.hasNext()) {
            final INativeAdModel otherAd = iterator.next();
            if (otherAd != ad) {
                iterator.remove();
                otherAd.destroy();
            }
        }
        if (mCardListAdapter.mData.isEmpty()) {
            mCardListAdapter.mData.add(ad);
        }
    }

    /**
     * mData is package-visible and changed directly by the outer class, which must issue the
     * matching notify calls.
     */
    private static class AdListAdapter extends RecyclerView.Adapter<AbstractNativeAdViewHolder> {

        private Context mContext;
        final List<INativeAdModel> mData = new ArrayList<>();

        AdListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public AbstractNativeAdViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                             final int viewType) {
            return new NativeAdViewHolder(mContext, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull final AbstractNativeAdViewHolder holder,
                                     final int position) {

            // Binding is skipped while the host activity is finishing.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()){
                return;
            }
            holder.bind(mData.get(position));
        }

        @Override
        public void onViewRecycled(@NonNull AbstractNativeAdViewHolder holder) {
            super.onViewRecycled(holder);
            // Releases only the holder; the ad objects in mData are destroyed by clearListAndAddAd
            // and destroy().
            holder.destroy();
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private class InnerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When a programmatic scroll comes to rest, the cards scrolled past are dropped and
            // user scrolling is locked again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mIsSmoothScrolling) {
                    removeOldAds();
                    mIsSmoothScrolling = false;
                }
            }
        }
    }
}
