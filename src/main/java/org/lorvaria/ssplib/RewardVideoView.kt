package org.lorvaria.ssplib

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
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
import android.widget.RelativeLayout
import android.widget.VideoView

import org.lorvaria.ssplib.util.Util

class RewardVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mainView: View
    private var videoPausePlayed = false
    private var video25ProgressPlayed = false
    private var video50ProgressPlayed = false
    private var video75ProgressPlayed = false
    private var video100ProgressPlayed = false
    private var isClicked = false
    private var isVideoStartPlayed = false
    var videoListener: OnVideoListener? = null

    // 激励视频的监听
    private var mRewardVideoListener: IRewardVideoListener? = null

    private var isVideoPrepared = false
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var mAdOffer: SspAdOffer
    private var realTrackImpress: Boolean = false//本地控制最终是否需要上报展示

    init {
        initUI()
    }

    private fun delayImageGone() {
        this.postDelayed({
            val imageView = findViewById<ImageView>(R.id.image_view)
            imageView.visibility = View.GONE
        }, 200)
    }

    private fun setVolumeVoiced() {
        mediaPlayer?.setVolume(1.0f, 1.0f)
        val imageView = findViewById<ImageView>(R.id.video_volume_voiced)
        imageView.visibility = View.VISIBLE
        val videoVolume = findViewById<ImageView>(R.id.video_volume_mute)
        videoVolume.visibility = View.GONE
    }

    private fun setVolumeMute() {
        mediaPlayer?.setVolume(0.0f, 0.0f)
        val imageView = findViewById<ImageView>(R.id.video_volume_voiced)
        imageView.visibility = View.GONE
        val videoVolume = findViewById<ImageView>(R.id.video_volume_mute)
        videoVolume.visibility = View.VISIBLE
    }

    private fun initUI() {
        mainView = LayoutInflater.from(context).inflate(R.layout.reward_video_view, this)

        val imageButton = findViewById<ImageView>(R.id.center_play_button)
        imageButton.visibility = View.GONE

        findViewById<FrameLayout>(R.id.video_main).setOnTouchListener { _, event ->
            if (DEBUG) {
                Log.d(TAG, ": onTouch")
            }

            val action = event?.action

            if (action == MotionEvent.ACTION_DOWN) {
                if (DEBUG) {
                    Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawX = ${event.rawX.toInt()}")
                    Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = ${event.rawY.toInt()}")
                }
                downEventMacro(event)
            } else if (action == MotionEvent.ACTION_UP) {
                if (DEBUG) {
                    Log.d("SspLibAA", "MediaView -> ACTION_UP getRawX = ${event.rawX.toInt()}")
                    Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = ${event.rawY.toInt()}")
                }

                upEventMacro(event)
            }
            // Returning false lets the touch reach the root click listener, so macros are recorded
            // before dealClickEvent runs.
            false
        }

        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            if (DEBUG) {
                Log.d(TAG, ": onCompletion")
            }

            onComplete()
        }

        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { mp ->
            mediaPlayer = mp
            setVolumeVoiced()
            initProgress(findViewById<VideoView>(R.id.video_view).duration)
            if (DEBUG) {
                Log.d(TAG, "setOnPreparedListener: ")
            }

            isVideoPrepared = true
            // After a click the cover image stays visible. Otherwise it is hidden 200 ms later so
            // the first video frame can render first.
            if (!isClicked) {
                delayImageGone()
            }
        }

        findViewById<VideoView>(R.id.video_view).setOnErrorListener { _, _, _ ->
            if (DEBUG) {
                Log.d(TAG, "video play error: ")
            }

            // Returning true marks the error handled, so VideoView shows no dialog and does not
            // call the completion listener. onComplete therefore runs only once.
            onComplete()
            true
        }

        findViewById<ImageView>(R.id.video_volume_voiced).setOnClickListener {
            setVolumeMute()
        }

        findViewById<ImageView>(R.id.video_volume_mute).setOnClickListener {
            setVolumeVoiced()
        }
    }

    fun setOnVideoPlayListener(listener: IRewardVideoListener) {
        this.mRewardVideoListener = listener
    }

    private fun setVideoStartTrack() {
        if (!isVideoStartPlayed) {
            isVideoStartPlayed = true
            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayStart)

            mAdOffer.onVideoStart("OK")
        }
    }

    /**
     * 按视频宽高比在屏幕范围内等比缩放视频区域，并居中显示
     */
    private fun initVideoSize() {
        Util.getDisplayMetrics(context)

        val videoRealWidth = mAdOffer.videoWidth
        val videoRealHeight = mAdOffer.videoHeight

        var currentWidth = Util.widthPixels
        var currentHeight = Util.heightPixels

        // If either video dimension is unknown (0), the area falls back to the full screen size,
        // since dividing by 0 would be invalid.
        if (videoRealWidth != 0 && videoRealHeight != 0) {
            // Both sides are scaled to fit inside the screen. Example: on a 1080x1920 screen a
            // 1920x1080 video has rate 1.78 > 0.5625, so the size is 1080 wide by 1080/1920*1080 =
            // 607 high.
            val windowRate = Util.widthPixels.toFloat() / Util.heightPixels
            val videoRealRate = videoRealWidth.toFloat() / videoRealHeight

            if (videoRealRate > windowRate) {
                currentWidth = Util.widthPixels
                currentHeight = (currentWidth.toFloat() / videoRealWidth * videoRealHeight).toInt()
            } else {
                currentHeight = Util.heightPixels
                currentWidth = (currentHeight.toFloat() / videoRealHeight * videoRealWidth).toInt()
            }
        }

        val layoutParams = RelativeLayout.LayoutParams(currentWidth, currentHeight)
        // For addRule, -1 is RelativeLayout.TRUE, so the layout is centred.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        val mediaMainLayout = findViewById<FrameLayout>(R.id.video_main)
        mediaMainLayout.layoutParams = layoutParams
    }

    private fun restartResetViewStatus() {
        updateProgress(0)
    }

    fun initData(sspAdOffer: SspAdOffer) {
        mAdOffer = sspAdOffer
        // The impression is reported on one of two paths, chosen by the same switch. It goes here
        // right after rendering, or later from TRACK_IMPRESS once playback has run for the cloud
        // delay.
        if (!isCurrentPlacementVideoDisplayedTrackImpress()) {
            if (DEBUG) {
                Log.d(TAG, ": view渲染之后立即上报")
            }

            mAdOffer.setImpressioned(mainView as ViewGroup, false)
        }

        findViewById<FrameLayout>(R.id.video_root_view).setOnClickListener {
            // A click on the root counts only when the placement allows click tracking during
            // video play.
            if (SspProp.isRewardClickTrackWithVideo(mAdOffer.adPlacementId)) {
                dealClickEvent()
            }
        }

        this.initVideoSize()
    }

    private fun resetImpressType() {
        val url = mAdOffer.adMainImageUrl
        Thread {
            val media = MediaMetadataRetriever()
            try {
                // An empty header map is passed so the URL is treated as a remote data source.
                media.setDataSource(url, HashMap<String, String>())

                val bitmap = media.getFrameAtTime()
                post {
                    if (!isVideoPrepared) {
                        findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.image_view).setImageBitmap(bitmap)

                    mRewardVideoListener?.onAdVideoReady()
                }
            } catch (e: Exception) {
            } finally {
                media.release()
            }
        }.start()
    }

    private fun dealClickEvent() {
        SspAdClickHelper.onClick(context, mAdOffer)
        mAdOffer.setClicked()
        videoListener?.onVideoClick()
        mRewardVideoListener?.onAdVideoClicked()

        isClicked = true
    }

    private fun isCurrentPlacementVideoDisplayedTrackImpress(): Boolean {
        var str = SspProp.getTrackImpressWhenDisplayStr
        val strings = str.split(",")
        for (value in strings) {
            // The match uses contains, not equality, so an entry whose id merely contains this
            // placement id also matches. The last matching entry wins.
            if (value.contains(mAdOffer.adPlacementId)) {
                val split = value.split(":")
                if (split.size == 2) {
                    str = split[1]
                }
            }
        }
        // The result is false only when the matched value, or the whole string if nothing matched,
        // is exactly "0". That case reports the impression at render time in initData, not after
        // playback starts.
        return !TextUtils.equals(str, "0")
    }

    private fun getCloudDelayImpressTrackTime(): Long {
        val str = SspProp.getMediaViewStartPlayImpressTimeWithId
        if (TextUtils.equals(str, "0")) {
            return 0L
        }

        val list = str.split(",")
        for (value in list) {
            if (value.contains(mAdOffer.adPlacementId)) {
                val split = value.split(":")
                if (split.size == 2) {
                    // A value that is not a number throws NumberFormatException here, inside the
                    // handler callback.
                    return split[1].toLong()
                }
            }
        }

        return 0L
    }

    private var oneQuarter: Boolean = true
    private var half: Boolean = true
    private var threeQuarter: Boolean = true

    private val mHandler: Handler = Handler(Handler.Callback {
        when (it.what) {
            TRACK_IMPRESS -> {
                if (DEBUG) {
                    Log.d(TAG, "TRACK_IMPRESS: 开始播放之后，延迟一段时间了，现在上报展示")
                }

                mAdOffer.setImpressioned(mainView as ViewGroup, false)
                mRewardVideoListener?.onAdVideoDisplay()
            }
            UPDATE_PLAY_TIME -> {
                // 每秒进行播放时间更新和其他进度操作
                val currentDuration = findViewById<VideoView>(R.id.video_view).currentPosition.toDouble()
                val duration = findViewById<VideoView>(R.id.video_view).duration
                // If duration is 0 or -1 before the player is prepared, the ratio is Infinity, NaN
                // or negative, so no quarter branch fires on that tick.
                val currentPercent = currentDuration / duration

                updateProgress(currentDuration.toInt())

                // realTrackImpress latches on the first tick, so the delayed TRACK_IMPRESS message
                // is scheduled at most once per view, never once per tick.
                if (!realTrackImpress) {
                    if (isCurrentPlacementVideoDisplayedTrackImpress()) {
                        if (DEBUG) {
                            Log.d(TAG, ": 需要延迟" + getCloudDelayImpressTrackTime() + "之后上报展示")
                        }

                        realTrackImpress = true
                        // The delay comes from a comma list of placementId:millis entries. A
                        // missing entry or a value of "0" gives 0, so the impression is posted on
                        // the next loop pass.
                        it.target.sendEmptyMessageDelayed(TRACK_IMPRESS, getCloudDelayImpressTrackTime())
                    }
                }

                // Each quarter fires at most once per play. Its upper bound means a tick that
                // jumps past a whole band, e.g. 0.2 to 0.55, skips the 25% callback and tracking
                // entirely.
                if (currentPercent >= 0.25 && currentPercent < 0.5 && oneQuarter) {
                    videoListener?.onVideoOneQuarter()
                    // oneQuarter and the other band flags are never reset, so listener callbacks
                    // fire once per view. The video25ProgressPlayed flags also make the tracking
                    // URL report only once.
                    if (!video25ProgressPlayed) {
                        video25ProgressPlayed = true
                        SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayOneQuarter)
                    }
                    oneQuarter = false
                } else if (currentPercent >= 0.5 && currentPercent < 0.75 && half) {
                    videoListener?.onVideoMiddle()
                    if (!video50ProgressPlayed) {
                        video50ProgressPlayed = true
                        SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayHalf)
                    }
                    half = false
                } else if (currentPercent >= 0.75 && currentPercent < 1.0 && threeQuarter) {
                    videoListener?.onVideoThreeQuarter()
                    if (!video75ProgressPlayed) {
                        video75ProgressPlayed = true
                        SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayThreeQuarter)
                    }
                    threeQuarter = false
                }

                if (DEBUG) {
                    Log.d(TAG, "currentPercent =: $currentPercent")
                }
                // This reschedules itself every 1000 ms until onComplete or pausePlay removes
                // pending UPDATE_PLAY_TIME messages.
                it.target.sendEmptyMessageDelayed(UPDATE_PLAY_TIME, 1000)
            }

        }

        return@Callback false
    })

    private fun initProgress(duration: Int) {
        findViewById<CircularRingView>(R.id.video_play_progress).setMaxProgress(duration)
    }

    private fun updateProgress(progress: Int) {
        findViewById<CircularRingView>(R.id.video_play_progress).onProgressUpdate(progress, true)
    }

    fun startVideo() {
        findViewById<VideoView>(R.id.video_view).setVideoPath(mAdOffer.adMainImageUrl)

        val parent = findViewById<VideoView>(R.id.video_view).parent
        val viewGroup = parent as ViewGroup
        val layoutWidth = viewGroup.width
        val layoutHeight = viewGroup.height
        // The parent's width and height are 0 here if it has not been laid out yet.
        findViewById<VideoView>(R.id.video_view).holder.setFixedSize(layoutWidth, layoutHeight)

        // This grabs a frame from the same URL as a cover image. Any failure is swallowed, so
        // onAdVideoReady is then never called.
        resetImpressType()

        startPlay()
    }

    private fun upEventMacro(event: MotionEvent?) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_X, event?.x.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_Y, event?.y.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_X, event?.rawX.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_Y, event?.rawY.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_END, System.currentTimeMillis().toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_SEC, (System.currentTimeMillis() / 1000).toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_MSEC, System.currentTimeMillis().toString())
        // A null event throws NullPointerException here, after the string macros above were stored
        // as "null".
        mAdOffer.setMacroTouchUpEvent(event?.x!!, event.y)
    }

    private fun downEventMacro(event: MotionEvent?) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_X, event?.x.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_Y, event?.y.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_X, event?.rawX.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_Y, event?.rawY.toString())
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_START, System.currentTimeMillis().toString())
        mAdOffer.setMacroTouchDownEvent(event?.x!!, event.y)
    }

    private fun onComplete() {
        findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE

        if (!video100ProgressPlayed) {
            video100ProgressPlayed = true
            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPlayComplete)
        }

        val currentDuration = findViewById<VideoView>(R.id.video_view).duration

        // The ring is set to the full duration so it shows complete even after an error.
        updateProgress(currentDuration)

        videoListener?.onVideoComplete()

        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }

        mRewardVideoListener?.onVideoComplete()
    }

    private fun startPlay() {
        if (isVideoPrepared) {
            delayImageGone()
        }

        if (!isVideoStartPlayed) {
            // The start is tracked only on the first play. Later calls count as replays.
            setVideoStartTrack()
        } else {
            videoListener?.onVideoReplay()
        }

        restartResetViewStatus()

        findViewById<VideoView>(R.id.video_view).start()

        // Each call posts an immediate tick without clearing earlier ones, so calling startPlay
        // while ticks are pending runs two loops at once.
        mHandler.sendEmptyMessage(UPDATE_PLAY_TIME)

        videoListener?.onVideoStart()
    }

    /**
     * 暂停视频，首次暂停时上报暂停进度，并停止进度更新
     */
    private fun pausePlay() {
        findViewById<VideoView>(R.id.video_view).pause()
        videoListener?.onVideoPause()

        // The pause URL is reported only on the first pause. Later pauses only notify the
        // listener.
        if (!videoPausePlayed) {
            videoPausePlayed = true
            SspAdTrack.doTrackVideoPlayProgress(mAdOffer, mAdOffer.urlVTPause)
        }

        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
    }

    fun onActivityStop() {
        findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE

        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            pausePlay()
        }
        // Clearing this means a restart does not hide the cover until a new prepare callback
        // arrives.
        isVideoPrepared = false
    }

    fun onActivityDestroy() {
        if (findViewById<VideoView>(R.id.video_view) != null) {
            findViewById<VideoView>(R.id.video_view).pause()
        }
    }

    fun onActivityRestart() {
        if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
            startPlay()
        }
    }

    companion object {
        private const val TAG = "RewardVideoView"
        private const val UPDATE_PLAY_TIME = 0
        private const val TRACK_IMPRESS = 1
    }

    interface IRewardVideoListener {
        fun onAdVideoDisplay()
        fun onAdVideoReady()
        fun onAdVideoClicked()
        fun onVideoComplete()
    }
}
