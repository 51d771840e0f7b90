/*
 * Loads a page of a component's articles from the shared API and parses the answer into an
 * ArticleListData for the callback. Both public forms funnel into load, and the fourth argument of
 * each is ignored. No subscription is kept, so a request can't be cancelled here. Every answer or
 * error goes to callBack, which must not be null.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

/**
 * Loads a page of a news-detail component's content (related articles or catalogs).
 */
public class ComponentRelativeInvoker {
    private final DataInvokeCallBack<ArticleListData> callBack;

    public ComponentRelativeInvoker(DataInvokeCallBack<ArticleListData> callBack) {
        this.callBack = callBack;
    }

    public void getContentComponent(String componentId, String articleId, String userid, String unused, int type, int page, int perPage) {
        // No tip-off catalog is sent, and a fresh ArticleListData is filled on each call.
        load(componentId, articleId, userid, null, type, page, perPage, new ArticleListData());
    }

    /** The articles of a tip-off catalog, read into data. */
    public void getContentComponent(String componentId, String articleId, String userid, String unused, String tipoffCatalogId, int page, int perPage, int type, ArticleListData data) {
        // Unlike the other form, type comes after page and perPage here, and the caller's own data
        // object is parsed into and handed back.
        load(componentId, articleId, userid, tipoffCatalogId, type, page, perPage, data);
    }

    private void load(String componentId, String articleId, String userid, String tipoffCatalogId, int type, int page, int perPage, ArticleListData data) {
        DataInvokeUtil.getLanmeLorApi().getContentComponent(componentId, articleId, userid, tipoffCatalogId, type, page, perPage)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    data.parse(json);
                    callBack.success(data);
                }, e -> callBack.fault(e.getMessage()));
    }
}
