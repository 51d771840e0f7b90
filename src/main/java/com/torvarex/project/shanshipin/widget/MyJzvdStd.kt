package com.torvarex.project.shanshipin.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.jzvd.JzvdStd

/** The live card's player: a cast button in the top corner, and an audio (mp3) mode without the poster. */
class MyJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {
    private var mClickListener: ((View) -> Unit)? = null
    /**
     * Changed only through setMp3, so the flag and the poster's visibility stay in step.
     */
    var isMp3 = false
        private set

    init {
        val cast = TextView(context)
        cast.text = "投屏"
        cast.setTextColor(Color.WHITE)
        cast.setPadding(16, 8, 16, 8)
        // The fixed id lets code find the button through R.id.castButton.
        cast.id = com.fenralia.app.newsmodule.R.id.castButton
        // A tap does nothing until setmClickListener is called.
        cast.setOnClickListener { v -> mClickListener?.invoke(v) }
        // Added after JzvdStd's own views, so it draws over them in the top end corner.
        addView(cast, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setMp3(mp3: Boolean) {
        isMp3 = mp3
        // the card's audio background shows through in audio mode
        posterImageView.visibility = if (mp3) View.INVISIBLE else View.VISIBLE
    }

    fun setmClickListener(listener: (View) -> Unit) {
        mClickListener = listener
    }
}
