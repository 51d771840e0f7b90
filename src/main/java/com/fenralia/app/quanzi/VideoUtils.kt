package com.fenralia.app.quanzi

import android.media.MediaMetadataRetriever

/**
 * Reads a video's width, height and duration from its URL off the main thread; the result goes
 * to the listener only when the size is known.
 */
class VideoUtils(private val operationAfter: IOperationAfter) {
    interface IOperationAfter {
        fun onInitVideoWidthAndHeightAndVideoTimes(width: Float, height: Float, duration: Float)
    }

    fun getVideoWidthAndHeightAndVideoTimes(url: String) {
        // Each call starts a new thread. The listener runs on that thread, not the main thread.
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(url, HashMap())
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toFloatOrNull() ?: 0f
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toFloatOrNull() ?: 0f
                // Duration is in milliseconds; a missing value is passed on as 0.
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloatOrNull() ?: 0f
                if (width > 0 && height > 0) operationAfter.onInitVideoWidthAndHeightAndVideoTimes(width, height, duration)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The retriever is released on both the success and failure paths.
                retriever.release()
            }
        }.start()
    }
}
