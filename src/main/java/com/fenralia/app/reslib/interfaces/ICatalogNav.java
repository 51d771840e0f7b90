package com.fenralia.app.reslib.interfaces;

/**
 * A catalog's ask-politics settings.
 */
public interface ICatalogNav {
    /** The politics style of the catalog (4 and 5 rate with a plain title). */
    int getPolitics_type();

    /** What the catalog calls the targets that questions go to, e.g. "部门". */
    String getPolitics_identification();
}
