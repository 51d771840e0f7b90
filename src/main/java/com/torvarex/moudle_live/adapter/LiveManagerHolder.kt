/*
 * Holds the views of one live management row, looked up once when the holder is made so that
 * binding can reuse them.
 */
package com.torvarex.moudle_live.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.views.CornerBlurView
import com.torvarex.moudle_live.R

/**
 * One row of live management (item_live_manager).
 */
class LiveManagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup is assigned to a non-null type, so a layout lacking one of these ids makes
     * construction throw rather than yield a null view.
     */
    val titleView: TextView = itemView.findViewById(R.id.titleView)
    val createTime: TextView = itemView.findViewById(R.id.createTime)
    val logoIV: CornerBlurView = itemView.findViewById(R.id.logoIV)
    val liveTime: TextView = itemView.findViewById(R.id.liveTime)
    val auditStatus: ImageView = itemView.findViewById(R.id.auditStatus)
    val screenStyleIv: ImageView = itemView.findViewById(R.id.screenStyleIv)
    val line1: View = itemView.findViewById(R.id.line1)
    val line2: View = itemView.findViewById(R.id.line2)
    val bottomView: View = itemView.findViewById(R.id.bottomView)
    val funLayout: View = itemView.findViewById(R.id.funLayout)
    val funTV: TextView = itemView.findViewById(R.id.funTV)
    val shareView: FrameLayout = itemView.findViewById(R.id.shareView)
}
