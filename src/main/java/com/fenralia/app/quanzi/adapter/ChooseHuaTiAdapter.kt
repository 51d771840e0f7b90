/*
 * Builds the topic picker from one flat list. A bean with loacalChooseType 1 becomes view type 1
 * and every other bean becomes type 2. Each type is drawn by its registered provider.
 */
package com.fenralia.app.quanzi.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * 选择话题：loacalChooseType 为 1 的一行是板块标题，其余为话题
 */
class ChooseHuaTiAdapter(data: MutableList<HuaTiBean>) : MultipleItemRvAdapter<HuaTiBean, BaseViewHolder>(data) {
    init {
        // This registers the providers with the base adapter. It must run before the list binds
        // rows.
        finishInitialize()
    }

    override fun getViewType(t: HuaTiBean): Int = if (t.loacalChooseType == 1) 1 else 2

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ChooseHuaTiGroupItemProvider())
        mProviderDelegate.registerProvider(ChooseHuaTiContentItemProvider())
    }
}
