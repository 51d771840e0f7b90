/*
 * Handles the praise, comment and collection buttons of the share panel for a TikTokActivity,
 * working directly on that activity's presenter, comment dialog, video view and collection
 * controller. Praise and collection need a logged-in user and otherwise start login through
 * LoginUtils; commenting is refused for muted users.
 */
package com.torvarex.project.shanshipin.activity

import android.widget.ImageView

import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.OnShareClickListener
import com.fenralia.app.user.model.UserInfo

class TikTokShareClickListener(private val activity: TikTokActivity) : OnShareClickListener {

    override fun onSharePraiseClick() {
        if (UserInfo.isLogin(activity)) {
            // isSupport true means the item is already liked, so the click cancels the like;
            // otherwise it adds one. The safe-call chain does nothing if the presenter or its
            // invoker is null.
            if (activity.isSupport) {
                activity.newsLikePresenter?.addLikeDataInvoke?.cancelNewsLike(
                    activity.articleItem,
                    activity.articleItem.id,
                    UserInfo.getUserInfo(activity).userid,
                    1)
            } else {
                activity.newsLikePresenter?.addLikeDataInvoke?.addNewsLike(
                    activity,
                    activity.articleItem,
                    UserInfo.getUserInfo(activity).userid
                )
            }
        } else {
            LoginUtils.invokeLogin(activity)
        }
    }

    override fun onShareCommentClick() {
        if (OtherConfigUtil.isMuteUser(activity)) {
            ToastUtil.show(activity, "禁言中")
        } else {
            // The current article is assigned before show so the dialog comments on the video
            // being watched.
            activity.commentDialogFram.articleItem = activity.articleItem
            activity.commentDialogFram.show(activity.mRootView)
            // Playback pauses while the dialog is open and resumes when it is dismissed.
            activity.mVideoView.pause()
            activity.commentDialogFram.setOnDismissListener {
                activity.mVideoView.resume()
            }

        }
    }

    override fun onShareCollectionClick() {
        if (UserInfo.isLogin(activity)) {
            // The collect icon is disabled before collection() is called, so it ignores further
            // taps.
            activity.findViewById<ImageView>(R.id.collectImage)?.isEnabled = false
            activity.collectionController?.collection()
        } else {
            LoginUtils.invokeLogin(activity)
        }
    }
}
