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
 * Shows the article's title; a paid article (payType "1") gets the label before it, in a red
 * rounded tag of text size [size] and corner [radius].
 */
fun payTips(view: TextView, label: CharSequence, article: ArticleItem?, size: Int, radius: Int) {
    val title = article?.title ?: ""
    if (article?.payType != "1") {
        view.text = title
        return
    }
    val text = SpannableStringBuilder(label).append(" ").append(title)
    text.setSpan(TagSpan(size, radius), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    view.text = text
}

private class TagSpan(private val size: Int, private val radius: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val p = Paint(paint).apply { textSize = size.toFloat() }
        return (p.measureText(text, start, end) + size).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = Paint(paint).apply { textSize = size.toFloat(); color = Color.RED }
        val w = p.measureText(text, start, end) + size / 2
        canvas.drawRoundRect(RectF(x, y - size * 1.1f, x + w, y + size * 0.3f), radius.toFloat(), radius.toFloat(), p)
        p.color = Color.WHITE
        canvas.drawText(text, start, end, x + size / 4, y.toFloat(), p)
    }
}
