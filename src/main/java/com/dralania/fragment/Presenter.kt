/*
 * Loads the media-number type groups and the filtered author list from the API and reports each
 * outcome to refreshView. Both requests go through the same chain: parsing by TransUtils into a
 * model class, then RxUtils scheduling, then the view callbacks. tagId and searchString are
 * filters held between calls; set them before refresh, which reads them when building the query.
 */
package com.dralania.fragment

import android.util.Log
import com.base.BaseRefreshContract
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.dralania.model.PoliticsMediaNumberTypeGroupListData
import com.dralania.model.filter.AuthorListResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class Presenter(val refreshView: RefreshView) : BaseRefreshContract.BaseRefreshPresenter {
    private val TAG = Presenter::class.java.simpleName
    private var tagId = ""
    private var searchString: String = ""
    fun setTagId(tagId: String) {
        this.tagId = tagId
    }

    fun getTagId(): String {
        return tagId
    }

    fun setSearchString(search: String) {
        searchString = search
    }

    fun getSearchString(): String {
        return searchString
    }

    override fun start() {
        DataInvokeUtil.getLanmeLorApi().politicsMediaNumberTypeGroup
                .compose(TransUtils.fastJSonTransform(PoliticsMediaNumberTypeGroupListData::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe({ data ->
                    if (data.isState()) {
                        // Groups with an empty meta list are reported as a failure with a null
                        // message; a response whose state is false reports nothing at all.
                        if (!data.data.meta.isEmpty()) {
                            refreshView.onGetClassifySuccess(data)
                        } else {
                            refreshView.onGetClassifyFailed(null)
                        }
                    }
                }) { e ->
                    Log.d(TAG, "result " + e)
                    // Network or parse errors reach the view with the exception text appended.
                    refreshView.onGetClassifyFailed("net not give force $e")
                }
    }

    override fun refresh() {
        val params = hashMapOf<String, String>()
        // Empty filters are left out of the query. For example, searchString "li" and tagId ""
        // send only username_by_like=li, and both empty send no params.
        if (searchString.isNotEmpty()) {
            params["username_by_like"] = searchString
        }
        if (tagId.isNotEmpty()) {
            params["tag_id"] = tagId
        }
        DataInvokeUtil.getLanmeLorApi().getPoliticsAuthorList(params)
                .compose(TransUtils.fastJSonTransform(AuthorListResult::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<AuthorListResult> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: AuthorListResult) {
                        // A false state gives onRefreshFailed(null), while onError passes a fixed
                        // message, so the view can tell the two cases apart.
                        if (t.isState) {
                            refreshView.onRefreshSuccess(t)
                        } else {
                            refreshView.onRefreshFailed(null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        refreshView.onRefreshFailed("net not give force")
                    }

                    override fun onComplete() {}
                })
    }

    override fun loadMore() {
    }
}
