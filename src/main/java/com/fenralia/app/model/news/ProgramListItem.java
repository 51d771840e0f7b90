package com.fenralia.app.model.news;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** One program of a guide day: its title, start and end ("HH:mm"), replay url and its day. */
public class ProgramListItem {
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
        if (now < time(item.date, item.start_time)) return GuideItemState.COMING_SOON;
        return item.end_time != null && now < time(item.date, item.end_time) ? GuideItemState.LIVING : GuideItemState.REVIEW;
    }

    private static long time(String date, String hhmm) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + hhmm).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
