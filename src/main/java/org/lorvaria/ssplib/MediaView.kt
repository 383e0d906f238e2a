/*
 * MediaView plays the ad video from an SspAdOffer inside an inflated player layout. It runs its
 * own play, pause, volume and cover-image controls, and reports progress, impression, touch and
 * click events through the offer, SspAdTrack and the optional OnVideoListener. Construction
 * inflates the layout and wires the listeners. startVideo sets the source, may start playback
 * depending on the display type, loads a cover frame off the main thread and hooks the host
 * activity's lifecycle. While the video plays, a Handler ticks once a second to update the time
 * and seek bar, fire each quartile once and schedule a delayed impression; pause, completion and
 * error stop the tick by removing pending UPDATE_PLAY_TIME messages.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import java.util.Locale

import org.lorvaria.ssplib.net.ParamHelper

/**
 * 视频播放的View
 */
class MediaView : FrameLayout {

    /**
     * Message codes for mHandler: UPDATE_PLAY_TIME drives the once-a-second progress tick, and
     * TRACK_IMPRESS fires the delayed impression report.
     */
    companion object {
        const val TAG = "MediaView"
        const val UPDATE_PLAY_TIME = 0
        const val TRACK_IMPRESS = 1
    }

    private val mAdOffer: SspAdOffer //通过它来得到广告的数据，以及各种曝光点击的监测。

    /**
     * Set by startVideo and read only by checkDisplayType to decide whether playback starts
     * without a tap.
     */
    private var displayType: DisplayType = DisplayType.WIFI_AUTO_DISPLAY
    private lateinit var mainView: View

    var videoListener: OnVideoListener? = null

    private var mediaPlayer: MediaPlayer? = null //用于声音的操作。

    // 4分之一播放进度标志
    private var oneQuarter = true
    // 2分之一播放进度标志
    private var half = true
    // 4分之三播放进度标志
    private var threeQuarter = true
    // 是否已准备好播放
    private var isPrepare = false
    // 是否播放结束
    private var isComplete = false
    // 音量切换
    private var clickVolum = true;
    // 需要延迟上报展示的情况下，是否已经开始延迟了，如果已经开始上报了，就不用重复上报了。
    private var realTrackImpress = false
    /**
     * Host activity watched by checkLifeCycle; it has to be assigned before startVideo, otherwise
     * no lifecycle callback is registered.
     */
    var activity: Activity? = null
    /**
     * The callback registered by the latest startVideo call, kept so that a later call can
     * unregister it before registering a new one.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null


    /**
     * 视频播放Handler
     */
    private val mHandler = Handler(Handler.Callback { message ->
        when (message.what) {
            // Each tick reads the position in milliseconds, updates the time label and seek bar,
            // and derives the played fraction: with a duration of 20000 and a position of 5000 the
            // fraction is 0.25. If the duration is zero or negative, the fraction is infinite, NaN
            // or negative, and no quartile band matches.
            UPDATE_PLAY_TIME ->{
                val videoView = this@MediaView.findViewById<VideoView>(R.id.video_view)
                // 当前进度
                val currentPosition = videoView.currentPosition
                updateTimeFormat(this@MediaView.findViewById<TextView>(R.id.video_currentTime), currentPosition)
                // 当前百分比
                val currentPercent: Double = currentPosition * 1.0 / this@MediaView.findViewById<VideoView>(R.id.video_view).duration

                // 当前播放时间比例（相对于总时长）在某一个点上，检测一下是否需要延迟上报展示，实现一定时长之后才上报展示的需求：比如播放2秒之后上报展示
                this@MediaView.findViewById<SeekBar>(R.id.video_seekBar).progress = currentPosition
                if (!realTrackImpress) { //让视频播放的过程中。只有第一次走这里，后面都不会走，如果需要延迟上报，就在startVideo之后等一个延迟时间，再调用 mAdOffer.setImpressioned(mainView as ViewGroup, false)  就可以了。
                    // Runs at most once per view because realTrackImpress is never reset; with a
                    // configured delay of 3000 the impression is reported 3000 ms after the first
                    // tick, and a delay of 0 posts it at once.
                    if (isCurrentPlacementVideoDisplayedTrackImpress()) {
                        if (DEBUG) Log.d(TAG, ": 需要延迟${cloudDelayImpressTrackTime}之后上报展示")
                        realTrackImpress = true
                        message.target.sendEmptyMessageDelayed(TRACK_IMPRESS,cloudDelayImpressTrackTime)
                    }
                }

                // 25%上报
                if (currentPercent >= 0.25 && currentPercent < 0.5) {
                    // Ticks are 1000 ms apart, so a band can be skipped: for a 2000 ms video the
                    // ticks see 0.0 and 0.5, and the 25% callback never fires. The flags are not
                    // reset on replay, so each quartile fires at most once per view.
                    if (oneQuarter) {
                        videoListener?.onVideoOneQuarter()
                        // 未播放结束时上报进度
                        if (!isComplete) {
                            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayOneQuarter)
                        }
                        oneQuarter = false
                    }
                } else if (currentPercent >= 0.5 && currentPercent < 0.75) {  // 50%上报
                    if (half) {
                        videoListener?.onVideoMiddle()
                        // 未播放结束时上报进度
                        if (!isComplete) {
                            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayHalf)
                        }
                        half = false
                    }
                } else if (currentPercent >= 0.75 && currentPercent < 1) {  // 75%上报
                    if (threeQuarter) {
                        videoListener?.onVideoThreeQuarter()
                        // 未播放结束时上报进度
                        if (!isComplete) {
                            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayThreeQuarter)
                        }
                        threeQuarter = false
                    }
                }
                if (DEBUG)Log.d(TAG, "currentPercent =: $currentPercent")
                // Re-posting keeps the tick running; pausePlay and onComplete stop it by removing
                // pending UPDATE_PLAY_TIME messages, but a pending TRACK_IMPRESS is not removed
                // and still fires.
                message.target.sendEmptyMessageDelayed(UPDATE_PLAY_TIME, 1000)
            }
            TRACK_IMPRESS ->{
                if (DEBUG) Log.d(TAG,"TRACK_IMPRESS: 开始播放之后，延迟一段时间了，现在上报展示")
                mAdOffer.setImpressioned(mainView as ViewGroup, false)
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    })


    /**
     * 根据当前广告位是否在展示时候，做了一次即时上报处理
     */
    private fun isCurrentPlacementVideoDisplayedTrackImpress(): Boolean {
        // The setting is read as comma-separated "placementId:value" entries; an entry matches
        // when it contains the placement id as a substring, and the last matching entry with
        // exactly one colon wins. For example, "a1:0,b2:3000" gives "0" for a1 and "3000" for b2.
        // If nothing matches, value stays the whole string.
        val trackImpressWhenDisplayStr = SspProp.getTrackImpressWhenDisplayStr
        val splitList = trackImpressWhenDisplayStr.split(",")
        var value = trackImpressWhenDisplayStr
        for (str in splitList) {
            if (str.contains(mAdOffer.adPlacementId)){
                val split = str.split(":")
                if (split.size == 2) {
                    value = split[1]
                }
            }

        }

        // True means the impression waits for the first playback tick, and false means initUI
        // reports it at once. In the example above, a1 reports on creation and b2 waits. Only the
        // exact text "0" yields false.
        return !(TextUtils.equals(value, "0"))
    }

    /**
     * Delay in milliseconds for the deferred impression, read from the same kind of
     * "placementId:value" list. A setting of exactly "0", or no matching entry with exactly one
     * colon, gives 0. Unlike the check above, the first matching entry wins, and a non-numeric
     * value makes toLong throw NumberFormatException.
     */
    private val cloudDelayImpressTrackTime: Long
        get() {
            val splash = SspProp.getMediaViewStartPlayImpressTimeWithId
            if (TextUtils.equals(splash, "0")) { //没有拿到广告延时时间，默认不延时
                return 0
            } else {
                val splits = splash.split(",")
                for (str in splits) {
                    if (str.contains(mAdOffer.adPlacementId)) {
                        val splitList = str.split(":")
                        if (splitList.size == 2) {
                            val spValue = splitList[1]
                            return spValue.toLong()
                        }
                    }
                }
            }
            return 0
        }

    /*为传进来的adOffer中存入广告播放的重要宏
    * */
    private fun downEventMacro(motionEvent: MotionEvent) {
        // Stores the local and screen coordinates of the touch-down and the start time in
        // milliseconds on the offer as URL macros; upEventMacro stores the matching release
        // values.
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_X, motionEvent.x.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_Y, motionEvent.y.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_X, motionEvent.rawX.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_Y, motionEvent.rawY.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_START, System.currentTimeMillis().toString())
        mAdOffer.setMacroTouchDownEvent(motionEvent.x, motionEvent.y)
    }

    /**
     * 构造
     * @param context Context
     * @param mAdOffer SspAdOffer
     * @param attrs AttributeSet
     * @param defStyle Int
     * @constructor
     */
    constructor(context: Context, mAdOffer: SspAdOffer, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // The offer has to be assigned before initUI, because initUI reads its placement id and
        // may report an impression straight away.
        this.mAdOffer = mAdOffer
        initUI()
    }

    constructor(context: Context, mAdOffer: SspAdOffer, attrs: AttributeSet?) : this(context, mAdOffer, attrs, 0)

    constructor(context: Context, mAdOffer: SspAdOffer) : this(context, mAdOffer, null, 0)


    /**
     * 判断网络状态,播放视频
     */
    private fun checkDisplayType() {
        // Only these two types start playback here; for any other type the video waits for a tap
        // on a play button.
        when (displayType) {
            DisplayType.WIFI_AUTO_DISPLAY ->  //检测网络类型
                if (ParamHelper.getNetStatus(context) == "9") {
                    startPlay()
                }
            DisplayType.AUTO_DISPLAY ->
                startPlay()
            else -> {
            }
        }
    }

    /**
     * * supporting reboot scenes
     */
    private fun checkLifeCycle() {
        // Does nothing if activity was not set before startVideo. Each call replaces the callback
        // of the previous call, and it is unregistered when the host activity is destroyed.
        activity?.let { activity ->
            val host = activity
            // Drops the callback from an earlier startVideo so that repeated calls do not stack
            // registrations.
            lifecycleCallbacks?.let { activity.application?.unregisterActivityLifecycleCallbacks(it) }
            activity.application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStopped(stoppedActivity: Activity) {
                    // Other activities stopping are ignored. For the host, the cover is shown
                    // again and isPrepare is cleared, so a later startPlay does not hide the cover
                    // itself; the prepared listener hides it when the video prepares again while
                    // the tick is pending.
                    if (stoppedActivity !== activity) return
                    if (DEBUG) Log.d(TAG, "onActivityPaused: ")
                    findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                    val videoView = findViewById<VideoView>(R.id.video_view)
                    if (videoView.isPlaying) {
                        pausePlay()
                    }
                    isPrepare = false
                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityResumed(activity: Activity) {
                    if (DEBUG) Log.d(TAG, "onActivityResumed: ")
                }

                override fun onActivityPaused(activity: Activity) {

                }

                // Any destroyed activity pauses the video while the view can still find it. Only
                // the host's destruction unregisters this callback, and it clears
                // lifecycleCallbacks only if that field still refers to this callback.
                override fun onActivityDestroyed(activity: Activity) {
                    if (findViewById<View>(R.id.video_view) != null) {
                        findViewById<VideoView>(R.id.video_view).pause()
                    }
                    if (activity === host) {
                        activity.application?.unregisterActivityLifecycleCallbacks(this)
                        if (lifecycleCallbacks === this) lifecycleCallbacks = null
                    }

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

            }.also { lifecycleCallbacks = it })
        }

    }


    /**
     * start play
     */
    fun startVideo(type: DisplayType) {
        // Order: set the source, size the surface, maybe autoplay, load the cover frame, then
        // register the lifecycle hooks.
        this.displayType = type
        // 设置视频地址
        findViewById<VideoView>(R.id.video_view).setVideoPath(mAdOffer.adMainImageUrl)
        // The surface is fixed to the parent's current size; if the parent has not been laid out
        // yet, both sizes are 0.
        findViewById<VideoView>(R.id.video_view).holder.setFixedSize((findViewById<View>(R.id.video_view)!!.parent as ViewGroup).width, (findViewById<View>(R.id.video_view)!!.parent as ViewGroup).height)
        checkDisplayType()
        resetImpressType()
        checkLifeCycle()
    }

    /**
     * 取视频的一帧画面显示在界面上。
     */
    private fun resetImpressType(){
        // The frame is fetched on a background thread, since MediaMetadataRetriever may read a
        // network source. Any exception is swallowed and the cover keeps what the layout shows;
        // release runs in every case.
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(mAdOffer.adMainImageUrl, HashMap<String, String>()) // 如果视频路径是网络路径的话，需要加上对应的 headers
                val bitmap = retriever.frameAtTime // 当前位置帧
                // Runs on the UI thread. The cover is made visible only if playback has not
                // started by then, so a late frame does not hide a running video.
                post {
                    if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                        findViewById<View>(R.id.image_view).visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.image_view).setImageBitmap(bitmap)
                }
            }catch (e:Exception){

            }finally {
                retriever.release()
            }
        }.start()

    }

    /**
     * Start Play
     */
    private fun startPlay() {
        // When the player is already prepared, the cover goes after 200 ms. Otherwise the prepared
        // listener hides it, because by then this method has queued the tick message that the
        // listener checks for.
        if (isPrepare) {  // 延迟隐藏封面图
            delayImgeGone()
        }
        // After a completion, playing again counts as a replay: the listener hears onVideoReplay,
        // and the start URL and onVideoStart("OK") are not reported again.
        if (isComplete) {
            videoListener?.onVideoReplay()
        } else {
            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayStart)
            // 播放开始埋点
            mAdOffer.onVideoStart("OK")
        }
        restartResetViewStatus()
        findViewById<VideoView>(R.id.video_view).start()
        // 更新播放时间
        mHandler.sendEmptyMessage(UPDATE_PLAY_TIME)
        // 播放开始
        videoListener?.onVideoStart()
    }

    /**
     * Delay image go away
     */
    private fun delayImgeGone() {
        postDelayed(
                { findViewById<View>(R.id.image_view).visibility = View.GONE }, 200)
    }

    private fun initUI() {
        // With this as root, the inflater attaches the layout and returns this view, so mainView
        // is the MediaView itself and the ViewGroup casts hold.
        mainView = LayoutInflater.from(context).inflate(R.layout.native_video_player_layout, this)
        // If the placement's value is "0", the impression is reported at once; otherwise it waits
        // for the TRACK_IMPRESS message scheduled by the first tick.
        val impressTypeNeedDelay : Boolean = isCurrentPlacementVideoDisplayedTrackImpress()

        if (!impressTypeNeedDelay) {
            if (DEBUG) Log.d(TAG, ": view渲染之后立即上报")
            mAdOffer.setImpressioned(mainView as ViewGroup, false)
        }
        // 播放按钮
        findViewById<View>(R.id.center_play_button).setOnClickListener {
            // The center button toggles play and pause. The first tap that starts playback also
            // turns the sound on, once per view, through clickVolum.
            if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                // 初始音量处理
                if (clickVolum){
                    setVolumVoiced()
                    clickVolum = false
                }
                startPlay()
            } else {
                pausePlay()
            }
        }
        // 播放按钮
        findViewById<View>(R.id.controlbar_video_play_button).setOnClickListener {
            if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                // 初始音量处理
                if (clickVolum){
                    setVolumVoiced()
                    clickVolum = false
                }
                startPlay()
            }
        }
        // 暂停
        findViewById<View>(R.id.controlbar_video_pause_button).setOnClickListener {
            val videoView = findViewById<VideoView>(R.id.video_view)
            if (videoView.isPlaying) {
                pausePlay()
            }
        }
        // 声音启动
        findViewById<View>(R.id.video_volume_voiced).setOnClickListener {
            setVolumMute()
            videoListener?.onVideoMute()
        }
        // 静音
        findViewById<View>(R.id.video_volume_mute).setOnClickListener {
            setVolumVoiced()
            videoListener?.onVideoUnMute()
        }
        // 记录按下和抬起时的触摸坐标宏
        findViewById<View>(R.id.video_main).setOnTouchListener { _, event ->
            if (DEBUG) Log.d(TAG, ": onTouch")
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (DEBUG) {
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawX = ${event.rawX.toInt()}")
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = ${event.rawY.toInt()}")
                    }
                    downEventMacro(event)
                }
                MotionEvent.ACTION_UP -> {
                    if (DEBUG) {
                        Log.d("SspLibAA", "MediaView -> ACTION_UP getRawX = ${event.rawX.toInt()}")
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = ${event.rawY.toInt()}")
                    }
                    upEventMacro(event)
                }
            }
            // Returning false passes the event on to the click listener, so the down and up macros
            // are recorded before the click is reported.
            false
        }
        // Every tap reports the click through SspAdClickHelper; onVideoClick runs only when
        // setClicked returns true.
        findViewById<View>(R.id.video_main).setOnClickListener {
            if (DEBUG) Log.d(TAG, "setOnClickListener: ")
            // 上报点击
            SspAdClickHelper.onClick(context, mAdOffer)
            // 点击回调
            if (mAdOffer.setClicked()) {
                videoListener?.onVideoClick()
            }
        }

        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            if (DEBUG) Log.d(TAG, ": onCompletion")
            onComplete()
        }

        // 视频设置初始化
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer ->  // 总时长
            this@MediaView.mediaPlayer = mediaPlayer
            // Each time the player prepares, it is muted and the mute icon shown, even after a
            // play button has turned the sound on. The seek bar max is set to the duration, so
            // tick positions map onto it directly.
            setVolumMute();
            updateTimeFormat(this@MediaView.findViewById<TextView>(R.id.video_endTime), this@MediaView.findViewById<VideoView>(R.id.video_view).duration)
            this@MediaView.findViewById<SeekBar>(R.id.video_seekBar).max = this@MediaView.findViewById<VideoView>(R.id.video_view).duration
            if (DEBUG) Log.d(TAG, "setOnPreparedListener: ")
            isPrepare = true
            // If startPlay queued the tick before preparation finished, the cover is hidden here
            // instead.
            if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
                delayImgeGone()
            }
        })

        /**
         * 视频播放出现错误
         */
        findViewById<VideoView>(R.id.video_view).setOnErrorListener(object : MediaPlayer.OnErrorListener {
            // Returning true marks the error as handled, so VideoView does not also invoke the
            // completion listener, and onComplete runs once per error.
            override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
                if (DEBUG) Log.d(TAG, "video play error: ")
                onComplete()
                return true
            }
        })
    }

    /**
     * Puts the controls into the playing state: seek bar visible and back at 0, center button
     * transparent, control bar showing pause.
     */
    private fun restartResetViewStatus() {
        findViewById<SeekBar>(R.id.video_seekBar).visibility = View.VISIBLE
        findViewById<SeekBar>(R.id.video_seekBar).progress = 0
        findViewById<ImageView>(R.id.center_play_button).alpha = 0F
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = View.GONE
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = View.VISIBLE
    }

    /**
     * Video Play completed
     */
    private fun onComplete() {
        // 复位显示图片
        findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
        // The completion URL is reported only for the first completion or error; after that,
        // isComplete stays true.
        if (!isComplete) {
            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayComplete)
        }
        // 更新播放时间
        updateTimeFormat(findViewById<TextView>(R.id.video_currentTime), findViewById<VideoView>(R.id.video_view).duration)
        findViewById<SeekBar>(R.id.video_seekBar).progress = findViewById<VideoView>(R.id.video_view).duration
        // 复位按钮
        findViewById<ImageView>(R.id.center_play_button).alpha = 1F
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = View.GONE
        videoListener?.onVideoComplete()
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
        // Set last so that the check above sees the prior state; it also makes the next startPlay
        // a replay.
        isComplete = true
    }


    private fun upEventMacro(motionEvent: MotionEvent) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_X, motionEvent.x.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_Y, motionEvent.y.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_X, motionEvent.rawX.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_Y, motionEvent.rawY.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_END, System.currentTimeMillis().toString())
        // Each macro reads the clock separately, so the values can differ slightly. The seconds
        // macro is milliseconds divided by 1000 with integer division, so 123456 becomes 123.
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_SEC, (System.currentTimeMillis() / 1000).toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_MSEC, System.currentTimeMillis().toString())
        mAdOffer.setMacroTouchUpEvent(motionEvent.x, motionEvent.y)
    }

    /**
     * Converts milliseconds to minutes and seconds with integer division: 125000 gives 125 s, that
     * is 2 min 5 s, shown as " 2: 5" because %2d pads with spaces.
     */
    private fun updateTimeFormat(textView: TextView, currentPosition: Int) {
        val totalSecond: Int = currentPosition / 1000
        val minute: Int = totalSecond / 60
        val second: Int = totalSecond % 60
        val text = String.format(Locale.CHINA, "%2d:%2d", minute, second)
        textView.text = text
    }

    /**
     * Video pause play
     */
    private fun pausePlay() {
        // Each pause reports the pause URL, including pauses triggered by the host activity
        // stopping.
        findViewById<VideoView>(R.id.video_view).pause()
        videoListener?.onVideoPause()
        SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPause)
        // 复位按钮
        findViewById<ImageView>(R.id.center_play_button).alpha = 1F
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = View.GONE
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = View.VISIBLE
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
    }

    /**
     * 静音
     */
    private fun setVolumMute() {
        // Before preparation mediaPlayer is null, so only the icons change; the prepared listener
        // mutes the player later.
        if (mediaPlayer != null) {
            mediaPlayer!!.setVolume(0f, 0f)
        }
        findViewById<View>(R.id.video_volume_mute).visibility = View.VISIBLE
        findViewById<View>(R.id.video_volume_voiced).visibility = View.GONE
    }

    /**
     * 开启声音
     */
    private fun setVolumVoiced() {
        // Before preparation only the icons switch, and the prepared listener mutes the player
        // again once it is ready.
        if (mediaPlayer != null) {
            mediaPlayer!!.setVolume(1f, 1f)
        }
        findViewById<View>(R.id.video_volume_voiced).visibility = View.VISIBLE
        findViewById<View>(R.id.video_volume_mute).visibility = View.GONE
    }
}
