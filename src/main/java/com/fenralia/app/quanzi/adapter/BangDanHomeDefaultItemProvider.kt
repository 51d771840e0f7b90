/*
 * Binds the numbered rows (type 2) of a topic ranking, showing each HuaTiBean's rank, name and
 * date. The rank badge is styled by position. The rank comes from looking the item up in the
 * inherited mData list, not from the position argument.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean
import com.utils.TimeUtils

/**
 * desc   : 话题排行榜
 */
class BangDanHomeDefaultItemProvider: BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.item_bangdan_home
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val tv_num = helper?.getView<TextView>(R.id.tv_num)
        val tv_title = helper?.getView<TextView>(R.id.tv_title)
        val tv_time = helper?.getView<TextView>(R.id.tv_time)
        // indexOf uses equals and returns the first match, so equal items show the same rank. An
        // item missing from mData gives -1, which shows "0" and takes the else branch.
        val index = mData.indexOf(item)
        tv_num?.text = "${index + 1}"
        // Ranks 1 to 3 get white text on separate badges, and ranks 4 and 5 get dark text on a
        // shared badge. For example, index 3 shows "4" with icon_bangdan_level_4.
        when(index){
            0 -> {
                tv_num?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tv_num?.setBackgroundResource(R.drawable.icon_bangdan_level_1)
            }
            1 -> {
                tv_num?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tv_num?.setBackgroundResource(R.drawable.icon_bangdan_level_2)
            }
            2 -> {
                tv_num?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tv_num?.setBackgroundResource(R.drawable.icon_bangdan_level_3)
            }
            3,4 -> {
                tv_num?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tv_num?.setBackgroundResource(R.drawable.icon_bangdan_level_4)
            }
            else -> {
                tv_num?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                // Every lower rank gets a transparent background, which also replaces a badge left
                // on a recycled view.
                tv_num?.setBackgroundColor(ResourcesCompat.getColor(mContext.resources,R.color.transparent, null))
            }
        }
        tv_title?.text = item?.name
        tv_time?.text = TimeUtils.toFormat(item?.addTime, TimeUtils.DEFAULT_YYYYMMDD_FORMAT)
    }
}
