/*
 * A SmartRefreshLayout subclass that adds no behaviour; its two constructors pass straight
 * through, one for code and one for XML inflation.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh and load-more layout.
 */
public class XSmartRefreshLayout extends SmartRefreshLayout {

    public XSmartRefreshLayout(Context context) {
        super(context);
    }

    public XSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
