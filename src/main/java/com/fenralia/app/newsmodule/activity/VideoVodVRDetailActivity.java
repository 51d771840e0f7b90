package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;

import com.fenralia.app.model.news.ArticleItem;

/** A VR video on demand. */
public class VideoVodVRDetailActivity extends VideoLiveVRDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the bottom bar that the base builds first needs the article
        articleItem = getIntent().getParcelableExtra("data");
        // Without "data" the article is read from a push's extras with type 5.
        if (articleItem == null) articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 5);
        super.onCreate(savedInstanceState);
    }

    /** The bottom bar follows the server's detail style, or the default one. */
    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }
}
