package com.fenralia.app.appfactory.dexapplication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * App start-up work done from the splash.
 */
public class AppInit {

    /**
     * Points the config at the application, so that the last cached config is in force from the
     * first screen on.
     */
    public static void initNormal(Activity activity) {
        // Only the side effect is wanted. The application context keeps the config from holding
        // the splash.
        AppFactoryGlobalConfig.getAppServerConfigInfo(activity.getApplicationContext());
    }

    /**
     * Replaces the default loading image with the config's "loading" image when it gives one.
     */
    public static void loadServerDefaultLoadingImage(Context context) {
        String url = AppFactoryGlobalConfig.getAppServerConfigInfo(context).loading;
        // With no "loading" image, the built-in default stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads with the application context, so leaving the splash doesn't cancel the load. The
        // image replaces the default only for this process.
        Glide.with(context.getApplicationContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                AppFactoryGlobalConfig.defaultImageLoadDrawable = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
