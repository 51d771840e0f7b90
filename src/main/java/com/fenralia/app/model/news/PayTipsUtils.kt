/*
 * Shows an article title in a TextView, with a drawn label in front of it for paid articles.
 * payTips joins the label, a space and the title in a spannable and covers only the label's
 * characters with PayLabelSpan, which paints a rounded box with white text in place of those
 * characters.
 */
package com.fenralia.app.model.news

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * Shows the article's title in view, after the rounded label when the article is paid (payType "1").
 */
fun payTips(view: TextView, label: CharSequence, article: ArticleItem?, labelSize: Int, radius: Int) {
    val title = article?.title ?: ""
    // A null article also lands here, because its null payType is not "1", and the view shows an
    // empty title.
    if (article?.payType != "1") {
        view.text = title
        return
    }
    val text = SpannableStringBuilder(label).append(" ").append(title)
    text.setSpan(PayLabelSpan(labelSize.toFloat(), radius.toFloat()), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    view.text = text
}

/** The label: white text of size on an orange rounded box. */
private class PayLabelSpan(private val size: Float, private val radius: Float) : ReplacementSpan() {
    private fun labelPaint(paint: Paint) = Paint(paint).apply { textSize = size }

    /**
     * The width is the label's text width at the given size plus size itself, which leaves size/2
     * of padding on each side. For example, a 40px label with size 24 is 64px wide.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (labelPaint(paint).measureText(text, start, end) + size).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = labelPaint(paint)
        p.color = Color.parseColor("#F5A623")
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius, radius, p)
        p.color = Color.WHITE
        // Starting the text at x + size / 2 centres it in the box that getSize measured, since
        // draw uses the same width.
        canvas.drawText(text, start, end, x + size / 2, y.toFloat(), p)
    }
}
