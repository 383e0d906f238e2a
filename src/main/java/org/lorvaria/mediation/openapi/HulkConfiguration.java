/*
 * Holds the host app's SDK settings, which are set through Builder. The configuration keeps the
 * Builder itself instead of copying its fields, so every getter reads the Builder's current
 * values. Setters called after build() therefore still change what the getters return.
 */
package org.lorvaria.mediation.openapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HulkConfiguration {
    private Builder mBuilder;

    private HulkConfiguration(Builder builder) {
        this.mBuilder = builder;
    }

    public List<String> getToInitSourceList() {
        // Returns the Builder's own list, which is never null, so changes the caller makes to it
        // change the configuration.
        return mBuilder.mSourceList;
    }

    public int timeout() {
        return mBuilder.mTimeout;
    }

    public boolean getAdHintEnable() {
        return mBuilder.mIsAdHintEnable;
    }

    public boolean getAdEnable() {
        // With no callback set, ads are enabled. A set callback is asked on every call, so the
        // answer can change at runtime.
        if (mBuilder.hulkAdEnable == null) {
            return true; //如果未设置，默认使用广告
        } else {
            return mBuilder.hulkAdEnable.getAdEnable();
        }
    }

    public String getAppName() {
        // A null or empty name gives "".
        return TextUtils.isEmpty(mBuilder.appName) ? "" : mBuilder.appName;
    }

    public boolean isCOPPA() {
        return mBuilder.isCOPPA;
    }

    public boolean isAMStrategyDebug() {
        return mBuilder.isAMStrategyDebug;
    }

    public interface HulkAdEnable {
        boolean getAdEnable();
    }

    public final static class Builder {
        private List<String> mSourceList;
        private int mTimeout;
        /**
         * Values that are never set default to a timeout of 0, ad hint on, COPPA on and strategy
         * debug off.
         */
        private boolean mIsAdHintEnable = true;
        private HulkAdEnable hulkAdEnable;
        private String appName;
        private boolean isCOPPA = true;
        private boolean isAMStrategyDebug = false;

        public Builder() {
            mSourceList = new ArrayList<>();
        }

        public final Builder setAdSourceListToInit(List<String> sourceList) {
            // Copies the given entries into the owned list and replaces any earlier ones. A null
            // list throws from addAll.
            mSourceList.clear();
            mSourceList.addAll(sourceList);
            return this;
        }

        public final Builder setTimeout(int timeout) {
            this.mTimeout = timeout;
            return this;
        }

        public final Builder setIsAdHintEnable(boolean isAdHintEnable) {
            this.mIsAdHintEnable = isAdHintEnable;
            return this;
        }

        public final Builder setHulkAdEnable(HulkAdEnable hulkAdEnable) {
            this.hulkAdEnable = hulkAdEnable;
            return this;
        }

        public final Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public final Builder setIsCOPPA(boolean isCOPPA) {
            this.isCOPPA = isCOPPA;
            return this;
        }

        public final Builder setAMStrategyDebug(boolean debug) {
            this.isAMStrategyDebug = debug;
            return this;
        }

        public final HulkConfiguration build() {
            return new HulkConfiguration(this);
        }
    }
}
