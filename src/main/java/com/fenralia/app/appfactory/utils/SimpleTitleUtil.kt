/*
 * Sets up a simple title bar in an activity whose layout is already set: the back view finishes
 * the activity, and the title and right-side text come from the arguments. The property
 * initialisers call findViewById before init runs, so the three views must exist at construction
 * time.
 */
package com.fenralia.app.appfactory.utils

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.fenralia.app.appfactory.R

class SimpleTitleUtil(val activity: Activity, titleStr: String?, moreStr:String, moreClick:View.OnClickListener?)
{
    val blackView : View = activity.findViewById(R.id.blackView)
    val title : TextView = activity.findViewById(R.id.title)
    val save : TextView = activity.findViewById(R.id.save)

    init
    {
        blackView.setOnClickListener { activity.finish() }
        title.text = titleStr
        save.text = moreStr
        // Passing a null moreClick removes any click listener from the save view.
        save.setOnClickListener(moreClick)
    }
}
