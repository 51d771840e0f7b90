package com.torvarex.project.shanshipin.utils.tiktok;

/**
 * The play position of the controller's video, in ms, about once a second while it plays.
 */
public interface TimeProgressListener {
    /**
     * max is the duration and position the current place, as TikTokController.setProgress passes
     * them.
     */
    void onTimeProgress(int max, int position);
}
