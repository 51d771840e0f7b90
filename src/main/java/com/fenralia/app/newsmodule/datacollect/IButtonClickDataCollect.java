package com.fenralia.app.newsmodule.datacollect;

/**
 * Marks a screen whose button clicks are reported under its own name.
 */
public interface IButtonClickDataCollect {
}
