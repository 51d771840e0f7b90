/*
 * Same author bar as BaseSpiderView, but built from a different layout, and a follow click does
 * not record a tracking event. setDate binds the spider's avatar and nickname and then queries the
 * follow state. SpiderKit callbacks restyle the follow button and are then forwarded to the
 * optional call listener.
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

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity

/**
 * 自媒体 文章作者关注视图
 */
class BaseSpiderViewX @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener, IAttentionCall {
    /**
     * Must stay above the findViewById properties, which run in declaration order and need the
     * inflated children.
     */
    init {
        inflate(context, R.layout.base_spider_layoutx, this)
    }

    var articleItem: ArticleItem? = null
    var spiderImage: ImageView = findViewById(R.id.spiderImage)
    var spiderAuthor: TextView = findViewById(R.id.spiderAuthor)
    var spiderFollow: TextView = findViewById(R.id.spiderFollow)

    /**
     * Sets articleItem, which goSpiderHome and attention read, so it has to come before any click.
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
     * Receives each result or failure after the button has been updated.
     */
    var call: IAttentionCall? = null
    fun attention() {
        // Re-enabled only in onAttentionResult or onAttentionFail, so repeat taps cannot start a
        // second request while one is pending.
        spiderFollow.isClickable = false
        SpiderKit.attention(context, articleItem?.spider?.userId, this)
    }

    fun checkIsAttention() {
        // Without a login no status is requested; the button is only made visible and keeps its
        // layout text and selection.
        if (!UserInfo.isLogin(context)) {
            spiderFollow.visibility = VISIBLE
            return
        }
        SpiderKit.getAttentionStatus(context, articleItem?.spider?.userId, this)
    }

    fun goSpiderHome() {
        val userId = articleItem?.spider?.userId
        // Skips navigation when userId is null or empty.
        if (!TextUtils.isEmpty(userId)) {
            MediaAuthorDetailActivity.start(context, userId)
        }
    }

    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        if (v === spiderAuthor || v === spiderImage) {
            goSpiderHome()
        } else if (v === spiderFollow) {
            attention()
        }
    }

    /**
     * Selected state and text are both driven by the flag, and attention() later reads isSelected
     * to tell following from not following.
     */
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

    /**
     * Leaves the text and selection as they were and only unlocks the button for another try.
     */
    override fun onAttentionFail() {
        spiderFollow.isClickable = true
        call?.onAttentionFail()
    }
}
