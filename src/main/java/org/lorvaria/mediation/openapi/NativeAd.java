/*
 * Wraps one BaseStaticNativeAd and exposes its content, status flags and view binding to callers.
 * Every method guards against a null wrapped ad: string getters return an empty string, most flags
 * return false, and getNativeType, getAdAction and isNative return fixed defaults. The usual order
 * is to set listeners, bind views with prepare, unbind a view with clear, and call destroy when
 * done. Once the wrapped ad reports destroyed, prepare, clear and destroy return without acting.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.lorvaria.mediation.bean.AdAction;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.NativeStaticViewHolder;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.DislikeListener;
import org.lorvaria.mediation.listener.NativeEventListener;

public class NativeAd extends BaseWrapperAd {
    final Context mContext;
    final BaseStaticNativeAd mBaseStaticNativeAd;

    /**
     * Gives the same result as isRecordedClicked.
     */
    @Override
    public boolean isClicked() {
        if (mBaseStaticNativeAd != null) {
            return mBaseStaticNativeAd.isRecordedClicked();
        }
        return false;
    }

    /**
     * Gives the same result as isRecordedImpression.
     */
    @Override
    public boolean isImpressed() {
        if (mBaseStaticNativeAd != null) {
            return mBaseStaticNativeAd.isRecordedImpression();
        }
        return false;
    }

    /**
     * Keeps the application context rather than the one passed in, and a null context throws
     * NullPointerException. The wrapped ad itself may be null.
     */
    public NativeAd(Context context, BaseStaticNativeAd baseStaticNativeAd) {
        mContext = context.getApplicationContext();
        this.mBaseStaticNativeAd = baseStaticNativeAd;
    }

    /**
     * The listener is forwarded as is, null included; nothing happens when no ad is wrapped.
     */
    public void setDislikeListener(@Nullable DislikeListener dislikeListener) {
        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.setDislikeListener(dislikeListener);
        }
    }


    public void setNativeEventListener(@Nullable NativeEventListener nativeEventListener) {
        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.setNativeEventListener(nativeEventListener);
        }
    }

    public void setDownloadEventListener(AdInstallListener adInstallListener) {
        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.setDownloadEventListener(adInstallListener);
        }
    }

    public String getUnitId() {
        // TextUtils.isEmpty treats null and "" alike, so this getter never returns null.
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getUnitId())) {
            return "";
        }
        return mBaseStaticNativeAd.getUnitId();
    }

    /**
     * Title of ad.
     */
    public String getTitle() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getTitle())) {
            return "";
        }
        return mBaseStaticNativeAd.getTitle();
    }

    /**
     * Text of ad.
     */
    public String getText() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getText())) {
            return "";
        }
        return mBaseStaticNativeAd.getText();
    }

    /**
     * Call to action of ad.
     */
    public String getCallToAction() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getCallToAction())) {
            return "";
        }
        return mBaseStaticNativeAd.getCallToAction();
    }


    /**
     * Follows the same empty-string rule as getUnitId.
     */
    public String getMainImageUrl() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getMainImageUrl())) {
            return "";
        }
        return mBaseStaticNativeAd.getMainImageUrl();
    }


    /**
     * Only forwards the call; nothing happens when no ad is wrapped.
     */
    public void setRemoveExpressAdParentView() {
        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.setRemoveExpressAdParentView();
        }
    }

    /**
     * Defaults to AD_TYPE_IMAGE when no ad is wrapped.
     */
    public AdCategory getNativeType() {
        if (mBaseStaticNativeAd == null) {
            return AdCategory.AD_TYPE_IMAGE;
        }
        return mBaseStaticNativeAd.getAdCategory();
    }

    /**
     * Defaults to TYPE_OTHER when no ad is wrapped.
     */
    public AdAction getAdAction() {
        if (mBaseStaticNativeAd == null) {
            return AdAction.TYPE_OTHER;
        }
        return mBaseStaticNativeAd.getAdAction();
    }

    public String getIconImageUrl() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getIconImageUrl())) {
            return "";
        }
        return mBaseStaticNativeAd.getIconImageUrl();
    }

    public boolean isRecordedImpression() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isRecordedImpression();
        }
    }

    public boolean isRecordedClicked() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isRecordedClicked();
        }
    }

    /**
     * False when no ad is wrapped, so prepare, clear and destroy go on to their own null checks.
     */
    @Override
    public boolean isDestroyed() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isDestroyed();
        }
    }

    @Override
    public boolean isExpired() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isExpired();
        }
    }

    /**
     * May be null.
     */
    public BaseStaticNativeAd getBaseStaticNativeAd() {
        return mBaseStaticNativeAd;
    }

    public boolean isBanner() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isBanner();
        }
    }

    /**
     * Unlike the other flags, this returns true when no ad is wrapped.
     */
    public boolean isNative() {
        if (mBaseStaticNativeAd == null) {
            return true;
        } else {
            return mBaseStaticNativeAd.isNative();
        }
    }

    /**
     * Returns 0 when no ad is wrapped.
     */
    public int getECPM() {
        if (mBaseStaticNativeAd == null) {
            return 0;
        } else {
            return mBaseStaticNativeAd.getECPM();
        }
    }

    /**
     * Returns an empty string when the wrapped ad's id is null or empty.
     */
    @Override
    public String getPlacementId() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.getPlacementId())) {
            return "";
        }
        return mBaseStaticNativeAd.getPlacementId();
    }

    /**
     * Returns the tag field as is, so it can be null even with an ad wrapped, unlike
     * getSourceType, which maps empty values to "".
     */
    @Override
    public String getSource() {
        if (mBaseStaticNativeAd == null) {
            return "";
        }
        return mBaseStaticNativeAd.sourceTag;
    }

    @Override
    public String getSourceType() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.sourceTypeTag)) {
            return "";
        }
        return mBaseStaticNativeAd.sourceTypeTag;
    }

    public String getSampleClassName() {
        if (mBaseStaticNativeAd == null || TextUtils.isEmpty(mBaseStaticNativeAd.sampleClassName)) {
            return "";
        }
        return mBaseStaticNativeAd.sampleClassName;
    }

    /**
     * False when no ad is wrapped.
     */
    public boolean isPangolinAd() {
        if (mBaseStaticNativeAd == null) {
            return false;
        } else {
            return mBaseStaticNativeAd.isPangolinAd();
        }
    }

    /**
     * Delegates with a null list of clickable views.
     */
    public void prepare(@NonNull NativeViewBinder nativeViewBinder) {
        if (isDestroyed()) {
            return;
        }
        prepare(nativeViewBinder, null);
    }

    public void prepare(@NonNull NativeViewBinder nativeViewBinder, @NonNull List<View> clickableViews) {
        if (isDestroyed()) {
            return;
        }
        // Builds the view holder from the binder's mainView and the binder itself, then hands it
        // to the wrapped ad together with clickableViews.
        NativeStaticViewHolder nativeHolder = NativeStaticViewHolder.fromViewBinder(nativeViewBinder.mainView, nativeViewBinder);

        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.prepare(nativeHolder, clickableViews);
        }
    }

    /**
     * Unlike prepare and clear, this has no destroyed check.
     */
    public void showDislikeDialog() {
        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.showDislikeDialog();
        }
    }

    /**
     * Skipped after destruction; otherwise the given view is passed unchanged to the wrapped ad.
     */
    public void clear(@NonNull View view) {
        if (isDestroyed()) {
            return;
        }

        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.clear(view);
        }
    }

    /**
     * Detaches the event listener before destroying the wrapped ad. A second call does nothing
     * once isDestroyed reports true.
     */
    public void destroy() {
        if (isDestroyed()) {
            return;
        }

        if (mBaseStaticNativeAd != null) {
            mBaseStaticNativeAd.setNativeEventListener(null);
            mBaseStaticNativeAd.destroy();
        }
    }

}
