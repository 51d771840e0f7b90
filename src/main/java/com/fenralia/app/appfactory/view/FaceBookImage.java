/*
 * An image view that loads a url with Glide, fading the new image in. It tells an optional
 * listener whether the load succeeded. The fade length is read each time setImageUrl builds a
 * request, so setFadeDuration only affects later loads.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** An image view that loads a url with a cross-fade and reports the result. */
public class FaceBookImage extends AppCompatImageView {
    /**
     * Cross-fade length in milliseconds; 300 unless changed.
     */
    private int fadeDuration = 300;

    public FaceBookImage(Context context) {
        super(context);
    }

    public FaceBookImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceBookImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setImageUrl(String url, final FaceBookImgLoadingListener listener) {
        // Glide.with(this) ties the request to this view, so a new setImageUrl on the same view
        // replaces the earlier request.
        Glide.with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(fadeDuration))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The listener may be null, in which case failures are silent.
                        if (listener != null) {
                            listener.loadFailed();
                        }
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // Glide calls this before the drawable is handed to the view, so the
                            // fade has not begun when onComplete runs.
                            listener.onComplete();
                        }
                        // Returning false lets Glide set the drawable and run the cross-fade.
                        // Returning true would leave the view unchanged.
                        return false;
                    }
                })
                .into(this);
    }
}
