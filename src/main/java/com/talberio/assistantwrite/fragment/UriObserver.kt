/*
 * Refreshes the cover fragment's view each time the observed URI changes: it swaps the add prompt
 * for the cover, loads the image and rebinds the two actions.
 */
package com.talberio.assistantwrite.fragment

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R

/** Shows the chosen cover with its change and crop actions (crop frame 16:9). */
class UriObserver(val fragment: CoverPickFragment) : Observer<Uri> {
    override fun onChanged(uri: Uri) {
        // A change that arrives while the fragment has no view is ignored.
        val view = fragment.view ?: return
        view.findViewById<View>(R.id.addImage).visibility = View.GONE
        view.findViewById<View>(R.id.coverLayout).visibility = View.VISIBLE
        val coverImage = view.findViewById<ImageView>(R.id.coverImage)
        Glide.with(fragment).load(uri).into(coverImage)
        view.findViewById<View>(R.id.changeView).setOnClickListener(UriObserverClickListener(this))
        // Rebound on each change so that cropping uses the newest URI; the 16/9 ratio is about
        // 1.78.
        view.findViewById<View>(R.id.cropView).setOnClickListener(CropClickListener(ShowTarget(fragment, uri), 16f / 9f))
    }
}
