/*
 * Keeps the last text given in fullText and rebuilds what is shown from it and the expanded flag
 * on every setText. A click flips the flag and calls setText again with the stored text, so
 * toggling never loses the original. The tip setters take effect at the next setText, not at once.
 */
package com.lanmelor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first COLLAPSED_LENGTH characters with an "expand" tip, and all of it with
 * a "collapse" tip; a tap switches. Short texts show whole, without a tip.
 */
public class CollapsedTextViewAppfac extends AppCompatTextView {
    /**
     * A text of exactly 60 characters still shows whole.
     */
    private static final int COLLAPSED_LENGTH = 60;
    private CharSequence fullText;
    /**
     * Not reset by setText, so a new text keeps the current state.
     */
    private boolean expanded;
    private int tipsColor = Color.GRAY;
    private Drawable collapsedDrawable, expandedDrawable;
    private String collapsedText = "", expandedText = "";
    private boolean showTipsTextAndDrawable;

    public CollapsedTextViewAppfac(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            expanded = !expanded;
            setText(fullText);
        });
    }

    public void setTipsColor(int color) { tipsColor = color; }
    public void setCollapsedDrawable(Drawable drawable) { collapsedDrawable = drawable; }
    public void setExpandedDrawable(Drawable drawable) { expandedDrawable = drawable; }
    public void setCollapsedText(String text) { collapsedText = text; }
    public void setExpandedText(String text) { expandedText = text; }
    public void setShowTipsTextAndDrawable(boolean show) { showTipsTextAndDrawable = show; }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text == null ? "" : text;
        if (fullText.length() <= COLLAPSED_LENGTH) {
            super.setText(fullText, type);
            return;
        }
        // For example, a 100-character text shows characters 0 to 59 plus the ellipsis when
        // collapsed, 61 in all before any tip.
        SpannableStringBuilder shown = new SpannableStringBuilder(expanded ? fullText : fullText.subSequence(0, COLLAPSED_LENGTH) + "…");
        if (showTipsTextAndDrawable) {
            int start = shown.length();
            // The tip names what a tap will do: collapsedText while expanded, expandedText while
            // collapsed; the colour span starts before the space, so it covers both.
            shown.append(" ").append(expanded ? collapsedText : expandedText);
            shown.setSpan(new ForegroundColorSpan(tipsColor), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable icon = expanded ? collapsedDrawable : expandedDrawable;
            if (icon != null) {
                // The icon is scaled to a square of the text size and drawn over one extra
                // trailing space.
                icon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
                shown.append(" ");
                shown.setSpan(new ImageSpan(icon), shown.length() - 1, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(shown, type);
    }
}
