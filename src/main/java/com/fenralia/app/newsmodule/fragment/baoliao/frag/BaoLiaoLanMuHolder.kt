/*
 * Looks up a tip-off column row's title and check box once, when the holder is made, so each bind
 * can reuse them.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R

class BaoLiaoLanMuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
}
