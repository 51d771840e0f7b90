/*
 * Loads a url with Glide into an image view, center-cropped and optionally with 4 dp rounded
 * corners. The placeholder from AppFactoryGlobalConfig shows until the image arrives.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * A list image with rounded corners.
 */
public class CornerBlurView extends AppCompatImageView {

    public CornerBlurView(Context context) {
        super(context);
    }

    public CornerBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url, cropped to the view; corner rounds its corners. */
    public void load(String url, boolean corner) {
        // The radius is 4 dp rounded to pixels, so a density of 2.75 gives 11; it is used only
        // when corner is true.
        int radius = corner ? Math.round(4 * getResources().getDisplayMetrics().density) : 0;
        if (corner) {
            Glide.with(this).load(url).placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                    .transform(new CenterCrop(), new RoundedCorners(radius)).into(this);
            return;
        }
        Glide.with(this).load(url).centerCrop().placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .into(this);
    }
}
