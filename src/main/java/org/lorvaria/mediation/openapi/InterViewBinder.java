/*
 * Describes the views an interstitial ad is rendered into: a root ViewGroup, an integer view id
 * for each ad element, optional fallback call-to-action text and a map of extra ids. Builder
 * collects these values through chained setters, and build copies them into the public final
 * fields. InterstitialAd.showAd hands the result to NativeAdActivity. Ids that are never set stay
 * 0, which isInvalid treats as missing.
 */
package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InterViewBinder {
    /**
     * Always 0, because the only Builder constructor fixes it to 0.
     */
    public final int layoutId;
    public final int mainImageId;
    public final ViewGroup mainView;
    public final String defaultCallToAction;

    public final int adChoiceViewGroupId;
    public final int mediaViewId;
    public final int iconImageId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int closedViewId;

    /**
     * This is the same map instance the Builder held at build time, not a copy, so later addExtra
     * calls on that Builder also show up here.
     */
    @NonNull
    public final Map<String, Integer> extras;

    /**
     * True when mainView is null or any of titleId, textId, callToActionId, mediaViewId,
     * adChoiceViewGroupId, iconImageId or closedViewId is 0. mainImageId and layoutId are not
     * checked. For example, setting every id except closedViewId still gives true.
     */
    public boolean isInvalid() {
        return mainView == null || titleId == 0 || textId == 0 || callToActionId == 0 || mediaViewId == 0 || adChoiceViewGroupId == 0 || iconImageId == 0 || closedViewId == 0;
    }

    private InterViewBinder(@NonNull Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.mainImageId = builder.mainImageId;
        this.iconImageId = builder.iconImageId;
        this.adChoiceViewGroupId = builder.adChoiceViewGroupId;
        this.extras = builder.extras;
        this.mainView = builder.mainView;
        this.defaultCallToAction = builder.defaultCallToAction;
        this.mediaViewId = builder.mediaViewId;
        this.closedViewId = builder.closedViewId;
    }


    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mainImageId;
        private int iconImageId;
        private int adChoiceViewGroupId;
        private int mediaViewId;
        private int closedViewId;

        @NonNull
        private Map<String, Integer> extras = Collections.emptyMap();
        private String defaultCallToAction;
        private ViewGroup mainView;

        /**
         * The root view may be null here, and isInvalid reports that case. A fresh HashMap
         * replaces the immutable empty default so that addExtra can insert without an
         * UnsupportedOperationException.
         */
        public Builder(ViewGroup viewGroup) {
            this.mainView = viewGroup;
            this.layoutId = 0;
            this.extras = new HashMap<>();
        }

        @NonNull
        public final InterViewBinder.Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final InterViewBinder.Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        @NonNull
        public final InterViewBinder.Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * Sets the id and the fallback text together; the plain callToActionId setter leaves the
         * text untouched.
         */
        @NonNull
        public final InterViewBinder.Builder callToActionIdWithUnion(int callToActionId, String defaultCallToAction) {
            this.callToActionId = callToActionId;
            this.defaultCallToAction = defaultCallToAction;
            return this;
        }

        @NonNull
        public final InterViewBinder.Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        @NonNull
        public final InterViewBinder.Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        @NonNull
        public final Builder adChoiceViewGroupId(int adChoiceViewGroupId) {
            this.adChoiceViewGroupId = adChoiceViewGroupId;
            return this;
        }

        @NonNull
        public final Builder addExtras(Map<String, Integer> resourceIds) {
            // Replaces all earlier extras with a copy of the given map, and later addExtra calls
            // go into that copy. A null map makes the HashMap constructor throw
            // NullPointerException.
            this.extras = new HashMap<>(resourceIds);
            return this;
        }

        @NonNull
        public final InterViewBinder.Builder addExtra(String key, int resourceId) {
            // A repeated key overwrites the earlier id.
            this.extras.put(key, resourceId);
            return this;
        }

        @NonNull
        public final Builder mediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        @NonNull
        public final Builder closedViewId(int closedViewId) {
            this.closedViewId = closedViewId;
            return this;
        }

        @NonNull
        public final InterViewBinder build() {
            // Binders built from one Builder share its extras map, so they all see the same
            // extras.
            return new InterViewBinder(this);
        }
    }

}
