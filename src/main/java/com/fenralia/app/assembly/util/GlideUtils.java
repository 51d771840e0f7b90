package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide loads: into a view, ahead of time, or with the result to a listener.
 */
public class GlideUtils {
    /**
     * For each loaded image success() then success(drawable) both fire; on error only failed().
     */
    public interface GlideLoadListener {
        void success();

        void success(Drawable drawable);

        void failed();
    }

    public static void loadUrl(String url, Context context, GlideLoadListener listener) {
        // A target with no size makes Glide load the image at its original size; nothing is shown,
        // only forwarded.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                listener.success();
                listener.success(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.failed();
            }

            // Nothing keeps the drawable, so there is nothing to release.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Loads url into view with placeholder, cropped round when circle (listener, when given, hears the result). */
    public static void loadUrl(String url, ImageView view, GlideLoadListener listener, Drawable placeholder, boolean skipMemoryCache, boolean circle) {
        // The placeholder also serves as the error image.
        RequestBuilder<Drawable> request = Glide.with(view).load(url).placeholder(placeholder).error(placeholder).skipMemoryCache(skipMemoryCache);
        if (circle) request = request.circleCrop();
        request.into(view);
        // The listener hears a second, separate request for the same url; its result may come
        // before or after the view's.
        if (listener != null) loadUrl(url, view.getContext(), listener);
    }

    /** Fetches url into the cache ahead of its use. */
    public static void loadUrl(String url, Context context) {
        Glide.with(context).load(url).preload();
    }
}
