/*
 * Shows each PublicNumber as a circle-cropped avatar, and a tap on an avatar opens
 * MediaAuthorDetailActivity for that entry's userId. onBindViewHolder stores the bound
 * PublicNumber as the image's tag under R.id.tagSaveId, and the click listener registered once in
 * VH reads it back, so a click acts on the item currently bound to that row. data is a var, so
 * callers may replace it and then notify the adapter.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.newsmodule.R
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.attentionlist.PublicNumber

class ShanShiPinFollowAdapter(
    private val context: Context,
    var data: List<PublicNumber>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follow_headimg, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data[position]
        if (holder is VH) {
            Glide.with(context).load(data.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.iv)
            holder.iv.setTag(R.id.tagSaveId, this.data[position])
        }
    }

    /**
     * The click listener is set once per holder and reads the tag instead of a captured item,
     * because the holder is reused across positions.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        init {
            iv.setOnClickListener {
                val spiderUser = iv.getTag(R.id.tagSaveId) as PublicNumber?
                MediaAuthorDetailActivity.start(it.context,spiderUser?.userId.toString())
            }
        }
    }

}
