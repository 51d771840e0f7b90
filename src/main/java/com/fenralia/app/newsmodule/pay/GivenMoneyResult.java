package com.fenralia.app.newsmodule.pay;

import java.util.List;

/**
 * The tippers of an article: {state, data:{meta:[{nickname, avatar}]}}.
 */
public class GivenMoneyResult {
    /**
     * Public fields named after the JSON keys in the class comment.
     */
    public boolean state;
    public Data data;

    public static class Data {
        public List<Tipper> meta;
    }

    public static class Tipper {
        public String nickname;
        public String avatar;
    }
}
