/*
 * Binds one menu list item into a card that shows the author's avatar and name, the publish date,
 * the title and the cover, plus a status and a viewer count for some types. setData stores the
 * bound item as the view's tag under R.id.shanShiPinStyle. The cover click handler set up in init
 * reads that tag back to build an ArticleItem for the play listener, so setData must run before
 * the cover can be tapped. When the server config requires login to play and the user is not
 * logged in, the tap starts login instead of playback.
 */
package com.torvarex.project.shanshipin.listadpter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.details.been.menufragmentlist.IMenuItemList

/**
 * With a null playerListener a cover tap does nothing, because the handler's whole body runs
 * inside playerListener?.let.
 */
class ShanShiPinAuthorItemHolder(itemView: View, var playerListener: PlayClickListener? = null) : RecyclerView.ViewHolder(itemView) {
    private var userIcon: ImageView = itemView.findViewById(R.id.userIcon)
    private var userName: TextView = itemView.findViewById(R.id.userName)
    private var publishDate: TextView = itemView.findViewById(R.id.publishDate)
    private var title: TextView = itemView.findViewById(R.id.title)
    private var logo: ImageView = itemView.findViewById(R.id.logo)
    private var liveStatus: TextView = itemView.findViewById(R.id.liveStatus)
    private var viewCount: TextView = itemView.findViewById(R.id.viewCount)
    private var videoPlayIcon: View = itemView.findViewById(R.id.videoPlayIcon)
    private var videoContainer: ViewGroup = itemView.findViewById(R.id.videoContainer)

    init {
        logo.setOnClickListener {
            playerListener?.let {
                // Playback requires login when the server config demands it
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1 && !UserInfo.isLogin(itemView.context)) {

                    LoginUtils.invokeLogin(itemView.context)

                } else {
                    var ai = ArticleItem()
                    // The tag is written by setData, and the cast expects it to hold an
                    // IMenuItemList.
                    var data = itemView.getTag(R.id.shanShiPinStyle) as IMenuItemList
                    ai.type = data.getType()
                    ai.id = data.getId().toLong()
                    ai.url = data.url
                    ai.title = data.title
                    ai.logo = data.logo
                    // The summary is filled with the title as well.
                    ai.summary = data.title

                    it.onPlayIcoClick(itemView, videoContainer, ai)
                }

            }

        }

    }

    fun setData(data: IMenuItemList) {
        load(logo, data.logo);

        // Without a spider_user, the default avatar and an empty name are set, so a recycled row
        // does not keep the previous author's details.
        data.spider_user?.let {
            // The avatar load only runs when the default drawable resolves to a non-null value.
            ContextCompat.getDrawable(itemView.context, R.drawable.new_user_logo_login)?.let { pic ->
                load(userIcon, it.userImage, pic)
            }
            userName.text = it.userNickName


        } ?: run {
            userIcon.setImageResource(R.drawable.new_user_logo_login)
            userName.text = ""

        }
        publishDate.text = data.publishDate_format
        title.text = data.title
        // Only types 3 and 15 show the status and the viewer count; for example, a hit count of
        // 120 shows "120人正在观看". Every other type hides both views.
        if (data.getType() == 3 || data.getType() == 15) {
            liveStatus.visibility = View.VISIBLE
            viewCount.visibility = View.VISIBLE
            liveStatus.text = data.livetype
            viewCount.text = data.getHitCount().toString() + "人正在观看"
        } else {
            liveStatus.visibility = View.GONE
            viewCount.visibility = View.GONE
        }

        itemView.setTag(R.id.shanShiPinStyle, data)
        // Only type 5 shows the play icon overlay; any other type hides it.
        videoPlayIcon.visibility = if (data.getType() == 5) View.VISIBLE else View.GONE
    }
}
