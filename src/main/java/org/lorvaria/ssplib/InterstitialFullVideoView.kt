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
import android.widget.VideoView

internal class InterstitialFullVideoView @JvmOverloads constructor(context: Context, private val mAdOffer: SspAdOffer, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mainView: View
    private var isClicked: Boolean = false
    var videoListener: OnVideoListener? = null
    private var onVideoProgressVolumeListener: OnVideoPlayListener? = null
    private var isComplete: Boolean = false
    private var isStartTracked: Boolean = false
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var isVideoPrepared: Boolean = false
    var activity: Activity? = null
    private var realTrackImpress: Boolean = false
    private var oneQuarter: Boolean = true
    private var half: Boolean = true
    private var threeQuarter: Boolean = true
    private var mediaPlayer: MediaPlayer? = null

    init {
        this.initUI()
    }

    fun setVolumeMute() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer!!.setVolume(0.0f, 0.0f)
        }

    }

    fun setVolumeVoiced() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer!!.setVolume(1.0f, 1.0f)
        }

    }

    /**
     * The click listener is notified only when setClicked returns true, while isClicked is set on
     * every call. Once set, onPrepared keeps the play button visible instead of hiding the cover.
     */
    fun dealClickEvent() {
        SspAdClickHelper.onClick(this.context, this.mAdOffer)
        if (this.mAdOffer.setClicked() && this.videoListener != null) {
            this.videoListener!!.onVideoClick()
        }

        this.isClicked = true
    }

    fun setOnVideoPlayListener(listener: OnVideoPlayListener) {
        this.onVideoProgressVolumeListener = listener
    }

    /**
     * The ad's video URL is stored in adMainImageUrl. Order matters: the path must be set before
     * the first frame is grabbed as a poster, and lifecycle callbacks are registered before
     * playback starts.
     */
    fun startVideo() {
        this.findViewById<VideoView>(R.id.video_view).setVideoPath(this.mAdOffer.adMainImageUrl)
        val parent: ViewGroup = this.findViewById<VideoView>(R.id.video_view).parent as ViewGroup
        // Sizes the surface to the parent's current size; if called before layout, both are 0.
        this.findViewById<VideoView>(R.id.video_view).holder.setFixedSize(parent.width, parent.height)
        this.resetImpressType()
        this.checkLifeCycle()
        this.startPlay()
    }

    /**
     * Shows the first video frame in image_view as a cover until playback hides it. Any failure to
     * read the source is swallowed, leaving the image unchanged; the retriever is always released.
     */
    private fun resetImpressType() {
        val url = this.mAdOffer.adMainImageUrl
        Thread {
            val retriever = MediaMetadataRetriever()

            try {
                retriever.setDataSource(url, HashMap())
                val resource = retriever.frameAtTime
                this.post {
                    if (!this.isVideoPrepared) {
                        this.findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                    }
                    this.findViewById<ImageView>(R.id.image_view).setImageBitmap(resource)
                }
            } catch (e: Exception) {
            } finally {
                retriever.release()
            }
        }.start()

    }

    /**
     * Registers a callback on every startVideo call, replacing the previous one; it is unregistered
     * when the hosting activity is destroyed. A stop pauses the video only for the hosting
     * activity. Nothing is registered when activity is null.
     */
    private fun checkLifeCycle() {
        if (this.activity != null) {
            if (this.activity!!.application != null) {
                this.lifecycleCallbacks?.let { this.activity!!.application.unregisterActivityLifecycleCallbacks(it) }
                this.activity!!.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityResumed(activity: Activity) {
                        if (DEBUG) {
                            Log.d("InterstitialFullVideoView", "onActivityResumed: ")
                        }

                    }

                    override fun onActivityStopped(activity: Activity) {
                        if (activity !== this@InterstitialFullVideoView.activity) return
                        if (DEBUG) {
                            Log.d("InterstitialFullVideoView", "onActivityPaused: ")
                        }

                        this@InterstitialFullVideoView.findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                        if (this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).isPlaying) {
                            this@InterstitialFullVideoView.pausePlay()
                        }

                        // Clearing isVideoPrepared stops startPlay from hiding the cover image
                        // until the next onPrepared.
                        this@InterstitialFullVideoView.isVideoPrepared = false
                    }

                    override fun onActivityDestroyed(activity: Activity) {
                        if (this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view) != null) {
                            this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).pause()
                        }

                        if (activity === this@InterstitialFullVideoView.activity) {
                            activity.application.unregisterActivityLifecycleCallbacks(this)
                            this@InterstitialFullVideoView.lifecycleCallbacks = null
                        }

                    }

                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    }

                    override fun onActivityStarted(activity: Activity) {
                    }

                    override fun onActivityPaused(activity: Activity) {
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    }
                }.also { this.lifecycleCallbacks = it })
            }

        }
    }

    /**
     * Replay after completion notifies onVideoReplay instead of re-sending the start tracking URL,
     * so start is tracked once per completion cycle.
     */
    private fun startPlay() {
        if (this.isVideoPrepared) {
            // If not yet prepared, the cover is hidden later by the prepared listener instead.
            this.delayImageGone()
        }

        if (this.isComplete) {
            if (this.videoListener != null) {
                this.videoListener!!.onVideoReplay()
            }
        } else if (!this.isStartTracked) {
            this.isStartTracked = true
            SspAdTrack.doTrackVideoPlayProgress(this.mAdOffer, this.mAdOffer.urlVTPlayStart)
            this.mAdOffer.onVideoStart("OK")
        }

        this.restartResetViewStatus()
        this.findViewById<VideoView>(R.id.video_view).start()
        // Starts the once-per-second progress loop; removed again on pause and completion.
        this.mHandler.sendEmptyMessage(0)
        if (this.videoListener != null) {
            this.videoListener!!.onVideoStart()
        }

    }

    /**
     * The 200 ms delay keeps the cover image over the video while the first frames render.
     */
    private fun delayImageGone() {
        this.postDelayed(Runnable { this@InterstitialFullVideoView.findViewById<ImageView>(R.id.image_view).visibility = View.GONE }, 200L)
    }

    private fun restartResetViewStatus() {
        if (this.onVideoProgressVolumeListener != null) {
            this.onVideoProgressVolumeListener!!.onProgressUpdate(0)
        }

        this.findViewById<ImageView>(R.id.center_play_button).alpha = 0.0f
    }

    private fun pausePlay() {
        this.findViewById<VideoView>(R.id.video_view).pause()
        if (this.videoListener != null) {
            this.videoListener!!.onVideoPause()
        }

        SspAdTrack.doTrackVideoPlayProgress(this.mAdOffer, this.mAdOffer.urlVTPause)
        this.findViewById<ImageView>(R.id.center_play_button).alpha = 1.0f
        if (this.mHandler.hasMessages(0)) {
            this.mHandler.removeMessages(0)
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.mHandler.removeMessages(0)
    }

    private fun initUI() {
        this.mainView = LayoutInflater.from(this@InterstitialFullVideoView.context).inflate(R.layout.interstitial_video_player_layout, this)
        // Impression timing depends on config: either immediately after the layout is inflated, or
        // deferred until playback via the handler's message 1.
        if (!this.isCurrentPlacementVideoDisplayedTrackImpress()) {
            if (DEBUG) {
                Log.d("InterstitialFullVideoView", ": view渲染之后立即上报")
            }

            this.mAdOffer.setImpressioned(this.mainView as ViewGroup, false)
        }

        this.findViewById<ImageView>(R.id.center_play_button).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (!this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).isPlaying) {
                    this@InterstitialFullVideoView.startPlay()
                } else {
                    this@InterstitialFullVideoView.pausePlay()
                }

            }
        })
        // Records touch coordinates and times into the offer's URL macros. Returning false leaves
        // the event unconsumed so child views such as the play button still get it.
        this.findViewById<FrameLayout>(R.id.video_main).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (DEBUG) {
                    Log.d("InterstitialFullVideoView", ": onTouch")
                }

                when (event?.action) {
                    // 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; other actions are ignored.
                    0 -> {
                        if (DEBUG) {
                            Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawX = " + event.rawX.toInt())
                            Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = " + event.rawY.toInt())
                        }

                        this@InterstitialFullVideoView.downEventMacro(event)
                    }
                    1 -> {
                        if (DEBUG) {
                            Log.d("SspLibAA", "MediaView -> ACTION_UP getRawX = " + event.rawX.toInt())
                            Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = " + event.rawY.toInt())
                        }

                        this@InterstitialFullVideoView.upEventMacro(event)
                    }
                }

                return false
            }
        })
        this.findViewById<VideoView>(R.id.video_view).setOnCompletionListener(MediaPlayer.OnCompletionListener {
            if (DEBUG) {
                Log.d("InterstitialFullVideoView", ": onCompletion")
            }

            this@InterstitialFullVideoView.onComplete()
        })
        // Keeps the player so the volume methods can act on it; both do nothing before the first
        // prepare. Playback always begins voiced.
        this.findViewById<VideoView>(R.id.video_view).setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
            this@InterstitialFullVideoView.mediaPlayer = mp
            this@InterstitialFullVideoView.setVolumeVoiced()
            if (this@InterstitialFullVideoView.onVideoProgressVolumeListener != null) {
                this@InterstitialFullVideoView.onVideoProgressVolumeListener!!.onVolumeVoice(true)
                this@InterstitialFullVideoView.onVideoProgressVolumeListener!!.onProgressMax(this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).duration)
            }

            if (DEBUG) {
                Log.d("InterstitialFullVideoView", "setOnPreparedListener: ")
            }

            this@InterstitialFullVideoView.isVideoPrepared = true
            if (this@InterstitialFullVideoView.isClicked) {
                this@InterstitialFullVideoView.findViewById<ImageView>(R.id.center_play_button).alpha = 1.0f
            } else {
                this@InterstitialFullVideoView.delayImageGone()
            }

        })
        // Errors are treated as completion. Returning true stops VideoView from showing its own
        // error dialog and from also calling the completion listener.
        this.findViewById<VideoView>(R.id.video_view).setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
            if (DEBUG) {
                Log.d("InterstitialFullVideoView", "video play error: ")
            }

            this@InterstitialFullVideoView.onComplete()
            true
        })
    }

    /**
     * The completion URL is tracked once; isComplete stays true afterwards, so later runs only
     * notify the listener. Progress is set to full duration and the tick loop stops.
     */
    private fun onComplete() {
        this.findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
        if (!this.isComplete) {
            SspAdTrack.doTrackVideoPlayProgress(this.mAdOffer, this.mAdOffer.urlVTPlayComplete)
        }

        if (this.onVideoProgressVolumeListener != null) {
            this.onVideoProgressVolumeListener!!.onProgressUpdate(this.findViewById<VideoView>(R.id.video_view).duration)
        }

        this.findViewById<ImageView>(R.id.center_play_button).alpha = 1.0f
        if (this.videoListener != null) {
            this.videoListener!!.onVideoComplete()
        }

        if (this.mHandler.hasMessages(0)) {
            this.mHandler.removeMessages(0)
        }

        this.isComplete = true
    }

    private fun downEventMacro(event: MotionEvent) {
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_DOWN_X, event.x.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_DOWN_Y, event.y.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_RAW_DOWN_X, event.rawX.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_RAW_DOWN_Y, event.rawY.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_TIME_START, System.currentTimeMillis().toString())
        this.mAdOffer.setMacroTouchDownEvent(event.x, event.y)
    }

    private fun upEventMacro(event: MotionEvent) {
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_UP_X, event.x.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_UP_Y, event.y.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_RAW_UP_X, event.rawX.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_RAW_UP_Y, event.rawY.toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.ADINALL_TIME_END, System.currentTimeMillis().toString())
        // SEC and MSEC come from separate clock reads, so they can differ slightly from each other
        // and from TIME_END.
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_MS_EVENT_SEC, (System.currentTimeMillis() / 1000L).toString())
        this.mAdOffer.setUrlMacroMap(this.mAdOffer.APPIC_MS_EVENT_MSEC, System.currentTimeMillis().toString())
        this.mAdOffer.setMacroTouchUpEvent(event.x, event.y)
    }

    /**
     * Handler loop: message 0 reports progress, fires quartile callbacks and reschedules itself
     * every 1000 ms; message 1 reports the deferred impression. Runs on the thread that
     * constructed the view, since Handler() binds to the current Looper.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 0) {
            val currentPosition = this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).currentPosition
            // Fraction of playback, e.g. 7500 ms of a 30000 ms video gives 0.25. Before
            // preparation duration may be -1 or 0, giving a negative, infinite or NaN value that
            // matches no quartile branch.
            val currentPercent = currentPosition.toDouble() / this@InterstitialFullVideoView.findViewById<VideoView>(R.id.video_view).duration
            if (this@InterstitialFullVideoView.onVideoProgressVolumeListener != null) {
                this@InterstitialFullVideoView.onVideoProgressVolumeListener!!.onProgressUpdate(currentPosition)
            }

            // realTrackImpress makes the delayed impression get scheduled once per view, even
            // across replays or pause and resume.
            if (!this@InterstitialFullVideoView.realTrackImpress && this@InterstitialFullVideoView.isCurrentPlacementVideoDisplayedTrackImpress()) {
                if (DEBUG) {
                    Log.d("InterstitialFullVideoView", ": 需要延迟" + this@InterstitialFullVideoView.cloudDelayImpressTrackTime + "之后上报展示")
                }

                this@InterstitialFullVideoView.realTrackImpress = true
                msg.target.sendEmptyMessageDelayed(1, this@InterstitialFullVideoView.cloudDelayImpressTrackTime)
            }

            // Each quartile fires at most once per view because its flag is cleared and never
            // reset; replays after completion still skip the tracking URL via isComplete. Only one
            // branch runs per tick, so a jump past several marks fires the lower one first and the
            // rest on later ticks.
            if (currentPercent >= 0.25 && currentPercent < 0.5 && this@InterstitialFullVideoView.oneQuarter) {
                if (this@InterstitialFullVideoView.videoListener != null) {
                    this@InterstitialFullVideoView.videoListener!!.onVideoOneQuarter()
                }

                if (!this@InterstitialFullVideoView.isComplete) {
                    SspAdTrack.doTrackVideoPlayProgress(this@InterstitialFullVideoView.mAdOffer, this@InterstitialFullVideoView.mAdOffer.urlVTPlayOneQuarter)
                }

                this@InterstitialFullVideoView.oneQuarter = false
            } else if (currentPercent >= 0.5 && currentPercent < 0.75 && this@InterstitialFullVideoView.half) {
                if (this@InterstitialFullVideoView.videoListener != null) {
                    this@InterstitialFullVideoView.videoListener!!.onVideoMiddle()
                }

                if (!this@InterstitialFullVideoView.isComplete) {
                    SspAdTrack.doTrackVideoPlayProgress(this@InterstitialFullVideoView.mAdOffer, this@InterstitialFullVideoView.mAdOffer.urlVTPlayHalf)
                }

                this@InterstitialFullVideoView.half = false
            } else if (currentPercent >= 0.75 && currentPercent < 1.0 && this@InterstitialFullVideoView.threeQuarter) {
                if (this@InterstitialFullVideoView.videoListener != null) {
                    this@InterstitialFullVideoView.videoListener!!.onVideoThreeQuarter()
                }

                if (!this@InterstitialFullVideoView.isComplete) {
                    SspAdTrack.doTrackVideoPlayProgress(this@InterstitialFullVideoView.mAdOffer, this@InterstitialFullVideoView.mAdOffer.urlVTPlayThreeQuarter)
                }

                this@InterstitialFullVideoView.threeQuarter = false
            }

            if (DEBUG) {
                Log.d("InterstitialFullVideoView", "currentPercent =: $currentPercent")
            }

            // Reschedules the next tick; pausePlay and onComplete stop the loop by removing
            // pending 0 messages.
            msg.target.sendEmptyMessageDelayed(0, 1000L)
        } else if (msg.what == 1) {
            if (DEBUG) {
                Log.d("InterstitialFullVideoView", "TRACK_IMPRESS: 开始播放之后，延迟一段时间了，现在上报展示")
            }

            this@InterstitialFullVideoView.mAdOffer.setImpressioned(this@InterstitialFullVideoView.mainView as ViewGroup, false)
        }

        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing here.
        return@Callback false
    })

    // Config entries are comma separated "placementId:value" pairs
    private val cloudDelayImpressTrackTime: Long
        get() {
            val last = SspProp.getMediaViewStartPlayImpressTimeWithId
            if (TextUtils.equals(last, "0")) {
                return 0L
            } else {
                val split = last.split(",")

                for (each in split) {
                    // Matching is by substring, so a placement id contained in another entry's id
                    // can pick up that entry's value. The first matching entry with exactly one
                    // colon wins; a non-numeric value throws NumberFormatException.
                    if (each.contains(this.mAdOffer.adPlacementId)) {
                        val eachVal = each.split(":")
                        if (eachVal.size == 2) {
                            return eachVal[1].toLong()
                        }
                    }
                }

                return 0L
            }
        }

    /**
     * Returns false only when this placement's value, or the whole string when no entry matches,
     * equals "0". False means the impression is reported right after inflation in initUI; true
     * means it is reported from the progress loop after cloudDelayImpressTrackTime.
     */
    private fun isCurrentPlacementVideoDisplayedTrackImpress(): Boolean {
        var last = SspProp.getTrackImpressWhenDisplayStr
        val split = last.split(",")

        for (each in split) {
            if (each.contains(this.mAdOffer.adPlacementId)) {
                val eachVal = each.split(":")
                if (eachVal.size == 2) {
                    // Unlike cloudDelayImpressTrackTime this keeps looping, so the last matching
                    // entry wins.
                    last = eachVal[1]
                }
            }
        }

        return !TextUtils.equals(last, "0")
    }

    internal interface OnVideoPlayListener {
        fun onProgressUpdate(progress: Int)

        fun onProgressMax(max: Int)

        fun onVolumeVoice(voice: Boolean)
    }

    companion object {
        const val TAG = "InterstitialFullVideoView"
        const val UPDATE_PLAY_TIME = 0
        const val TRACK_IMPRESS = 1
    }
}
