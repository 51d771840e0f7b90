package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.service.AbsAudioPlayService;
import com.utils.read.ReadNewsObject;

/**
 * Stops the app's other sounds before a new one starts.
 */
public class KillMusicUtils {
    /** Pauses the audio-on-demand player. */
    public static void stopAudioVod(Context context) {
        AbsAudioPlayService.pauseAll();
    }

    /** Pauses the audio player and the read-aloud window (a video is about to play). */
    public static void stopAudioPlay(Context context) {
        stopAudioVod(context);
        // The application context keeps the read-aloud singleton from holding an Activity.
        ReadNewsObject.Companion.getInstance(context.getApplicationContext()).pause();
    }
}
