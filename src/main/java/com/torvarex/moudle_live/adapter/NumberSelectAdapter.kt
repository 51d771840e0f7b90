/*
 * Lists NumberData entries by userName and reports a tapped entry through ItemClickListener. When
 * keyWord is set, the name and keyWord are passed with a color to
 * SearchListItemRecyclerAdaptor.parseSearchKwData, and the returned string is rendered as HTML.
 */
package com.torvarex.moudle_live.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.moudle_live.NumberData
import com.torvarex.moudle_live.R
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor

class NumberSelectAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing or editing this list does not notify the adapter; callers must call a notify
     * method for rows to update.
     */
    var data: MutableList<NumberData> = arrayListOf()
    var listener: ItemClickListener? = null
    /**
     * A blank value (empty or only whitespace) shows names as plain text; any other value routes
     * each bound name through parseSearchKwData, and changing it only shows up once rows are
     * rebound.
     */
    var keyWord = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_number, parent, false)
        return LiveNumberHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val numberData = data[position]
        // The cast holds because onCreateViewHolder only ever creates LiveNumberHolder.
        val muneberview = holder as LiveNumberHolder
        muneberview.name.text =
            if (keyWord.isBlank()) numberData.userName else Html.fromHtml(SearchListItemRecyclerAdaptor.parseSearchKwData(numberData.userName, keyWord, "#011A9E"))
        muneberview.itemView.setOnClickListener {
            listener?.itemClick(numberData)
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

    class LiveNumberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_Name)
    }

    interface ItemClickListener {
        fun itemClick(data: NumberData)
    }

    fun setOnitemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
