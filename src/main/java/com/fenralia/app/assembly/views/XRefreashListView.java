/*
 * The list is its own scroll listener. A touch drag past the top calls onRefresh, and reaching the
 * last row calls onLoadMore. The refreshing and loading flags turn on before each call and block
 * repeats, so the caller must call stopRefresh or stopLoadMore when it finishes, or that event
 * never fires again. Both features start disabled.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled down past its top and for more when scrolled to its
 * end, each only while enabled and not already running.
 */
public class XRefreashListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    /**
     * All four start false, so nothing fires until setPullRefreshEnable or setPullLoadEnable is
     * called.
     */
    private boolean pullRefresh, pullLoad, refreshing, loading;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRefreashListView(Context context) {
        this(context, null);
    }

    public XRefreashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another scroll listener on this list would replace this one and stop onLoadMore.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY during a touch means the user is dragging down beyond the top; a fling
        // does not count because isTouchEvent is false then. The flag is set before the callback,
        // so a callback that scrolls cannot trigger it twice.
        if (isTouchEvent && deltaY < 0 && pullRefresh && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The first row 15 plus 5 visible rows reaches the total of 20, so load more fires. The
        // total > 0 check stops an empty list (0 + 0 ≥ 0) from firing.
        if (total > 0 && first + visible >= total && pullLoad && !loading && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }
}
