/*
 * Carries a native ad layout: the root ViewGroup and the resource ids of its title, text,
 * call-to-action, icon, ad-choices holder and media views. Values are collected on the mutable
 * Builder, whose setters each return the builder so calls can be chained. build() copies them into
 * final fields through the private constructor, so a binder's values cannot be changed once it is
 * built.
 */
package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The root view of a native ad and the ids of its child views; build it through Builder.
 */
public class NativeViewBinder {
    public final ViewGroup mainView;

    /**
     * An id the builder never sets stays 0, the int default.
     */
    public final int adChoiceViewGroupId;
    public final int mediaViewId;
    public final int iconImageId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;

    private NativeViewBinder(@NonNull Builder builder) {
        this.mainView = builder.mainView;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.iconImageId = builder.iconImageId;
        this.adChoiceViewGroupId = builder.adChoiceViewGroupId;
        this.mediaViewId = builder.mediaViewId;
    }

    public static final class Builder {
        private final ViewGroup mainView;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int iconImageId;
        private int adChoiceViewGroupId;
        private int mediaViewId;

        /**
         * The root view is the only value the builder requires, and it cannot be replaced later.
         * The argument is stored as given.
         */
        public Builder(ViewGroup viewGroup) {
            this.mainView = viewGroup;
        }

        @NonNull
        public final Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        @NonNull
        public final Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        @NonNull
        public final Builder adChoiceViewGroupId(int adChoiceViewGroupId) {
            this.adChoiceViewGroupId = adChoiceViewGroupId;
            return this;
        }

        @NonNull
        public final Builder mediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        @NonNull
        public final NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
