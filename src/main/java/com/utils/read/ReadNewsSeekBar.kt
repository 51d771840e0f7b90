/*
 * A seek bar that keeps a "played/total" label in text, rebuilt on each setProgress and drawn
 * centred along the bottom edge in white at 12 dp. setMax is not overridden, so after changing max
 * a caller must call initTextProgress to refresh the total.
 */
package com.utils.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** The read-aloud seek bar; it draws "played/total" (mm:ss) under the track. */
class ReadNewsSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * resources.displayMetrics.density
    }
    var text = ""
        private set

    /** Writes the label from the current progress and max (milliseconds). */
    fun initTextProgress() {
        text = "${time(progress)}/${time(max)}"
        invalidate()
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        initTextProgress()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // x centres the label horizontally; y lifts it by the font descent so the text sits just
        // above the bottom edge.
        canvas.drawText(text, (width - paint.measureText(text)) / 2, height - paint.descent(), paint)
    }

    private fun time(ms: Int): String {
        // For example, 125000 ms gives 125 s and "02:05". Minutes are not folded into hours, so
        // 3700000 ms gives "61:40".
        val s = ms / 1000
        return String.format("%02d:%02d", s / 60, s % 60)
    }
}
