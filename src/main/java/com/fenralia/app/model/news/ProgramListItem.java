package com.fenralia.app.model.news;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** One program of a guide day: its title, start and end ("HH:mm"), replay url and its day. */
public class ProgramListItem implements Serializable {
    public String title;
    public String start_time;
    public String end_time;
    public String playUrl;
    /** The guide day (yyyy-MM-dd), set when the guide is read. */
    public String date;
    public boolean selected;

    public enum GuideItemState {
        REVIEW, LIVING, COMING_SOON
    }

    /** Not started yet, on air now (until end_time), or over, by the clock. */
    public static GuideItemState getItemState(ProgramListItem item) {
        long now = System.currentTimeMillis();
        long start = time(item.date, item.start_time);
        if (now < start) return GuideItemState.COMING_SOON;
        if (item.end_time == null) return GuideItemState.REVIEW;
        long end = time(item.date, item.end_time);
        if (end <= start) end += 24L * 60 * 60 * 1000;
        return now < end ? GuideItemState.LIVING : GuideItemState.REVIEW;
    }

    private static long time(String date, String hhmm) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + hhmm).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
