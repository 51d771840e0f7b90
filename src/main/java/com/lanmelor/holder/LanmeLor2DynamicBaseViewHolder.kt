/*
 * Binds one feed row: the author's avatar, nickname, publish time with description, comment and
 * press counts, and a title. The constructor finds the views, hides the footer bar and registers
 * the header and share click handlers. Those handlers read the bound item back from the view tag
 * under recyclerItemTag, so update must run before any click; otherwise the non-null cast throws.
 * A header click opens MediaAuthorDetailActivity for the author. A share click opens
 * ShareGridPopUtils with the article item and the current catalogItem. The title goes through
 * payTips for article items and is plain dynamic-content text for all other items.
 */
package com.lanmelor.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * Binds one LanmeLorListItem per row; update stores it as a view tag so the click listeners set in
 * init can read it.
 */
open class LanmeLor2DynamicBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    //动态头像
    val authorIcon: ImageView = itemView.findViewById(R.id.authorIcon)

    //头像下来点击事件
    val sbLanmeLor2Header: View = itemView.findViewById(R.id.sbLanmeLor2Header)
    val authorTitle: TextView = itemView.findViewById(R.id.authorTitle)
    val publishDate_Des: TextView = itemView.findViewById(R.id.publishDate_Des)

    //新闻标题
    val videoTitle: TextView = itemView.findViewById(R.id.videoTitle)

    //底栏：使用时,设置功能的开启
    val footerTxt1: TextView = itemView.findViewById(R.id.footerTxt1)
    val footerTxt2: TextView = itemView.findViewById(R.id.footerTxt2)
    val footerTxt3: TextView = itemView.findViewById(R.id.footerTxt3)
    val appfac_footer_layout: View = itemView.findViewById(R.id.appfac_footer_layout)
    val icon1: View = itemView.findViewById(R.id.icon1)

    /**
     * update fills footerTxt2 and footerTxt3 but never changes this visibility, so the footer
     * texts stay hidden.
     */
    init {
        //隐藏底栏
        appfac_footer_layout.visibility = View.GONE

        authorIcon.scaleType = ImageView.ScaleType.CENTER_CROP

        sbLanmeLor2Header.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // This tag is set by update, and an unbound row makes this cast throw.
            val tag = it.getTag(R.id.recyclerItemTag) as LanmeLorListItem
            val userDetailActivity = Intent(itemView.context, MediaAuthorDetailActivity::class.java)
            // The activity receives the author's userId under the "author_id" extra.
            userDetailActivity.putExtra("author_id",tag.userId)
            itemView.context.startActivity(userDetailActivity)
        }

        icon1.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            val lanmeLorListItem = it.getTag(R.id.recyclerItemTag) as LanmeLorListItem
            val item = lanmeLorListItem.articleItem
            if (item != null) {
                // catalogItem is read when the click happens, so a value assigned after
                // construction is used. Casting the context to Activity requires the row to be
                // inflated from an Activity context.
                ShareGridPopUtils.show(itemView.context, item, catalogItem, false, false, (itemView.context as Activity).window.decorView)
            }
        }
    }

    /**
     * This field is declared after init but is only read inside the click lambdas. It stays null
     * until a caller assigns it.
     */
    var catalogItem: CatalogItem? = null

    open fun update(lanmeLorListItem: LanmeLorListItem) {
        icon1.setTag(R.id.recyclerItemTag, lanmeLorListItem)

        authorIcon.setTag(R.id.recyclerItemTag, lanmeLorListItem)
        sbLanmeLor2Header.setTag(R.id.recyclerItemTag, lanmeLorListItem)

        authorIcon.load(lanmeLorListItem.userImage)
        authorTitle.text = lanmeLorListItem.userNickName
        // The format string receives the formatted create time first and the description second.
        publishDate_Des.text = itemView.resources.getString(R.string.lanmelor2_publisher_time_formatstr, lanmeLorListItem.createTime_formate, lanmeLorListItem.description)
        // String concatenation turns the count into text, so a commentNumber of 5 shows "5".
        footerTxt2.text = "" + lanmeLorListItem.commentNumber
        // A null or empty pressNumber_formate falls back to "0". A value such as "12" is shown
        // unchanged.
        footerTxt3.text = lanmeLorListItem.pressNumber_formate.takeIf { it.isNullOrEmpty().not() }?: 0.toString()

        setItemTitle(lanmeLorListItem)
    }

    private fun setItemTitle(lanmeLorListItem: LanmeLorListItem) {

        if (lanmeLorListItem.isArticleItem()) {
            val a_peiSrc = itemView.resources.getText(R.string.pay_a_pei)
            payTips(
                videoTitle, a_peiSrc, lanmeLorListItem.articleItem,
                itemView.resources.getDimensionPixelSize(R.dimen.pay_label_size),
                itemView.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius)
            )
        } else {
            // A missing dynamicContentDao or title clears the text, so a recycled row does not
            // keep a previous title.
            videoTitle.text = lanmeLorListItem.dynamicContentDao?.title ?: ""
        }

    }
}
