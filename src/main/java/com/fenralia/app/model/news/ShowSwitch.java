package com.fenralia.app.model.news;

/**
 * Which details a list row shows under its title.
 */
public class ShowSwitch {
    /**
     * Each switch is false unless set, so a detail stays hidden unless it is turned on.
     */
    public boolean allowShowHitCount;
    public boolean allowShowInteractionCount;
    public boolean allowShowPublishDate;
    public boolean allowShowSource;
    public boolean allowShowComment;
}
