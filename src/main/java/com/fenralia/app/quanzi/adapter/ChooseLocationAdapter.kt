/*
 * Binds each LocationInfo to item_choose_location: the poiInfo name and address, plus a check mark
 * for any row whose isLocalChecked is true.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.LocationInfo

/**
 * 选择位置：附近的地点，勾选当前选中的一行
 */
class ChooseLocationAdapter(data: List<LocationInfo>) : BaseQuickAdapter<LocationInfo, BaseViewHolder>(R.layout.item_choose_location, data) {
    override fun convert(helper: BaseViewHolder, item: LocationInfo) {
        helper.setText(R.id.tv_title, item.poiInfo.name)
        helper.setText(R.id.tv_detail, item.poiInfo.address)
        // In this library, setGone shows the view when the flag is true. So the detail line
        // disappears when the address is null or empty.
        helper.setGone(R.id.tv_detail, !TextUtils.isEmpty(item.poiInfo.address))
        // setVisible uses INVISIBLE rather than GONE, so unchecked rows keep the check mark's
        // space and the rows stay aligned.
        helper.setVisible(R.id.image_check, item.isLocalChecked)
    }
}
