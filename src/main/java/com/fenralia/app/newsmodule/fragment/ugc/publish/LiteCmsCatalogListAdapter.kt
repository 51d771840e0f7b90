/*
 * Shows a list of CmsCatalog names in a RecyclerView and reports taps to an ICatalogListener.
 * setData replaces the whole backing list and redraws every row. Each holder caches its title and
 * tag views, and the tag is hidden only on the first row.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

class LiteCmsCatalogListAdapter(val context: Context, val call: ICatalogListener) :
    RecyclerView.Adapter<LiteCmsCatalogListAdapter.CmsCatalogHolder>() {

    val data = mutableListOf<CmsCatalog>()

    /**
     * The given entries are copied into the adapter's own list. A null argument leaves the list
     * empty, and notifyDataSetChanged rebinds every row because no per-item diff is computed.
     */
    fun setData(data: List<CmsCatalog>?) {
        this.data.clear()
        data?.also {
           this.data.addAll(data) }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):CmsCatalogHolder  {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_lite_av_catalog_item, parent, false)

        return CmsCatalogHolder(view)
    }

    override fun onBindViewHolder(holder: CmsCatalogHolder, position: Int) {
        holder.hotTitle.text=data[position].name
        // Both branches set visibility because holders are recycled: a holder first used at
        // position 0 would otherwise keep its tag hidden when reused lower down.
        if (position==0){
            holder.catalogTag.visibility=View.GONE
        }else{
            holder.catalogTag.visibility=View.VISIBLE
        }
        // The click listener is replaced on every bind and passes the bound position and that
        // entry to call.onCatalog.
        holder.itemView.setOnClickListener {
            call.onCatalog(position,data[position])
        }


    }

    override fun getItemCount(): Int {
      return data.size
    }

    class CmsCatalogHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        //标题
        val hotTitle: TextView = itemView.findViewById(R.id.hotTitle)

        val catalogTag: TextView = itemView.findViewById(R.id.catalogTag)


    }
}
