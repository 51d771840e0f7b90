/*
 * A header row that holds a nested list of followed accounts and a link that opens
 * MySubscribeActivity. The nested ShanShiPinFollowAdapter starts with an empty list. updateData
 * swaps in a new list and redraws the nested list in full.
 */
package com.torvarex.project.shanshipin.listadpter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.nav2.startActivity
import com.fenralia.app.newsmodule.R
import com.lanmelor.activity.MySubscribeActivity
import com.lanmelor.model.attentionlist.PublicNumber

class ShanShiPinRecommendHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var recyclerview: RecyclerView =itemView.findViewById(R.id.recyclerview)
    var myAttention: View =itemView.findViewById(R.id.myAttention)
    var adapter: ShanShiPinFollowAdapter

    init {
        adapter= ShanShiPinFollowAdapter(itemView.context, mutableListOf())
        myAttention.setOnClickListener {
            it.context.startActivity(MySubscribeActivity::class.java.name)
        }

        recyclerview.adapter=adapter
    }

    fun updateData(publicNumbers: List<PublicNumber>) {
        adapter.data = publicNumbers
        // A full refresh is used because the old and new lists are never compared.
        adapter.notifyDataSetChanged()
    }

}
