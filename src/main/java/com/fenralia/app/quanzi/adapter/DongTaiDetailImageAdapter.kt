/*
 * Shows a post's images from LocalMedia paths, using a row layout the caller chooses. With
 * isSingleImage set, the image is fetched as a bitmap first so its shape can pick the scale type.
 * Otherwise the shared load extension fills the view directly. Both paths register cardView for
 * child clicks.
 */
package com.fenralia.app.quanzi.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/**
 * 动态详情，图片
 */
class DongTaiDetailImageAdapter(layoutResId: Int): BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId) {
    /**
     * Error and fallback both use the app-wide default image, so it appears for a failed load or a
     * null path. These options apply only to the single-image branch.
     */
    private val options = RequestOptions()
        .error(
            AppFactoryGlobalConfig
                .getDefaultImageLoadDrawable()
        )
        .fallback(
            AppFactoryGlobalConfig
                .getDefaultImageLoadDrawable()
        )
    var layoutResId = layoutResId
    /** 是否是单张图片*/
    var isSingleImage = false
    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val iv_logo = helper.getView<ImageView>(R.id.iv_logo)
        if (isSingleImage) {
            Glide.with(mContext)
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(item.path)
                .into(object : SimpleTarget<Bitmap>() {
                    // errorDrawable is the default image from options and is shown whole with
                    // FIT_CENTER.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        iv_logo.scaleType = ImageView.ScaleType.FIT_CENTER
                        iv_logo.setImageDrawable(errorDrawable)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val width = resource.width
                        val height = resource.height

                        //竖图完整显示，其余裁剪铺满
                        if (width > 0 && height > 0 && height > width) {
                            iv_logo.scaleType = ImageView.ScaleType.FIT_CENTER
                        } else {
                            iv_logo.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        iv_logo.setImageBitmap(resource)
                    }
                })
        } else {
            iv_logo.load(item.path)
        }
        helper.addOnClickListener(R.id.cardView)
    }
}
