/*
 * Lock-screen page showing a web feed in a WebView beneath a clock and a date line, with an
 * optional floating clean-up ad view. After the first page load reports full progress, link
 * navigations are no longer loaded in the WebView but passed as a URL to mCreateFragmentListener
 * from the base view, which also logs a click and hides the floating view. Page show and leave
 * resume and pause the WebView and forward to the floating view; back walks the WebView history,
 * and destroy tears the WebView down.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

public class ChargingFeedView extends AbstractChargingView{

    public static final String TAG = "ChargingFeedView";

    public static final boolean DEBUG = false;
    private FloatCleanAdView floatCleanAdView;
    private WebView mWebView;
    private WebSettings webSettings;
    private TextClock textClock;
    private TextView dateWeekText;
    /**
     * Becomes true once progress passes 99 (that is, reaches 100) and is never reset, so only
     * navigations before the first full load are left to the WebView.
     */
    private boolean progressCanTurn = false;
    private Context mContext;

    public ChargingFeedView(Context context) {
        super(context);
        init();
    }

    public ChargingFeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChargingFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the layout and WebView setup are the same however the
     * view is created.
     */
    private void init() {

        mContext = getContext();
        inflate(mContext, R.layout.layout_feed_baidu_view,this);
        mWebView = (WebView) findViewById(R.id.feed_webview);
        textClock = findViewById(R.id.feed_top_clock);
        floatCleanAdView = findViewById(R.id.float_clean_ad_view);
        dateWeekText = (TextView) findViewById(R.id.time_date);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 99){
                    progressCanTurn = true;
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before the first full load, the default WebViewClient handling applies and the
                // WebView loads the URL itself.
                if (!progressCanTurn){
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Afterwards, returning true stops the WebView from loading the URL in every case,
                // so with no listener set a tapped link does nothing.
                if (mCreateFragmentListener != null){
                    ProxyAlexLogger.logSimpleXALClick("smart_locker","locker_feed_case_click_detail");
                    mCreateFragmentListener.createFragment(url);
                    floatCleanAdView.onAdGone();
                }
                return true;
            }
        });
        webSettings = mWebView.getSettings();
        // Set before loadUrl, so the first page load already runs with JavaScript, DOM storage and
        // database support.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        mWebView.loadUrl(LockerProp.getBaiduFeedUrl(getContext()));
        textClock.setOnTimeChangeListener(new TextClock.OnTimeChangeListener() {
            @Override
            public void onTimeZoneChange(String timeZone) {
            }

            @Override
            public void onTimeChange(Date time) {
                // On each time change, builds a new formatter giving month, day and weekday in the
                // Chinese locale, for example 03月05日 星期四.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA);
                dateWeekText.setText(simpleDateFormat.format(time));
            }

            @Override
            public void onLocaleChange(Locale locale) {

            }
        });
        // Read once during inflation, so a later change to this property needs a new view.
        if (LockerProp.isLockerBaiduFeedThreeBollEnable()){
            floatCleanAdView.setVisibility(View.VISIBLE);
        } else {
            floatCleanAdView.setVisibility(View.GONE);
        }
    }

    @Override
    void onBackPress() {
        // With no history, back does nothing here.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }
    }

    @Override
    public void onPageShow() {
        if (mWebView != null) mWebView.onResume();
        if (floatCleanAdView != null) floatCleanAdView.onPageShow();
    }

    @Override
    public void onPageLeave() {
        if (mWebView != null) mWebView.onPause();
        if (floatCleanAdView != null) floatCleanAdView.onPageLeave();
    }

    @Override
    public void onPowerConnected() {

    }

    @Override
    public void onPowerDisconnected() {

    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onDestroy() {
        if (mWebView != null) mWebView.destroy();
    }
}
