/*
 * Binds SearchUserItem search results: an avatar with a default_head placeholder, the nickname, a
 * fans count and a follow button styled by item.isAttention. After styling, the follow layout's
 * visibility is decided separately by comparing the item's author id with the stored current
 * user's spider_userid. Every branch of that check sets visibility explicitly, so a recycled row
 * that was hidden becomes visible again. Taps on the info block and the follow layout reach the
 * adapter's item-child click callback.
 */
package com.fenralia.app.appfactory.fragment.search.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.SearchUserItem
import com.fenralia.app.assembly.util.load
import com.fenralia.app.user.model.UserInfo

import org.jetbrains.anko.textColor

class SearchUserAdapter(data: MutableList<SearchUserItem>) :BaseQuickAdapter<SearchUserItem, BaseViewHolder>(R.layout.item_search_user,data){
    override fun convert(helper: BaseViewHolder, item: SearchUserItem) {
        val position = data.indexOf(item)
        val imageView = helper.getView<ImageView>(R.id.civ_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val layoutGuanZhu = helper.getView<LinearLayout>(R.id.layout_guanzhu)
        val ivGuanzhuAdd = helper.getView<ImageView>(R.id.iv_guanzhu_add)
        val tvGuanzhu = helper.getView<TextView>(R.id.tv_guanzhu)
        // The !! throws if the default_head drawable cannot be resolved, instead of loading the
        // avatar without a placeholder.
        imageView.load(item.avatar,   ContextCompat.getDrawable(mContext, R.drawable.default_head)!!)
        tvName.text = item.nickName
        tvNumber.text = "粉丝数：" + item.fansCount

        // The state styling runs even when the layout is hidden below, so it is already correct if
        // the same row is later rebound to another user.
        if (item.isAttention) {
            ivGuanzhuAdd.visibility = View.GONE
            tvGuanzhu.text = mContext.getString(R.string.yiguanzhu)
            tvGuanzhu.textColor = ContextCompat.getColor(mContext, R.color.color_b3b3b4)
            layoutGuanZhu.setBackgroundResource(R.drawable.shape_huait_guanzhu_gray_bg_2)
        } else {
            ivGuanzhuAdd.visibility = View.VISIBLE
            tvGuanzhu.text = mContext.getString(R.string.guanzhu)
            tvGuanzhu.textColor = ContextCompat.getColor(mContext, R.color.color_eb721f)
            layoutGuanZhu.setBackgroundResource(R.drawable.shape_huait_guanzhu_orange_bg_2)
        }
        // Hide the follow button when the entry is the current user
        if (!TextUtils.isEmpty(item.authorInfo?.authorId)) {
            // Kotlin == compares the two ids by value and is null-safe.
            if (item.authorInfo?.authorId == UserInfo.getUserInfo(mContext).spider_userid) {
                layoutGuanZhu?.visibility = View.GONE
            } else {
                layoutGuanZhu?.visibility = View.VISIBLE
            }
        } else {
            layoutGuanZhu?.visibility = View.VISIBLE
        }
        helper?.addOnClickListener(R.id.clayout_user_info)
        helper?.addOnClickListener(R.id.layout_guanzhu)
    }
}
