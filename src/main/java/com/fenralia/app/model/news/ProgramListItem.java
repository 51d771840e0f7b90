package com.fenralia.app.model.news;

/** One program of a guide day, with its start and end times (epoch seconds). */
public class ProgramListItem {
    public String name;
    public long start_time;
    public long end_time;
    /** The program's replay stream. */
    public String url;
    public boolean selected;

    public enum GuideItemState {
        REVIEW, LIVING, COMING_SOON
    }

    /** Over, on air now, or not started yet, by the clock. */
    public static GuideItemState getItemState(ProgramListItem item) {
        long now = System.currentTimeMillis() / 1000;
        if (now < item.start_time) return GuideItemState.COMING_SOON;
        return now < item.end_time ? GuideItemState.LIVING : GuideItemState.REVIEW;
    }
}
