/*
 * Builds a bottom-sheet dialog offering camera, gallery and an optional face-cartoon entry, and
 * returns it for the caller to show. Camera and gallery each ask PermissionUtil first, then
 * dismiss the sheet and launch their picker. The camera result comes back to the host activity
 * under request code 23023, and the gallery result under request code 1. The context passed in
 * must be a FragmentActivity, because both actions cast it.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt

object PhotoSelectKit {

    /**
     * 照片选择框
     */
    @JvmStatic
    fun optBottomSheet(context: Context, type: Int, showCamera: Boolean, showAIEntry: Boolean = false): BottomSheetDialog {
        // type is a PictureConfig media type; showCamera is forwarded to the gallery picker, and
        // showAIEntry reveals the cartoon entry. The dialog is returned without being shown.
        val bottomSheetDialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)
        val dialogView = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        bottomSheetDialog.setContentView(dialogView)
        // BottomSheetBehavior.from needs the sheet container that holds the content view, not the
        // inflated layout itself.
        val parent = dialogView.parent as View
        val mDialogBehavior = BottomSheetBehavior.from(parent)
        mDialogBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet down hides it, so the dialog is dismissed and the state is
                // reset to collapsed; a later show of the same dialog then starts collapsed rather
                // than hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetDialog.dismiss()
                    mDialogBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.camera).setOnClickListener {
            // context must be a FragmentActivity or this cast throws. The camera result arrives
            // under request code 23023 (a FragmentActivity takes 16-bit request codes only).
            PermissionUtil.invokeCameraPermission(context as FragmentActivity?, "用于拍摄照片", object : IPermissionsAgree {
                // onAgree and hasPermissions run the same steps. onRefuse does nothing, so a
                // refusal leaves the sheet open.
                override fun onAgree() {
                    bottomSheetDialog.dismiss()
                    // The flag is true only when type equals PictureConfig.TYPE_IMAGE; any other
                    // type passes false.
                    CameraToolsKt.useCamera(context as Activity, 23023, type == PictureConfig.TYPE_IMAGE)
                }

                override fun hasPermissions() {
                    bottomSheetDialog.dismiss()
                    CameraToolsKt.useCamera(context as Activity, 23023, type == PictureConfig.TYPE_IMAGE)
                }

                override fun onRefuse() {}
            })
        }
        dialogView.findViewById<View>(R.id.photo).setOnClickListener {
            // Same pattern for storage access: both granted paths dismiss the sheet and open the
            // gallery, and a refusal is ignored.
            PermissionUtil.invokeStoragePermission((context as FragmentActivity?), "用于获取系统相册图片", object : IPermissionsAgree {
                override fun onAgree() {
                    bottomSheetDialog.dismiss()
                    openPhoto(context, type, showCamera)
                }

                override fun hasPermissions() {
                    bottomSheetDialog.dismiss()
                    openPhoto(context, type, showCamera)
                }

                override fun onRefuse() {}
            })
        }

        //人脸卡通化入口
        if (showAIEntry) {
            // Both the divider and the entry are made visible only here; without showAIEntry they
            // keep whatever visibility the layout gives them.
            dialogView.findViewById<View>(R.id.faceCartoonLine).visibility = View.VISIBLE
            val faceCartoonView = dialogView.findViewById<View>(R.id.faceCartoon)
            faceCartoonView.visibility = View.VISIBLE
            faceCartoonView.setOnClickListener {
                bottomSheetDialog.dismiss()
                val intent = Intent()
                // The activity is named by a string and resolved at run time; if the app has no
                // such class, startActivity throws ActivityNotFoundException.
                intent.setClassName(context, "com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity")
                context.startActivity(intent)
            }
        }
        return bottomSheetDialog
    }


    /**
     * Opens a single-selection gallery of the given type with compression on, cropping and GIFs
     * off and preview off; the result comes back under request code 1.
     */
    private fun openPhoto(context: Context, type: Int, showCamera: Boolean = true) {
        PictureSelector.create(context as Activity)
                .openGallery(type)
                .imageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(3)
                .enableCrop(false)
                .cropCompressQuality(70)
                .compress(true)
                .minimumCompressSize(800)
                .isGif(false)
                .previewImage(false)
                .isCamera(showCamera)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(1)
    }

}
