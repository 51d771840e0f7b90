/*
 * Lists recommended PageRecords authors with an avatar, a name and a follow button, and keeps each
 * button's selected state in step with the follow status. Each bound holder observes SpiderKit
 * status updates through the host activity's lifecycle and marks its button selected when an
 * update's id matches its item's spiderId. Tapping the button hands the spiderId to
 * SpiderKit.attention, and tapping the avatar opens MediaAuthorDetailActivity. On a LoginEvent
 * delivered on the main thread, the adapter asks SpiderKit to refresh the attention status for the
 * whole list.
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
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.spider.SpiderStatus
import com.lanmelor.details.MediaAuthorDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with EventBus on creation. ShanShiPinFragment unregisters it when its view is
 * destroyed.
 */
class ShanShiPinRecommendAdapter(context: Context, data: MutableList<PageRecords>) :
    BaseRecyclerAdapterX<PageRecords>(context) {

    init {
        this.data = data
        // EventBus throws if the same subscriber registers twice, so the check skips registration
        // when the adapter is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follow, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val entity = data[position]
        if (holder is VH) {
            holder.tvName.text = entity.userNickName
            Glide.with(context).load(entity.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.iv)
            holder.iv.setTag(R.id.tagSaveId, entity)
            // holder.data must be set before addObserver, because the observer is registered with
            // that item's spiderId and onChanged compares updates against it.
            holder.data = entity


            // The listener is replaced on every bind so that it captures the entity now shown in
            // this row.
            holder.tvFollow.setOnClickListener {
                SpiderKit.attention(context, entity.spiderId, null, it)
            }

            holder.addObserver(data[position])

        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view), Observer<SpiderStatus> {

        var data: PageRecords? = null
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvFollow: TextView = view.findViewById(R.id.tvFollow)
        val iv: ImageView = view.findViewById(R.id.iv)

        init {
            iv.setOnClickListener {
                val spiderUser = iv.getTag(R.id.tagSaveId) as PageRecords?
                MediaAuthorDetailActivity.start(it.context,spiderUser?.userId.toString())
            }
        }

        fun addObserver(spiderInfo: ILanmeLor2ListItemInfo) {
            val activity = ViewUtils.searchTintContextHostActivity(itemView.context)
            // The host activity is cast to LifecycleOwner, so the item's context must resolve to
            // an activity that is one. The observer then follows that activity's lifecycle.
            SpiderKit.observer(activity as LifecycleOwner, this, data?.spiderId)
        }

        override fun onChanged(spiderStatus: SpiderStatus) {
            // Updates for other spiderIds are ignored; for example, an update with id 7 leaves a
            // row bound to spiderId 9 unchanged.
            if (spiderStatus.id == data?.spiderId) {
                tvFollow.isSelected = spiderStatus.status
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        val activity = ViewUtils.searchTintContextHostActivity(context)
        // Skips the refresh when no live host activity can be found for the adapter's context.
        if (context == null || activity == null || activity.isDestroyed) {
            return
        }
        SpiderKit.getAttentionStatusList(context, data)
    }

}
