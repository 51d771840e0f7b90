/*
 * Binds each DongTaiBean to a feed row in order: author, relative time, text, topic, then either a
 * video thumbnail or a nested image grid, then the like, comment and share counts. A post counts
 * as a video only when videoNum is 1, and then its image JSON is not parsed. Taps are not handled
 * here. The child ids registered at the end are passed to the host's item-child click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiImageInfoBean
import com.luck.picture.lib.entity.LocalMedia
import com.utils.TimeUtils

/**
 * 圈子动态列表：作者、正文、话题、图片或视频、点赞/评论/分享数
 */
class QuanZiDongTaiAdapterV2(activity: Activity?, data: MutableList<DongTaiBean>) :
    BaseQuickAdapter<DongTaiBean, BaseViewHolder>(R.layout.item_quanzi_dongtai_v2, data) {

    override fun convert(helper: BaseViewHolder, item: DongTaiBean) {
        helper.getView<ImageView>(R.id.civ_head).load(item.selfMediaInfoMeta?.userImage, ContextCompat.getDrawable(mContext, R.drawable.default_head))
        helper.setText(R.id.tv_name, item.selfMediaInfoMeta?.userNickName ?: "")
        // An empty or null publishDate shows nothing instead of being passed to TimeUtils.
        helper.setText(R.id.tv_time, if (TextUtils.isEmpty(item.publishDate)) "" else TimeUtils.getFriendlyTimeSpanByNow(item.publishDate))
        // A non-empty title wins; otherwise the content is shown.
        helper.setText(R.id.tv_content, if (!TextUtils.isEmpty(item.title)) item.title else item.content)
        helper.setText(R.id.tv_huati, item.topicName ?: "")
        helper.setGone(R.id.tv_huati, !TextUtils.isEmpty(item.topicName))
        // 视频帖显示视频框，其余显示图片
        val isVideo = item.videoNum == 1
        // The video frame is shown only for video posts. The image grid below hides itself
        // whenever it has no paths.
        helper.setGone(R.id.dongtai_videoview, isVideo)
        val images = helper.getView<RecyclerView>(R.id.recyclerview_image)
        // imageInfo is parsed as a JSON array of objects with a path. Bad JSON falls back to an
        // empty list, which hides the grid instead of failing the bind.
        val paths = if (isVideo || TextUtils.isEmpty(item.imageInfo)) emptyList()
        else try { JSON.parseArray(item.imageInfo, DongTaiImageInfoBean::class.java) } catch (e: Exception) { emptyList<DongTaiImageInfoBean>() }
        images.visibility = if (paths.isEmpty()) View.GONE else View.VISIBLE
        if (paths.isNotEmpty()) {
            // Example: one image uses item_huati_detail_image_1 in a one-column grid. Three images
            // use item_huati_detail_image_2 in a three-column grid, and a fourth image wraps to a
            // second row.
            val imageAdapter = DongTaiDetailImageAdapter(if (paths.size > 1) R.layout.item_huati_detail_image_2 else R.layout.item_huati_detail_image_1)
            images.layoutManager = GridLayoutManager(mContext, if (paths.size > 1) 3 else 1)
            // Every bind builds a fresh adapter and layout manager, replacing whatever a recycled
            // row still held.
            imageAdapter.bindToRecyclerView(images)
            // Only the path is carried into each LocalMedia.
            imageAdapter.setNewData(paths.map { LocalMedia().apply { path = it.path } })
        }
        if (isVideo) {
            // Uses the poster of the first video entry, or the post's logo when there is none.
            // Either may be null.
            val thumb = item.dongTaiVideoInfoList?.firstOrNull()?.poster ?: item.logo
            helper.getView<ImageView>(R.id.iv_thumb).load(thumb)
        }
        // This is set on every bind, so a recycled row never keeps an earlier post's liked state.
        // Only praiseFlag 1 marks the post as liked.
        helper.getView<ImageView>(R.id.iv_like).isSelected = item.praiseFlag == 1
        // Counts of zero or below show a label instead: praiseCount 0 shows 点赞, and 12 shows 12.
        helper.setText(R.id.tv_likeCount, if (item.praiseCount > 0) item.praiseCount.toString() else "点赞")
        helper.setText(R.id.tv_commentCount, if (item.commentCount > 0) item.commentCount.toString() else "评论")
        helper.setText(R.id.tv_shareCount, if (item.shareCount > 0) item.shareCount.toString() else "分享")
        // Each of these ids must exist in item_quanzi_dongtai_v2. Taps on them reach the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.civ_head, R.id.recyclerview_image, R.id.dongtai_videoview, R.id.iv_play,
            R.id.layout_share, R.id.layout_comment, R.id.layout_like)
    }
}
