/*
 * Binds topic rows (type 2) in the topic chooser: avatar, name, photo count, and the time of the
 * latest post or a placeholder when there is none.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * 选择话题，话题内容
 */
class ChooseHuaTiContentItemProvider: BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.item_choose_huati_content
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val civ_head = helper?.getView<ImageView>(R.id.civ_head)
        val tv_title = helper?.getView<TextView>(R.id.tv_title)
        val tv_number = helper?.getView<TextView>(R.id.tv_number)
        val tv_time = helper?.getView<TextView>(R.id.tv_time)
        civ_head?.let {
            civ_head.load(item?.img)
        }
        tv_title?.text = item?.name
        // The count is stringified as it is, so an imageCount of 3 gives "3张照片".
        tv_number?.text = StringBuilder().append("${item?.imageCount}").append("张照片").toString()
        tv_time?.text = let {
            // TextUtils.isEmpty is true for null and for an empty string, so both show the
            // placeholder. Otherwise the date string follows a fixed label.
            if (TextUtils.isEmpty(item?.latestDynamicPublishDate)){
                "暂无帖子"
            }else{
                StringBuilder().append("帖子最后发布时间 ").append(item?.latestDynamicPublishDate?:"").toString()
            }
        }
    }
}
