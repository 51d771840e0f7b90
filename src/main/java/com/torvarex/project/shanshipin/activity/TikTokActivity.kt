/*
 * Plays one short video from the ArticleItem extra with an Ijk player and runs its like, comment
 * and collect buttons. The like state and count are fetched at start and then toggled locally when
 * NewsLikePresenter reports a successful like. The collect state comes through
 * CollectionController callbacks. The player pauses, resumes and is released along with the
 * activity's lifecycle.
 */
package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

/** The short-video player: one video (extra articleItem) with its like, comment and collect buttons. */
class TikTokActivity : AppCompatActivity(), ILikesNumUpdate, CollectionController.CollectStatusListener {
    companion object {
        @JvmStatic
        fun start(context: Context, item: ArticleItem) {
            // The item travels as a Parcelable extra under articleItem, which onCreate reads back.
            context.startActivity(Intent(context, TikTokActivity::class.java).putExtra("articleItem", item))
        }
    }

    lateinit var articleItem: ArticleItem
    var isSupport = false
    var newsLikePresenter: NewsLikePresenter? = null
    var collectionController: CollectionController? = null
    lateinit var commentDialogFram: CommentPopupWindow
    lateinit var mRootView: View
    lateinit var mVideoView: VideoView<IjkPlayer>
    private lateinit var likeImage: ImageView
    private lateinit var likeCount: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tiktok)
        // If the activity is started without this extra, the !! throws and the screen does not
        // open.
        articleItem = intent.getParcelableExtra("articleItem")!!
        mRootView = findViewById(R.id.tiktokRoot)
        likeImage = findViewById(R.id.likeImage)
        likeCount = findViewById(R.id.likeCount)
        findViewById<TextView>(R.id.tiktokTitle).text = articleItem.title
        mVideoView = findViewById(R.id.mVideoView)
        // The factory is set before setUrl and start, so playback uses the Ijk player.
        mVideoView.setPlayerFactory(IjkPlayerFactory.create())
        mVideoView.setUrl(articleItem.url)
        mVideoView.start()
        newsLikePresenter = NewsLikePresenter(this, this)
        collectionController = CollectionController(this, CatalogItem(), articleItem, this)
        // The stored state arrives later in onCollectionStatus, which selects the collect button.
        collectionController?.checkCollection()
        commentDialogFram = CommentPopupWindow(this)
        val share = TikTokShareClickListener(this)
        likeImage.setOnClickListener { share.onSharePraiseClick() }
        findViewById<View>(R.id.commentImage).setOnClickListener { share.onShareCommentClick() }
        findViewById<View>(R.id.collectImage).setOnClickListener { share.onShareCollectionClick() }
        // Seeds the like button and count. A response without a body or data object leaves both as
        // they are, and a failed call is ignored.
        DataInvokeUtil.getArticleSupport("" + articleItem.id, UserInfo.getUserInfo(this).userid, 1, 0, object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                val data = response.body()?.optJSONObject("data") ?: return
                // Only an isSupport of 1 counts as liked; 0 or a missing field reads as not liked.
                isSupport = data.optInt("isSupport") == 1
                likeImage.isSelected = isSupport
                likeCount.text = data.optInt("supportCount").toString()
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {}
        })
    }

    override fun updateLikesNum(value: Int) {
        likeCount.text = value.toString()
    }

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        // A true state toggles the local liked flag and the button, while a false one leaves both
        // unchanged and shows the server message.
        if (data.state) {
            isSupport = !isSupport
            likeImage.isSelected = isSupport
        } else {
            ToastUtil.show(this, data.message)
        }
    }

    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(this, R.string.live_net_error)
    }

    override fun onCollectionStatus(collectId: String?, is_collection: Boolean) {
        findViewById<View>(R.id.collectImage).isSelected = is_collection
    }

    override fun onCollectionOk(collectId: String?, is_collection: Boolean, message: String?) {
        // Success and error both enable the collect button again, but only success changes its
        // selected state.
        findViewById<View>(R.id.collectImage).isEnabled = true
        findViewById<View>(R.id.collectImage).isSelected = is_collection
    }

    override fun onCollectionErr(collectId: String?) {
        findViewById<View>(R.id.collectImage).isEnabled = true
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume follow the activity, so the video stops while the screen is hidden.
        mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView.resume()
    }

    override fun onDestroy() {
        // The presenter's request is dropped and the player is released before super.onDestroy.
        newsLikePresenter?.addLikeDataInvoke?.destory()
        mVideoView.release()
        super.onDestroy()
    }
}
