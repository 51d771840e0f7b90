/*
 * Lets the user pick one cover image and stores its Uri in a CoverViewModel shared at activity
 * scope. The add button opens SinglePickerActivity for a single image, and the result becomes
 * either a file Uri or a network Uri. A UCrop result sent to this fragment arrives in the same
 * onActivityResult and replaces the Uri with the cropped file. The view model is set in onAttach,
 * before any result is handled.
 */
package com.talberio.assistantwrite.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.config.AppConfigManager
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.yalantis.ucrop.UCrop
import com.yoake.photo.manager.bean.Media
import java.io.File

/**
 * 封面图片选择
 *
 */
class CoverPickFragment : Fragment() {

    private lateinit var viewModel: CoverViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the view model is scoped to the activity, other fragments of that activity share
        // the cover Uri. The observer is bound to this fragment's lifecycle.
        viewModel = ViewModelProviders.of(requireActivity()).get(CoverViewModel::class.java)
        viewModel.uri.observe(this, UriObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cover_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppConfigManager.getInstance().get()

        val drawableStart =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_circle)
        // The drawable may be null, so the tint is applied only if it loaded. It is then set as
        // the start drawable at its own size.
        drawableStart?.setTint(Color.parseColor("#3699FF"))
        requireView().findViewById<TextView>(R.id.addImage)
            .setCompoundDrawablesWithIntrinsicBounds(drawableStart, null, null, null)

        requireView().findViewById<TextView>(R.id.addImage).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            pickImage()
        }
    }

    fun pickImage() {
        val intent = Intent(context, SinglePickerActivity::class.java)
        val bundle = Bundle()
        // Asks the picker for image media only, at most one item, with network material enabled.
        bundle.putBoolean("netMaterial", true)
        bundle.putInt("media_type", Media.IMAGE)
        bundle.putInt("max", 1)
        intent.putExtras(bundle)
        startActivityForResult(intent, PICK_COVER_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_COVER_IMAGE) {
            // A null or empty selection leaves the current Uri unchanged. Only the first item is
            // used.
            val selectMedias = MediaSelector.obtainResult(data)
            if (!selectMedias.isNullOrEmpty()) {
                val media = selectMedias[0]
                // 12110: the picked media has a local file path
                if (resultCode == 12110) {
                    val uri = Uri.fromFile(File(media.path))
                    viewModel.setUri(uri)
                } else {
                    val uri = Uri.parse(media.netMedia.logo)
                    viewModel.setUri(uri)
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The cropped file (CropClickListener) becomes the cover.
            viewModel.setUri(UCrop.getOutput(data!!)!!)
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        // 选择封面图片
        private const val PICK_COVER_IMAGE = 996
    }


}
