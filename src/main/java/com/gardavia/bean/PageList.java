package com.gardavia.bean;

import java.util.List;

/** Live-room message 6: the text-live entries, newest first. */
public class PageList {
    /**
     * May be null; the live room then shows no entries.
     */
    public List<Record> records;

    public static class Record {
        public String time;
        public String content;
    }
}
