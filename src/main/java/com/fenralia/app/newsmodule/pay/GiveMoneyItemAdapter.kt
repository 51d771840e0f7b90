/*
 * Adapter for a list of VipGoods.VipGood rows, each inflated from give_money_item, where tapping a
 * row makes it the single selected one. onClick records the tapped position in selectIndex and
 * forces a rebind. onBindViewHolder then turns that position into the selected state of each row's
 * moneyNum view.
 */
package com.fenralia.app.newsmodule.pay

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class GiveMoneyItemAdapter(context: Context) : BaseRecyclerAdapterX<VipGoods.VipGood>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflate(R.layout.give_money_item, parent)
        return MoneyItemHolder(view)
    }

    /**
     * Position of the selected row. Adapter positions start at 0, so -1 leaves every row
     * unselected until the first click.
     */
    var selectIndex : Int = -1

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        super.onClick(v);
        // the clicked item's position is stored in the view's tag
        val tag = v.getTag(R.id.recyclerItemTag);
        // The cast throws if the tag is missing or isn't an Int.
        selectIndex = tag as Int
        // Rebinds every row so the old selection is cleared too. For example, going from 2 to 5
        // unselects row 2 and selects row 5.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position);
        if(holder is MoneyItemHolder){
            val holder1 = holder
            val item = getItem(position)
            holder1.update(item)

            // Both branches are needed because holders are recycled and may still carry another
            // row's selected state.
            if(selectIndex == position){
                holder1.moneyNum.isSelected = true
            }else{
                holder1.moneyNum.isSelected = false
            }
        }
    }

}
