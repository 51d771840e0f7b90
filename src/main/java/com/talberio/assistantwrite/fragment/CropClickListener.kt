/*
 * Starts a UCrop session on the target's Uri. The output is a new uniquely named JPEG in the
 * external cache, with the width-to-height ratio fixed at ratio:1. The result goes to the target
 * fragment's onActivityResult.
 */
package com.talberio.assistantwrite.fragment

import android.net.Uri
import android.view.View
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.UUID

class CropClickListener(private val outer: ShowTarget, private val ratio: Float) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        val destinationUri = Uri.fromFile(
            File(
                outer.fragment.requireContext().externalCacheDir,
                "${UUID.randomUUID()}.jpg"
            )
        )
        UCrop.of(outer.uri, destinationUri)
            .withAspectRatio(ratio, 1f).start(
                outer.fragment.requireActivity(),
                outer.fragment
            )
    }
}
