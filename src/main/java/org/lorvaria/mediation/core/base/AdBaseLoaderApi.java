package org.lorvaria.mediation.core.base;

/**
 * 各个广告类型所有广告源统一接口，主要负责：
 * 1.适配广告加载  BaseAdLoader
 * 2.限定广告类型  native banner fullscreen ...
 * 3.统一API封装回调  onAdLoaded onAdFail
 */

public interface AdBaseLoaderApi<Listener extends AdLoaderWrapperListener> {

    /**
     * Common surface for one ad type's loader. Results reach the listener set through
     * setAdListener.
     */
    void load();

    boolean isLoading();

    void setAdListener(Listener adListener);

    void destroy();
}
