/*
 * Shows a list of Catalog entries where only one can be selected at a time. Tapping a row or its
 * checkbox stores that entry in selected, redraws every row and then passes the choice to the
 * listener. Callers fill data directly, and nothing in this class refreshes the list when data
 * changes.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

class BaoLiaoLanMuAdapter(val listener: OnLanMuSelected) :
    RecyclerView.Adapter<BaoLiaoLanMuHolder>() {
    var selected: Catalog? = null
    val data: MutableList<Catalog> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaoLiaoLanMuHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.bl_lanmu_item, parent, false)
        return BaoLiaoLanMuHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaoLiaoLanMuHolder, position: Int) {
        val catalog = data[position]
        holder.title.text = catalog.name
        // The comparison uses ==, so Catalog's equals decides which row is checked, and no row is
        // checked while selected is null.
        holder.checkBox.isChecked = catalog == selected
        holder.itemView.setOnClickListener {
            selected = catalog
            // Every row is rebound so that the row checked before this tap is redrawn unchecked.
            notifyDataSetChanged()
            listener.onLanMuSelected(selected)
        }
        holder.checkBox.setOnClickListener {
            selected = catalog
            notifyDataSetChanged()
            listener.onLanMuSelected(selected)
        }
    }
}
