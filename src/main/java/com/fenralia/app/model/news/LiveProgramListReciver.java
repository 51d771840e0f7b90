package com.fenralia.app.model.news;

import java.util.ArrayList;
import java.util.List;

/** A live channel's program guide, day by day. */
public class LiveProgramListReciver {
    public boolean state;
    public List<ProgramWeekItem> programListItems = new ArrayList<>();

    public static class ProgramWeekItem {
        /** yyyy-MM-dd */
        public String date;
        /** "0" (Sunday) to "6". */
        public String week;
        public boolean selected;
        public List<ProgramListItem> programList = new ArrayList<>();

        public String getDate() {
            return date;
        }
    }
}
