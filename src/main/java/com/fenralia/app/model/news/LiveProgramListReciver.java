/*
 * Holds a channel's program guide as a list of day entries, each with its date, a weekday code, a
 * selected flag and that day's programs, which the program dialog receives.
 */
package com.fenralia.app.model.news;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's program schedule, one entry a day.
 */
public class LiveProgramListReciver {
    public List<ProgramWeekItem> programListItems = new ArrayList<>();

    public static class ProgramWeekItem {
        public String date;
        /** "0" Sunday … "6" Saturday. */
        public String week;
        public boolean selected;
        public List<ProgramListItem> programList = new ArrayList<>();

        public String getDate() {
            return date;
        }
    }
}
