/*
 * Binds a list of PublicNumber rows, each showing a nickname and a circle-cropped avatar, and
 * keeps a follow button's selected state in step with SpiderStatus updates from SpiderKit.
 * onBindViewHolder stores the row's item in the VH, fills the views and sets the click handlers,
 * then registers the VH as an observer. The VH filters each update by the stored item's spiderId,
 * so setData must run before addObserver, which reads that stored item rather than its argument.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.spider.SpiderStatus
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.attentionlist.PublicNumber

//关注
class FollowTypeAdapter(
    private var context: Context, private var data: List<PublicNumber>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>( ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from( parent.context ).inflate( R.layout.item_follow, parent, false )
        return VH( view )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val publicNumber = data[position]
        if (holder is VH) {
            holder.setData( publicNumber )

            holder.tvName.text = publicNumber.userNickName

            Glide.with( context ).load( publicNumber.userImage )
                .apply( RequestOptions.bitmapTransform( CircleCrop( ) ) )
                .into( holder.iv )

            // Listeners are set again on every bind and replace those of the row a recycled holder
            // showed before, so each click acts on the current publicNumber.
            holder.iv.setOnClickListener {
                AutoTrackerAgent.onViewClick( it )
                MediaAuthorDetailActivity.start( it.context, publicNumber.userId )
            }
            holder.tvFollow.setOnClickListener {
                AutoTrackerAgent.onViewClick( it )
                SpiderKit.attention( context, publicNumber.spiderId, null, it )
            }
            holder.addObserver( publicNumber )

        }
    }


    /**
     * A nested class, not inner, so it cannot reach the adapter; it learns its item only through
     * setData.
     */
    class VH(itemView: View) :
        RecyclerView.ViewHolder( itemView ), Observer<SpiderStatus> {

        val tvName: TextView = itemView.findViewById( R.id.tvName )
        val tvFollow: TextView = itemView.findViewById( R.id.tvFollow )
        val iv: ImageView = itemView.findViewById( R.id.iv )
        fun getData(): ILanmeLor2ListItemInfo? {
            return data
        }

        fun setData(data: ILanmeLor2ListItemInfo) {
            this.data = data
        }

        private var data: ILanmeLor2ListItemInfo? = null
        fun addObserver(spiderInfo: ILanmeLor2ListItemInfo) {
            // The host activity found from the item view's context is cast to LifecycleOwner and
            // passed to SpiderKit together with the stored spiderId.
            val owner = ViewUtils.searchTintContextHostActivity( itemView.context ) as LifecycleOwner
            SpiderKit.observer( owner, this, data?.spiderId )
        }

        override fun onChanged(spiderStatus: SpiderStatus) {
            // Only a status whose id matches the bound item changes the button, so updates for
            // other items leave it as it is.
            if (spiderStatus.id == data?.spiderId) {
                tvFollow.isSelected = spiderStatus.status
            }
        }
    }
}
