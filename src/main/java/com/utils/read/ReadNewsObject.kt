/*
 * A singleton that plays the current article's audio through one MediaPlayer and shows the
 * floating window. setArticleItem must come before show or play; switching to a different article
 * id releases the old player and resets the position. play resumes, replays after completion, or
 * prepares a new player. A ticker on the main handler reports the position once a second to the
 * registered PlayerStatusListeners while audio plays. setChecked keeps the window's play box in
 * step with the player without calling back into play or pause.
 */
package com.utils.read

import android.annotation.SuppressLint
import android.content.Context
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lzf.easyfloat.EasyFloat

/**
 * Reads an article aloud (its text_audio_url) in a floating window, tag "AUDIO_READ_NEWS": a play
 * box, the title (a tap opens ReadNewsActivity) and a close icon. One instance serves the app.
 */
class ReadNewsObject private constructor(private val context: Context) {

    /**
     * Durations and positions passed to these callbacks are MediaPlayer milliseconds.
     */
    interface PlayerStatusListener {
        fun onAudioPause()
        fun onAudioComplete()
        fun onAudioResume()
        fun onAudioRePlay()
        fun onTimeProgress(duration: Int, current: Int)
    }

    var article: ArticleItem? = null
        private set
    /** The id of the article whose detail page is open, 0 when none. */
    var openArticleId: Long = 0
    /**
     * Stays 0 until onPrepared; play treats a value above 0 as a prepared player.
     */
    var duration = 0
        private set
    var playPosition = 0
        private set
    /**
     * Set by show and cleared by close.
     */
    var mPlayCheckBox: CheckBox? = null
        private set
    /** True when the item read is itself an audio or video item. */
    private var isVideoOrAudio = false
    /**
     * Set by the completion listener and cleared on replay, close or a new article; play uses it
     * to choose between resume and replay.
     */
    private var completed = false
    private var player: MediaPlayer? = null
    private val listeners = mutableListOf<PlayerStatusListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Iterating a copy of the listeners lets a listener remove itself during the callback. The
     * tick reschedules only while playing, so it stops after pause or completion, and play must
     * post it again.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            playPosition = p.currentPosition
            listeners.toList().forEach { it.onTimeProgress(duration, playPosition) }
            if (p.isPlaying) handler.postDelayed(this, 1000)
        }
    }

    /** An audio detail page that opens hides the window and stops the reading ("HideAction"). */
    init {
        // Registered once, when the singleton is built, so the receiver lasts as long as the
        // instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                pause()
                EasyFloat.hideAppFloat(TAG)
            }
        }, IntentFilter("HideAction"))
    }

    fun setArticleItem(item: ArticleItem) {
        // Setting an item with the same id keeps the player and its position.
        if (article?.id != item.id) {
            // Removing pending ticks stops progress reports for the old article.
            handler.removeCallbacks(ticker)
            player?.release()
            player = null
            duration = 0
            playPosition = 0
            completed = false
        }
        article = item
    }

    fun setIsVideoOrAudio(isVideoOrAudio: Boolean) {
        this.isVideoOrAudio = isVideoOrAudio
    }

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    fun addListener(listener: PlayerStatusListener) {
        // A listener already added is not added twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: PlayerStatusListener) {
        listeners.remove(listener)
    }

    /** Shows the floating window for the current article. */
    fun show() {
        val item = article ?: return
        val view = EasyFloat.with(context).setLayout(R.layout.float_read_news).setTag(TAG).show()
        view.findViewById<TextView>(R.id.floatTitle).apply {
            text = item.title
            setOnClickListener {
                EasyFloat.hideAppFloat(TAG)
                // The context is the application context, so starting an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(Intent(context, ReadNewsActivity::class.java)
                    .putExtra("NEWS_ID", item.id).putExtra("NEWS_TITLE", item.title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        mPlayCheckBox = view.findViewById<CheckBox>(R.id.floatPlay).apply {
            setOnCheckedChangeListener { _, isChecked -> if (isChecked) play() else pause() }
        }
        view.findViewById<TextView>(R.id.floatClose).setOnClickListener { close() }
    }

    /** Starts the article's audio, resumes it when paused, or replays it once it has ended. */
    @SuppressLint("SetTextI18n")
    fun play() {
        val p = player
        if (p != null && p.isPlaying) return
        // A player still preparing has duration 0, so it falls to the else branch and is replaced
        // by a fresh prepare.
        if (p != null && !completed && duration > 0) {
            p.start()
            listeners.toList().forEach { it.onAudioResume() }
        } else if (p != null && completed) {
            completed = false
            p.seekTo(0)
            p.start()
            listeners.toList().forEach { it.onAudioRePlay() }
        } else {
            // prepare's onPrepared checks the box and starts the ticker itself, hence the early
            // return.
            prepare()
            return
        }
        setChecked(true)
        handler.post(ticker)
    }

    private fun prepare() {
        // Without a URL nothing happens and the current player is kept.
        val url = article?.text_audio_url ?: return
        player?.release()
        player = MediaPlayer().apply {
            setOnPreparedListener {
                // The label is needed because inside apply a bare duration would resolve to the
                // MediaPlayer's own duration.
                this@ReadNewsObject.duration = it.duration
                it.start()
                setChecked(true)
                handler.post(ticker)
            }
            setOnCompletionListener {
                completed = true
                // The ticker stops once playback ends, so a final full-length progress is sent
                // here to show the bar complete.
                playPosition = duration
                setChecked(false)
                listeners.toList().forEach { l -> l.onTimeProgress(duration, duration); l.onAudioComplete() }
            }
            setOnErrorListener { _, what, _ ->
                Log.e(TAG, "cannot play $url: $what")
                setChecked(false)
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                true
            }
            try {
                setDataSource(url)
                prepareAsync()
            } catch (e: Exception) {
                // A failed source leaves an unprepared player with duration 0, which the next play
                // replaces.
                Log.e(TAG, "cannot play $url", e)
            }
        }
    }

    fun pause() {
        val p = player ?: return
        if (p.isPlaying) {
            p.pause()
            // The paused position is kept for callers reading playPosition.
            playPosition = p.currentPosition
            listeners.toList().forEach { it.onAudioPause() }
        }
    }

    /**
     * Resets the same state as a new article does but keeps article, so show can open the window
     * again.
     */
    private fun close() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        duration = 0
        playPosition = 0
        completed = false
        mPlayCheckBox = null
        EasyFloat.dismissAppFloat(TAG)
    }

    /** Sets the play box without calling play or pause again. */
    private fun setChecked(checked: Boolean) {
        mPlayCheckBox?.apply {
            if (isChecked != checked) {
                // The listener is detached while isChecked changes, then reattached with the same
                // play/pause behaviour that show gives.
                setOnCheckedChangeListener(null)
                isChecked = checked
                setOnCheckedChangeListener { _, c -> if (c) play() else pause() }
            }
        }
    }

    companion object {
        const val TAG = "AUDIO_READ_NEWS"
        @SuppressLint("StaticFieldLeak")
        private var instance: ReadNewsObject? = null

        @JvmStatic
        fun getInstance(context: Context): ReadNewsObject =
            instance ?: ReadNewsObject(context.applicationContext).also { instance = it }
    }
}
