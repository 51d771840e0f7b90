/*
 * Packs the picked list as a serializable extra; obtainResult gives null when there is no intent,
 * no extra or another type.
 */
package com.talberio.assistantwrite.utils

import android.content.Intent
import com.yoake.photo.manager.bean.Media

/** Carries the picked media from SinglePickerActivity to its caller. */
object MediaSelector {
    private const val EXTRA_MEDIAS = "select_medias"

    fun result(medias: ArrayList<Media>): Intent = Intent().putExtra(EXTRA_MEDIAS, medias)

    @Suppress("UNCHECKED_CAST")
    fun obtainResult(data: Intent?): List<Media>? = data?.getSerializableExtra(EXTRA_MEDIAS) as? ArrayList<Media>
}
