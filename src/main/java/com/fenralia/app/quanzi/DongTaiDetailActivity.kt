/*
 * Shows one post, taken from the "tieZiBean" intent extra, as a detail page. The page has an
 * author header with a follow button, the text and topic, either an image grid or one embedded
 * video, and a comment tab and a like tab under a collapsing app bar. initData builds everything
 * from the intent bean through initContentUI(true). getDongTaiDetail then fetches the server copy
 * and calls initContentUI(false), which refreshes text and counts without rebuilding media or
 * tabs. The bean is mirrored into the inherited articleItem that the comment sheet, like
 * presenter, share popup and tabs read. Follow state arrives over LiveEventBus, login changes over
 * EventBus, and playback runs through playing().
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController2
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory2
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.datacollect.IButtonClickLike
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.quanzi.adapter.BlurTransformation
import com.fenralia.app.quanzi.adapter.DongTaiDetailImageAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiImageInfoBean
import com.fenralia.app.quanzi.recyclerview.GridSpacingItemDecoration
import com.fenralia.app.quanzi.view.DongTaiVideoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils
import com.utils.TimeUtils
import com.lanmelor.utils.SelfMediaAttentionController

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.PlayerFactory
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.render.RenderViewFactory

/**
 * 动态详情
 */
class DongTaiDetailActivity : StyleSetActivity(), View.OnClickListener ,
    Observer<SpiderMediaNumberAttention>, AdapterView.OnItemClickListener {
    /**
     * Follow button container. followMediaNumber disables it while a request runs, and both
     * callbacks of the attention controller built in initData enable it again, so a failed request
     * does not leave it disabled.
     */
    private var layout_guanzhu: LinearLayout? = null
    private var tv_guanzhu: TextView? = null
    private var iv_guanzhu_add: ImageView? = null
    private var view_titlebar_yline: View? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var iv_wechat_circle: ImageView? = null
    private var iv_wechat: ImageView? = null
    private var iv_qq: ImageView? = null
    private var iv_sina: ImageView? = null
    /**
     * These four views are looked up inside dongtai_videoview in initView rather than in the
     * activity layout, so they stay null when that view is missing, and every use goes through a
     * safe call.
     */
    var iv_thumb: ImageView? = null
    var iv_play: ImageView? = null
    var progressBar: ProgressBar? = null
    var videoContainer: FrameLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var civ_head: CircleImageView? = null
    private var tv_name: TextView? = null
    private var layout_huati: LinearLayout? = null
    private var tv_time: TextView? = null
    private var tv_huati: TextView? = null
    private var tv_content: TextView? = null
    /**
     * Card around the video. It is hidden for image posts, and in initVideoView it stays hidden
     * until the thumbnail request ends either way.
     */
    var cardview_videoview: CardView? = null
    private var recyclerview_image: RecyclerView? = null
    var iv_video_bgimage: ImageView? = null
    /**
     * Serves both as a tap target that toggles playback and, once playing() has a URL, as a
     * control component added to mController. Its restart listener decides whether a tap reloads
     * or toggles.
     */
    var dongtai_videoview: DongTaiVideoView? = null
    /**
     * The post being shown. It starts as the intent extra and is replaced by the server copy in
     * getDongTaiDetail; initContentUI, getDongTaiDetail and playing return early while it is null.
     */
    private var dongTaiBean: DongTaiBean? = null
    /**
     * Created only in initVideoView, so it stays null for image posts; playing() releases it and
     * adds it to videoContainer again on each call.
     */
    private var mVideoView: VideoView<IjkPlayer>? = null
    private var mController: TikTokController2? = null
    /**
     * Used in playing() to turn the resolved video URL into the play URL handed to mVideoView.
     */
    private var mPreloadManager: PreloadManager? = null


    /**
     * Set true at the end of initVideoView; onPause and onResume check it so that image posts
     * never touch the player.
     */
    private var isInitVideo = false
    /**
     * Read from the intent; when true, initFragment collapses the app bar after a delay so the
     * tabs reach the top of the screen.
     */
    private var isScrollToComment = false
    private var mImageAdapter: DongTaiDetailImageAdapter? = null
    /**
     * Built by initImage from the imageInfo JSON. The same list feeds the adapter and the
     * full-screen preview, so the position of a tapped cell indexes the matching image.
     */
    val mImageList = arrayListOf<LocalMedia>()
    protected var catalogItem: CatalogItem? = null
    /**
     * Parallel to mFragments: index 0 is the comment tab and index 1 the like tab. getPageTitle
     * reads titles by page position, so both lists must keep the same order and size.
     */
    private val mTitles = arrayListOf<String>()

    private val mFragments = arrayListOf<Fragment>()
    /**
     * Created only while null, so the pager, the tab layout and the page listener are wired once.
     */
    private var mAdapter: CatalogContentFragmentAdapter? = null


    override fun getLayoutResID(): Int {
        return R.layout.activity_dongtai_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first because initData and initContentUI write into the views it looks
        // up, and initListener attaches handlers to those same views.
        initView()
        initData(savedInstanceState)
        initListener()

    }

    override fun getBarTextColorIsDefault(): Boolean {
        return true
    }

    /**
     * Also parsed with Color.parseColor in initData to tint the title-bar share icon, so it must
     * stay a string that parseColor accepts.
     */
    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Binds the bottom input hint. Muted users get a toast, and everyone else opens the comment
     * popup through onLetMeSayClick.
     */
    override fun initLetmeSay() {
        tvLetmeSay = bottomBarLayout.findViewById(R.id.tv_letme_say)
        tvLetmeSay.setOnClickListener { v: View? ->
            if (OtherConfigUtil.isMuteUser(v!!.context))
                ToastUtil.show(v.context, "禁言中")
            else
                onLetMeSayClick()
        }
        showLetMeSayWithConfig(true)
    }

    /**
     * Sets this page's own like icons for both states before setLikeButtonNumb hands the badge to
     * the like presenter. The cast to IButtonClickLike succeeds only if this activity implements
     * it through its superclass; otherwise it throws at runtime.
     */
    override fun initLikeButton() {
        likeBadgeView = bottomBarLayout.findViewById(R.id.likeBadgeView)
        likeBadgeView.badgeImageView?.setImageResource(R.drawable.icon_dongtai_detail_like_no)
        likeBadgeView.needNewIcon = false
        likeBadgeView.setDISS(R.drawable.icon_dongtai_detail_like_no)
        likeBadgeView.setLIKE(R.drawable.icon_dongtai_detail_like_yes)
        likeBadgeView.setResDissOld()
        likeBadgeView.setmButtonClickLike(this as IButtonClickLike)
        showLikeButtonWithConfig(true)
    }

    /**
     * Here the comment badge opens the bottom-sheet comment list from showCommentDialog rather
     * than the comment input.
     */
    override fun initCommentButton() {
        commentBadgeView = bottomBarLayout.findViewById(R.id.commentBadgeView)
        commentBadgeView.setOnClickListener { v: View? -> showCommentDialog() }
        commentBadgeView.badgeImageView?.setImageResource(R.drawable.icon_dongtai_detail_comment_no)
    }

    /**
     * 评论Dialog
     */
    private fun showCommentDialog() {
        // articleItem is only set by initContentUI, so a tap made while no bean was available does
        // nothing.
        if (articleItem == null)
            return
        // Errors while building or showing the sheet are printed and swallowed, and the page stays
        // as it was.
        try {
            val args = Bundle()
            // The sheet gets the article under the same "data" key that initFragment uses for the
            // tab fragments.
            args.putParcelable("data", articleItem!!)
            val fragment = DongTaiDetailFullBottomSheetCommentFragment()
            fragment.setTopOffset(100)
            fragment.peekHeight = 0.8f
            fragment.arguments = args

            fragment.show(supportFragmentManager, "HuaTiDetailDetailActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The comment area shows only when the page style config lists "comment_button" and the caller
     * passes true. newsDetailStyleConfig must already be set, or the !! throws.
     */
    override fun showCommentButtonWithConfig(show: Boolean) {
        showView(
            newsDetailStyleConfig!!.linkedHashSet.contains("comment_button") && show,
            bottomBarLayout.findViewById(R.id.linear_comment_layout)
        )
    }

    /**
     * Runs the base ordering of the bottom bar first, then hides its collect and share entries.
     * Sharing is reached from the title-bar button through moreClicked.
     */
    override fun orderView() {
        super.orderView()
        showCollectWithConfig(false)
        showShareWithConfig(false)
    }

    override fun onPause() {
        super.onPause()
        if (isInitVideo) {
            mVideoView?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Follow status is requested again on each resume, so it is fetched afresh after returning
        // from another screen such as the author's home page.
        getAttentionStatus()
        if (isInitVideo)
            mVideoView?.resume()
    }

    /**
     * Built in initData. Its listener only re-enables the follow button. The status it reports is
     * not used here, and the follow label changes only in onChanged.
     */
    private var selfMediaAttentionController: SelfMediaAttentionController? = null

    /**
     * Skipped for guests. author_id may still be empty here when the bean had no author metadata.
     */
    fun getAttentionStatus() {
        if (UserInfo.isLogin(this)) {
            selfMediaAttentionController?.getAttentionStatus(author_id)
        }
    }

    fun initView() {
        view_titlebar_yline = findViewById(R.id.view_titlebar_yline)
        loadingView = findViewById(R.id.mLoadingView)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        civ_head = findViewById(R.id.civ_head)
        tv_name = findViewById(R.id.tv_name)
        tv_time = findViewById(R.id.tv_time)
        layout_guanzhu = findViewById(R.id.layout_guanzhu)
        iv_guanzhu_add = findViewById(R.id.iv_guanzhu_add)
        tv_guanzhu = findViewById(R.id.tv_guanzhu)
        tv_content = findViewById(R.id.tv_content)
        recyclerview_image = findViewById(R.id.recyclerview_image)
        layout_huati = findViewById(R.id.layout_huati)
        tv_huati = findViewById(R.id.tv_huati)

        iv_wechat = findViewById(R.id.iv_wechat)
        iv_wechat_circle = findViewById(R.id.iv_wechat_circle)
        iv_qq = findViewById(R.id.iv_qq)
        iv_sina = findViewById(R.id.iv_sina)


        slidingTabLayout = findViewById(R.id.slidingTabLayout)
        viewPager = findViewById(R.id.viewPager)

        cardview_videoview = findViewById(R.id.cardview_videoview)
        dongtai_videoview = findViewById(R.id.dongtai_videoview)

        // The video subviews are looked up inside dongtai_videoview, so its layout must provide
        // these ids.
        iv_video_bgimage = dongtai_videoview?.findViewById(R.id.iv_video_bgimage)
        videoContainer =
            dongtai_videoview?.findViewById(R.id.videoContainer)
        iv_thumb =
            dongtai_videoview?.findViewById(R.id.iv_thumb)
        iv_play =
            dongtai_videoview?.findViewById(R.id.iv_play)
        progressBar = dongtai_videoview?.findViewById(R.id.progressBar)

    }


    protected var shareGridDataUtil: SBShareUtils? = null
    protected var sharePopWindow: PosterShareGridPop? = null

    /**
     * The author's user id from the bean's selfMediaInfoMeta, or empty when absent. It is compared
     * with the logged-in user's spider_userid to hide the follow button and to refuse a
     * self-follow.
     */
    protected var author_id = ""
    private fun initData(savedInstanceState: Bundle?) {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Bound to this activity's lifecycle and removed again in onDestroy; each event is handled
        // in onChanged.
        LiveEventBus.get(
            "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION",
            SpiderMediaNumberAttention::class.java
        ).observe(this, this)
        initStateView()
        // Null when the extra is missing. initContentUI and getDongTaiDetail then return early,
        // and the page keeps its empty views.
        dongTaiBean = intent.getParcelableExtra<DongTaiBean>("tieZiBean")
        isScrollToComment = intent.getBooleanExtra("isScrollToComment", false)
        author_id = dongTaiBean?.selfMediaInfoMeta?.userId ?: ""
        setTitle("详情")
        view_titlebar_yline?.visibility = View.VISIBLE
        mTop_back.setImageResource(R.drawable.icon_huati_type_back_gray)
        mTitlebar_More.normalImg = ContextCompat.getDrawable(this, R.drawable.icon_huati_type_share_gray)
        mTitlebar_More.pressImg = ContextCompat.getDrawable(this, R.drawable.icon_huati_type_share_gray)
        mTitlebar_More.updateEffDrawable()
        val color = Color.parseColor(content_show_top_color)
        mTitlebar_More.setTint(color, color)
        mTitlebar_More.visibility = View.VISIBLE

        mTitileBar.setBackgroundColor(Color.WHITE)
        mTitileBar.visibility = View.VISIBLE
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        tvLetmeSay.hint = getString(R.string.new_say_hint)

        // Must exist before any follow action, since getAttentionStatus and followMediaNumber both
        // call through it.
        selfMediaAttentionController = SelfMediaAttentionController(
            this@DongTaiDetailActivity,
            object : SelfMediaAttentionController.AttentionStatusListener {
                override fun onSuccess(status: Boolean) {
                    if (isFinishing)
                        return
                    layout_guanzhu?.isEnabled = true
                }

                override fun onFail(description: String?) {
                    if (isFinishing)
                        return
                    layout_guanzhu?.isEnabled = true
                }
            })
        // First pass with the intent bean. Besides text and counts, it builds the media area, the
        // follow label and the tabs, which the later server refresh does not rebuild.
        initContentUI(true)

        // The network copy replaces dongTaiBean when it arrives. The read statistic uses the post
        // id as a string, or an empty string if the bean has no id.
        getDongTaiDetail()
        addRead(dongTaiBean?.id?.toString() ?: "")
    }


    /**
     * The author header, follow button, share icons, play icon and video view all route to
     * onClick.
     */
    private fun initListener() {
        findViewById<ConstraintLayout>(R.id.clayout_user_info)?.setOnClickListener(this)
        civ_head?.setOnClickListener(this)

        layout_guanzhu?.setOnClickListener(this)
        iv_wechat?.setOnClickListener(this)
        iv_wechat_circle?.setOnClickListener(this)
        iv_qq?.setOnClickListener(this)
        iv_sina?.setOnClickListener(this)


        iv_play?.setOnClickListener(this)
        dongtai_videoview?.setOnClickListener(this)
    }

    /**
     * The title-bar more button opens the share popup.
     */
    override fun moreClicked() {
        onShareClick()
    }

    /**
     * Reuses one popup and one grid helper but rebuilds the grid data on every open, because
     * onItemClick edits that data when it switches to poster mode. A tap while the popup is
     * already showing is ignored.
     */
    fun onShareClick() {
        if (sharePopWindow == null) {
            sharePopWindow = PosterShareGridPop(this)
            sharePopWindow!!.setShareGirdListener(this)
        }
        if (shareGridDataUtil == null) {
            shareGridDataUtil = SBShareUtils()
        }
        if (sharePopWindow!!.isShowing) {
            return
        }
        // Each open starts in normal share mode, even if the previous one ended in poster mode.
        sharePopWindow!!.setPosterShareMode(false)
        //生成shareGrid的Hashmap数据  必选
        shareGridDataUtil!!.initBaseShareGridData(this)
        // With poster sharing enabled in the server config, the poster item is removed and added
        // again through addPosterShareItem, and clickDismiss is cleared. Otherwise the grid stays
        // as initBaseShareGridData built it.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).share_poster != null &&
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).share_poster.is_poster == 1
        ) {
            shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil!!.addPosterShareItem()
             sharePopWindow!!.clickDismiss = false
        }


        // 配置PopShareGrid当中的shareGrid分享内容  必选
        sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
        sharePopWindow!!.show(this)
    }





    /**
     * There are three paths, chosen by state. Tapping the poster item removes it and the copy-link
     * item, adds a save item, loads the poster from the server config and switches the popup to
     * poster mode while it stays open. In poster mode, the save item saves the image, and any
     * other label is mapped through shareMediaMap, which must contain it or the !! throws.
     * Otherwise the popup closes and the tap is handled as a plain share of articleItem.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long
    ) {
        if (SBShareUtils.SharePoster == shareGridDataUtil!!.BaseShareGridData[position]
                .label
        ) {
            shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil!!.addSavePosterImage()
            sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
            sharePopWindow!!.updateData(
                AppFactoryGlobalConfig.getAppServerConfigInfo(this)
                    .share_poster, articleItem!!
            )
            sharePopWindow!!.isPosterShareMode = true
            return
        }
        //分享图片
        if (sharePopWindow!!.isPosterShareMode) {
            if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {
                sharePopWindow!!.saveImage()
            } else {
                sharePopWindow!!.shareImage(
                    ShareGridClickUtil.shareMediaMap[shareGridDataUtil!!.BaseShareGridData[position]
                        .label]!!
                )
            }
        } else {
            sharePopWindow!!.dismiss()
            ShareGridClickUtil.ShareGridClickHandle(
                shareGridDataUtil,
                position,
                articleItem,
                catalogItem,
                this,
                null
            )
        }
    }


    /**
     * Created once in setLikeButtonNumb and kept for the life of the activity.
     */
    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * Type codes passed on to the services: mCommentType to the comment popup, mDianZanType to
     * like setup and the like-status request, and mReadType to the read statistic.
     */
    val mCommentType = 13
    val mDianZanType = 10
    val mReadType = 6


    /**
     * Each click is first reported to the tracker. delayClickable then briefly makes the view
     * unclickable, which damps double taps, before the code dispatches on the id.
     */
    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_share -> {
            }
            R.id.clayout_user_info,
            R.id.civ_head -> {
                val intent = Intent().also {
                    it.setClass(this, QuanZiUserHomeActivityV2::class.java)
                    it.putExtra("selfMediaInfoMeta", dongTaiBean?.selfMediaInfoMeta)
                }
                startActivity(intent)
            }
            R.id.iv_wechat -> {
                shareToPlatform(ShareGridDataUtil.WeiXinFriend)
            }
            R.id.iv_wechat_circle -> {
                shareToPlatform(ShareGridDataUtil.WeiXinCircle)
            }

            R.id.iv_qq -> {
                shareToPlatform(ShareGridDataUtil.QQ)
            }
            R.id.iv_sina -> {
                shareToPlatform(ShareGridDataUtil.SinaWeiBo)
            }
            //点击关注/取消关注
            R.id.layout_guanzhu -> {
                // Does nothing when the bean or its author metadata is missing. Otherwise it asks
                // for the opposite of the stored flag, which onChanged keeps current.
                val isAttention = dongTaiBean?.selfMediaInfoMeta?.isHasAttention ?: return
                followMediaNumber(isAttention.not())
            }

            R.id.dongtai_videoview -> {
                // Toggles through the view's control wrapper; the tap does nothing while that
                // wrapper is null.
                dongtai_videoview?.getControlWrapper()?.togglePlay()
            }
            R.id.iv_play -> {
                // Restarts playback from scratch. With isInit true, the player starts only when
                // isAutoPlay is set.
                playing(true)
            }

            else -> {

            }
        }

    }


    private fun startTikTokVideoList() {
        if (dongTaiBean?.isVerticalVideo == true) {
            val intent = Intent().also {
                it.setClass(this, DongTaiDetailVideoActivity::class.java)
                it.putExtra("isShowMore", false)
                it.putExtra("authorId", this@DongTaiDetailActivity.intent.getStringExtra("authorId"))
                it.putExtra("tieZiBean", dongTaiBean)
                it.putExtra("fromType", this@DongTaiDetailActivity.intent.getIntExtra("fromType", 1))

            }
            startActivity(intent)
        }
    }

    /**
     * 分享到平台
     */
    fun shareToPlatform(platformName: String) {
        // A named platform skips the grid and shares articleItem with catalogItem directly.
        ShareGridClickUtil.ShareGridClickHandle(platformName, articleItem, catalogItem, this)
    }


    /**
     * 初始化图文/视频UI
     */
    fun initContentUI(isFristData: Boolean) {
        // A new ArticleItem is built from the bean on every call, so the counts and share data
        // follow the latest server copy.
        if (dongTaiBean == null)
            return
        articleItem = ArticleItem()
        articleItem!!.id = dongTaiBean!!.id
        // Posts without a title use their text as the share title.
        articleItem!!.title = if (!TextUtils.isEmpty(dongTaiBean!!.title)) dongTaiBean!!.title else dongTaiBean!!.content
        articleItem!!.localShareType = 2

        articleItem!!.logo = dongTaiBean?.logo
        articleItem!!.url = dongTaiBean?.shareUrl
        articleItem!!.isSupport = 1
        articleItem!!.supportCount = dongTaiBean!!.praiseCount
        // These counts feed the comment badge through setCommentData and the like badge through
        // setLikeButtonNumb below.
        articleItem!!.commentCount = dongTaiBean!!.commentCount

        initBottomView()
        // The check is on authorInfo, but the avatar and nickname come from selfMediaInfoMeta. A
        // bean with empty authorInfo leaves the header as it was.
        if (!TextUtils.isEmpty(dongTaiBean!!.authorInfo)) {
            civ_head?.load(
                dongTaiBean?.selfMediaInfoMeta?.userImage,
                ContextCompat.getDrawable(this, R.drawable.default_head)!!
            )
            tv_name?.text =        dongTaiBean?.selfMediaInfoMeta?.userNickName

        }
        // With a publish date, the line is the relative time, four spaces, then the hit count
        // followed by the read label. Without a date, only the hit count and the label are shown.
        if (!TextUtils.isEmpty(dongTaiBean?.publishDate)) {
            tv_time?.text =
                TimeUtils.getFriendlyTimeSpanByNow(dongTaiBean?.publishDate) + "    " + dongTaiBean?.hitCount + "阅读"

        } else {
            tv_time?.text = "${dongTaiBean?.hitCount}阅读"
        }

        tv_content?.text = dongTaiBean?.content
        updateHuaTiUI(dongTaiBean?.topicName)
        // Only the first pass, from the intent bean, resets the follow label, sets up the video or
        // images and creates the tabs. The refresh from getDongTaiDetail skips all of this.
        if (isFristData) {
            // Starts from the unfollowed label; the real state arrives later through onChanged and
            // updateFollowUI.
            updateGuanZhuUI(false)
            //初始化视频或加载动态图片
            if (dongTaiBean?.videoNum == 1)
                initVideoView()
            else
                initImage()
            initFragment()
        }
        setCommentData()
        setLikeButtonNumb(mDianZanType)

        // The follow button is hidden on the user's own post. An empty author id always leaves it
        // visible.
        if (!TextUtils.isEmpty(author_id) && author_id == UserInfo.getUserInfo(this).spider_userid) {
            layout_guanzhu?.visibility = View.GONE
        } else {
            layout_guanzhu?.visibility = View.VISIBLE
        }
    }

    /**
     * The badge text is the comment count, or 0 when it is unknown. The badge is visible only when
     * the count is above zero, so for 0 the text is set but hidden.
     */
    override fun setCommentData() {
        commentBadgeView.setBadgeTextBgColor(
            resources.getDimensionPixelOffset(R.dimen.dimen8),
            Color.RED
        )
        commentBadgeView.setBadgeText(java.lang.String.valueOf(articleItem?.commentCount ?: 0L))
        if ((articleItem?.commentCount ?: 0L) > 0)
            commentBadgeView.showBadgeText(true)
        else
            commentBadgeView.showBadgeText(false)

    }

    /**
     * @param type 区别点赞类型   10：动态
     */
    fun setLikeButtonNumb(type: Int) {
        // The presenter is created once and bound to the article present at that time. Later calls
        // only refresh the count, the support flag, the like setup, the like-status request and
        // the listener for the current articleItem.
        if (newsLikePresenter == null) {
            likeBadgeView.setArticleItem(articleItem)
            newsLikePresenter = NewsLikePresenter(this, (likeBadgeView as ILikesNumUpdate))
            newsLikePresenter?.setIsSupport(articleItem.isSupport)
        }

        likeBadgeView.setLikeNum(articleItem)
        likeBadgeView.isDongtaiLike = true

        newsLikePresenter?.setIsSupport(articleItem.isSupport)
        NewsLikePresenter.initLikes(
            newsLikePresenter?.addLikeDataInvoke,
            likeBadgeView,
            likeBadgeView.badgeTextView,
            articleItem, this, type
        )
        //获取点赞状态
        LikeRefreshUtils.getLikeStatus(
            this,
            articleItem.id, newsLikePresenter!!,
            mDianZanType, null, likeBadgeView
        )
        // Replaced on each call. After a like or unlike, a toast is shown and every like-tab
        // fragment in mFragments reloads; return@forEach only skips to the next fragment.
        likeBadgeView.setOnLikeStatusListener(object : LikeBadgeView.OnLikeStatusListener {
            override fun onLike() {
                if (isFinishing)
                    return
                Utility.showToast(this@DongTaiDetailActivity, resources.getString(R.string.dianzan_true))
                mFragments.forEach { fragment ->
                    if (fragment !is DongTaiDetailDianZanFragment)
                        return@forEach
                    fragment.onRefresh()
                }
            }

            override fun onUnLike() {
                if (isFinishing)
                    return
                Utility.showToast(this@DongTaiDetailActivity, resources.getString(R.string.dianzan_fase))
                mFragments.forEach { fragment ->
                    if (fragment !is DongTaiDetailDianZanFragment)
                        return@forEach
                    fragment.onRefresh()
                }
            }
        })
    }

    /**
     * 更新关注和取消按钮
     */
    fun updateGuanZhuUI(isGuanZhu: Boolean) {
        // Changes only the icon and text. Colors and background keep the layout's defaults until
        // updateFollowUI runs.
        if (isGuanZhu) {
            iv_guanzhu_add?.visibility = View.GONE
            tv_guanzhu?.text = "已关注"
        } else {
            iv_guanzhu_add?.visibility = View.VISIBLE
            tv_guanzhu?.text = "关注"
        }

    }

    /**
     * 更新话题类型
     */
    fun updateHuaTiUI(huatiTypeName: String?) {
        // The topic row hides for a null or empty name.
        if (TextUtils.isEmpty(huatiTypeName)) {
            layout_huati?.visibility = View.GONE
        } else {
            tv_huati?.text = huatiTypeName
            layout_huati?.visibility = View.VISIBLE
        }
    }

    /**
     * Reports one read of the post with mReadType; the outcome is only logged.
     */
    private fun addRead(article_id: String) {
        ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver?> {
            override fun success(data: BaseMessageReciver?) {
                Log.d(TAG, "readStatusInvoker--success  article_id:$article_id")
            }

            override fun fault(data: Any?) {
                Log.d(TAG, "readStatusInvoker--fault  article_id:$article_id")
            }
        }).readStatistics(article_id, 1, mReadType)
    }


    /**
     * Delivered on the main thread and ignored once the activity is finishing. Detail and follow
     * status are reloaded when the user is logged in or the event is a logout, since the detail
     * request carries the current user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing)
            return
        if (UserInfo.isLogin(this) || loginEvent.type == LoginEvent.LoginOut) {
            getDongTaiDetail()
            getAttentionStatus()
        }
    }

    /**
     * 图片适配器
     */
    fun initImage() {
        // Image path: hides the video card, parses imageInfo as a JSON array of image entries and
        // turns each path into a LocalMedia. Empty or unparsable data hides the grid.
        cardview_videoview?.visibility = View.GONE
        recyclerview_image?.visibility = View.VISIBLE
        mImageList.clear()
        if (dongTaiBean != null && !TextUtils.isEmpty(dongTaiBean!!.imageInfo)) {
            val imageInfoList: List<DongTaiImageInfoBean>?
            imageInfoList = try {
                JSON.parseArray(dongTaiBean!!.imageInfo, DongTaiImageInfoBean::class.java)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }

            imageInfoList?.forEach { item ->
                val image = LocalMedia()
                image.path = item.path
                mImageList.add(image)
            }
            // Layout is chosen by count. One image uses the single-image item in one column. Two
            // or more use the smaller item in a three-column grid with 4 dp gaps, so five images
            // fill one row of three and a second row of two.
            if (mImageList.size > 0) {
                if (mImageList.size > 1) {
                    mImageAdapter = DongTaiDetailImageAdapter(R.layout.item_huati_detail_image_2)
                    recyclerview_image?.layoutManager = GridLayoutManager(this, 3)
                    // initImage runs only from the first initContentUI pass, so this spacing
                    // decoration is added once.
                    recyclerview_image?.addItemDecoration(
                        GridSpacingItemDecoration(
                            3,
                            ScreenUtils.dpToPxInt(
                                this,
                                4f
                            ).toInt(), ScreenUtils.dpToPxInt(this, 4f).toInt(), false
                        )
                    )
                } else {
                    mImageAdapter = DongTaiDetailImageAdapter(R.layout.item_huati_detail_image_1)
                    recyclerview_image?.layoutManager = GridLayoutManager(this, 1)

                }
                mImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    ClickUtils.delayClickable(view)
                    // Only taps on a cell's cardView open the full-screen preview. It starts at
                    // the tapped position, is locked to portrait and has download turned off.
                    if (view.id == R.id.cardView) {
                        //图片预览
                        PictureSelector.create(this@DongTaiDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, mImageList)

                    }
                }
                // The grid sits inside the scrolling content, so its own nested scrolling is off
                // and the outer layout does the scrolling.
                recyclerview_image?.setNestedScrollingEnabled(false);
                // The adapter is bound before the data is set, so the new list is shown in this
                // RecyclerView.
                mImageAdapter?.bindToRecyclerView(recyclerview_image)
                mImageAdapter?.setNewData(mImageList)
                recyclerview_image?.visibility = View.VISIBLE


            } else {
                recyclerview_image?.visibility = View.GONE
            }
        } else {
            recyclerview_image?.visibility = View.GONE
        }

    }

    /**
     * 初始化Fragment
     */
    fun initFragment() {
        // Rebuilds two tabs, comments then likes. Both fragments share one Bundle that holds the
        // article under "data" when present and the intent's "type", which defaults to 1.
        mTitles.clear()
        mFragments.clear()

        mTitles.add("评论")
        mTitles.add("点赞")

        val args = Bundle()
        if (articleItem != null)
            args.putParcelable("data", articleItem)
        args.putInt("type", intent?.getIntExtra("type", 1) ?: 1)
        mFragments.add(DongTaiDetailCommentFragment().also { it.arguments = args })
        mFragments.add(DongTaiDetailDianZanFragment().also { it.arguments = args })

        if (mAdapter == null) {
            // getPageTitle supplies the labels that slidingTabLayout reads in setViewPager, so the
            // adapter must be set on the pager before that call.
            mAdapter = object : CatalogContentFragmentAdapter(supportFragmentManager, mFragments) {

                override fun getPageTitle(position: Int): CharSequence? {
                    return mTitles[position]
                }
            }

            mAdapter!!.needDestory = false
            viewPager!!.adapter = mAdapter
            slidingTabLayout!!.setViewPager(viewPager)
            viewPager?.addOnPageChangeListener(onPageChangeListener)
            if (mTitles.size > 0) {
                viewPager?.currentItem = 0
            }
        }

        // After 500 ms, by which point the layout has been measured, the app bar behavior gets a
        // nested pre-scroll whose dy equals the collapsing layout's measured height. This pushes
        // the bar up so the tabs sit at the top; any failure is printed and ignored.
        if (isScrollToComment) {
            // 延迟将AppBar折叠，使评论列表滚动到顶部
            findViewById<CoordinatorLayout>(R.id.coordinatorLayout_content)
                .postDelayed({
                    appBarLayout?.let {
                        try {
                            val behavior =
                                (it.layoutParams as CoordinatorLayout.LayoutParams).behavior
                            if (behavior != null) {
                                behavior.onNestedPreScroll(
                                    findViewById(R.id.coordinatorLayout_content),
                                    it,
                                    viewPager!!,
                                    0, findViewById<CollapsingToolbarLayout>(R.id.clayout_collapse)!!.measuredHeight,
                                    intArrayOf(0, 0), 0
                                )
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }, 500);

        }
    }

    /**
     * Releases the player and removes the page listener, the LiveEventBus observer and the
     * EventBus subscription that were registered in initData and initFragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        LiveEventBus.get(
            "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION",
            SpiderMediaNumberAttention::class.java
        ).removeObserver(this)
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Opens the inherited comment popup for this article with mCommentType. After a successful
     * submit, each comment-tab fragment reloads; a failure changes nothing.
     */
    fun onLetMeSayClick() {
        commentDialogFram.articleItem = articleItem
        commentDialogFram.type = mCommentType
        commentDialogFram.show(mRootView)
        commentDialogFram.commentListener = object : CommentPopupWindow.SubmitCommentListener {
            override fun success() {
                if (isFinishing)
                    return
                mFragments.forEach { fragment ->
                    if (fragment !is DongTaiDetailCommentFragment)
                        return@forEach
                    fragment.onRefresh()
                }
            }

            override fun failed() {
            }
        }
    }

    /**
     * Fetches the post by id, with the current user id and the tenant id resource. Even when the
     * body is missing or not successful, initContentUI(false) runs again with the bean already
     * held.
     */
    fun getDongTaiDetail() {
        if (dongTaiBean == null)
            return
        val userInfo = UserInfo.getUserInfo(this)
        SpiderCmsApi.getSpiderCmsApi(this)
            .getDongtaiDetail(dongTaiBean!!.id, userInfo.userid, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataBean<DongTaiBean>>,
                    response: Response<BaseDataBean<DongTaiBean>>
                ) {
                    if (isFinishing)
                        return
                    val bean = response.body()
                    if (bean != null && bean.isSuccess) {
                        // 保留已知的竖屏状态
                        if (dongTaiBean != null && dongTaiBean!!.isVerticalVideo) {
                            bean.data.isVerticalVideo = dongTaiBean!!.isVerticalVideo
                        }
                        dongTaiBean = bean.data
                    }
                    initContentUI(false)
                }

                override fun onFailure(call: Call<BaseDataBean<DongTaiBean>>, t: Throwable) {
                    if (isFinishing)
                        return
                }
            })
    }


    /**
     * 关注
     */
    fun followMediaNumber(isFollow: Boolean) {
        // Checks run in order: a guest is sent to login, an empty author id shows the failure
        // toast, the user's own id shows a refusal, and a missing token shows a toast. Only then
        // is the button disabled and the attention or unattention request sent; the controller's
        // listener enables the button again.
        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.isLogin()) {

            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToast(
                    this, getString(R.string.sub_fail),
                    R.drawable.attention_failed
                )
            } else if (author_id == userInfo.spider_userid) {
                ToastUtil.show(this, "不支持用户自己关注自己")
            } else {
                if (userInfo.access_token != null) {
                    layout_guanzhu?.setEnabled(false)
                    if (isFollow) {
                        selfMediaAttentionController?.attention(author_id, false)
                    } else {
                        selfMediaAttentionController?.unAttention(author_id, false)
                    }

                } else {
                    toast(getString(R.string.cmstokenisempty))
                }

            }
        } else {
            LoginUtils.invokeLogin(this)
        }
    }

    /**
     * 更新关注和取消关注
     */
    fun updateFollowUI(isFollow: Boolean) {
        // Full follow styling for both states: icon, string-resource text, text color and
        // background. It is applied whenever onChanged receives this author's status.
        if (isFollow) {
            iv_guanzhu_add?.visibility = View.GONE
            tv_guanzhu?.text = getString(R.string.yiguanzhu)
            tv_guanzhu?.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b4))
            layout_guanzhu?.setBackgroundResource(R.drawable.shape_huait_guanzhu_gray_bg_2)

        } else {

            iv_guanzhu_add?.visibility = View.VISIBLE
            tv_guanzhu?.text = getString(R.string.guanzhu)
            tv_guanzhu?.setTextColor(ContextCompat.getColor(this, R.color.color_eb721f))
            layout_guanzhu?.setBackgroundResource(R.drawable.shape_huait_guanzhu_orange_bg_2)
        }
    }


    /**
     * Handles attention broadcasts. Only an event whose non-empty id equals the shown author's
     * userId applies; attention 1 means followed and any other value means unfollowed. The flag is
     * stored on the bean, so the next follow tap in onClick asks for the opposite state. Example:
     * the id matches and attention is 0, so the label returns to the unfollowed text with the
     * orange background.
     */
    override fun onChanged(t: SpiderMediaNumberAttention?) {
        if (isFinishing)
            return
        val selfMediaInfoMeta = dongTaiBean?.selfMediaInfoMeta ?: return
        if (t != null && !TextUtils.isEmpty(t.id) && t.id == selfMediaInfoMeta.userId) {
            selfMediaInfoMeta.isHasAttention = t.attention == 1
            updateFollowUI(selfMediaInfoMeta.isHasAttention)
        }
    }

    /**
     * Video path. Builds a looping VideoView with IjkPlayer, a render factory whose size callback
     * stretches the view to its parent, and a controller whose time listener seeks the player. It
     * then loads a blurred background and a thumbnail and settles the card shape from the known or
     * measured orientation. Finally it calls playing(true) and sets isInitVideo.
     */
    private fun initVideoView() {
        cardview_videoview?.visibility = View.VISIBLE
        recyclerview_image?.visibility = View.GONE
        mPreloadManager = PreloadManager.getInstance(this@DongTaiDetailActivity)
        mVideoView = VideoView<IjkPlayer>(this@DongTaiDetailActivity).also {
            it.setPlayerBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.transparent,
                    null
                )
            )
            it.setLooping(true)
            it.setPlayerFactory(IjkPlayerFactory.create() as PlayerFactory<IjkPlayer>?)
            it.setRenderViewFactory(TikTokRenderViewFactory2.create(object : IVideoSizeChange {
                override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                    if (mVideoView != null) {
                        val layoutParams = mVideoView!!.layoutParams
                        if (layoutParams != null) {
                            layoutParams.height =
                                LinearLayout.LayoutParams.MATCH_PARENT
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                            mVideoView!!.layoutParams = layoutParams
                        }
                    }
                }
            }) as RenderViewFactory?)
            mController = TikTokController2(this@DongTaiDetailActivity)
            // Seeks to the position the controller reports; the total is not used.
            mController!!.timeProgressListener = object : TimeProgressListener {
                override fun onTimeProgress(total: Int, position: Int) {
                    mVideoView?.seekTo(position.toLong())
                }
            }
            it.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                // Each state change first clears resetPosition, and only the idle, completed,
                // aborted and error states set it back. Example: after an error, the play icon
                // returns and the next tap on the restart control calls playing(false). After a
                // pause, the same tap just resumes.
                override fun onPlayStateChanged(playState: Int) {
                    resetPosition = false
                    com.tencent.mm.opensdk.utils.Log.e("APPTAG", "" + playState)
                    when (playState) {
                        VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT, VideoView.STATE_ERROR -> {
                            dongtai_videoview?.setReStartPlay(true)

                            iv_play?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                            mController?.stopProgress()
                            resetPosition = true
                        }
                        VideoView.STATE_PREPARING, VideoView.STATE_PREPARED -> {
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE

                            dongtai_videoview?.setReStartPlay(false)
                        }
                        VideoView.STATE_PLAYING -> {

                            dongtai_videoview?.setReStartPlay(false)
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }
                        VideoView.STATE_PAUSED -> {
                            dongtai_videoview?.setReStartPlay(false)
                            progressBar?.visibility = View.GONE

                            iv_play?.visibility = View.VISIBLE

                            mController?.stopProgress()
                        }

                        // Buffering shows the spinner and stops the controller's progress updates
                        // until the buffered or playing state starts them again.
                        VideoView.STATE_BUFFERING -> {
                            progressBar?.visibility = View.VISIBLE

                            iv_play?.visibility = View.GONE
                            mController?.stopProgress()

                        }
                        VideoView.STATE_BUFFERED -> {
                            dongtai_videoview?.setReStartPlay(false)

                            progressBar?.visibility = View.GONE

                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }
                    }
                }
            })
            it.setVideoController(mController)

        }

        // Background image: the post logo, circle-cropped, blurred and sized to 100 by 100, with
        // the transformed result cached on disk.
        var options =
            RequestOptions.bitmapTransform(CircleCrop()).transform(
                BlurTransformation(
                    this@DongTaiDetailActivity
                )
            ).diskCacheStrategy(
                DiskCacheStrategy.RESOURCE
            ).override(100, 100)

        iv_video_bgimage?.let {
            Glide.with(this).load(dongTaiBean?.logo.toString()).apply(options).into(it)
        }
        // The thumbnail prefers the first video's non-empty poster and falls back to the post
        // logo.
        var logo = dongTaiBean?.logo
        var dongTaiVideoInfoList = dongTaiBean?.dongTaiVideoInfoList
        if (dongTaiVideoInfoList != null && dongTaiVideoInfoList.size > 0 && !TextUtils.isEmpty(
                dongTaiVideoInfoList[0].poster
            )
        ) {
            logo = dongTaiVideoInfoList[0].poster
        }

        options = RequestOptions()
            .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

        // The card stays hidden until the thumbnail request ends, and then it appears with either
        // the image or the error drawable.
        cardview_videoview?.visibility = View.GONE
        var activity = this
        // VideoUtils reports the width, height and duration of a URL. The Observable hop delivers
        // the result on the main thread before the bean flags and the constraints change.
        var videoUtils = VideoUtils(object : VideoUtils.IOperationAfter {
            override fun onInitVideoWidthAndHeightAndVideoTimes(
                width: Float,
                height: Float,
                duration: Float
            ) {
                Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        activity.dongTaiBean?.isVerticalVideo = width < height
                        activity.dongTaiBean?.isRequestVideoWidth = true
                        activity.updateConstraintSet(width < height)
                    }
            }
        })

        // If the size was never measured, a bean already marked vertical is applied directly.
        // Otherwise the first format URL in the videoInfo JSON is measured, and the callback
        // applies the result. Once measured, the stored flag is applied. Example: a callback with
        // width 720 and height 1280 marks the video vertical and narrows the card.
        if (dongTaiBean != null && dongTaiBean!!.isRequestVideoWidth.not()) {
            if (dongTaiBean != null && dongTaiBean!!.isVerticalVideo) {
                updateConstraintSet(dongTaiBean?.isVerticalVideo == true)
            } else {
                val videoInfo = dongTaiBean?.videoInfo
                if (videoInfo != null) {
                    val json = JSONArray(videoInfo)
                    if (json.length() > 0) {
                        var formatsJson = json.optJSONObject(0).optJSONArray("formats")
                        if (formatsJson != null && formatsJson.length() > 0) {
                            videoUtils.getVideoWidthAndHeightAndVideoTimes(
                                formatsJson.optJSONObject(0).optString(
                                    "url"
                                )
                            )
                        }
                    }
                }
            }
        } else {
            updateConstraintSet(dongTaiBean?.isVerticalVideo == true)
        }



            Glide.with(this)
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(
                    logo
                )
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        iv_thumb?.setImageDrawable(errorDrawable)
                        cardview_videoview?.visibility = View.VISIBLE
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        Log.i("APPTAG", "Glide-video_fengmian_w_h:" + resource.width + "_" + resource.height)
                        if (resource.width > 0 && resource.height > 0 && resource.height > resource.width && resource.width != 0) {
                            iv_thumb?.setImageBitmap(
                                resource
                            )
                        } else
                            iv_thumb?.setImageBitmap(resource)
                        cardview_videoview?.visibility = View.VISIBLE
                    }
                }
                )
        // Starts playback setup after the shape and thumbnail requests are issued; the flag then
        // lets onPause and onResume drive the player.
        playing(true)
        isInitVideo = true

    }

    /**
     * 按视频方向更新视频区域的约束
     */
    fun updateConstraintSet(isVerticalVideo: Boolean, widthNumber: Int = 16, heightNumber: Int = 9) {
        // Clones both constraint layouts, edits the video card and the video view, then applies
        // the changes. Vertical: the card takes 61% of its parent's width and the view's height
        // follows 5:7, so a 1000 px parent gives a 610 px card and, at that width, an 854 px tall
        // view. Otherwise the card is full width at 16:9, so 1000 px wide gives 562 px tall.
        val set = ConstraintSet()
        val set1 = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.clayout_image_or_video))
        set1.clone(findViewById<ConstraintLayout>(R.id.clayout_video_info))
        //竖屏视频
        if (isVerticalVideo) {
            // Default width 2 is ConstraintSet's percent mode, which makes the 0.610 factor apply;
            // the 0 below is spread mode.
            set.constrainDefaultWidth(R.id.cardview_videoview, 2)
            set.constrainPercentWidth(R.id.cardview_videoview, 0.610f)
            set1.setDimensionRatio(R.id.dongtai_videoview, "h,5:7")
        } else {
            set.constrainDefaultWidth(R.id.cardview_videoview, 0)
            set.constrainPercentWidth(R.id.cardview_videoview, 1.0f)
            set1.setDimensionRatio(R.id.dongtai_videoview, "h,16:9")
        }
        set.applyTo(findViewById<ConstraintLayout>(R.id.clayout_image_or_video))
        set1.applyTo(findViewById<ConstraintLayout>(R.id.clayout_video_info))
    }


    /**
     * True means the next tap on the restart control reloads the URL through playing(false); false
     * means it only toggles between play and pause.
     */
    private var resetPosition = true//   是否重新加载视频地址

    /**
     * Tears down any earlier player, shows the idle play icon and installs the restart listener.
     * It stops with a toast for the transcoding or failed-transcoding status, and otherwise
     * resolves the play URL asynchronously. isInit marks the automatic first call: toasts and the
     * start call then happen only when isAutoPlay is set, while calls made from a tap always show
     * them and start.
     */
    private fun playing(isInit: Boolean) {
        dongTaiBean ?: return
        resetPosition = true
        mVideoView?.release()
        // The released view is detached so that it can be added to videoContainer again, since a
        // view cannot have two parents.
        removeViewFormParent(mVideoView)
        refreshCurrentArticleInfo()
        dongtai_videoview?.setReStartPlay(true)
        iv_play?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        dongtai_videoview?.also {
            // Reloads when resetPosition is set or no control wrapper exists yet; otherwise it
            // toggles the current player.
            it.setOnReStartPlayListener {
                if (resetPosition) {
                    playing(false)
                } else {
                    if (dongtai_videoview == null || dongtai_videoview?.getControlWrapper() == null)
                        playing(false)
                    else
                        dongtai_videoview?.getControlWrapper()?.togglePlay()

                }

            }
        }
        //转码状态: 2转码中, 3转码失败
        if (dongTaiBean!!.transcodeStatus == 2) {
            // With isAutoPlay true, as it is initialized, these toasts appear on every call; a
            // silent return needs isInit true and isAutoPlay false.
            if (isAutoPlay)
                toast("转码中，请稍后查看！")
            else if (!isInit)
                toast("转码中，请稍后查看！")
            return
        }
        if (dongTaiBean!!.transcodeStatus == 3) {
            if (isAutoPlay)
                toast("转码失败！")
            else if (!isInit)
                toast("转码失败！")

            return
        }

        TikTokUtils.optVideoInfo(this, dongTaiBean!!, object : UrlCallBack {
            override fun onFinalUrl(url: String) {
                // The callback can arrive after the activity has begun finishing, hence the check.
                // An empty URL restores the play icon and follows the same toast rule.
                if (isFinishing)
                    return
                if (TextUtils.isEmpty(url)) {
                    dongtai_videoview?.setReStartPlay(true)
                    iv_play?.visibility = View.VISIBLE
                    if (isAutoPlay)
                        this@DongTaiDetailActivity.toast("播放异常")
                    else if (!isInit)
                        this@DongTaiDetailActivity.toast("播放异常")
                    return
                }
                try {
                    // The preload manager turns the URL into the address that is actually played.
                    // mPreloadManager exists only after initVideoView, and any exception in this
                    // block is printed and skips the start.
                    val proxyUrl: String = mPreloadManager!!.getPlayUrl(url)
                    mVideoView?.setUrl(proxyUrl)

                    if (mVideoView!!.layoutParams != null) {
                        //设置View的布局参数
                        val layoutParams = mVideoView!!.layoutParams
                        layoutParams.height = 0
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                        // Index 0 puts the player beneath the other children of videoContainer,
                        // such as the thumbnail and play icon, in drawing order.
                        videoContainer?.addView(mVideoView, 0)
                    } else {
                        videoContainer?.addView(mVideoView, 0, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 0
                        )
                        )
                    }
                    // Registers dongtai_videoview with the controller as a control component.
                    mController!!.addControlComponent(
                        dongtai_videoview as IControlComponent?,
                        true
                    )
                    dongtai_videoview?.setReStartPlay(false)
                    //开始播放
                    if (isInit) {
                        if (isAutoPlay)
                            mVideoView?.start()
                    } else
                        mVideoView?.start()


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Detaches the view only from a FrameLayout parent, which is what videoContainer is; any other
     * parent is left as it is.
     */
    fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    /**
     * Initialized to true and never changed in this class, so the first playing(true) starts
     * playback and shows the status toasts.
     */
    var isAutoPlay = true //是否自动播放

    fun refreshCurrentArticleInfo() {
        if (dongTaiBean == null)
            return
    }

    private var isFirstAutoPlayer = true


    var mCurPos = -1
    val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

}
