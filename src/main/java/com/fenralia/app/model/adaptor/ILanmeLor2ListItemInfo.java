package com.fenralia.app.model.adaptor;

/**
 * A list item that belongs to a community (spider) account.
 */
public interface ILanmeLor2ListItemInfo {
    /**
     * The id of the spider account this item is listed under.
     */
    String getSpiderId();
}
