package com.fenralia.app.newsmodule.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open video and audio detail screens; a new one closes the others so that one plays at a time.
 */
public class VideoAudioActivityRunningTask {
    public static final List<Activity> VideoActivity = new ArrayList<>();
    public static final List<Activity> AudioActivity = new ArrayList<>();

    public static void clearAllVideoTask() {
        finishAll(VideoActivity);
    }

    public static void clearAllAudioTask() {
        finishAll(AudioActivity);
    }

    private static void finishAll(List<Activity> list) {
        // A copy is walked, so the list can change while activities finish.
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Afterwards the list is empty, including activities that were already finishing.
        list.clear();
    }
}
