/*
 * Builds a plain list of tappable rows: first the images in the app's own external pictures
 * folder, then, if requested, the server's materials once their reply arrives. Each row carries
 * its media and a result code. A tap returns that one media through MediaSelector and closes, so
 * the caller tells a device file from a server material by the result code.
 */
package com.talberio.assistantwrite.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.widget.TextView
import com.fenralia.app.user.utils.RxUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.base.AppConvergentActivity
import com.talberio.repository.TalberioApi
import com.yoake.photo.manager.bean.Media
import kotlinx.android.synthetic.main.activity_single_picker.*
import java.io.File

/**
 * Picks one image: the pictures on the device (result code 12110) and, with extra netMaterial, the
 * server's materials (RESULT_OK).
 */
class SinglePickerActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_picker)
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // getExternalFilesDir gives null when storage is unavailable, which yields no rows; the
        // match on jpg, jpeg and png ignores case, and the rows go in name order.
        val pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.listFiles().orEmpty()
            .filter { it.isFile && it.extension.toLowerCase() in listOf("jpg", "jpeg", "png") }.sortedBy { it.name }
        pictures.forEach { file -> addItem(file.name, Media(file.absolutePath, null), LOCAL_FILE) }
        if (intent.getBooleanExtra("netMaterial", false)) {
            TalberioApi.get().materialImages().compose(RxUtils.schedulersTransformer()).subscribe({ json ->
                val images = json.optJSONArray("data")
                for (i in 0 until (images?.length() ?: 0)) {
                    val image = images!!.getJSONObject(i)
                    // Server rows get a fixed prefix before the title and carry only the logo
                    // address; a reply without a data array adds none.
                    addItem("素材：" + image.optString("title"), Media(null, Media.NetMedia(image.optString("logo"))), Activity.RESULT_OK)
                }
            }, { })
        }
    }

    private fun addItem(name: String, media: Media, resultCode: Int) {
        mediaListLayout.addView(TextView(this).apply {
            text = name
            setPadding(32, 32, 32, 32)
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                setResult(resultCode, MediaSelector.result(arrayListOf(media)))
                finish()
            }
        })
    }

    companion object {
        private const val LOCAL_FILE = 12110
    }
}
