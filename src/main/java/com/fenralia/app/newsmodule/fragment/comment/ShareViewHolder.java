package com.fenralia.app.newsmodule.fragment.comment;

import android.view.View;

/**
 * The share row of a comment list's page.
 */
public class ShareViewHolder {
    /**
     * Only keeps the row's root view.
     */
    public final View mRootView;

    public ShareViewHolder(View rootView) {
        mRootView = rootView;
    }
}
