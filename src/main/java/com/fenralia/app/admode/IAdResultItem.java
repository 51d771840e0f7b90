package com.fenralia.app.admode;

/**
 * An ad chosen for display.
 */
public interface IAdResultItem {
    String getAdId();
}
