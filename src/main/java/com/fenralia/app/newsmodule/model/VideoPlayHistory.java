package com.fenralia.app.newsmodule.model;

import com.google.gson.Gson;

/** Where a video was left: the date watched and the position in ms; toString is its JSON. */
public class VideoPlayHistory {
    public String date;
    /**
     * The position in milliseconds, e.g. 90000 for 1:30 into the video.
     */
    public long time;

    /** The history in json, or null when it is none. */
    public static VideoPlayHistory parse(String json) {
        // Malformed JSON gives null instead of throwing; Gson also returns null for null or empty
        // input.
        try {
            return new Gson().fromJson(json, VideoPlayHistory.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
