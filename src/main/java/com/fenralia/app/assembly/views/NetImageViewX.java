/*
 * Loads a URL into itself with Glide, centre-cropped. When defaultBackGroundResId is non-zero,
 * that resource is set as the background first, so it sits behind the image.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An image view that loads a URL over its default background.
 */
public class NetImageViewX extends AppCompatImageView {
    /**
     * Zero means load sets no background.
     */
    public int defaultBackGroundResId;

    public NetImageViewX(Context context) {
        super(context);
    }

    public NetImageViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        if (defaultBackGroundResId != 0) setBackgroundResource(defaultBackGroundResId);
        Glide.with(this).load(url).centerCrop().into(this);
    }
}
