/*
 * Gives each grid cell offsets so that columns and rows are evenly spaced; RecyclerView calls
 * getItemOffsets for every child, and the four constructor values set the gaps.
 */
package com.fenralia.app.quanzi.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontal and vertical spacing, with or without the
 * outer edge.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int hSpacing, int vSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes only from the adapter position, so each item has to take exactly one
        // span.
        int column = position % spanCount;
        if (includeEdge) {
            // Neighbours' facing sides add up to hSpacing, for example spanCount 3 and hSpacing 30
            // give column 0 left 30 right 10, column 1 20 and 20, column 2 10 and 30.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) outRect.top = vSpacing;
            outRect.bottom = vSpacing;
        } else {
            // Outer sides are 0 here: the same numbers give 0/20, 10/10, 20/0, and only rows after
            // the first get a top gap.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) outRect.top = vSpacing;
        }
    }
}
