package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list positions whose videos may be fetched ahead, paused while the list scrolls. The
 * JVM build has no local video cache, so a play URL is the video's own URL.
 */
public class PreloadManager {
    private static PreloadManager instance;
    private final List<Integer> pending = new ArrayList<>();
    private boolean paused;

    /**
     * One instance per process. context is not kept.
     */
    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    /** Preloading around position resumes, ahead in the scroll direction. */
    public void resumePreload(int position, boolean isReverseScroll) {
        paused = false;
        pending.clear();
        if (position >= 0) {
            // Marks one position ahead: position 5 gives 6, or 4 when scrolling in reverse. A
            // negative position leaves nothing pending.
            pending.add(isReverseScroll ? position - 1 : position + 1);
        }
    }

    public void pausePreload(int position, boolean isReverseScroll) {
        // Only the flag changes; pending positions are kept.
        paused = true;
    }

    public void removeAllPreloadTask() {
        pending.clear();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns the URL unchanged.
     */
    public String getPlayUrl(String url) {
        return url;
    }
}
