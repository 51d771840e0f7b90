/*
 * Lists the users who liked a post, with each one's avatar, nickname and like time. Taps on the
 * user info block go to the adapter's child click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.PraiseUserInfo
import com.utils.TimeUtils

/**
 * 动态详情 点赞
 */
class DongTaiDetailDianZanAdapter: BaseQuickAdapter<PraiseUserInfo, BaseViewHolder>(R.layout.item_huati_detail_dianzan) {

    override fun convert(helper: BaseViewHolder, item: PraiseUserInfo) {
        val index = data.indexOf(item)
        val civ_head = helper.getView<ImageView>(R.id.civ_head)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_number = helper.getView<TextView>(R.id.tv_number)
        val userLogo = item.userLogo
        // getDrawable returns null for a resource it cannot resolve, and !! then throws instead of
        // passing null on.
        val defaultDrawable =
            ContextCompat.getDrawable(
                mContext,
                R.drawable.default_head
            )!!
        civ_head.load(url =userLogo, defaultDrawable = defaultDrawable)
        tv_name.text = item.userNickName
        // Registering the id sends clicks on clayout_user_info to the OnItemChildClickListener
        // with this row's position.
        helper.addOnClickListener(R.id.clayout_user_info)
        // tv_number shows the like time, formatted by TimeUtils with two format constants.
        tv_number.text = TimeUtils.toFormat(item.addTime, TimeUtils.DEFAULT_FORMAT_V2, TimeUtils.DEFAULT_FORMAT)
    }
}
