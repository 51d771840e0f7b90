/*
 * Feeds a two-column RecyclerView of short-video entries from a mutable list of ArticleItem,
 * drawing each item either as a video card or, when its type is 999960, as a component tile.
 * Callers fill the list through addData and set navigateId, catalogId and pageIndex, which the
 * bind step reads when it draws cards and builds the start model for LiteAvDetailActivity.
 * getItemViewType picks a layout code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder sizes each image from singleWidth, the width of one column. A tap on a
 * component tile goes to ComponentClickUtils instead of the detail page.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod
import com.fenralia.app.newsmodule.utils.ComponentClickUtils

import org.json.JSONObject

class LiteAvListAdapter2(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position; it is only appended to here, so positions stay stable while
     * paging.
     */
    var data = mutableListOf<ArticleItem>()

    /**
     * Passed unchanged into the LiteAvStartMod built when a video card is tapped.
     */
    var navigateId = ""

    /**
     * A non-null value turns on the rank badges for positions 0 to 2.
     */
    var catalogId: String? = null

    /**
     * Handed to the detail page with the tapped video list.
     */
    var pageIndex = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so 1 means a component item and any other
        // value a video card.
        if(viewType == 1){
            return LiteAvComponentHolder(
                LayoutInflater.from(context).inflate(R.layout.item_lite_av_component1, parent, false)
            )
        }else {
            return LiteAvListHolder(
                LayoutInflater.from(context).inflate(R.layout.item_lite_av_content, parent, false)
            )
        }
    }

    // Two columns with three gaps of dimen10 between and around them
    var singleWidth =
        (Utility.getScreenSize(context)[0] - context.resources.getDimensionPixelSize(R.dimen.dimen10) * 3) / 2

    /**
     * Appends without removing duplicates and redraws the whole list rather than notifying only
     * the inserted range.
     */
    fun addData(data: List<ArticleItem>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LiteAvListHolder) {
            val item = data[position]
            holder.logo.apply {
                layoutParams = layoutParams.apply {
                    // Fixed card shape: with a singleWidth of 500 px the image is 500 / 0.886 ≈
                    // 564 px tall.
                    this.height = (singleWidth / 0.886f).toInt()
                }
            }.load(item.tipImage, true)
            val title = item.title.trimEnd()
            if (item.catalogName.isNullOrEmpty()) {
                holder.title.text = title
            } else {
                // For a catalogName of "Sports" the prefix is "#Sports#", and only its 8
                // characters get the blue colour span.
                val re = "#" + item.catalogName + "#"
                val span = SpannableString(re + title)
                span.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor("#3368EA")
                    ), 0, re.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.title.text = span
            }

            holder.nickName.text = item.tipPerson
            val location = item.location
            // Visibility is set on both branches because recycled holders keep the state of the
            // item they showed last.
            if(location.isNotEmpty()){
                holder.location.visibility = View.VISIBLE
                holder.location.text = item.location
            }else{
                holder.location.visibility = View.GONE
            }
            holder.duration.text = item.duration
            holder.likes.text = "${item.favorCount_format}赞"
            holder.avatar.loadRound(item.avatar)

            // Rank badges for the first three entries, only when a catalog is set
            if(catalogId == null){
                holder.rankTag.visibility = View.GONE
            }else{
                // Positions count all items in data, so a component at position 0 to 2 takes a
                // rank slot without showing a badge.
                when (position) {
                    0->{
                        holder.rankTag.visibility = View.VISIBLE
                        holder.rankTag.setImageResource(R.drawable.liteav_rank1)
                    }
                    1->{
                        holder.rankTag.visibility = View.VISIBLE
                        holder.rankTag.setImageResource(R.drawable.liteav_rank2)
                    }
                    2->{
                        holder.rankTag.visibility = View.VISIBLE
                        holder.rankTag.setImageResource(R.drawable.liteav_rank3)
                    }
                    else->{
                        holder.rankTag.visibility = View.GONE
                    }
                }
            }
            holder.itemView.setOnClickListener {
                // Components are left out of the video list handed to the detail page
                val videoList = mutableListOf<ArticleItem>()
                var index = 0
                data.forEach {
                    if(it.type != 999960) videoList.add(it)
                    // Example: with data [video A, component, video B], tapping B gives videoList
                    // [A, B] and index 1; indexOf uses equality, so the first equal entry wins.
                    if(item == it){
                        index = videoList.indexOf(it)
                    }
                }
                val startModel = LiteAvStartMod(
                    videoList,
                    index,
                    pageIndex,
                    0,
                    navigateId,
                    null
                )
                LiteAvDetailActivity.startActivity(context, startModel)
            }
        } else if (holder is LiteAvComponentHolder) {
            val item = data[position]
            val component = item.buildComponent()
            var elementItem: JSONObject? = null
            // JSONObject throws if subgroup is not valid JSON, so the bind relies on that field
            // being well-formed.
            val json = JSONObject(item.subgroup)
            json.optJSONArray("element")?.let {
                if (it.length() > 0) {
                    // Only the first element supplies the icon, and the same object is later
                    // passed to the click handler; with an empty or missing array elementItem
                    // stays null.
                    elementItem = it.optJSONObject(0)
                    holder.logo.load(elementItem!!.optString("icon"), true)
                }
            }

            holder.itemView.setOnClickListener {
                ComponentClickUtils.OpenItemComponent(context, component, elementItem)
            }
            // This is the aspect ratio width/height. With a height of 0 it becomes Infinity or
            // NaN, not 0, and that also takes the square fallback below.
            val radio = component.width * 1f / component.height
            holder.logo.apply {
                layoutParams = layoutParams.apply {
                    // A zero or non-finite ratio cannot give a usable height, so the image is
                    // drawn as a square of singleWidth.
                    if (radio == 0.0f || !radio.isFinite()) {
                        this.height = singleWidth
                    } else
                        this.height = (singleWidth / radio).toInt()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // The value returned here is the viewType that onCreateViewHolder receives.
        return if(item.type == 999960) 1 else 0
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class LiteAvListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: CornerBlurView = itemView.findViewById(R.id.logo)
        val location: TextView = itemView.findViewById(R.id.location)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val title: TextView = itemView.findViewById(R.id.title)
        val nickName: TextView = itemView.findViewById(R.id.nickName)
        val likes: TextView = itemView.findViewById(R.id.likes)
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        var rankTag: ImageView = itemView.findViewById(R.id.rankTag)
    }

    class LiteAvComponentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: CornerBlurView = itemView.findViewById(R.id.logo)
    }
}
