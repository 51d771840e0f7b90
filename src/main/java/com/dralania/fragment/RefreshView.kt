package com.dralania.fragment

import com.dralania.model.PoliticsMediaNumberTypeGroupListData
import com.dralania.model.filter.AuthorListResult

/**
 * The view that Presenter reports to; a null message means the server answered with nothing.
 */
interface RefreshView {
    fun onGetClassifySuccess(data: PoliticsMediaNumberTypeGroupListData)
    /**
     * A non-null msg means the request failed; null means the server answered with no groups.
     */
    fun onGetClassifyFailed(msg: String?)
    fun onRefreshSuccess(result: AuthorListResult)
    fun onRefreshFailed(msg: String?)
}
