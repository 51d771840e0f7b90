/*
 * Shows the year header row that separates the user's posts. It formats the bean's addDate as a
 * year followed by 年, and view type 1 marks these rows apart from the content rows of type 0.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.utils.TimeUtils

class MyZuoGroupItemProvider : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_my_zuopin_group
    }

    override fun convert(helper: BaseViewHolder?, data: DongTaiBean?, position: Int) {
        helper?.getView<TextView>(R.id.tv_group_name)?.let {
            // If toFormat gives null, the header reads only 年.
            it.text = "${TimeUtils.toFormat(data?.addDate, TimeUtils.YYYY_FORMAT) ?: ""}年"
        }
    }

    override fun viewType(): Int {
        return 1
    }
}
