package com.fenralia.app.reslib.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Usage records kept on the device for analysis.
 */
public class AnalysisUtils {

    private static final String TAG = "AnalysisUtils";
    private static final String PREFS = "analysis";
    private static final String KEY_EXIT_TIME = "app_exit_time";
    private static final String KEY_EXIT_COUNT = "app_exit_count";

    /**
     * Records that the app is being closed: the time of this exit and how many exits there have
     * been in all.
     */
    public static void killAppAnalysis(Context context) {
        // A null context records nothing.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A count that was never stored starts from 0, so the first exit stores 1.
        int count = prefs.getInt(KEY_EXIT_COUNT, 0) + 1;
        prefs.edit().putLong(KEY_EXIT_TIME, now).putInt(KEY_EXIT_COUNT, count).apply();
        Log.d(TAG, "app exit at " + now + ", exit count " + count);
    }

    /** Adds increment to the reads counted on the device for the article. */
    public static void readsAnalysis(Context context, com.fenralia.app.model.news.ArticleItem item, long increment) {
        // There is one counter per article, under the key "reads_" plus its id, and a missing one
        // starts at 0. context and item must not be null here.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "reads_" + item.getId();
        prefs.edit().putLong(key, prefs.getLong(key, 0) + increment).apply();
    }
}
