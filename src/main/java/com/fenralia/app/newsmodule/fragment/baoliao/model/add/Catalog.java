package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/** A tip-off column. */
public class Catalog {
    /**
     * A string, sent as catalog_id when a tip-off is submitted.
     */
    public String id;
    public String name;
    /** The check-in mission of the column, 0 for none. */
    public long missionId;
}
