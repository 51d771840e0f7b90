/*
 * Loads a url with Glide into a round, bordered image view, without the fade-in animation.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/** A round avatar with a border; defaultBackGroundColor fills it until the image loads. */
public class CircularImageViewX extends CircleImageView {
    public int defaultBackGroundColor = Color.LTGRAY;

    public CircularImageViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is 2 dp converted to whole pixels: a density of 3 gives 6.
        setBorderWidth((int) (2 * getResources().getDisplayMetrics().density));
    }

    public void load(String url) {
        // The background color fills the circle while the image is still loading.
        setCircleBackgroundColor(defaultBackGroundColor);
        Glide.with(this).load(url).apply(RequestOptions.noAnimation()).into(this);
    }
}
