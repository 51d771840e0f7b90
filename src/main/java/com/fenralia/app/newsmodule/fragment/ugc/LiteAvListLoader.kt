package com.fenralia.app.newsmodule.fragment.ugc

import com.alibaba.fastjson.JSON
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable

/** Loads a page of short videos of a topic or a user (null: all) into the grid's adapter. */
fun loadLiteAvPage(adapter: LiteAvListAdapter2, catalogId: String?, userId: String?, page: Int): Disposable =
    DataInvokeUtil.getLanmeLorApi().getLiteAvList(catalogId, userId, page)
        .map { JSON.parseArray(it.optJSONObject("data")?.optJSONArray("meta")?.toString() ?: "[]", ArticleItem::class.java) }
        .compose(RxUtils.schedulersTransformer())
        .subscribe({
            // A missing data or meta parses as an empty list. Page 1 replaces the grid's items;
            // other pages append.
            if (page == 1) adapter.data.clear()
            // Records the last page that actually arrived.
            adapter.pageIndex = page
            adapter.addData(it)
        }, { it.printStackTrace() })
