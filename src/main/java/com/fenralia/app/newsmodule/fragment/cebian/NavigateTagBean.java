/*
 * Gson fills these public fields by name; a missing data or meta stays null, so readers must check
 * both.
 */
package com.fenralia.app.newsmodule.fragment.cebian;

import java.util.List;

/**
 * The channel list answer: {state, data:{meta:[channel]}}.
 */
public class NavigateTagBean {
    public boolean state;
    public Data data;

    public static class Data {
        public List<Channel> meta;
    }

    public static class Channel {
        public String id;
        public String name;
    }
}
