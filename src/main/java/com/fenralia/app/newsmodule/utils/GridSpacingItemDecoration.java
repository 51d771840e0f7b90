/*
 * Gives grid cells equal side insets, plus a top gap from the second row on.
 */
package com.fenralia.app.newsmodule.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns; includeEdge adds them at the sides.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount, spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Spacing 30 over 3 columns gives left/right insets of 30/10, 20/20 and 10/30: the
            // gaps are 30 and each cell is 40 narrower.
            out.left = spacing - column * spacing / spanCount;
            out.right = (column + 1) * spacing / spanCount;
        } else {
            // The same case here gives 0/20, 10/10 and 20/0: the outer sides are flush and each
            // cell is 20 narrower.
            out.left = column * spacing / spanCount;
            out.right = spacing - (column + 1) * spacing / spanCount;
        }
        // No bottom gap is ever set.
        if (position >= spanCount) out.top = spacing;
    }
}
