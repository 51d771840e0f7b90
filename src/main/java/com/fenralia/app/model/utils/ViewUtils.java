/*
 * Small view helpers: one walks a context's wrapper chain to the FragmentActivity that hosts it,
 * and two build RecyclerView layout managers that are never reversed.
 */
package com.fenralia.app.model.utils;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View helpers.
 */
public class ViewUtils {

    /** The activity behind a (possibly wrapped) context, or null. */
    public static FragmentActivity searchTintContextHostActivity(Context context) {
        // Each pass unwraps one layer. The loop ends at the first context that is not a
        // ContextWrapper, and ending there without meeting a FragmentActivity gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static LinearLayoutManager generateRecyclerLinearLayoutManager(Context context, boolean vertical) {
        return new LinearLayoutManager(context, vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
    }

    public static androidx.recyclerview.widget.GridLayoutManager generateRecyclerGridLayoutManager(Context context, boolean vertical, int spanCount) {
        // spanCount is passed to GridLayoutManager unchanged, so it must be at least 1, because
        // GridLayoutManager rejects smaller counts.
        return new androidx.recyclerview.widget.GridLayoutManager(context, spanCount, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }
}
