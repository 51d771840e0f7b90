/*
 * Binds ArticleItem rows as a title, a poster image and, for audio items, a background image, with
 * no player. convert reads the poster address from the item's audio or video JSON, then sizes the
 * row to the screen width minus 20dp, sets its margins by position and toggles the audio
 * background.
 */
package com.torvarex.project.shanshipin.listadpter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.load
import com.utils.DisplayUtil
import org.json.JSONException
import org.json.JSONObject

class LiveAdapterNew(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    var navigateId: Int = 0
    /**
     * Set from outside; every type 10 row loads this same image into audioBg.
     */
    var live_bitmap = ""
    var poster = ""
    var isFirst = true
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val clparams = helper.itemView.findViewById<ConstraintLayout>(R.id.content_container).layoutParams
        val lp = clparams as RecyclerView.LayoutParams
        helper.getView<TextView>(R.id.tv_title).text = item.title
        val posterImage = helper.getView<CornerBlurView>(R.id.posterView)
        val audioBg = helper.getView<ImageView>(R.id.audioBg)
        // Type 10 rows take their poster from the audio JSON, all others from the video JSON.
        val videoJsonString = if (item.type == 10) {
            item.audio
        } else {
            item.video
        }
        // The empty check skips the JSONException that an empty string would cause. A non-empty
        // malformed string leaves the poster unloaded.
        if (videoJsonString.isNotEmpty()) {
            try {
                val posterUrl = JSONObject(videoJsonString).optString("poster")
                posterImage.load(posterUrl)
            } catch (e: JSONException) {
            }
        }
        lp.width = mContext.resources.displayMetrics.widthPixels - DisplayUtil.dip2px(mContext, 20F)
        // The first row gets a 10dp start and 2dp end, the last a 2dp start and 10dp end, and the
        // rest 2dp on both sides. A one-item list takes the first branch, and since indexOf uses
        // equals, two equal items both get the first one's index.
        val indexOf = data.indexOf(item)
        if (indexOf == 0) {
            lp.marginEnd = DisplayUtil.dip2px(mContext, 2F)
            lp.marginStart = DisplayUtil.dip2px(mContext, 10F)
        } else if (indexOf == data.size - 1) {
            lp.marginEnd = DisplayUtil.dip2px(mContext, 10F)
            lp.marginStart = DisplayUtil.dip2px(mContext, 2F)
        } else {
            lp.marginEnd = DisplayUtil.dip2px(mContext, 2F)
            lp.marginStart = DisplayUtil.dip2px(mContext, 2F)
        }
        helper.itemView.findViewById<ConstraintLayout>(R.id.content_container).layoutParams = lp
        // Visibility is set in both branches, so a recycled view left visible by an audio row is
        // hidden again for a video row.
        if (item.type == 10) {
            audioBg.visibility = View.VISIBLE
            audioBg.load(live_bitmap, false, null, null)
        } else {
            audioBg.visibility = View.GONE
        }

    }

    /**
     * Returns a fixed address for positions 0, 1 and 2 and one shared address for every other
     * position; convert does not call it.
     */
    fun getTestUrl(position: Int): String {
        return when (position) {
            0 -> "http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4"
            1 -> "https://videos.example/b92d429b70dab52b830d99124d908f73.mp4"
            2 -> "https://videos.example/3f4a65314ae666962dd1870d4d390d56.mp4"
            else -> "https://videos.example/f2cd4ce84bc6c8948198c93d74856ffb.mp4"
        }
    }
}
