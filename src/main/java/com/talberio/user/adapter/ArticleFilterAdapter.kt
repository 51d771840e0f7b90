/*
 * A RecyclerView adapter that shows filter items as tappable centred labels. A tap toggles an
 * item's checked flag and recolours it. The adapter works on its own copies of the items.
 * getChecked reports what is checked when the filter is confirmed, and cancelCheckedAll clears
 * every flag.
 */
package com.talberio.user.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.repository.model.FilterItemEntry

/** Filter items as toggles: checked ones in the theme colour, the others in the normal colour. */
class ArticleFilterAdapter(
    private val context: Context,
    private val themeColor: Int,
    private val normalColor: Int
) : RecyclerView.Adapter<ArticleFilterAdapter.Holder>() {

    /**
     * These are the adapter's own copies. Toggling them does not touch the list that was handed to
     * setNewData.
     */
    private val items = mutableListOf<FilterItemEntry>()

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /** Shows copies of the items, so the caller's list only changes on confirm. */
    fun setNewData(list: List<FilterItemEntry>) {
        items.clear()
        list.mapTo(items) { FilterItemEntry(it.id, it.name, it.checked) }
        notifyDataSetChanged()
    }

    /**
     * This clears the flags on the copies only. The caller's items keep their flags until the
     * checked items are applied.
     */
    fun cancelCheckedAll() {
        items.forEach { it.checked = false }
        notifyDataSetChanged()
    }

    /**
     * These entries are copies, so a caller has to match them to its own items by id.
     */
    fun getChecked(): List<FilterItemEntry> = items.filter { it.checked }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        // The padding is in pixels: 24 above and 24 below each label.
        textView.setPadding(0, 24, 0, 24)
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name
        holder.textView.setTextColor(if (item.checked) themeColor else normalColor)
        holder.textView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            item.checked = !item.checked
            // adapterPosition is read at click time, because the position captured at bind time
            // can be stale after other changes.
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
