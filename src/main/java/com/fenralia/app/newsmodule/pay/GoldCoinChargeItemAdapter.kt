/*
 * Adapter for Goods_list recharge options that shares the give_money_item layout and keeps one
 * tapped option marked as selected. onClick stores the tapped position in selectIndex and rebinds
 * the whole list. onBindViewHolder fills each GoldCoinChargeItemHolder and sets moneyNum's
 * selected state only on the row whose position equals selectIndex.
 */
package com.fenralia.app.newsmodule.pay

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.pay.goodsinfo.Goods_list
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class GoldCoinChargeItemAdapter(context: Context) : BaseRecyclerAdapterX<Goods_list>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflate(R.layout.give_money_item, parent)
        return GoldCoinChargeItemHolder(view)
    }

    /**
     * Selected position, where -1 matches no row. It isn't reset if the data changes, so it may
     * point at a different item afterwards.
     */
    var selectIndex : Int = -1

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        super.onClick(v)
        // the clicked item's position is stored in the view's tag
        val tag = v.getTag(R.id.recyclerItemTag)
        // Throws if the tag is absent or not an Int.
        selectIndex = tag as Int
        // A full rebind clears the previously selected row as well as marking the new one.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if(holder is GoldCoinChargeItemHolder){
            val holder1 = holder
            val item = getItem(position)
            holder1.update(item)

            // The else branch matters because a recycled holder may still show an earlier row's
            // selection.
            if(selectIndex == position){
                holder1.moneyNum.isSelected = true
            }else{
                holder1.moneyNum.isSelected = false
            }
        }
    }

}
