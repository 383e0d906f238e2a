/*
 * Holds the creative fields a native ad source fills in (image and icon URLs, title, text,
 * call-to-action, rating, eCPM and the category/action kinds) together with optional listeners for
 * impression, click, dislike and download/install events. Ad source implementations call the
 * notify, dislike and download methods, and each one forwards to its listener only when one has
 * been set. Otherwise the call does nothing. Subclasses supply view binding through prepare,
 * unbinding through clear, and release through destroy.
 */
package org.lorvaria.mediation.core.natives;

import android.view.View;

import java.util.List;

import org.lorvaria.mediation.bean.AdAction;
import org.lorvaria.mediation.bean.AdCategory;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.DislikeListener;
import org.lorvaria.mediation.listener.NativeEventListener;

public abstract class BaseNativeAd extends BaseAd {

    private String MainImageUrl;
    private String IconImageUrl;
    private String CallToAction;
    private String Title;
    private String Text;
    private Double StarRating;

    /**
     * Protected, unlike the other listeners, so subclasses can reach it directly; it is set
     * through setDownloadEventListener, which is not final and may be overridden.
     */
    protected AdInstallListener mAdInstallListener;
    private NativeEventListener mNativeEventListener;
    private DislikeListener mtDislikeListener;

    private boolean isBanner;
    private boolean isNative;

    /**
     * Stored as a whole number; no scaling or unit conversion is applied in this class.
     */
    private int mECPM;//ecpm
    private boolean isPangolinAd;

    /**
     * Defaults to an image ad with a download action until a subclass calls the matching setter.
     */
    private AdCategory adCategory = AdCategory.AD_TYPE_IMAGE;
    private AdAction adAction = AdAction.TYPE_DOWNLOAD;
    private boolean isInstallOffer;

    /**
     * Most accessors are final, so subclasses can set these values but cannot change how they are
     * stored or read.
     */
    public final NativeEventListener getNativeEventListener() {
        return mNativeEventListener;
    }

    public final void setmNativeEventListener(NativeEventListener nativeAdInteractionListener) {
        this.mNativeEventListener = nativeAdInteractionListener;
    }

    public void setDownloadEventListener(AdInstallListener installListener) {
        this.mAdInstallListener = installListener;
    }

    public final void setDislikeListener(DislikeListener ttDislikeListener) {
        this.mtDislikeListener = ttDislikeListener;
    }


    public final String getMainImageUrl() {
        return this.MainImageUrl;
    }

    public final String getNativeType() {
        return this.MainImageUrl;
    }

    public final void setMainImageUrl(String mainImageUrl) {
        this.MainImageUrl = mainImageUrl;
    }

    public final AdCategory getAdCategory() {
        return this.adCategory;
    }

    public final void setAdCategory(AdCategory adCategory) {
        this.adCategory = adCategory;
    }

    public final AdAction getAdAction() {
        return this.adAction;
    }

    public final void setAdAction(AdAction adAction) {
        this.adAction = adAction;
    }

    public final String getIconImageUrl() {
        return this.IconImageUrl;
    }

    public final void setIconImageUrl(String iconImageUrl) {
        this.IconImageUrl = iconImageUrl;
    }

    public final String getCallToAction() {
        return this.CallToAction;
    }

    public final void setCallToAction(String callToAction) {
        this.CallToAction = callToAction;
    }

    public final String getTitle() {
        return this.Title;
    }

    public final void setTitle(String title) {
        this.Title = title;
    }

    public final String getText() {
        return this.Text;
    }

    public final void setText(String text) {
        this.Text = text;
    }

    public final void setStarRating(Double starRating) {
        this.StarRating = starRating;
    }

    /** 是否是 banner 广告
     *
     * @return true 是 banner
     */
    public final boolean isBanner() {
        return this.isBanner;
    }

    public final boolean isPangolinAd() {
        return this.isPangolinAd;
    }

    public final void setPangolinAd(boolean isPangolinAd) {
        this.isPangolinAd = isPangolinAd;
    }

    public final void setBanner(boolean banner) {
        this.isBanner = banner;
    }

    public final boolean isNative() {
        return this.isNative;
    }

    public final void setNative(boolean aNative) {
        isNative = aNative;
    }

    public final int getECPM() {
        return this.mECPM;
    }

    public final void setECPM(int ecpm) {
        this.mECPM = ecpm;
    }

    public final void setInstallOffer(boolean installOffer) {
        isInstallOffer = installOffer;
    }

    /**
     * Impression and click notifications are dropped when no NativeEventListener is registered;
     * there is no queuing or replay for a listener set later.
     */
    public void notifyAdImpressed() {

        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    public void dislikeCancel() {
        if (mtDislikeListener != null) {
            mtDislikeListener.onCancel();
        }
    }

    /**
     * Forwards the chosen dislike position and its text unchanged; no range check is made on the
     * position.
     */
    public void dislikeSelected(int position, String value) {
        if (mtDislikeListener != null) {
            mtDislikeListener.onSelected(position, value);
        }
    }

    /**
     * Each of the four download/install callbacks is a plain null-checked pass-through of the file
     * name to the install listener.
     */
    public void onDownloadStart(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadStart(fileName);
        }

    }

    public void onDownloadFailed(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFailed(fileName);
        }
    }

    public void onDownloadFinished(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFinished(fileName);
        }
    }

    public void onInstalled(String fileName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onInstalled(fileName);
        }
    }

    /**
     * Binds the ad to the given view holder; creativeBtnList is a raw List, so the element type is
     * up to each implementation.
     */
    public abstract void prepare(NativeStaticViewHolder rootView, List creativeBtnList);

    /**
     * Reverses the binding that prepare made on the given view.
     */
    public abstract void clear(final View view);

    public abstract void destroy();

}
