package com.fenralia.app.newsmodule.widget;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;

/**
 * One row of the news ticker: one or two headlines, each with the component element it opens.
 */
public class Model {
    /**
     * The fields ending in 2 belong to the second headline of the row.
     */
    public String title1, title2;
    public ArticleItem item, item2;
    public ComponentItem componentItem, componentItem2;
}
