/*
 * Holds one reward amount cell and shows the amount's name, or its price followed by 元 when name
 * is null.
 */
package com.fenralia.app.newsmodule.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

/**
 * A reward amount cell: its price.
 */
class MoneyItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val moneyNum: TextView = view.findViewById(R.id.moneyNum)

    fun update(item: VipGoods.VipGood) {
        moneyNum.text = item.name ?: (item.price + "元")
    }
}
