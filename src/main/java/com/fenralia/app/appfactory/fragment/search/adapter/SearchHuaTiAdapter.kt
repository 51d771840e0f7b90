/*
 * Binds each HuaTiBean into a search-result row with an image, name, member and photo counts, a
 * last-post line, and a follow button styled by item.isFllowed. BaseQuickAdapter calls convert
 * whenever a row is bound, including recycled rows, so the code sets the styling for both follow
 * states. Taps on the info block and on the follow layout reach the adapter's item-child click
 * callback rather than the whole-row click listener.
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
import com.fenralia.app.assembly.util.load
import com.fenralia.app.quanzi.model.HuaTiBean

import org.jetbrains.anko.textColor

class SearchHuaTiAdapter (data: MutableList<HuaTiBean>) : BaseQuickAdapter<HuaTiBean, BaseViewHolder>(R.layout.item_search_huati,data)  {
    override fun convert(helper: BaseViewHolder, item: HuaTiBean) {
        val imageView = helper.getView<ImageView>(R.id.civ_head)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val layoutGuanZhu = helper.getView<LinearLayout>(R.id.layout_guanzhu)
        val ivGuanzhuAdd = helper.getView<ImageView>(R.id.iv_guanzhu_add)
        val tvGuanzhu = helper.getView<TextView>(R.id.tv_guanzhu)
        imageView?.let {
            it.load(item.img)
        }
        tvTitle?.let {
            tvTitle.text = item.name
        }
        // memberCount and imageCount are inserted into the template as they are, so a zero shows
        // as 0 rather than hiding the line.
        tvNumber?.let {
            tvNumber.text = "已有${item.memberCount}人参与 ${item.imageCount}张照片"
        }
        tvTime?.let {
            val time = StringBuilder()

            // TextUtils.isEmpty is true for both null and an empty string, so a topic with no date
            // gets the fallback label instead of the prefix followed by nothing.
            if (TextUtils.isEmpty(item.latestDynamicPublishDate)) {
                time.append("暂无帖子")
            } else {
                time.append("帖子最后发布时间 "+item.latestDynamicPublishDate)
            }
            tvTime.text = time.toString()
        }
        helper.addOnClickListener(R.id.clayout_huati_info)
        helper?.addOnClickListener(R.id.layout_guanzhu)
        // Each branch sets icon visibility, label, text colour and background together, so a
        // recycled row never keeps part of the other state's look. Followed rows get the grey
        // style with the plus icon hidden, and the rest get the orange style with the icon shown.
        if (item.isFllowed) {
            ivGuanzhuAdd.visibility = View.GONE
            tvGuanzhu.text = mContext.getString(R.string.yiguanzhu)
            tvGuanzhu.textColor = ContextCompat.getColor(mContext,R.color.color_b3b3b4)
            layoutGuanZhu.setBackgroundResource(R.drawable.shape_huait_guanzhu_gray_bg_2)
        } else {
            ivGuanzhuAdd.visibility = View.VISIBLE
            tvGuanzhu.text = mContext.getString(R.string.guanzhu)
            tvGuanzhu.textColor = ContextCompat.getColor(mContext,R.color.color_eb721f)
            layoutGuanZhu.setBackgroundResource(R.drawable.shape_huait_guanzhu_orange_bg_2)
        }
    }
}
