package com.fenralia.app.model.fragment;

/**
 * A tab page told when its tab is chosen or left.
 */
public interface INaviateState {
    /**
     * Called when this page's tab is chosen; unChosoed when it is left.
     */
    void choosed();

    void unChosoed();
}
