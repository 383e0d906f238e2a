/*
 * Holds one parsed ad response and drives its tracking lifecycle. fromJsonObject builds an offer
 * from a server JSON object: it fills the creative fields and sorts tracking URLs into per-event
 * lists by their stage and rate codes. The ad view then calls setImpressioned, setClicked and the
 * download, install and deep-link callbacks. Each of these fires its tracking list at most once
 * through SspAdTrack, and some also send an event through reporter. Size and touch values stored
 * in urlMacroMap are substituted into URLs by replaceUrlMacro, so they must be stored before the
 * tracking call that uses them.
 */
package org.lorvaria.ssplib

import android.support.annotation.AnyThread
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import org.bun.mittmdid.help.MiitHelper
import org.obvabex.common.XalContext as AppContext

import java.util.UUID

import org.lorvaria.ssplib.net.ParamHelper
import org.lorvaria.ssplib.util.Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SspAdOffer {

    /**
     * Full text of the JSON object this offer was parsed from.
     */
    internal lateinit var rawData: String
    lateinit var adPlacementId: String
        private set
    /**
     * Starts as the requested type and may be refined to a video variant by fromJsonObject.
     */
    internal lateinit var adType: SspAdConstants.AD_TYPE

    lateinit var adTitle: String
        private set
    lateinit var adDescription: String
        private set
    lateinit var adIconUrl: String               // Icon url. 图标Url
        private set
    /**
     * Stays empty when the creative's items array has no first object.
     */
    var adMainImageUrl = ""     // Image url.  图片Url
        private set
    lateinit var adCallToAction: String          // Defines a call-to-action phrase for the user. e.g., "Learn More", "Shop Now" 行动呼吁
        private set
    internal lateinit var adDownloadUrl: String
    internal lateinit var adDeepLink: String              // 游戏/应用的调起连接
    internal lateinit var adClickUrl: String              // 广告的点击连接
    /**
     * Random per offer, generated at parse time.
     */
    internal lateinit var uuid: String
    var mAcceptId = "empty"

    internal lateinit var adApplicationId: String
    internal var video_endcover = ""
    /**
     * Assigned only in fromJsonObject; reading either list before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adTrackUrlsImpression: List<String>
    private lateinit var adTrackUrlsClick: List<String>
    /**
     * Video progress lists come from videoTrack entries with stage "1", keyed by rate 0, 25, 50,
     * 75 or 100; the pause list comes from stage "2".
     */
    internal var urlVTPlayStart: MutableList<String> = arrayListOf()
    internal var urlVTPlayOneQuarter: MutableList<String> = arrayListOf()
    internal var urlVTPlayHalf: MutableList<String> = arrayListOf()
    internal var urlVTPlayThreeQuarter: MutableList<String> = arrayListOf()
    internal var urlVTPlayComplete: MutableList<String> = arrayListOf()
    internal var urlVTPause: MutableList<String> = arrayListOf()

    internal var clickType = "unknown"
    /**
     * One-shot flags: each lifecycle callback below checks and sets its flag, so repeated calls on
     * the same offer do nothing.
     */
    private var mImpressioned = false
    private var mClicked = false
    private var mDeepLinkOpened = false
    private var mIsOpeningDeepLink = false
    private var mInstallStarted = false
    private var mInstallFinished = false
    private var mDownloadStarted = false
    private var mDownloadFinished = false

    /**
     * Builds report events bound to this offer; each newX call creates one event and report()
     * sends it.
     */
    internal val reporter = SspReporter.Factory(this)
    /**
     * Shared by both onClickOperation overloads, so only the first click action of either form is
     * reported.
     */
    private var mReporterClickAction = false
    /**
     * Volatile because onCloseTracked may run on any thread, so a set flag is visible to later
     * callers on other threads.
     */
    @Volatile
    private var mReporterCloseTrack = false
    private var mReporterDownloaded = false
    /**
     * Set to true after any substitution by either replaceUrlMacro overload; nothing here sets it
     * back to false.
     */
    var mHasUrlMacro: Boolean = false

    /**
     * True from onDownloadStart until onDownloadFinished, whatever the one-shot guards decide.
     */
    internal var isDownloading: Boolean = false
        private set

    var videoHeight = 0
    var videoWidth = 0
    var videoDuration = 0
        private set
    lateinit var videoCoverImageUrl: String
        private set

    /**
     * Filled from downloadTrack (download, install, first launch) and deepTrack (deep link)
     * entries by their stage and rate codes.
     */
    private val adTrackUrlsDownloadStart = mutableListOf<String>()
    private val adTrackUrlsDownloadFinished = mutableListOf<String>()
    private val adTrackUrlsInstallStart = mutableListOf<String>()
    private val adTrackUrlsInstallFinished = mutableListOf<String>()
    private val adTrackUrlsFirstLaunch = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLink = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLinkSucceeded = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLinkFailed = mutableListOf<String>()

    //cache preload webview
    internal var webViewPreloadWrapper: SspWebViewWrapper? = null
        set(value) {
            // Attaching the offer lets the wrapper refer back to it; a null value skips the call
            // through the safe call.
            field = value
            field?.setMAdOffer(this)
        }

    //Dynamic Url Macro
    val APPIC_TIME = "\$TS"
    val APPIC_WIDTH = "__WIDTH__"
    val APPIC_HEIGHT = "__HEIGHT__"
    val APPIC_DOWN_X = "__DOWN_X__"
    val APPIC_DOWN_Y = "__DOWN_Y__"
    val APPIC_UP_X = "__UP_X__"
    val APPIC_UP_Y = "__UP_Y__"
    val APPIC_MS_EVENT_SEC = "__MS_EVENT_SEC__"
    val APPIC_MS_EVENT_MSEC = "__MS_EVENT_MSEC__"
    val APPIC_CLICK_ID = "__CLICK_ID__"

    val ADINALL_TIME_START = "__EVENT_TIME_START__"
    val ADINALL_TIME_END = "__EVENT_TIME_END__"
    val ADINALL_RAW_DOWN_X = "__ABZMX__"
    val ADINALL_RAW_DOWN_Y = "__ABZMY__"
    val ADINALL_RAW_UP_X = "__ABZCX__"
    val ADINALL_RAW_UP_Y = "__ABZCY__"

    val VLION_CLICK_DOWN_X = "__CLICK_DOWN_X__"
    val VLION_CLICK_DOWN_Y = "__CLICK_DOWN_Y__"
    val VLION_CLICK_UP_X = "__CLICK_UP_X__"
    val VLION_CLICK_UP_Y = "__CLICK_UP_Y__"

    /**
     * Maps placeholder text to its replacement; as a HashMap, the order of substitution is not
     * defined.
     */
    var urlMacroMap = HashMap<String, String>()
        private set

    /**
     * Floats are stored as their text form, e.g. 12.5f becomes "12.5".
     */
    fun setMacroTouchDownEvent(touchDownX: Float, touchDownY: Float) {
        setUrlMacroMap(VLION_CLICK_DOWN_X, "" + touchDownX)
        setUrlMacroMap(VLION_CLICK_DOWN_Y, "" + touchDownY)
    }

    fun setMacroTouchUpEvent(touchUpX: Float, touchUpY: Float) {
        setUrlMacroMap(VLION_CLICK_UP_X, "" + touchUpX)
        setUrlMacroMap(VLION_CLICK_UP_Y, "" + touchUpY)
    }

    /**
     * A later value for the same key overwrites the earlier one.
     */
    fun setUrlMacroMap(key: String, vaule: String) {
        urlMacroMap.put(key, vaule)
    }


    /**
     * Identifies the creative by its title, description, call to action and package name. Fixed
     * markers between the fields keep text shifted from one field to the next from producing the
     * same input: title "ab" with description "c" differs from title "a" with description "bc".
     * The result is String.hashCode as decimal text, which may be negative, and distinct creatives
     * can still collide.
     */
    internal fun getHash(): String {
        return ("AAAA" + adTitle + "BBBB"
                + adDescription + "CCCC"
                + adCallToAction + "DDDD"
                + adApplicationId + "EEEE").hashCode().toString()
    }

    @AnyThread
    internal fun onVideoStart(resultCode: String) {
        // Not guarded, so every call produces a report.
        reporter.newVideoDisplay(resultCode).report()
    }

    internal fun isClicked(): Boolean {
        return mClicked
    }

    internal fun onClickOperation(clickOperation: String, extra1: String,
                                  extra2: String, extra3: String, open_app_mode: Boolean) {
        // Only the first click action is reported, with the caller's three extras and open-app
        // mode.
        if (!mReporterClickAction) {
            mReporterClickAction = true
            reporter.newClickAction(clickOperation, extra1, extra2, extra3, open_app_mode).report()
        }
    }

    internal fun onClickOperation(clickOperation: String, mode: Boolean) {
        if (!mReporterClickAction) {
            mReporterClickAction = true
            reporter.newClickAction(clickOperation, mode).report()
        }
    }

    @AnyThread
    internal fun onCloseTracked(type: Boolean) {
        // Reports the close once per offer; later calls are ignored.
        if (!mReporterCloseTrack) {
            mReporterCloseTrack = true
            reporter.newCloseTracker(type).report()
        }
    }

    @AnyThread
    internal fun onClickTracked(url: String, result: Boolean, statusCode: String) {
        // One report per call, carrying the tracked URL in extra1 and its status code in extra2.
        reporter.newClickTrack(result).extra1(url).extra2(statusCode).report()
    }

    internal fun onVideoProgressTracked(url: String, result: Boolean, statusCode: String) {
        reporter.newVideoPlayTrack(result).extra1(url).extra2(statusCode).report()
    }

    @AnyThread
    internal fun onImpressionTracked(url: String, result: Boolean, statusCode: String) {
        reporter.newImpressionTrack(result).extra1(url).extra2(statusCode).report()
    }

    fun buildClickTrackingUrl(clickUrl: String): String {
        if (adDownloadUrl.isNotBlank()) {
            var url = clickUrl

            val imei = ParamHelper.getImei(AppContext.getContext())
            if (imei.isNotEmpty()) {
                url += "&imei=$imei"
            } else {
                val oaid = MiitHelper.getOAID()
                if (oaid.isNotBlank() && oaid != "N/A") {
                    url += "&oaid=$oaid"
                }
            }

            return url

        } else {
            return clickUrl
        }
    }

    /**
     * Returns true only on the first call. useSmartSize takes the cached screen size; otherwise
     * the container's current width and height are used, so adContainer must be non-null there. It
     * is also dereferenced when the cached metrics are still zero.
     */
    fun setImpressioned(adContainer: ViewGroup?, useSmartSize: Boolean): Boolean {
        return if (mImpressioned) {
            false
        } else {
            mImpressioned = true

            if (DEBUG) Log.d("SspLibAA", "SspAdOffer ->adContainer width:" + adContainer?.width)
            if (DEBUG) Log.d("SspLibAA", "SspAdOffer ->adContainer height:" + adContainer?.height)


            var screenWidth: Int
            var screenHeight: Int
            if (useSmartSize) {
                // Fills Util's cached metrics the first time either dimension is still 0.
                if (Util.widthPixels == 0 || Util.heightPixels == 0) {
                    Util.getDisplayMetrics(adContainer!!.context)
                }

                screenWidth = Util.widthPixels
                screenHeight = Util.heightPixels
            } else {

                screenWidth = adContainer!!.width
                screenHeight = adContainer.height
            }

            // Stored before impression tracking so width and height placeholders can be filled at
            // that point.
            setUrlMacroMap(APPIC_WIDTH, "" + screenWidth)
            setUrlMacroMap(APPIC_HEIGHT, "" + screenHeight)

            // Tracking Ads Impression(view).
            SspAdTrack.doTrackImpression(this, adTrackUrlsImpression)
            true
        }
    }

    /**
     * Returns true only on the first call, which is also the only one that fires the click
     * tracking URLs.
     */
    fun setClicked(): Boolean {
        return if (mClicked) {
            false
        } else {
            mClicked = true

            SspAdTrack.doTrackClick(this, adTrackUrlsClick)
            true
        }
    }

    fun onDownloadStart() {
        // The report and tracking fire once, but isDownloading is set on every call.
        if (!mDownloadStarted) {
            reporter.newDownloadStart().report()

            mDownloadStarted = true
            // Substitution happens at firing time, so $TS carries the moment the download started.
            val result = replaceUrlMacro(adTrackUrlsDownloadStart)
            SspAdTrack.doTrack(result)
        }
        isDownloading = true
    }

    /**
     * The download report is sent once, for the first result whatever it is; tracking fires only
     * on a successful result. Example: a failed call followed by a successful one reports only the
     * failure, but fires the finished tracking URLs on the second call.
     */
    fun onDownloadFinished(downloadResult: Boolean, downloadId: Long) {
        //<-- dcreport -->//
        if (!mReporterDownloaded) {
            reporter.newDownloaded(downloadResult, downloadId).report()
            mReporterDownloaded = true
        }
        //<-- dcreport -->//

        if (downloadResult && !mDownloadFinished) {
            mDownloadFinished = true
            val result = replaceUrlMacro(adTrackUrlsDownloadFinished)
            SspAdTrack.doTrack(result)
        }
        // Cleared on failure as well as success.
        isDownloading = false
    }

    fun onInstallStart() {
        if (!mInstallStarted) {
            mInstallStarted = true
            // Install URLs are sent as stored, without placeholder substitution.
            SspAdTrack.doTrack(adTrackUrlsInstallStart)
        }
    }

    fun onInstallFinished(installId: Long) {
        if (!mInstallFinished) {
            mInstallFinished = true
            SspAdTrack.doTrack(adTrackUrlsInstallFinished)

            //<-- dcreport -->//
            reporter.newInstalled(installId).report()
            //<-- dcreport -->//
        }
    }

    fun onGotoDeepLink() {
        // Marks a deep-link open as pending, so exactly one later succeeded or failed call can act
        // on it.
        if (!mDeepLinkOpened) {
            mDeepLinkOpened = true
            mIsOpeningDeepLink = true
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLink)
        }
    }

    fun onGotoDeepLinkSucceeded(isTokenFinished: Boolean) {
        // Acts only while an open is pending. isTokenFinished decides whether the result is
        // reported; the tracking URLs fire either way.
        if (mIsOpeningDeepLink) {
            mIsOpeningDeepLink = false

            if (isTokenFinished) {
                reporter.newWebDeepLinkResult(true).report()
            }
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLinkSucceeded)
        }
    }

    fun onGotoDeepLinkFailed(isTokenFinished: Boolean) {
        // Same pending check as the success path, so a success and a failure cannot both be
        // recorded for one open.
        if (mIsOpeningDeepLink) {
            mIsOpeningDeepLink = false

            if (isTokenFinished) {
                reporter.newWebDeepLinkResult(false).report()
            }
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLinkFailed)
        }
    }

    /**
     * Works on a copy, so the caller's list is not changed. For each URL, every map key found is
     * replaced, then $TS is replaced with the current milliseconds. Example: with {"__WIDTH__" to
     * "1080"}, "a?w=__WIDTH__&t=$TS" becomes "a?w=1080&t=<millis>". URLs without placeholders are
     * kept as they were.
     */
    fun replaceUrlMacro(trackUrls: List<String>): ArrayList<String> {
        val currentUrls = ArrayList<String>()
        currentUrls.addAll(trackUrls)

        for ((index, currentUrl) in currentUrls.withIndex()) {
            var isNeedReplace = false
            var tempCurrentUrl = currentUrl

            for ((key, value) in urlMacroMap) {

                if (tempCurrentUrl.contains(key)) {
                    isNeedReplace = true
                    tempCurrentUrl = tempCurrentUrl.replace(key, value)
                }
            }
            if (tempCurrentUrl.contains(APPIC_TIME)) {
                isNeedReplace = true
                tempCurrentUrl = tempCurrentUrl.replace(APPIC_TIME, System.currentTimeMillis().toString())
            }

            //Has Dynamic Macro
            if (isNeedReplace) {
                mHasUrlMacro = isNeedReplace
                currentUrls[index] = tempCurrentUrl
            }
        }

        for (value in currentUrls) {
            if (DEBUG) Log.v("SspLibAA", "SspAdOffer -> urlList: $value")
        }

        return currentUrls
    }

    fun replaceUrlMacro(trackUrls: String): String {
        // Empty input is returned unchanged, and the flag is left alone.
        if (TextUtils.isEmpty(trackUrls)) {
            return trackUrls
        }

        var currentUrl: String = trackUrls
        var isNeedReplace = false

        for ((key, value) in urlMacroMap) {
            if (currentUrl.contains(key)) {
                isNeedReplace = true
                currentUrl = currentUrl.replace(key, value)
            }
        }

        if (currentUrl.contains(APPIC_TIME)) {
            isNeedReplace = true
            currentUrl = currentUrl.replace(APPIC_TIME, System.currentTimeMillis().toString())
        }

        //Has Dynamic Macro
        if (isNeedReplace) {
            mHasUrlMacro = isNeedReplace
        }
        if (DEBUG) Log.v("SspLibAA", "SspAdOffer -> single url currentUrl: $currentUrl")

        return currentUrl
    }

    /**
     * The setter receives null, so no offer is attached. Clearing the map means later
     * substitutions leave placeholders in place; the one-shot flags are not reset.
     */
    fun destroy() {
        webViewPreloadWrapper?.destroy()
        webViewPreloadWrapper = null

        urlMacroMap.clear()
    }

    /////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////
    companion object {
        /**
         * A JSON null read through getString comes back as the text "null"; that text becomes an
         * empty string, and any other value passes unchanged.
         */
        private fun trimNull(str: String): String {
            return if (str == "null") "" else str
        }

        /**
         * Throws JSONException when a required key is missing, which ends parsing with no offer
         * and no acquire report. The required keys are videoTrack, res (with label, desc, cta,
         * icon and items on its first entry), pkgname, dUrl, cUrl, deepLink, viewTrack,
         * clickTrack, downloadTrack and deepTrack.
         */
        @Throws(JSONException::class)
        fun fromJsonObject(placementId: String, jsonObject: JSONObject, adType: SspAdConstants.AD_TYPE): SspAdOffer {
            val offer = SspAdOffer()

            offer.rawData = jsonObject.toString()
            offer.uuid = UUID.randomUUID().toString()
            offer.adPlacementId = placementId

            val videoTrack = jsonObject.getJSONArray("videoTrack")
            if (videoTrack.length() > 0) {
                val len = videoTrack.length()
                for (index in 0 until len) {
                    // Each entry must be a JSON object, or the cast throws ClassCastException.
                    val trackStageObject = videoTrack.get(index) as JSONObject
                    // An entry without "urls" makes getJSONArray throw. The catch then breaks out
                    // of the loop, so the entries before it are kept and all later entries are
                    // skipped.
                    val urls = try {
                        trackStageObject.getJSONArray("urls") ?: JSONArray()
                    } catch (e: Exception) {
                        if (DEBUG) Log.d("SspLibAA", "Exception: ", e)
                        break
                    }
                    val stage = trackStageObject.getString("stage")
                    // Stage and rate are compared as strings here; a stage "1" rate outside the
                    // five listed values, such as "10", adds nothing.
                    if (stage == "1") {

                        val processRatio = trackStageObject.getString("rate")
                        if (processRatio != null) {
                            when (processRatio) {
                                "0" -> {
                                    for (i in 0 until urls.length()) {
                                        offer.urlVTPlayStart.add(urls.get(i) as String)
                                    }
                                }
                                "25" -> {
                                    for (i in 0 until urls.length()) {
                                        offer.urlVTPlayOneQuarter.add(urls.get(i) as String)
                                    }
                                }
                                "50" -> {
                                    for (i in 0 until urls.length()) {
                                        offer.urlVTPlayHalf.add(urls.get(i) as String)
                                    }
                                }
                                "75" -> {
                                    for (i in 0 until urls.length()) {
                                        offer.urlVTPlayThreeQuarter.add(urls.get(i) as String)
                                    }
                                }
                                "100" -> {
                                    for (i in 0 until urls.length()) {
                                        offer.urlVTPlayComplete.add(urls.get(i) as String)
                                    }
                                }
                            }
                        }

                    } else if (stage == "2") {

                        for (i in 0 until urls.length()) {
                            offer.urlVTPause.add(urls.get(i) as String)
                        }
                    }
                }
            }

            // optInt yields 0 when the key is missing or not numeric.
            offer.videoHeight = jsonObject.optInt("height")
            offer.videoWidth = jsonObject.optInt("width")
            offer.video_endcover = jsonObject.optString("video_endcover")

            //region
            val resArray = jsonObject.getJSONArray("res")
            // Only the first res entry is read; an empty res array throws.
            val resJsonObject = resArray.getJSONObject(0)
            offer.adTitle = trimNull(resJsonObject.getString("label"))
            offer.adDescription = trimNull(resJsonObject.getString("desc"))
            offer.adCallToAction = trimNull(resJsonObject.getString("cta"))
            offer.adIconUrl = trimNull(resJsonObject.getString("icon"))
            offer.videoCoverImageUrl = trimNull(resJsonObject.optString("videoCover"))
            offer.videoDuration = resJsonObject.optInt("videoDuration")

            //region
            offer.adType = adType
            // optJSONObject gives null for an empty items array or a non-object first element. The
            // type then stays as requested and the main image stays empty.
            val itemJsonObject = resJsonObject.getJSONArray("items").optJSONObject(0)
            if (itemJsonObject != null) {
                offer.adMainImageUrl = trimNull(itemJsonObject.getString("content"))

                // Only the two image types are refined, and the "type" key is then required; other
                // requested types are kept as passed.
                var type = adType
                if (adType == SspAdConstants.AD_TYPE.NATIVE_IMAGE) {
                    type = if (itemJsonObject.getInt("type") == 3) {  // type 3 is video
                        SspAdConstants.AD_TYPE.NATIVE_VIDEO
                    } else {
                        SspAdConstants.AD_TYPE.NATIVE_IMAGE
                    }
                } else if (adType == SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE) {
                    type = if (itemJsonObject.getInt("type") == 3) {  // type 3 is video
                        SspAdConstants.AD_TYPE.INTERSTITIAL_VIDEO
                    } else {
                        SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE
                    }
                }
                offer.adType = type
            }
            //endregion
            //endregion

            offer.mAcceptId = jsonObject.optString("acceptId") ?: offer.mAcceptId
            offer.adApplicationId = trimNull(jsonObject.getString("pkgname"))

            // Initialized to empty before reading so the lateinit fields are always set; only the
            // first array element is used, and an empty array leaves them empty.
            offer.adDownloadUrl = ""
            val dUrl = jsonObject.getJSONArray("dUrl")
            if (dUrl.length() > 0) {
                val dUrlElement = dUrl.getString(0)
                offer.adDownloadUrl = dUrlElement
            }

            offer.adClickUrl = ""
            val urlClick = jsonObject.getJSONArray("cUrl")
            if (urlClick.length() > 0) {
                offer.adClickUrl = urlClick.getString(0)
            }

            offer.adDeepLink = trimNull(jsonObject.getString("deepLink"))

            // Runs after the download, click and deep-link fields are assigned, so it sees their
            // parsed values.
            SspAdClickHelper.determineClickType(offer)

            //region
            val impressionTrack = jsonObject.getJSONArray("viewTrack")
            // The capacity of 10 is only an initial size; more URLs still fit.
            val adTrackUrlsImpression = ArrayList<String>(10)
            for (i in 0 until impressionTrack.length()) {
                val trackUrlsElement = impressionTrack.getString(i)
                // Depends on adDownloadUrl being assigned above. Impression URLs of download
                // offers carry the device identifier, while click URLs below are stored as
                // received.
                adTrackUrlsImpression.add(offer.buildClickTrackingUrl(trackUrlsElement))
            }
            offer.adTrackUrlsImpression = adTrackUrlsImpression
            //endregion

            //region
            val clickTrack = jsonObject.getJSONArray("clickTrack")
            val adTrackUrlsClick = ArrayList<String>(10)
            for (i in 0 until clickTrack.length()) {
                adTrackUrlsClick.add(clickTrack.getString(i))
            }
            offer.adTrackUrlsClick = adTrackUrlsClick
            //endregion

            //region
            val downloadTrack = jsonObject.getJSONArray("downloadTrack")
            val downloadTrackLen = downloadTrack.length()
            for (i in 0 until downloadTrackLen) {
                val `object` = downloadTrack.getJSONObject(i)

                // Codes are integers here, unlike videoTrack. Stage 1 rate 0 maps to download
                // start and rate 100 to download finished; stage 2 rate 0 to install start and
                // rate 100 to install finished; stage 3 at any rate to first launch. Other pairs
                // are skipped.
                val stage = `object`.getInt("stage")
                val rate = `object`.getInt("rate")
                val tracks = `object`.optJSONArray("urls")

                val urls: MutableCollection<String>?
                urls = if (stage == 1 && rate == 0) {
                    offer.adTrackUrlsDownloadStart
                } else if (stage == 1 && rate == 100) {
                    offer.adTrackUrlsDownloadFinished
                } else if (stage == 2 && rate == 0) {
                    offer.adTrackUrlsInstallStart
                } else if (stage == 2 && rate == 100) {
                    offer.adTrackUrlsInstallFinished
                } else if (stage == 3) {
                    offer.adTrackUrlsFirstLaunch
                } else {
                    null
                }
                // An unmatched code or a missing urls array skips only this entry, unlike the
                // break in the videoTrack loop.
                if (urls == null || tracks == null) {
                    continue
                }

                for (index in 0 until tracks.length()) {
                    val trackUrl = tracks.getString(index)
                    urls.add(trackUrl)
                }
            }
            //endregion

            //region
            val deepTrack = jsonObject.getJSONArray("deepTrack")
            val deepTrackLen = deepTrack.length()
            for (i in 0 until deepTrackLen) {
                val `object` = deepTrack.getJSONObject(i)
                val stage = `object`.getInt("stage")
                val rate = `object`.getInt("rate")
                val tracks = `object`.optJSONArray("urls")

                val urls: MutableCollection<String>?
                urls = if (stage == 1 && rate == 0) {
                    offer.adTrackUrlsGotoDeepLink
                } else if (stage == 1 && rate == 100) {
                    offer.adTrackUrlsGotoDeepLinkSucceeded
                } else if (stage == 2 && rate == 0) {
                    offer.adTrackUrlsGotoDeepLinkFailed
                } else {
                    null
                }
                if (urls == null || tracks == null) {
                    continue
                }

                for (index in 0 until tracks.length()) {
                    urls.add(tracks.getString(index))
                }
            }
            //endregion

            offer.reporter.newAcquire().report()

            return offer
        }
    }
}
