/*
 * Shows a list of DongTaiBean entries as full-page video items, one item per position.
 * onCreateViewHolder inflates the item layout, and ViewHolder looks up its child views once inside
 * HuaTiDetailVideoView. onBindViewHolder then fills the backdrop, thumbnail, nickname, text and
 * avatar from the bean at that position. Glide delivers the thumbnail asynchronously, so the
 * holder's mPosition is written at the start of each bind and checked in the callbacks.
 */
package com.fenralia.app.quanzi.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiVideoInfoBean
import com.fenralia.app.quanzi.view.HuaTiDetailVideoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.lanmelor.details.been.info.SelfMediaInfoMeta

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 话题详情适配器。
 * */
class DongTaiDetailVideoViewPagerAdapter(context: Context?, data: List<DongTaiBean>) :
    RecyclerView.Adapter<DongTaiDetailVideoViewPagerAdapter.ViewHolder>() {
    /**
     * Dereferenced with !! for every Glide call and for the default avatar drawable, so it must be
     * non-null by the time items are bound.
     */
    private var mContext: Context? = context
    /**
     * Keeps the same list reference that was passed in, so getItemCount and every bind read its
     * current contents.
     */
    private val mData: List<DongTaiBean> = data
    /**
     * Created once from the constructor context and reused for every item inflate.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    //模糊效果
    private val blurOptions: RequestOptions =
        RequestOptions.bitmapTransform(CircleCrop())
            .transform(BlurTransformation(context))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(100, 100);

    //加载封面的效果
    private val options = RequestOptions()
        .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
        .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        var view: View = mInflater.inflate(R.layout.item_huati_detail_video, parent, false);
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Recorded first so that thumbnail callbacks from an earlier bind of this recycled holder
        // can tell they are stale.
        holder.mPosition = position;
        holder.mPlayerContainer.setBackgroundColor(Color.BLACK);
        //模糊
        Glide.with(mContext!!).load(mData.get(position).getLogo())
            .apply(blurOptions)
            .into(holder.bgImage);
        // Picks the thumbnail source and loads it asynchronously into iv_thumb.
        loadLogo(holder, position);
        holder.tv_title?.text = mData.get(position)?.getSelfMediaInfoMeta()?.userNickName
        // Uses the title when it is non-empty, otherwise the content. A title of "" with content
        // "abc" shows "abc".
        holder.tv_desc?.text =
            if (!TextUtils.isEmpty(mData.get(position)?.title)) mData.get(position)?.title else mData.get(
                position
            )?.content
        val selfMediaInfoMeta: SelfMediaInfoMeta? = mData.get(position).getSelfMediaInfoMeta()
        if (selfMediaInfoMeta != null)
            holder.iv_head.load(
                selfMediaInfoMeta.getUserImage(),
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.default_head
                )!!
            ) else {
            // Without meta, the avatar is reset to the default so a recycled holder does not keep
            // the previous user's picture.
            holder.iv_head.setImageResource(R.drawable.default_head)
        }
        //空点击事件，拦截点击
        holder.layout_bottom_right.setOnClickListener() {
        }
    }
    /**
     * Starts from the logo and replaces it with the first video's poster when that poster is
     * non-empty. With logo "a.jpg" and poster "p.jpg" it loads "p.jpg"; with an empty poster it
     * keeps "a.jpg". Only element 0 is read, and it is cast to DongTaiVideoInfoBean.
     */
    fun loadLogo(holder: ViewHolder, position: Int) {
        var logo: String? = mData.get(position).getLogo()
        val videoInfoList: List<*>? = mData.get(position).dongTaiVideoInfoList
        if (videoInfoList != null && videoInfoList.size > 0) {
            if (!TextUtils.isEmpty((videoInfoList.get(0) as DongTaiVideoInfoBean).poster)) logo =
                (videoInfoList.get(0) as DongTaiVideoInfoBean).poster
        }
        // setDefaultRequestOptions changes the defaults of the RequestManager that Glide.with
        // returns for this context, so later requests through it also get the error and fallback
        // drawables.
        Glide.with(mContext!!).setDefaultRequestOptions(options).asBitmap().load(
            logo
        ).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Suppose the holder was bound to position 3 and then rebound to 7. When the
                // bitmap for 3 arrives, mPosition is 7, which is not 3, so the bitmap is dropped.
                if (holder.mPosition == position) holder.iv_thumb.setImageBitmap(resource)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                // Clears to the empty-player image as soon as the request starts, with no position
                // check, so a recycled thumbnail is never left showing.
                holder.iv_thumb.setImageResource(R.drawable.bg_player_empty);
            }


            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Checked like onResourceReady so that a failure for an old position does not
                // overwrite the current item.
                if (holder.mPosition == position) holder.iv_thumb.setImageResource(R.drawable.bg_player_empty);
            }
        })
    }

    override fun getItemCount(): Int {
        return mData.size;
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays 0 until the first bind sets it.
         */
        var mPosition: Int = 0;
        var mPlayerContainer: FrameLayout = itemView.findViewById(R.id.container);
        var huatiDetailVideoView: HuaTiDetailVideoView =
            itemView.findViewById(R.id.huatiDetailVideoView)
        /**
         * The remaining views are searched under huatiDetailVideoView rather than itemView.
         */
        var progressBar: ProgressBar = huatiDetailVideoView.findViewById(R.id.progressBar);
        var bgImage: ImageView = huatiDetailVideoView.findViewById(R.id.bgImage);
        var iv_thumb: ImageView = huatiDetailVideoView.findViewById(R.id.iv_thumb);
        var videoContainer: FrameLayout = huatiDetailVideoView.findViewById(R.id.videoContainer);
        var iv_play: ImageView = huatiDetailVideoView.findViewById(R.id.iv_play);
        var tv_title: TextView = huatiDetailVideoView.findViewById(R.id.tv_title);
        var tv_desc: TextView = huatiDetailVideoView.findViewById(R.id.tv_desc);
        var layout_bottom_right: LinearLayout =
            huatiDetailVideoView.findViewById(R.id.layout_bottom_right);
        var iv_like: ImageView = huatiDetailVideoView.findViewById(R.id.iv_like);
        var tv_likeCount: TextView = huatiDetailVideoView.findViewById(R.id.tv_likeCount);
        var iv_comment: ImageView = huatiDetailVideoView.findViewById(R.id.iv_comment);
        var tv_commentCount: TextView = huatiDetailVideoView.findViewById(R.id.tv_commentCount);
        var iv_share: ImageView = huatiDetailVideoView.findViewById(R.id.iv_share);
        var tv_shareCount: TextView = huatiDetailVideoView.findViewById(R.id.tv_shareCount);
        var iv_head: CircleImageView = huatiDetailVideoView.findViewById(R.id.iv_head);
        var iv_guanzu: ImageView = huatiDetailVideoView.findViewById(R.id.iv_guanzu);
        var tv_say: TextView = huatiDetailVideoView.findViewById(R.id.tv_say);
        var seekbar: SeekBar = huatiDetailVideoView.findViewById(R.id.seekbar);
    }

}
