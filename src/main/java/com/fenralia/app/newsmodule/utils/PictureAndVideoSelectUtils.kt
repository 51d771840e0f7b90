/*
 * Holds the images and videos a user has chosen, up to MAX items, and opens the picker for mixed
 * media, images only or a single video. The flow is checkPermission, then permissionsOK, which
 * opens the picker with the media type as request code. The host activity then forwards its result
 * to onActivityResult, which rebuilds the lists and passes totalList to selectResultListener.
 * totalList is always imageList followed by videoList after each result; removeItem and clearData
 * change the lists without notifying the listener.
 */
package com.fenralia.app.newsmodule.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState

/**
 * activity is used for the cap-reached toasts; max is the total number of images plus videos
 * allowed.
 */
class PictureAndVideoSelectUtils(activity: FragmentActivity, max: Int) {

    /**
     * Receives totalList itself, not a copy, after every result that carries data.
     */
    interface OnSelectResultListener {
        fun selectResult(totalList: List<LocalMediaWithState>)
    }

    val TAG = PictureAndVideoSelectUtils::class.java.simpleName
    private val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    )
    private val mActivity: FragmentActivity?
    val imageList: MutableList<LocalMediaWithState> = ArrayList()
    /**
     * The video picker adds at most one video, but a mixed pick can return several.
     */
    var videoList: MutableList<LocalMediaWithState> = ArrayList()
    /**
     * Recomputed from imageList and videoList by onActivityResult; removeItem keeps it in step by
     * removing from all three lists.
     */
    var totalList: MutableList<LocalMediaWithState> = ArrayList()

    private val MAX: Int

    fun clearData() {
        imageList.clear()
        videoList.clear()
        totalList.clear()
    }

    init {
        this.mActivity = activity
        MAX = max
    }

    /**
     * Both granted paths lead to permissionsOK; a refusal does nothing.
     */
    fun checkPermission(type: Int, activity: FragmentActivity) {
        PermissionUtil.invokeStoragePermission(activity, "用于获取系统相册图片和视频", object : IPermissionsAgree {
            override fun onAgree() {
                permissionsOK(type, activity)
            }

            override fun onRefuse() {}
            override fun hasPermissions() {
                permissionsOK(type, activity)
            }
        })
    }

    /**
     * type must be TYPE_ALL, TYPE_IMAGE or TYPE_VIDEO, and any other value does nothing. The
     * request code equals the type, so onActivityResult can tell which picker answered.
     */
    fun permissionsOK(type: Int, activity: FragmentActivity) {
        when (type) {
            PictureConfig.TYPE_ALL -> {
                // Example: with MAX 9 and 9 items already chosen, the toast shows and no picker
                // opens.
                if (totalList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                // The request code stays TYPE_ALL even once a video exists, so onActivityResult
                // sorts the whole result by kind and replaces both lists.
                // Passes the current items back as preselected, so the picker shows them as
                // already chosen.
                val selectList1: MutableList<LocalMedia> = ArrayList()
                for (localMedia in totalList) {
                    selectList1.add(localMedia.localMedia)
                }
                PictureSelector.create(activity as Activity)
                        .openGallery(PictureMimeType.ofAll())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(MAX)
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .cropCompressQuality(70)
                        .compress(true)
                        .minimumCompressSize(800)
                        .isGif(false)
                        .enablePreviewAudio(false)
                        .previewImage(false)
                        .isCamera(true)
                        .selectionMedia(selectList1)
                        .previewVideo(false)
                        .forResult(type)
            }
            PictureConfig.TYPE_IMAGE -> {
                // The limit is checked against images plus videos; the picker allows MAX minus the
                // videos, since the preselected images count against the picker's own limit.
                if (imageList.size + videoList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                // Example: with MAX 9, 3 images and 1 video, the picker allows 8 with the 3 images
                // preselected, so at most 5 new images can be added. GIFs are allowed here, unlike
                // in the mixed picker.
                val selectList11: MutableList<LocalMedia> = ArrayList()
                for (localMedia in imageList) {
                    selectList11.add(localMedia.localMedia)
                }
                PictureSelector.create(activity as Activity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(MAX - videoList.size)
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .cropCompressQuality(70)
                        .compress(true)
                        .minimumCompressSize(800)
                        .isGif(true)
                        .previewImage(false)
                        .isCamera(true)
                        .selectionMedia(selectList11)
                        .forResult(PictureConfig.TYPE_IMAGE)
            }
            PictureConfig.TYPE_VIDEO -> {
                // A video needs a free slot and no existing video, because the result is appended
                // rather than replacing videoList.
                if (imageList.size + videoList.size >= MAX) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_plused)
                    return
                }
                if (videoList.size > 0) {
                    ToastUtil.show(mActivity, R.string.max_baoliao_max_video)
                    return
                }
                // Single selection with no preselected items; no compression settings are given
                // for video.
                PictureSelector.create(activity as Activity)
                        .openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .imageSpanCount(3)
                        .isCamera(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewVideo(false)
                        .forResult(PictureConfig.TYPE_VIDEO)
            }
        }
    }

    /**
     * Picture选择器返回
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A null Intent leaves every list as it was, skips the listener and returns false.
        if (data == null) {
            return false
        }
        var handled = false
        // An unknown request code still rebuilds totalList and calls the listener, but returns
        // false.
        when (requestCode) {
            PictureConfig.TYPE_ALL -> {
                val result = PictureSelector.obtainMultipleResult(data)
                Log.d(TAG, "TYPE_ALL ::: " + result.size)
                val images1: MutableList<LocalMedia> = ArrayList()
                val videos1: MutableList<LocalMedia> = ArrayList()

                for (media in result) {
                    // Videos are tested first. Each item's mimeType is overwritten with the MP4 or
                    // JPEG value, and items that are neither image nor video are dropped.
                    if (isVideo(media)) {
                        media.mimeType = PictureMimeType.ofMP4()
                        videos1.add(media)
                        continue
                    }

                    if (isImage(media)) {
                        media.mimeType = PictureMimeType.ofJPEG()
                        images1.add(media)
                    }
                }
                // The result holds the preselected items too, so it replaces the lists.
                imageList.clear()
                videoList.clear()
                buildLocalMediaList(images1, imageList)
                buildLocalMediaList(videos1, videoList)
                handled = true
            }
            PictureConfig.TYPE_IMAGE -> {
                // Replaces only the images; videos stay, because the image picker was limited to
                // MAX minus the video count.
                val result1 = PictureSelector.obtainMultipleResult(data)
                imageList.clear()
                buildLocalMediaList(result1, imageList)
                handled = true
            }
            PictureConfig.TYPE_VIDEO -> {
                val result = PictureSelector.obtainMultipleResult(data)
                // Appended without clearing, so the no-existing-video check in permissionsOK keeps
                // this to one video.
                buildLocalMediaList(result, videoList)
                handled = true
            }
        }

        // Images come first, then videos; listeners that index totalList see that order.
        totalList.clear()
        totalList.addAll(imageList)
        totalList.addAll(videoList)

        if (selectResultListener != null) {
            selectResultListener?.selectResult(totalList)
        }

        return handled
    }

    /**
     * Wraps each picked item in a new LocalMediaWithState and appends it to the target list, which
     * may hold images or videos despite the parameter name. A null or empty list adds nothing.
     */
    private fun buildLocalMediaList(mediaList: List<LocalMedia>?, videoList: MutableList<LocalMediaWithState>) {
        if (mediaList != null && mediaList.isNotEmpty()) {
            for (localMedia in mediaList) {
                videoList.add(LocalMediaWithState(localMedia!!))
            }
        }
    }

    private fun isVideo(localMedia: LocalMedia): Boolean {
        return PictureMimeType.isHasVideo(localMedia.mimeType)
    }

    private fun isImage(localMedia: LocalMedia): Boolean {
        return PictureMimeType.isHasImage(localMedia.mimeType)
    }

    var selectResultListener: OnSelectResultListener? = null

    /**
     * Removes the first equal element from each list, and an item found in none changes nothing.
     * The listener is not called.
     */
    fun removeItem(removeItem: LocalMediaWithState) {
        imageList.remove(removeItem)
        videoList.remove(removeItem)
        totalList.remove(removeItem)
    }
}
