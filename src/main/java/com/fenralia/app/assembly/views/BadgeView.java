/*
 * Builds its own children in code: an image centered in the frame and a small white text badge
 * pinned to the top end corner. The badge is drawn above the image because it is added second.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An icon with a small count badge at its top right.
 */
public class BadgeView extends FrameLayout {
    public ImageView badgeImageView;
    public TextView badgeTextView;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeImageView = new ImageView(context);
        addView(badgeImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        badgeTextView = new TextView(context);
        // Size 9 is read as sp, so the badge text follows the user's font scale.
        badgeTextView.setTextSize(9);
        badgeTextView.setTextColor(0xFFFFFFFF);
        // The badge starts hidden; showBadgeText(true) is needed before any text set with
        // setBadgeText appears.
        badgeTextView.setVisibility(View.GONE);
        addView(badgeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
    }

    public void setsetBadgeImageDrawable(Drawable drawable) {
        badgeImageView.setImageDrawable(drawable);
    }

    public void setBadgeTextBgColor(int radius, int color) {
        GradientDrawable bg = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, not dp, so callers convert dp themselves.
        bg.setCornerRadius(radius);
        bg.setColor(color);
        badgeTextView.setBackground(bg);
    }

    public void setBadgeText(String text) {
        badgeTextView.setText(text);
    }

    public void showBadgeText(boolean show) {
        badgeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
