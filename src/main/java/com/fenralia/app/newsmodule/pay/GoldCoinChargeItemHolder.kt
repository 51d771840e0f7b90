/*
 * Holds one top-up package cell and fills its single text view from a Goods_list.
 */
package com.fenralia.app.newsmodule.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.pay.goodsinfo.Goods_list

/**
 * A top-up package cell: coins and price.
 */
class GoldCoinChargeItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val moneyNum: TextView = view.findViewById(R.id.moneyNum)

    fun update(item: Goods_list) {
        // The string resource is formatted with coin first and price second, so its placeholders
        // must take an int and then a String.
        moneyNum.text = moneyNum.context.getString(R.string.gold_coin_package, item.coin, item.price)
    }
}
