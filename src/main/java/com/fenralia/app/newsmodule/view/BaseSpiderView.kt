/*
 * Shows the author of a self-media article (avatar, nickname and a follow button) and lets the
 * user open the author's page or follow and unfollow them. setDate fills the views from the
 * article's spider, wires the clicks and asks SpiderKit for the current follow state. SpiderKit
 * reports back through this view's IAttentionCall methods, which restyle the button and then pass
 * the result on to the optional call listener. A follow click also records a click-tracking event
 * with the user's id and nickname.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.eventTrack.DataCollectRequestButtonClickExpansion
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.datacollect.IButtonClickDataCollect
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity

/**
 * 自媒体 文章作者关注视图
 */
class BaseSpiderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener, IAttentionCall {
    /**
     * Property initializers run in textual order, so this inflate must stay above the findViewById
     * fields, which need the inflated children.
     */
    init {
        inflate(context, R.layout.base_spider_layout, this)
    }

    var articleItem: ArticleItem? = null
    var spiderImage: ImageView = findViewById(R.id.spiderImage)
    var spiderAuthor: TextView = findViewById(R.id.spiderAuthor)
    var spiderFollow: TextView = findViewById(R.id.spiderFollow)

    /**
     * Must run before any click, because the handlers read the author's userId from articleItem.
     */
    fun setDate(articleItem: ArticleItem) {
        visibility = VISIBLE
        this.articleItem = articleItem
        val spider = articleItem.spider
        ContextCompat.getDrawable(context, R.drawable.new_user_logo_login)
            ?.let { spiderImage.load(spider?.getUserImage(), it) }
        spiderAuthor.text = spider?.getUserNickName()

        spiderFollow.setOnClickListener(this)
        spiderAuthor.setOnClickListener(this)
        spiderImage.setOnClickListener(this)
        checkIsAttention()
    }

    /**
     * Optional outside listener, told of each result only after this view has updated the button.
     */
    var call: IAttentionCall? = null
    fun attention() {
        // Clicks stay blocked while the request is pending; onAttentionResult and onAttentionFail
        // re-enable them.
        spiderFollow.isClickable = false
        SpiderKit.attention(context, articleItem?.spider?.userId, this)

        // isSelected is set only by onAttentionResult, so it holds the state last shown: a button
        // showing 已关注 gives -1 (unfollow), and 关注 gives 1.
        val attension = if (spiderFollow.isSelected) -1 else 1
        val userInfo = UserInfo.getUserInfo(context)
        // The tracked page name is the host context's class when it implements
        // IButtonClickDataCollect, otherwise this view's own class.
        if (context is IButtonClickDataCollect)
            DataCollectRequestButtonClickExpansion.operateMeidaAttention(
                (context as IButtonClickDataCollect).javaClass.name,
                articleItem?.spider?.userId, articleItem?.spider?.getUserNickName(),
                attension, userInfo.userid, userInfo.nickname
            )
        else DataCollectRequestButtonClickExpansion.operateMeidaAttention(
            this.javaClass.name,
            articleItem?.spider?.userId, articleItem?.spider?.getUserNickName(),
            attension, userInfo.userid, userInfo.nickname
        )

    }

    fun checkIsAttention() {
        // Logged-out users see the button with no status query, so it keeps its layout defaults.
        if (!UserInfo.isLogin(context)) {
            spiderFollow.visibility = VISIBLE
            return
        }
        SpiderKit.getAttentionStatus(context, articleItem?.spider?.userId, this)
    }

    fun goSpiderHome() {
        val userId = articleItem?.spider?.userId
        // TextUtils.isEmpty is true for both null and "", so a missing id opens nothing.
        if (!TextUtils.isEmpty(userId)) {
            MediaAuthorDetailActivity.start(context, userId)
        }
    }

    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        // Views are matched by identity, and clicks on anything else are ignored.
        if (v === spiderAuthor || v === spiderImage) {
            goSpiderHome()
        } else if (v === spiderFollow) {
            attention()
        }
    }

    override fun onAttentionResult(attention: Boolean) {
        spiderFollow.apply {
            visibility = VISIBLE
            isClickable = true
            if (attention) {
                isSelected = true
                this.text = "已关注"
            } else {
                isSelected = false
                this.text = "关注"
            }
        }
        call?.onAttentionResult(attention)
    }

    override fun onAttentionFail() {
        spiderFollow.isClickable = true
        call?.onAttentionFail()
    }
}
