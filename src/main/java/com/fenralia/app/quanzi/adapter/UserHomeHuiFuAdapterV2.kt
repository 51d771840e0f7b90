/*
 * Shows a user's reply history. The header comes from the reply when there is one, else from the
 * main comment. The lower block shows the post's title, or its content when the title is empty.
 * Taps on tv_huifu and on the post block go to the host's item-child click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.UserHomeHuiFu

/**
 * 我的回复：评论人或回复人、内容，下方为所在帖子
 */
class UserHomeHuiFuAdapterV2(data: MutableList<UserHomeHuiFu>) :
    BaseQuickAdapter<UserHomeHuiFu, BaseViewHolder>(R.layout.item_user_home_huifu_v2, data) {

    override fun convert(helper: BaseViewHolder, item: UserHomeHuiFu) {
        // The reply takes precedence. If both it and commentMain are null, the name and content
        // are blank.
        val from = item.reply ?: item.commentMain
        helper.getView<ImageView>(R.id.iv_head).load(from?.avatar, ContextCompat.getDrawable(mContext, R.drawable.default_head))
        helper.setText(R.id.tv_name, from?.nickName ?: "")
        helper.setText(R.id.tv_content, from?.content ?: "")
        val post = item.circleDynamic
        // A null post leaves the line empty.
        helper.setText(R.id.tv_dongtai_title, if (post == null) "" else if (!TextUtils.isEmpty(post.title)) post.title else post.content)
        helper.addOnClickListener(R.id.tv_huifu, R.id.clayout_dongtai_content)
    }
}
