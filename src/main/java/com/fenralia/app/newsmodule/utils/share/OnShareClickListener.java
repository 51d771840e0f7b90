package com.fenralia.app.newsmodule.utils.share;

/**
 * The like, comment and collect buttons of a share panel.
 */
public interface OnShareClickListener {
    /**
     * Each method answers a tap on its own button.
     */
    void onSharePraiseClick();

    void onShareCommentClick();

    void onShareCollectionClick();
}
