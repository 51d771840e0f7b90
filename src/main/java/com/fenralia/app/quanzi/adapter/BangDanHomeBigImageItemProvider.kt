/*
 * Supplies row type 1 of a topic ranking list. It inflates the big-image layout and loads the
 * HuaTiBean's img into iv_logo, or skips the load when the view is not found.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * desc   : 榜单大图话题
 */
class BangDanHomeBigImageItemProvider: BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        // The returned 1 must match the type the owning multi-type adapter gives to big-image
        // rows.
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_bangdan_home_big_image
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val iv_logo = helper?.getView<ImageView>(R.id.iv_logo)
        iv_logo?.let {
            iv_logo.load(item?.img)
        }
    }
}
