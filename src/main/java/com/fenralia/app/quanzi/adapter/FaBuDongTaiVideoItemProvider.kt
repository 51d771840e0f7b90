/*
 * Supplies the video item type for the multi-type publish list. convert shows the chosen cover
 * image when its path is non-empty and otherwise the video's own local media. It then registers
 * four child click ids and no long click.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean

/**
 * 发布动态的视频
 * */
class FaBuDongTaiVideoItemProvider : BaseItemProvider<FaBuDongTaiBean, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_fabu_dongtai_video
    }


    override fun viewType(): Int {
        // Type 4 identifies this provider among the adapter's providers.
        return 4
    }

    override fun convert(helper: BaseViewHolder?, data: FaBuDongTaiBean?, position: Int) {
        val iv_logo = helper?.getView<ImageView>(R.id.iv_logo)
        // The safe cast gives null for any non-video bean, which sends the load to the localMedia
        // path.
        val FaBuDongTaiVideoBean: FaBuDongTaiVideoBean? = data as? FaBuDongTaiVideoBean
        // Uses the cover path when it is set. A cover "c.jpg" wins over the video media; an empty
        // or null cover falls back to localMedia.path.
        if (FaBuDongTaiVideoBean?.localVideoFengmianMedia != null && !TextUtils.isEmpty(FaBuDongTaiVideoBean?.localVideoFengmianMedia?.path)) {
            if (iv_logo != null)
                iv_logo.load(FaBuDongTaiVideoBean?.localVideoFengmianMedia?.path)
        } else {
            if (iv_logo != null)
                iv_logo.load(data?.localMedia?.path)
        }
        helper?.addOnClickListener(R.id.clayout_cardview)
        helper?.addOnClickListener(R.id.iv_delete)
        // Cover change and play taps reach the adapter's child click listener along with card and
        // delete taps.
        helper?.addOnClickListener(R.id.tv_update_fengmian_image)
        helper?.addOnClickListener(R.id.iv_play)
    }
}
