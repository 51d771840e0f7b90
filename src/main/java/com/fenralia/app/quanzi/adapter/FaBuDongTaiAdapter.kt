/*
 * Lists the media picked for a new post. FaBuDongTaiVideoBean items get view type 4 and every
 * other FaBuDongTaiBean gets type 2, each drawn by its registered provider.
 */
package com.fenralia.app.quanzi.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean

/**
 * 发布动态：选中的图片（2）与视频（4）
 */
class FaBuDongTaiAdapter(data: MutableList<FaBuDongTaiBean>) : MultipleItemRvAdapter<FaBuDongTaiBean, BaseViewHolder>(data) {
    init {
        // This registers the image and video providers with the base adapter before any row is
        // bound.
        finishInitialize()
    }

    /**
     * Any bean that is not a video bean, including a plain FaBuDongTaiBean, falls to type 2, the
     * image row.
     */
    override fun getViewType(t: FaBuDongTaiBean): Int = if (t is FaBuDongTaiVideoBean) 4 else 2

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(FaBuDongTaiImageItemProvider())
        mProviderDelegate.registerProvider(FaBuDongTaiVideoItemProvider())
    }
}
