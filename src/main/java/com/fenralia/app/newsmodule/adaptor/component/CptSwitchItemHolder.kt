/*
 * Looks up the follow mark and the avatar and name flippers once, when the holder is made, so each
 * bind can reuse them; pageRecord starts null and may be set later.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.PageRecords

/**
 * One account slot of CptSubscribeSwitchStyle: avatar and name flippers and the follow mark.
 */
class CptSwitchItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val attention: TextView = view.findViewById(R.id.cpt_attention)
    val imageSwitcher: ViewFlipper = view.findViewById(R.id.cpt_image_switcher)
    val textSwitcher: ViewFlipper = view.findViewById(R.id.cpt_text_switcher)
    var pageRecord: PageRecords? = null
}
