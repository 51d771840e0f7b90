/*
 * Supplies the image item type for a multi-type publish list. convert loads the bean's local media
 * path into iv_logo, registers click and long-click ids for the adapter's listeners, and shows the
 * cover label only for a FaBuDongTaiImageBean whose isShowFengmianLabel is true.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiImageBean

/**
 * 发布动态的图片
 * */
class FaBuDongTaiImageItemProvider : BaseItemProvider<FaBuDongTaiBean, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_fabu_dongtai_image
    }

    override fun viewType(): Int {
        // Type 2 identifies this provider among the adapter's providers.
        return 2
    }

    override fun convert(helper: BaseViewHolder?, data: FaBuDongTaiBean?, position: Int) {
        val iv_logo = helper?.getView<ImageView>(R.id.iv_logo)
        if (iv_logo != null)
            iv_logo.load(data?.localMedia?.path)
        // Clicks on these ids are reported through the owning adapter's child click listeners.
        helper?.addOnClickListener(R.id.clayout_cardview)
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnLongClickListener(R.id.clayout_cardview)
        //是封面角标的话就显示
        if (data is FaBuDongTaiImageBean) {
            // The label's visibility is set in every branch so a recycled view never keeps the
            // previous item's state.
            if (data.isShowFengmianLabel) {
                helper?.setVisible(R.id.iv_fengmian_label, true)
            } else {
                helper?.setVisible(R.id.iv_fengmian_label, false)
            }
        }else{
            helper?.setVisible(R.id.iv_fengmian_label, false)
        }
    }
}
