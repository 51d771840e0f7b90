package com.base;

/**
 * The contract of a list screen that loads, refreshes and pages.
 */
public interface BaseRefreshContract {

    /**
     * What a list presenter offers its screen: a first load, a reload and the next page.
     */
    interface BaseRefreshPresenter {
        void start();

        void refresh();

        void loadMore();
    }
}
