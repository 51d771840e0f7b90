/*
 * Measures and places children in rows. Each child goes to the right of the previous one after an
 * 8 dp gap, and a child that would pass the right padding edge starts a new row. That row goes
 * below the tallest child of the row above. onMeasure and onLayout walk the children with the same
 * rule, so the placed rows fit the measured height.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line where the next one does not fit.
 */
public class WrapLinearLayout extends ViewGroup {
    private final int gap;

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same gap separates children in a row and separates rows: 24 px at density 3.
        gap = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The room between the left and right padding.
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthSpec, heightSpec);
            // A row never wraps before its first child, so a child wider than the room sits alone
            // on its row. With room 300, gap 24 and children 100 wide, children start at x 0 and
            // 124; the third would end at 348, so it starts the next row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += line + gap;
                line = 0;
            }
            // x includes the trailing gap, so the next child starts gap pixels after this one.
            x += child.getMeasuredWidth() + gap;
            line = Math.max(line, child.getMeasuredHeight());
        }
        // The width is the spec size even when the children use less. The height adds every
        // finished row and its gap, then the last row and the vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), y + line + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must use the same wrap test as onMeasure, or children would land outside the measured
        // height.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += line + gap;
                line = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            line = Math.max(line, child.getMeasuredHeight());
        }
    }
}
