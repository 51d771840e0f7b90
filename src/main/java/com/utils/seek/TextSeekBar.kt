/*
 * A seek bar that paints a text label, such as elapsed/total time, over the bar and slides it
 * horizontally with the progress. The constructor sets up the paint, track, thumb and padding.
 * updateText stores a label and asks for a redraw, and onDraw positions it. enableDrag can switch
 * touch off.
 */
package com.utils.seek

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.fenralia.app.newsmodule.R

class TextSeekBar : AppCompatSeekBar {
    val paint = Paint()
     var text: String? = "00:00/00:00"
     var enableDrag= true

    var offset: Float

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal
    ) {
        offset = this@TextSeekBar.resources.getDimension(R.dimen.dimen78)

        paint.isDither = true
        paint.isAntiAlias = true
        paint.textSize = this@TextSeekBar.resources.getDimension(R.dimen.dimen12)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        //下面的是用于调整背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setProgressDrawableTiled(ContextCompat.getDrawable(context, R.drawable.text_seek_bar_bg))
        }
        thumb = ContextCompat.getDrawable(context, R.drawable.text_seek_bar_thumb)

        val width = resources.getDimensionPixelSize(R.dimen.dimen38)
        setPadding(width, 0, width, 0)
        postInvalidate()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    public fun updateText(text: String?) {
        // The default placeholder is ignored, so it never overwrites a real label. Any other text
        // is stored even when empty, but a redraw is requested only once max is non-zero.
        if (text == "00:00/00:00") {
            return
        }
        this.text = text
        if (!TextUtils.isEmpty(text) && max != 0) {
            postInvalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(!enableDrag) {
            // Returning false leaves the touch unconsumed, so the user cannot move the progress.
            return false
        }

        return super.onTouchEvent(event)
    }

    protected override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (TextUtils.isEmpty(text)) {
            return
        }

        // Skipped while max is zero, because the progress fraction below divides by max.
        if(max==0) return

        // Example: offset 150, text width 100, progress 50 of 100 and view width 500 with 50
        // padding on each side give x = 25 + 0.5 × 400 = 225.
        val width = paint.measureText(text)
        // 文字跟随进度在可用宽度内水平移动
        canvas?.drawText(
            text!!,
            (offset - width) / 2 + (progress * 1.0f / max) *(getWidth() - paddingStart - paddingEnd),
            height/2.0f+10,
            paint
        )
    }

}
