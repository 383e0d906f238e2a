/*
 * Wraps one ad network's native ad object (type T) as a static native ad. The constructor copies
 * expiry, timestamp and session data from the loader's mLoadAdBase, and NativeContentBuilder
 * writes the display content into the ad, where build() insists that setNative or setBanner was
 * called. prepare() resets a possibly reused view holder and then hands it to the subclass hooks.
 * The notify methods send statistics at most once per ad but reach the listener on every call, and
 * destroy() tears down this ad, the subclass and the loader in turn.
 */
package org.lorvaria.mediation.core.natives;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import org.lorvaria.mediation.bean.AdAction;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.listener.NativeEventListener;
import org.lorvaria.mediation.statistics.MediationStatistics;

@SuppressLint("LongLogTag")
public abstract class BaseStaticNativeAd<T> extends BaseNativeAd implements ClickInterface {

	private final String TAG = "Hulk.BaseStaticNativeAd";
	private final boolean DEBUG = false;

	/**
	 * Fluent builder whose setters write straight into the wrapped ad rather than into a copy, so
	 * values take effect before build() is called.
	 */
	public static class NativeContentBuilder {

		public BaseStaticNativeAd mBaseStaticNativeAd;

		private final String TAG = "Hulk.NativeContentBuilder";

		public NativeContentBuilder(final BaseStaticNativeAd baseStaticNativeAd) {
			mBaseStaticNativeAd = baseStaticNativeAd;
		}

		public final NativeContentBuilder setMainImageUrl(@Nullable final String mainImageUrl) {
			mBaseStaticNativeAd.setMainImageUrl(mainImageUrl);
			return this;
		}

		public final NativeContentBuilder setAdCategory(@Nullable final AdCategory category) {
			mBaseStaticNativeAd.setAdCategory(category);
			return this;
		}

		public final NativeContentBuilder setAdAction(@Nullable final AdAction action) {
			mBaseStaticNativeAd.setAdAction(action);
			return this;
		}

		public final NativeContentBuilder setIconImageUrl(@Nullable final String iconImageUrl) {
			mBaseStaticNativeAd.setIconImageUrl(iconImageUrl);
			return this;
		}

		public final NativeContentBuilder setCallToAction(@Nullable final String callToAction) {
			mBaseStaticNativeAd.setCallToAction(callToAction);
			return this;
		}

		public final NativeContentBuilder setTitle(@Nullable final String title) {
			mBaseStaticNativeAd.setTitle(title);
			return this;
		}

		public final NativeContentBuilder setText(@Nullable final String text) {
			mBaseStaticNativeAd.setText(text);
			return this;
		}

		/**
		 * Set by setNative or setBanner whatever boolean is passed, so calling setNative(false)
		 * alone still satisfies build().
		 */
		public boolean isSetType;

		public final NativeContentBuilder setNative(final boolean isNative) {
			mBaseStaticNativeAd.setNative(isNative);
			isSetType = true;
			return this;
		}

		public final NativeContentBuilder setBanner(final boolean isBanner) {
			mBaseStaticNativeAd.setBanner(isBanner);
			isSetType = true;
			return this;
		}

		public final NativeContentBuilder setPnagolinAd(final boolean isPangolinAd) {
			mBaseStaticNativeAd.setPangolinAd(isPangolinAd);
			return this;
		}

		public final NativeContentBuilder setECPM(final int ecpm) {
			mBaseStaticNativeAd.setECPM(ecpm);
			return this;
		}

		/**
		 * Marks the ad as built and throws IllegalStateException when neither setNative nor
		 * setBanner has been called.
		 */
		public void build() {
			mBaseStaticNativeAd.setCheckBuild(true);
			if (!isSetType) {
				throw new IllegalStateException("Ad type assignment is incomplete");
			}
			mBaseStaticNativeAd.isNative();
		}
	}

	private boolean isDestroyed;//Whether the ad has been destroyed
	private boolean isCheckBuild;//Whether the content builder has been built
	private String PlacementId;

	/**
	 * Created empty once per ad and exposed through getBundle so callers can attach extras to this
	 * ad.
	 */
	private final Bundle bundle;
	private NativeStaticViewHolder mNativeStaticViewHolder;
	private NativeClickHandler nativeClickHandler;

	private String realPlacementId;
	private String realClassName;

	private Context mContext;
	private AbstractNativeAdLoader abstractNativeAdLoader;
	private T NetWorkNativeAd;

	/**
	 * Once-flags so impression, click and close statistics are each recorded at most once per ad,
	 * even when the network reports an event more than once.
	 */
	private boolean mImpressionRecorded;
	private boolean mClickRecorded;
	private boolean mCloseRecorded;

	private NativeEventListener mNativeEventListener;

	/**
	 * The loader must be non-null because its mLoadAdBase is read right away; if that parameter is
	 * null, the expiry, timestamp and tracking fields keep their defaults.
	 */
	public BaseStaticNativeAd(Context context, AbstractNativeAdLoader abstractNativeAdLoader,
							  @Nullable T networkNativeAd) {
		this.mContext = context;
		this.abstractNativeAdLoader = abstractNativeAdLoader;
		this.NetWorkNativeAd = networkNativeAd;
		mBaseAdParameter = this.abstractNativeAdLoader.mLoadAdBase;
		bundle = new Bundle();
		if (mBaseAdParameter != null) {
			// A positive getExpiredTime() from a subclass overrides the loader's expiry; this
			// class returns 0, so by default mEexpireTime from the parameter is used.
			if (getExpiredTime() > 0L) {
				mExpireTime = getExpiredTime();
			} else {
				mExpireTime = mBaseAdParameter.mEexpireTime;
			}
			mTimestamp = mBaseAdParameter.mTimestamp;
			sampleClassName = mBaseAdParameter.sampleClassName;
			sourceTag = mBaseAdParameter.sourceTag;
			sourceTypeTag = mBaseAdParameter.sourceParseTag;
			SessionId = mBaseAdParameter.mSessionId;
		}
		nativeClickHandler = new NativeClickHandler(context);
	}

	public void setNativeEventListener(NativeEventListener nativeEventListener) {
		this.mNativeEventListener = nativeEventListener;
	}

	public final String getPlacementId() {
		return PlacementId;
	}

	public final void setPlacementId(@Nullable String placementId) {
		PlacementId = placementId;
	}

	public final boolean isCheckBuild() {
		return isCheckBuild;
	}

	public final void setCheckBuild(boolean checkBuild) {
		isCheckBuild = checkBuild;
	}

	public final Bundle getBundle() {
		return bundle;
	}

	public abstract void setContentNative(@Nullable T nativeAdContent);

	public final NativeStaticViewHolder getMNativeStaticViewHolder() {
		return mNativeStaticViewHolder;
	}

	public final void setMNativeStaticViewHolder(@Nullable NativeStaticViewHolder nativeStaticViewHolder) {
		this.mNativeStaticViewHolder = nativeStaticViewHolder;
	}

	public final String getRealPlacementId() {
		return realPlacementId;
	}

	/**
	 * Also writes into the loader's mLoadAdBase so the loader's parameter carries the same value;
	 * that parameter must be non-null here.
	 */
	public final void setRealPlacementId(@Nullable String realPlacementId) {
		this.realPlacementId = realPlacementId;
		this.abstractNativeAdLoader.mLoadAdBase.realPlacementId = realPlacementId;
	}

	public final String getRealClassName() {
		return realClassName;
	}

	public final void setRealClassName(@Nullable String realClassName) {
		this.realClassName = realClassName;
		this.abstractNativeAdLoader.mLoadAdBase.realClassName = realClassName;
	}

	/**
	 * Subclass hook that binds the network ad to the views after prepare() has reset the holder.
	 */
	protected abstract void onPrepare(NativeStaticViewHolder nativeViewHolder,
									  @Nullable List<View> clickableViews);

	/**
	 * Optional hook, empty by default, called right after onPrepare with the same clickable list.
	 */
	public void onSupplementImpressionTracker(NativeStaticViewHolder nativeViewHolder,
											  @Nullable List view) {

	}

	/**
	 * The order matters for a reused holder: click listeners from an earlier bind are cleared
	 * first, then the tagged replacement is undone, then visibility is reset and any second child
	 * is removed, and only then do the subclass hooks run.
	 */
	@Override
	public void prepare(NativeStaticViewHolder nativeViewHolder,
						@Nullable List clickableViews) {
		mNativeStaticViewHolder = nativeViewHolder;
		if (nativeClickHandler != null) {
			nativeClickHandler.clearOnClickListener(nativeViewHolder.mainView);
		}

		if (clickableViews != null && clickableViews.size() > 0 && nativeClickHandler != null) {
			// The list is raw, so each element is cast to View, and any other element type throws
			// ClassCastException.
			for (Object clickableView : clickableViews) {
				nativeClickHandler.clearOnClickListener((View) clickableView);
			}
		}

		// Must run before the second child is removed below, because it puts the original view
		// back at the index the replacement held.
		cleanPerviousNativeView(nativeViewHolder);

		if (nativeViewHolder.mainView != null) {
			if (nativeViewHolder.mainView != null) {
				nativeViewHolder.mainView.setVisibility(View.VISIBLE);//Reset main container visibility
			}
			if (nativeViewHolder.mainView.getChildAt(0) != null) {
				nativeViewHolder.mainView.getChildAt(0).setVisibility(View.VISIBLE);//Reset advertising container visibility
			}
			//Remove an extra container left at the second position
			if (nativeViewHolder.mainView.getChildAt(1) != null) {
				// Removes only the child at index 1; any later children shift down and are left in
				// place.
				nativeViewHolder.mainView.removeViewAt(1);
			}
		}

		onPrepare(nativeViewHolder, clickableViews);

		onSupplementImpressionTracker(nativeViewHolder, clickableViews);
	}

	protected abstract void onDestroy();

	public final boolean isRecordedClicked() {
		return mClickRecorded;
	}

	public final boolean isRecordedImpression() {
		return mImpressionRecorded;
	}

	@Override
	public long getExpiredTime() {
		return 0L;
	}

	@Override
	public boolean isExpired() {
		// Example: with mTimestamp 1000 and mExpireTime 500, now 1400 is still valid, now 1600 is
		// expired (600 > 500), and now 900 is expired because the timestamp lies in the future.
		long now = System.currentTimeMillis();
		//the advertising timestamp lies in the future,
		//	or the ad has been cached longer than its expire time
		if (now < mTimestamp || (now - mTimestamp > mExpireTime)) {
			return true;
		}
		return false;
	}

	public final boolean isDestroyed() {
		return isDestroyed;
	}

	/**
	 * The "UNKNOWN" fallback is also the key recordImp uses for per-position show counts when no
	 * unit id is set.
	 */
	public final String getUnitId() {
		if (mBaseAdParameter != null && mBaseAdParameter.mUnitId != null) {
			return mBaseAdParameter.mUnitId;
		} else {
			return "UNKNOWN";
		}
	}

	@Override
	public void handleClick(@Nullable View view) {

	}

	@Override
	public void notifyAdClicked() {
		// The first click records statistics and calls super; the listener is told about every
		// click, including repeats.
		if (!mClickRecorded) {
			mClickRecorded = true;
			recordClick();
			super.notifyAdClicked();
		}
		if (mNativeEventListener != null) {
			mNativeEventListener.onAdClicked();
		}
	}

	@Override
	public void notifyAdImpressed() {
		// The first impression records statistics and show limits and calls super; the listener
		// still hears every later impression.
		if (!mImpressionRecorded) {
			mImpressionRecorded = true;
			recordImp();
			super.notifyAdImpressed();
		}
		if (mNativeEventListener != null) {
			mNativeEventListener.onAdImpressed();
		}
	}

	public void notifyAdDismissed() {
		// Close is tracked only on the first dismissal and, unlike click and impression, does not
		// call super.
		if (!mCloseRecorded) {
			mCloseRecorded = true;
			trackingClose();
		}
		if (mNativeEventListener != null) {
			mNativeEventListener.onAdDismissed();
		}
	}

	public void onClear(@Nullable View view) {

	}

	/**
	 * destroy() passes null here; the holder is dropped before onClear runs, so subclasses cannot
	 * read it from onClear.
	 */
	@Override
	public void clear(@Nullable View view) {
		if (nativeClickHandler != null) {
			nativeClickHandler.clearOnClickListener(view);
		}
		mNativeStaticViewHolder = null;
		onClear(view);
	}

	@Override
	public boolean isValidAd() {
		// An ad is valid only while it has not expired and destroy() has not been called.
		if (isExpired() || isDestroyed) {
			return false;
		}
		return true;
	}

	@Override
	public void destroy() {
		// The flag is set first so isValidAd() already returns false while the rest of the
		// teardown runs.
		isDestroyed = true;
		clear(null);
		onDestroy();
		abstractNativeAdLoader.destroy();
		recordDestroy();
	}

	public abstract void showDislikeDialog();

	public void setRemoveExpressAdParentView() {

	}

	/**
	 * Bumps the stored show count and time under both the placement id and the unit id, besides
	 * sending the impression event.
	 */
	private void recordImp() {
		trackingImpression();
		LimitSharePrefUtils.setAdShowCountAndTime(getPlacementId());
		LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());

	}

	private void recordClick() {
		trackingClick();
	}

	private final void recordDestroy() {
	}

	/**
	 * Finds a descendant tagged "8002" under the main view, removes it and clears its tag, and if
	 * it holds a view tagged "9002", moves that view back into the main view at the index the
	 * tagged view had.
	 */
	private void cleanPerviousNativeView(NativeStaticViewHolder nativeViewHolder) {
		try {

			//Undo a previous clone replacement: put the original view back where the replacement was
			if (nativeViewHolder.mainView != null && nativeViewHolder.mainView instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) nativeViewHolder.mainView;

				View cloneReplaceNativeBtnView = parentView.findViewWithTag("8002");
				if (cloneReplaceNativeBtnView != null) {
					int index = parentView.indexOfChild(cloneReplaceNativeBtnView);
					parentView.removeView(cloneReplaceNativeBtnView);
					// Clearing the tag keeps a later findViewWithTag from finding this detached
					// view.
					cloneReplaceNativeBtnView.setTag(View.NO_ID);

					View oldNativeBtnView = cloneReplaceNativeBtnView.findViewWithTag("9002");
					if (oldNativeBtnView != null) {
						ViewGroup groupView = (ViewGroup) cloneReplaceNativeBtnView;
						groupView.removeView(oldNativeBtnView);
						parentView.addView(oldNativeBtnView, index);
					}

				}
			}
		} catch (Exception e) {
		}

	}

	public final Context getContext() {
		return mContext;
	}

	public final void setmContext(Context context) {
		this.mContext = context;
	}

	public final AbstractNativeAdLoader getAbstractNativeAdLoader() {
		return abstractNativeAdLoader;
	}

	public final void setAbstractNativeAdLoader(AbstractNativeAdLoader abstractNativeAdLoader) {
		this.abstractNativeAdLoader = abstractNativeAdLoader;
	}

	@Nullable
	public final T getNetWorkNativeAd() {
		return NetWorkNativeAd;
	}

	public final void setNetWorkNativeAd(@Nullable T netWorkNativeAd) {
		NetWorkNativeAd = netWorkNativeAd;
	}

	/**
	 * Stamps the impression time with elapsedRealtime before logging, so the take time the
	 * parameter reports covers this impression; mBaseAdParameter must be non-null.
	 */
	private void trackingImpression() {
		mBaseAdParameter.mAdImpressionTime = SystemClock.elapsedRealtime();
		MediationStatistics.logAdSourceStatusEvent(84029557,
				mBaseAdParameter, mBaseAdParameter.getAdImpressionTakeTime());
	}

	private void trackingClick() {
		// Same pattern as impression tracking, using the click timestamp and click take time.
		mBaseAdParameter.mAdClickedTime = SystemClock.elapsedRealtime();
		MediationStatistics.logAdSourceStatusEvent(84029813,
				mBaseAdParameter, mBaseAdParameter.getAdClickedTakeTime());
	}

	private void trackingClose() {
		// Same pattern again for the close timestamp and close take time.
		mBaseAdParameter.mAdCloseTime = SystemClock.elapsedRealtime();
		MediationStatistics.logAdSourceStatusEvent(84020853,
				mBaseAdParameter, mBaseAdParameter.getAdCloseTakeTime());
	}

}
