/*
 * Shows a topic ranking list with two row kinds. getViewType gives type 1 to a HuaTiBean whose
 * loacalChooseType is 1 and type 2 to every other bean. The providers registered below draw the
 * rows, matched by view type.
 */
package com.fenralia.app.quanzi.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * 话题榜单：loacalChooseType 为 1 的一行是大图，其余为排行行
 */
class BangDanHomeListAdapterV2(data: MutableList<HuaTiBean>) : MultipleItemRvAdapter<HuaTiBean, BaseViewHolder>(data) {
    init {
        // The base adapter collects its providers here, from registerItemProvider. Without this
        // call no view type has a provider to draw it.
        finishInitialize()
    }

    override fun getViewType(t: HuaTiBean): Int = if (t.loacalChooseType == 1) 1 else 2

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(BangDanHomeBigImageItemProvider())
        mProviderDelegate.registerProvider(BangDanHomeDefaultItemProvider())
    }
}
