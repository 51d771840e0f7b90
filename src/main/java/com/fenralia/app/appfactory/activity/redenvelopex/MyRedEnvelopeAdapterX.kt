/*
 * Shows withdrawal records in a RecyclerView. setDataList replaces the list and addDataList
 * appends to it, and each redraws every row with notifyDataSetChanged.
 */
package com.fenralia.app.appfactory.activity.redenvelopex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.mod.WithdrawalRecord

/**
 * The withdrawal records: amount, state and time.
 */
class MyRedEnvelopeAdapterX(val context: Context) : RecyclerView.Adapter<MyRedEnvelopeAdapterX.Holder>() {
    var data: MutableList<WithdrawalRecord> = ArrayList()

    fun setDataList(list: List<WithdrawalRecord>) {
        // Copied into a new list, so later changes to the caller's list don't change what is
        // shown, and addDataList can append to it.
        data = ArrayList(list)
        notifyDataSetChanged()
    }

    fun addDataList(list: List<WithdrawalRecord>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = data[position]
        // Every amount gets a leading minus, as money paid out: "10.00" shows as "-10.00".
        holder.money.text = "-" + record.money
        holder.state.text = record.status_text
        holder.time.text = record.created_at
    }

    override fun getItemCount(): Int = data.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val money: TextView = view.findViewById(R.id.recordMoney)
        val state: TextView = view.findViewById(R.id.recordState)
        val time: TextView = view.findViewById(R.id.recordTime)
    }
}
