package com.fenralia.app.newsmodule.datacollect;

/**
 * A screen whose like button logs its clicks (the news-detail base).
 */
public interface IButtonClickLike {
}
