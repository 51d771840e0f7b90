package com.yft.mod;

import java.util.List;

/**
 * A points task: its name, the points it gives and the lines that describe it.
 */
public class ScoreMod {
    private String name;
    /**
     * The points are kept as text; callers parse them if they need a number.
     */
    private String score;
    /**
     * Returned as held, and null until set.
     */
    private List<String> detail;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public List<String> getDetail() {
        return detail;
    }
}
