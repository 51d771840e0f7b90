/*
 * Binds section header rows (type 1) in the topic chooser by showing the HuaTiBean's name. It
 * shares that bean type with the topic rows of type 2.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * 选择话题，板块
 */
class ChooseHuaTiGroupItemProvider: BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_choose_huati_group
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val tv_huati_subtitle = helper?.getView<TextView>(R.id.tv_huati_subtitle)
        tv_huati_subtitle?.text = item?.name
    }
}
