package com.fenralia.app.newsmodule.model;

/**
 * An image of an article's page: its source, the article's title, and whether a link wraps it.
 */
public class JSImgItem {
    public String info;
    public String src;
    public boolean hasATag;
}
