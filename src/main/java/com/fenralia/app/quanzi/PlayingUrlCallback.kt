/*
 * Receives the resolved video address for one pager item and attaches the activity's shared video
 * view to that item's container. An empty address marks the item for restart and shows its play
 * icon. It also shows an error toast, except on an initial load with autoplay off. Otherwise, the
 * address goes through the preload manager, the video view is inserted into the container, and the
 * item's control view joins the controller. Playback starts unless this is an initial load with
 * autoplay off, and mCurPos records the position.
 */
package com.fenralia.app.quanzi

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.adapter.DongTaiDetailVideoViewPagerAdapter

class PlayingUrlCallback internal constructor(
    val viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder,
    val activity: DongTaiDetailVideoActivity,
    val isInit: Boolean,
    val position: Int
) : UrlCallBack {
    override fun onFinalUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            viewHolder.huatiDetailVideoView.setReStartPlay(true)
            viewHolder.iv_play.setVisibility(View.VISIBLE)
            if (activity.isAutoPlay) {
                ToastUtil.show(activity, "播放异常")
            } else {
                // On a first load without autoplay the failure stays silent; a non-initial play
                // still shows the toast.
                if (!isInit) {
                    ToastUtil.show(activity, "播放异常")
                }
            }
            return
        }

        try {

            val playUrl = activity.mPreloadManager!!.getPlayUrl(url)
            activity.mVideoView?.setUrl(playUrl)

            if (activity.mVideoView!!.layoutParams != null) {
                val layoutParams = activity.mVideoView!!.layoutParams
                layoutParams.height = 0
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Inserted at index 0, so the video is drawn beneath the container's other
                // children.
                viewHolder.videoContainer.addView(activity.mVideoView, 0)
            } else {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
                viewHolder.videoContainer.addView(activity.mVideoView, 0, layoutParams)
            }

            activity.mController!!.addControlComponent(viewHolder.huatiDetailVideoView, true)

            viewHolder.huatiDetailVideoView.setReStartPlay(false)

            if (isInit) {
                if (activity.isAutoPlay) {
                    activity.mVideoView?.start()
                }
            } else {
                activity.mVideoView?.start()
            }

            // Recorded only on success; an empty URL or an exception leaves mCurPos unchanged.
            activity.mCurPos = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
