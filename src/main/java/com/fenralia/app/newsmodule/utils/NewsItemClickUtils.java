/*
 * Decides which screen opens for a tapped item and starts it. Articles of type 1, 10, 11 or 13
 * open their detail screens, with the article and catalog as extras. A CatalogItem opens the
 * navigation screen. Any other article opens the web page screen with its link. Anything else, or
 * an article with no link, only shows a toast.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf;
import com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;

/**
 * Opens a tapped news item: an article with a page (url) opens it in the app's web page, titled
 * with its title; others show that they can't be opened here.
 */
public class NewsItemClickUtils {

    public static void OpenItemNewsHandle(Context context, int type, Object item, CatalogItem catalog,
                                          int from, boolean fromPush, boolean share) {
        // from, fromPush and share are ignored.
        OpenItemNewsHandle(context, type, item, catalog);
    }

    public static void OpenItemNewsHandle(Context context, int type, Object item, CatalogItem catalog) {
        // audio live (10), audio on demand (11) and VR video (13) open their detail screens
        Class<?> detail = type == 10 ? AudioLiveDetailActivityHalf.class : type == 11 ? AudioVodDetailActivityHalf.class
                : type == 13 ? VideoVodVRDetailActivity.class : null;
        // an image-text article (1) opens its detail
        if (type == 1) detail = ImageTextDetailActivity2.class;
        // A type match alone is not enough: an item that is not an article falls through to the
        // checks below.
        if (detail != null && item instanceof ArticleItem) {
            Intent intent = new Intent(context, detail).putExtra("data", (ArticleItem) item).putExtra("catalog", catalog);
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // a related catalog opens as its navigation
        if (item instanceof CatalogItem) {
            CatalogItem c = (CatalogItem) item;
            // The navigation screen gets its data as a query-only Uri: id comes from catid, and
            // catname is used as both title and navname.
            Intent intent = new Intent(context, NavigateActivity.class).setData(new Uri.Builder().appendQueryParameter("id", c.getCatid())
                    .appendQueryParameter("title", c.getCatname()).appendQueryParameter("navname", c.getCatname()).build());
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        String title = null, url = null;
        if (item instanceof ArticleItem) {
            ArticleItem article = (ArticleItem) item;
            title = article.getTitle();
            // htmlUrl wins when present; an article with an empty htmlUrl falls back to url.
            url = TextUtils.isEmpty(article.getHtmlUrl()) ? article.getUrl() : article.getHtmlUrl();
        }
        // Reached for items that are neither an article nor a catalog, and for articles whose two
        // links are both empty.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "无法打开该页面");
            return;
        }
        // The web page screen reads the title and url extras; title may be null.
        Intent intent = new Intent(context, StartAdInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
