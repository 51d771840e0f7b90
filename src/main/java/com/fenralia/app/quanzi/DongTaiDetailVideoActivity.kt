/*
 * Shows a vertically paged feed of video posts in a ViewPager2 and moves one shared VideoView into
 * whichever page is selected. Intent extras supply the opening post and a source type. The list is
 * seeded with that post, then neighbouring posts are fetched in both directions and inserted at
 * the head or tail of the list the adapter shares. Selecting a page runs startPlay and then
 * playing, which detaches the player, rebinds the page's controls to this activity, refreshes
 * counts through getDongTaiDetail and updateNumber, and resolves the stream URL.
 * mCurrentViewHolder, mCurrentDongTaiBean and articleItem are the shared state that the like,
 * share, comment and follow handlers read, and bus observers keep them in step with events posted
 * elsewhere.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController2
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory2
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.SpiderDongTaiPraise
import com.fenralia.app.newsmodule.utils.SpiderDongTaiShare
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.adapter.DongTaiDetailVideoViewPagerAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tencent.mm.opensdk.utils.Log
import com.utils.ClickUtils
import com.lanmelor.utils.SelfMediaAttentionController

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

/**
 * Each listener interface routes one kind of callback here: taps on the current page's controls,
 * taps in the share grid, follow-status events, and like results from NewsLikePresenter.
 */
class DongTaiDetailVideoActivity : BaseBackActivity(), View.OnClickListener, AdapterView.OnItemClickListener, Observer<SpiderMediaNumberAttention>,
    ILikesNumUpdate{
    /**
     * Read only in playing's transcode-status branches. When true, the status toast shows even on
     * the first bind of a page; when false, it shows only when the user restarts playback (isInit
     * false).
     */
    var isAutoPlay = true

    companion object {
        /**1、圈子动态*/
        const val FROM_TYPE_QUANZI_DONGTAI = 1

        /**2、圈子好友动态*/
        const val FROM_TYPE_QUANZI_HAOYOU_DONGTAI = 2

        /**3、话题详情--全部动态*/
        const val FROM_TYPE_HUATI_DONGTAI = 3

        /**4、话题详情--我关注的动态*/
        const val FROM_TYPE_HUATI_HAOYOU_DONGTAI = 4

        /**5、搜索--全部动态*/
        const val FROM_TYPE_SHEARCH_ALL_DONGTAI = 5

        /**6、创作者主页---动态*/
        const val FROM_TYPE_ANTHOR_DONGTAI = 6

        /**7、创作者主页---获赞*/
        const val FROM_TYPE_ANTHOR_HUOZAN_DONGTAI = 7

        /**8、我的作品-动态*/
        const val FROM_TYPE_MY_ZUOPIN_DONGTAI = 8

        /**9、创作者主页---回复*/
        const val FROM_TYPE_ANTHOR_HUIFU = 9
    }

    /**
     * Parcelable passed in as "tieZiBean". It becomes list entry 0 and the anchor for the first
     * neighbour fetches; if it is absent, the list stays empty and no fetch starts.
     */
    private var mFirstDongTaiBean: DongTaiBean? = null
    private var tv_top_title: TextView? = null
    private var iv_back: ImageView? = null
    /**
     * Picks which extra filter keys getVideoDongTaiList adds to its request;
     * FROM_TYPE_ANTHOR_HUIFU makes that method return before any request is sent.
     */
    private var mFromType = FROM_TYPE_QUANZI_DONGTAI
    /**
     * The same list instance is handed to the adapter, so every add or insert here must be
     * followed by the matching notify call on mAdapterDongTaiDetail.
     */
    private val mVideoDongTaiList: MutableList<DongTaiBean> = mutableListOf()
    private var mTopicId: Long = 0L
    private var mAuthorId: String? = null
    /**
     * Set at the start of getVideoDongTaiList and cleared in its callbacks; onLoadMore and
     * onRefresh skip fetching while it is true.
     */
    private var isLoadingData: Boolean = false
    private var selfMediaAttentionController: SelfMediaAttentionController? = null
    private var mAdapterDongTaiDetail: DongTaiDetailVideoViewPagerAdapter? = null
    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: SharePopGridWindow? = null
    var newsLikePresenter: NewsLikePresenter? = null
    /**
     * These three ints are type codes passed on unchanged: the comment popup type, the like type
     * for the presenter and like status, and the read-statistics type.
     */
    val mCommentType = 13
    val mDianZanType = 10
    val mReadType = 6
    /**
     * Rebuilt by updateNumber for the current post. Sharing, the comment popup, the comment sheet
     * and the like handler all read it, and each does nothing while it is still null.
     */
    private var articleItem: ArticleItem? = null
    private var isPausePlay = false

    /**
     * Resolved with findViewById on every access rather than cached, so it is usable only after
     * setContentView has run in the base class.
     */
    private val viewPager2: ViewPager2
        get() = findViewById(R.id.viewPager2)

    /**
     * Layout the base activity inflates; it must contain viewPager2, tv_top_title and iv_back.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_dongtai_detail_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: initData needs the VideoView built by initView, and initListener
        // registers the page callback only after the adapter is attached.
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {
        tv_top_title = findViewById(R.id.tv_top_title)
        iv_back = findViewById(R.id.iv_back)
        // Builds the single player instance that every page reuses.
        initVideoView()
    }

    private fun initData(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters with the same check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // All three channels observe with this activity as lifecycle owner, and onDestroy also
        // removes them explicitly.
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention::class.java).observe(this, this)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).observe(this, dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).observe(this, dongtaiShare)

        mFirstDongTaiBean = intent.getParcelableExtra("tieZiBean")
        mFromType = intent.getIntExtra("fromType", FROM_TYPE_QUANZI_DONGTAI)
        mTopicId = intent.getLongExtra("topicId", 0L)
        mAuthorId = intent.getStringExtra("authorId")
        // When false, neither the initial neighbour fetch nor the fetch after a swipe runs, so the
        // feed holds only the opening post.
        isShowMore = intent.getBooleanExtra("isShowMore",true)

        // This activity is passed as the ILikesNumUpdate, so like results arrive in
        // updateLikesSuccess.
        newsLikePresenter = NewsLikePresenter(this, this)
        // The status listener does no UI work. The follow icon changes only in onChanged, which
        // reacts to the attention event channel.
        selfMediaAttentionController = SelfMediaAttentionController(this, object : SelfMediaAttentionController.AttentionStatusListener {
            override fun onSuccess(status: Boolean) {
                if (isFinishing) {
                    return
                }
            }

            override fun onFail(description: String?) {
                if (isFinishing) {
                    return
                }
            }
        })

        initVideoList()
        initShare()
    }

    /**
     * The share window reports grid taps to onItemClick. Grid data comes from SBShareUtils and is
     * set to null if no data helper exists.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(this)
        sharePopGridWindow!!.setShareGirdListener(this)
        if (shareGridDataUtil != null) {
            shareGridDataUtil!!.initBaseShareGridData(this)
        }
        sharePopGridWindow!!.setShareGridAdaptorData(if (shareGridDataUtil != null) shareGridDataUtil!!.BaseShareGridData else null)
    }

    /**
     * Seeds the list with the opening post at position 0. Neighbour loading is then deferred with
     * post, so it starts after this onCreate pass instead of inside it.
     */
    private fun initVideoList() {
        mPreloadManager = PreloadManager.getInstance(this)
        mAdapterDongTaiDetail = DongTaiDetailVideoViewPagerAdapter(this, mVideoDongTaiList)
        viewPager2.adapter = mAdapterDongTaiDetail
        viewPager2.orientation = RecyclerView.VERTICAL
        if (mFirstDongTaiBean != null) {
            mVideoDongTaiList.clear()
            mVideoDongTaiList.add(mFirstDongTaiBean!!)
            if (mAdapterDongTaiDetail != null) {
                mAdapterDongTaiDetail!!.notifyItemChanged(0)
            }
            addPreloadTask(0, mVideoDongTaiList[0])
        }
        viewPager2.post {
            initOnRefreshLoadMore()
        }
    }

    private fun initListener() {
        if (iv_back != null) {
            iv_back!!.setOnClickListener(this)
        }
        // Page selection is the only path that starts playback, through onPageSelected and then
        // startPlay.
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Clicks are debounced with delayClickable and dispatched by view id. Apart from iv_back,
     * these ids are wired in playing to the current page's holder, so they always act on
     * mCurrentDongTaiBean.
     */
    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        ClickUtils.delayClickable(v)
        val id = v.id
        if (R.id.iv_back == id) {
            onBackPressed()
        } else if (R.id.iv_head == id) {
            if (mCurrentDongTaiBean != null) {
                val selfMediaInfoMeta = mCurrentDongTaiBean!!.selfMediaInfoMeta
                if (selfMediaInfoMeta != null) {
                    val intent = Intent()
                    intent.setClass(this, QuanZiUserHomeActivityV2::class.java)
                    intent.putExtra("selfMediaInfoMeta", selfMediaInfoMeta)
                    startActivity(intent)
                }
            }
        } else if (R.id.iv_guanzu == id) {
            if (mCurrentDongTaiBean != null) {
                val selfMediaInfoMeta = mCurrentDongTaiBean!!.selfMediaInfoMeta
                if (selfMediaInfoMeta != null) {
                    // Passes the opposite of the cached attention flag, so the same icon follows
                    // when not following and unfollows when following.
                    followMediaNumber(selfMediaInfoMeta.userId, !selfMediaInfoMeta.isHasAttention)
                }
            }
        } else if (R.id.iv_share == id || R.id.tv_shareCount == id) {
            if (sharePopGridWindow != null) {
                sharePopGridWindow!!.show(this)
            }
        } else if (R.id.tv_say == id) {
            showCommentInput()
        } else if (R.id.iv_comment == id) {
            showCommentDialog()
        } else if (R.id.tv_commentCount == id) {
            showCommentDialog()
        }
    }

    /**
     * Position indexes the share grid data. The tap is ignored until updateNumber has built
     * articleItem, and an empty CatalogItem is passed as the catalog.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (articleItem != null) {
            ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, CatalogItem(), this, null)
        }
    }

    /**
     * Created on first use and reused. It receives the current articleItem just before each show.
     */
    protected var commentDialogFram: CommentPopupWindow? = null
    private fun showCommentInput() {
        if (commentDialogFram == null) {
            commentDialogFram = CommentPopupWindow(this)
        }
        // A muted user gets a toast and no popup. The popup object may already exist by then,
        // because it is created before this check.
        if (OtherConfigUtil.isMuteUser(this)) {
            ToastUtil.show(this, "禁言中")
            return
        }
        if (commentDialogFram != null) {
            commentDialogFram!!.articleItem = articleItem
        }
        if (commentDialogFram != null) {
            commentDialogFram!!.type = mCommentType
        }
        if (commentDialogFram != null) {
            commentDialogFram!!.show(mRootView)
        }
    }

    /**
     * The sheet gets the current articleItem under "data". Exceptions from show, such as showing
     * after the state has been saved, are caught and only printed.
     */
    private fun showCommentDialog() {
        if (articleItem != null) {
            try {
                val bundle = Bundle()
                bundle.putParcelable("data", articleItem)
                val fragment = DongTaiDetailFullBottomSheetCommentFragment()
                fragment.setTopOffset(100)
                fragment.arguments = bundle
                fragment.show(supportFragmentManager, "HuaTiDetailVideoActivity")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One player for the whole activity. playing moves it between page containers, and onDestroy
     * releases it.
     */
    var mVideoView: VideoView<IjkPlayer>? = null
    var mController: TikTokController2? = null
    /**
     * Pausing and resuming follow the activity lifecycle, so playback stops while the screen is in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        if (mVideoView != null) {
            mVideoView!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mVideoView != null) {
            mVideoView!!.resume()
        }
    }

    /**
     * Undoes every registration made in initData and initListener: page callback, three
     * LiveEventBus observers, and the EventBus subscriber.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mVideoView != null) {
            mVideoView!!.release()
        }
        viewPager2.unregisterOnPageChangeCallback(onPageChangeCallback)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE", SpiderDongTaiShare::class.java).removeObserver(dongtaiShare)
        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE", SpiderDongTaiPraise::class.java).removeObserver(dongtaiPraise)
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention::class.java).removeObserver(this)
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * A color int of 0 has zero alpha, so the status bar is fully transparent.
     */
    override fun getStatusBarColor(): Int {
        return 0
    }

    /**
     * Configures the shared player once: looping playback, IjkPlayer, and a render factory whose
     * size callback sets full width and wrap-content height, ignoring the reported video
     * dimensions.
     */
    private fun initVideoView() {
        mVideoView = VideoView(this)
        mVideoView!!.setPlayerBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent,null))
        mVideoView!!.setLooping(true)
        //切换为IjkPlayer播放器
        mVideoView!!.setPlayerFactory(IjkPlayerFactory.create())
        mVideoView!!.setRenderViewFactory(TikTokRenderViewFactory2.create(object : IVideoSizeChange {
            override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                if (mVideoView == null) return
                val layoutParams = mVideoView!!.layoutParams ?: return
                val height = ViewGroup.LayoutParams.WRAP_CONTENT
                val width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = height
                layoutParams.width = width
                if (mVideoView != null) {
                    mVideoView!!.layoutParams = layoutParams
                }
            }
        }))

        mVideoView!!.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        mController = TikTokController2(this)
        // Copies duration and position into the current page's seek bar. Because max is the
        // duration, seek bar progress is in the same units that seekTo later receives.
        mController!!.timeProgressListener = object : TimeProgressListener {
            override fun onTimeProgress(duration: Int, position: Int) {
                Log.e("APPTAG", "onTimeProgress-max:" + duration + "-position:" + position)
                mCurrentViewHolder?.seekbar?.max = duration
                mCurrentViewHolder?.seekbar?.progress = position
            }
        }

        if (mVideoView != null) {
            // Every state change first clears resetPosition. Idle, aborted, completed and error
            // set it back to true, so the next tap on the page rebuilds playback through playing.
            // Paused leaves it false, so a tap toggles play instead. The play icon and
            // isReStartPlay mirror these states.
            mVideoView!!.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {}
                override fun onPlayStateChanged(playState: Int) {
                    resetPosition = false
                    Log.e("APPTAG", "" + playState)
                    val viewHolder = mCurrentViewHolder
                    val controller = mController
                    when (playState) {
                        VideoView.STATE_IDLE -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = true
                            viewHolder?.iv_play?.visibility = View.VISIBLE
                            viewHolder?.progressBar?.visibility = View.GONE
                            controller?.stopProgress()
                            resetPosition = true
                        }
                        VideoView.STATE_START_ABORT -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = true
                            viewHolder?.iv_play?.visibility = View.VISIBLE
                            viewHolder?.progressBar?.visibility = View.GONE
                            controller?.stopProgress()
                            resetPosition = true
                        }
                        VideoView.STATE_PREPARING -> {
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.GONE
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = false
                        }
                        VideoView.STATE_PREPARED -> {
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.GONE
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = false
                        }
                        VideoView.STATE_PLAYING -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = false
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.GONE
                            controller?.startProgress()
                        }
                        VideoView.STATE_PAUSED -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = false
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.VISIBLE
                            controller?.stopProgress()
                        }
                        // Buffering stops the progress updates but leaves isReStartPlay as it was;
                        // buffered restarts them.
                        VideoView.STATE_BUFFERING -> {
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.GONE
                            controller?.stopProgress()
                        }
                        VideoView.STATE_BUFFERED -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = false
                            viewHolder?.progressBar?.visibility = View.GONE
                            viewHolder?.iv_play?.visibility = View.GONE
                            controller?.startProgress()
                        }
                        VideoView.STATE_PLAYBACK_COMPLETED -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = true
                            viewHolder?.iv_play?.visibility = View.VISIBLE
                            viewHolder?.progressBar?.visibility = View.GONE
                            controller?.stopProgress()
                            resetPosition = true
                        }
                        VideoView.STATE_ERROR -> {
                            viewHolder?.huatiDetailVideoView?.isReStartPlay = true
                            viewHolder?.iv_play?.visibility = View.VISIBLE
                            viewHolder?.progressBar?.visibility = View.GONE
                            controller?.stopProgress()
                            resetPosition = true
                        }
                    }
                }
            })
        }
        // The controller is attached last, after the progress and state listeners are set.
        if (mVideoView != null) {
            mVideoView!!.setVideoController(mController)
        }
    }

    /**
     * Index of the selected page, or -1 before the first selection. After a fetch inserts rows it
     * is recomputed with indexOf(mCurrentDongTaiBean), because a head insert shifts every index.
     */
    var mCurPos = -1
    private var mCurrentViewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder? = null
    private var mCurrentDongTaiBean: DongTaiBean? = null
    /**
     * Zeroes the previous page's seek bar before switching. Then it looks for ViewPager2's
     * internal RecyclerView child to find the holder bound at this position.
     */
    private fun startPlay(position: Int) {
        mCurrentViewHolder?.seekbar?.max = 0
        mCurrentViewHolder?.seekbar?.progress = 0
        for (i in 0 until viewPager2.childCount) {
            val childAt = viewPager2.getChildAt(i)
            if (childAt == null) {
                continue
            }

            if (childAt !is RecyclerView) {
                continue
            }

            // The holder for the position may not be bound yet. If the page is not laid out, the
            // lookup returns null and nothing is played.
            val viewHolder = childAt.findViewHolderForAdapterPosition(position) as? DongTaiDetailVideoViewPagerAdapter.ViewHolder ?: break
            playing(position, viewHolder, mVideoDongTaiList[position], true)
            break
        }
    }

    /**
     * Releases the player and detaches it from the old page first, so one VideoView never sits in
     * two containers. The holder and post are stored before refreshCurrentArticleInfo runs,
     * because getAttentionStatus writes through mCurrentViewHolder.
     */
    private fun playing(position: Int, viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder, item: DongTaiBean, isInit: Boolean) {
        resetPosition = true
        //重置播放器
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mCurrentViewHolder = viewHolder
        mCurrentDongTaiBean = item
        refreshCurrentArticleInfo(item, viewHolder)
        mCurrentViewHolder?.iv_head?.setOnClickListener(this)
        mCurrentViewHolder?.iv_guanzu?.setOnClickListener(this)
        mCurrentViewHolder?.tv_say?.setOnClickListener(this)
        mCurrentViewHolder?.iv_comment?.setOnClickListener(this)
        mCurrentViewHolder?.tv_commentCount?.setOnClickListener(this)
        viewHolder.iv_share?.setOnClickListener(this)
        viewHolder.tv_shareCount?.setOnClickListener(this)

        // The container is emptied so the URL callback can attach the player fresh. The !! calls
        // assume the page layout always has these views.
        viewHolder.videoContainer!!.removeAllViews()
        // Progress is reset to -1 when a drag starts, so a touch without movement does not seek,
        // and only values above 0 are sent. Example: dragging to 4500 calls seekTo(4500); dragging
        // to 0 does nothing.
        viewHolder.seekbar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var progress = -1
            override fun onProgressChanged(seekBar: SeekBar, progress1: Int, fromUser: Boolean) {
                progress = progress1
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                progress = -1
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (progress > 0) {
                    mVideoView?.seekTo(progress.toLong())
                }
            }
        })
        // The page starts in the stopped look, showing the play icon with restart armed, until
        // player state callbacks update it.
        viewHolder.huatiDetailVideoView!!.isReStartPlay = true
        viewHolder.iv_play!!.visibility = View.VISIBLE
        mCurrentViewHolder?.progressBar?.visibility = View.GONE
        // A tap rebuilds playback with isInit false when resetPosition is set or when the player's
        // control wrapper is missing. Otherwise it toggles play or pause on the running player.
        viewHolder.huatiDetailVideoView!!.setOnReStartPlayListener {
            if (resetPosition){
                playing(position, viewHolder, item, false)
            } else if (mCurrentViewHolder?.huatiDetailVideoView == null) {
                playing(position, viewHolder, item, false)
            } else if (mCurrentViewHolder?.huatiDetailVideoView?.controlWrapper == null) {
                playing(position, viewHolder, item, false)
            } else {
                if (mCurrentViewHolder?.huatiDetailVideoView != null) {
                    mCurrentViewHolder?.huatiDetailVideoView?.controlWrapper?.togglePlay()
                }
            }
        }
        // Status 2 and 3 each end in a toast, depending on isAutoPlay and isInit, and never start
        // the player. Any other value goes on to URL resolution.
        when (item.transcodeStatus) {
            2 -> {
                if (isAutoPlay) {
                    toast("转码中，请稍后查看！")
                } else {
                    if (!isInit) {
                        toast("转码中，请稍后查看！")
                    }
                }
            }
            3 -> {
                if (isAutoPlay) {
                    toast("转码失败！")
                } else {
                    if (!isInit) {
                        toast("转码失败！")
                    }
                }
            }
            else -> {
                // The URL is resolved asynchronously; PlayingUrlCallback puts the player into this
                // page and binds its controls.
                TikTokUtils.optVideoInfo(this, item, PlayingUrlCallback(viewHolder, this, isInit, position))
            }
        }
    }

    /**
     * The view is removed only when its parent is a FrameLayout; any other parent is left as is.
     */
    fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            (parent as ViewGroup).removeView(v)
        }
    }

    var isShowMore = true
    /**
     * mPageIndex stays 1 here, so every request asks for page 1. Paging moves through searchDate
     * and operationType instead.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    /**
     * mCurItem records the page when a drag starts, and onPageSelected skips replay when the pager
     * settles back on that same page. mCurItem starts at -1, so the first selection of page 0
     * always plays.
     */
    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        private var mIsReverseScroll = false
        private var mCurItem = -1
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            mCurPos = position
            if (position == mCurItem) {
                return
            }
            //开始新的播放
            startPlay(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Log.i("APPTAG", "OnPageChangeCallback->onPageScrolled->position:" + position + "--positionOffset:" + positionOffset + "--positionOffsetPixels:" + positionOffsetPixels)
            if (position == mCurItem) {
                return
            }
            // A reported position below the page where the drag started means movement toward
            // lower indexes. Example: dragging from page 3 up to page 2 reports position 2 and
            // sets the flag true.
            mIsReverseScroll = position < mCurItem
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->state:" + state + "--mIsReverseScroll:" + mIsReverseScroll)
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                mCurItem = viewPager2.currentItem
            }
            // When scrolling stops, preloading resumes. A move toward lower indexes calls
            // onLoadMore, which prepends; any other move calls onRefresh, which appends. Each of
            // them fetches only at the list's first or last entry.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                //滚动停止后恢复预加载
                mPreloadManager?.resumePreload(mCurPos, mIsReverseScroll)
                if(isShowMore){
                    if (mIsReverseScroll) {
                        Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->onLoadMore")
                        onLoadMore()
                    } else {
                        Log.i("APPTAG", "OnPageChangeCallback->onPageScrollStateChanged->onRefresh")
                        onRefresh()
                    }
                }
            } else {
                //开始滚动后暂停预加载
                mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
            }
        }
    }

    /**
     * Only on the first entry: operationType 2 anchored on that entry's publishDate, and the
     * results are inserted at the head.
     */
    fun onLoadMore() {
        if (mVideoDongTaiList.size > 0 && mCurPos == 0 && !isLoadingData) {
            getVideoDongTaiList(2, mVideoDongTaiList[mCurPos])
        }
    }

    /**
     * Only on the last entry: operationType 1 anchored on that entry, and the results are appended
     * to the tail.
     */
    fun onRefresh() {
        if (mVideoDongTaiList.size > 0 && mCurPos == mVideoDongTaiList.size - 1 && !isLoadingData) {
            getVideoDongTaiList(1, mVideoDongTaiList[mCurPos])
        }
    }

    /**
     * Fetches both directions from the opening post at once. Both requests are in flight together,
     * and the first response to arrive clears isLoadingData.
     */
    fun initOnRefreshLoadMore() {
        if(isShowMore){
            if (mVideoDongTaiList.size > 0) {
                getVideoDongTaiList(2, mVideoDongTaiList[0])
                getVideoDongTaiList(1, mVideoDongTaiList[0])
            }
        }
    }

    /**
     * Runs on the main thread. Details are reloaded when the user is logged in, or when the event
     * is a logout; other events while logged out are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing()) {
            return
        }
        if (UserInfo.isLogin(this)) {
            getDongTaiDetail(mCurrentDongTaiBean,mCurrentViewHolder)
        } else if (loginEvent.getType() == LoginEvent.LoginOut) {
            getDongTaiDetail(mCurrentDongTaiBean,mCurrentViewHolder)
        }
    }

    /**
     * First asks for follow status, then calls updateNumber with the local bean so the counts show
     * at once, then requests fresh detail. A response is applied only if its id still matches
     * mCurrentDongTaiBean, so responses for a page already swiped away are dropped. The locally
     * cached follow flag overrides the server's flag.
     */
    fun getDongTaiDetail(bean: DongTaiBean?,viewHolder:DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        if (bean == null) {
            return
        }
        val selfMediaInfoMeta = bean!!.selfMediaInfoMeta
        if (selfMediaInfoMeta != null) {
            getAttentionStatus(selfMediaInfoMeta.userId)
        }
        updateNumber(bean, viewHolder)
        var userInfo = UserInfo.getUserInfo(this)
        SpiderCmsApi.getSpiderCmsApi(this)
            .getDongtaiDetail(bean.id, userInfo.userid, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataBean<DongTaiBean>>,
                    response: Response<BaseDataBean<DongTaiBean>>
                ) {
                    if (isFinishing) {
                        return
                    }
                    try {
                        val body = response.body()
                        if (body != null && body.isSuccess()) {
                            if (mCurrentDongTaiBean != null) {
                                if (body.getData() != null) {
                                    if (body.getData().getId() == mCurrentDongTaiBean!!.getId()) {
                                        val selfMediaInfoMeta = body.getData().getSelfMediaInfoMeta()
                                        if (selfMediaInfoMeta != null) {
                                            val currentSelfMediaInfoMeta = mCurrentDongTaiBean!!.selfMediaInfoMeta
                                            val hasAttention = currentSelfMediaInfoMeta?.isHasAttention ?: false
                                            selfMediaInfoMeta.isHasAttention = hasAttention
                                        }
                                        updateNumber(body.getData(), viewHolder)
                                        val item = body.data
                                        if (item != null) {
                                            // The list entry is replaced only when indexOf finds
                                            // an equal entry; otherwise the list keeps the old
                                            // object.
                                            val index = mVideoDongTaiList.indexOf(item)
                                            if (index >= 0) {
                                                mVideoDongTaiList[index] = item
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<DongTaiBean>>, t: Throwable) {
                    if (isFinishing()) {
                        return
                    }
                }
            })
    }

    /**
     * Does nothing without a holder. Otherwise it makes the bean the current post and rebuilds
     * articleItem from it, then sets up the like button and refreshes its status. Each counter
     * shows its number when above 0 and a text label otherwise. Example: praise count 0 shows the
     * label; 12 shows "12".
     */
    fun updateNumber(detailBean: DongTaiBean?,viewHolder:DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        if (detailBean == null) {
            return
        }
        if(viewHolder==null){
            return
        }
        mCurrentDongTaiBean = detailBean
        articleItem = ArticleItem()
        articleItem!!.setLocalShareType(2)
        articleItem!!.id = detailBean.id
        articleItem!!.isSupport = 1
        articleItem!!.supportCount = detailBean.getPraiseCount()
        articleItem!!.commentCount = detailBean.getCommentCount()
        articleItem!!.title = if (!TextUtils.isEmpty(detailBean.title)) detailBean.title else detailBean.content
        articleItem!!.logo=detailBean.logo
        articleItem!!.url = detailBean.shareUrl
        if (newsLikePresenter != null) {
            NewsLikePresenter.initLikes(
                newsLikePresenter!!.addLikeDataInvoke,
                viewHolder.iv_like,
                viewHolder.tv_likeCount,
                articleItem,
                this,
                mDianZanType
            )
            LikeRefreshUtils.getLikeStatus(this, detailBean.id, newsLikePresenter!!, mDianZanType,null, viewHolder.iv_like!!)
        }
        viewHolder.tv_likeCount!!.text = if (detailBean.getPraiseCount() > 0) detailBean.getPraiseCount().toString() else "点赞"
        viewHolder.tv_likeCount!!.visibility = View.VISIBLE
        viewHolder.tv_commentCount!!.text = if (detailBean.getCommentCount() > 0) detailBean.getCommentCount().toString() else "评论"
        viewHolder.tv_commentCount!!.visibility = View.VISIBLE
        viewHolder.tv_shareCount!!.text = if (detailBean.getShareCount() > 0) detailBean.getShareCount().toString() else "分享"
        viewHolder.tv_shareCount!!.visibility = View.VISIBLE
    }

    /**
     * 刷新当前条目的数据
     */
    fun refreshCurrentArticleInfo(bean: DongTaiBean?,viewHolder:DongTaiDetailVideoViewPagerAdapter.ViewHolder?) {
        if (bean==null||viewHolder==null) {
            return
        }
        // Besides reloading details, each call records a read for the post.
        getDongTaiDetail(bean,viewHolder)
        addRead(bean.id.toString() + "")
    }

    /**
     * Read statistics are sent with 1 and mReadType as the other two arguments. Both callbacks
     * only log the id.
     */
    private fun addRead(id: String) {
        ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(t: BaseMessageReciver?) {
                android.util.Log.d(TAG, "readStatusInvoker--success  article_id:$id")
            }

            override fun fault(t: Any?) {
                android.util.Log.d(TAG, "readStatusInvoker--fault  article_id:$id")
            }
        }).readStatistics(id, 1, mReadType)
    }

    /**
     * 获取关注状态-当前用户对该创作者的状态
     */
    fun getAttentionStatus(author_id: String?) {
        // When logged out, the follow icon is shown and no request is made. When logged in, the
        // controller fetches the status and the result reaches this activity elsewhere.
        if (TextUtils.isEmpty(author_id)) {
            return
        }
        if (UserInfo.isLogin(this)) {
            if (selfMediaAttentionController != null) {
                selfMediaAttentionController!!.getAttentionStatus(author_id)
            }
        } else {
            mCurrentViewHolder?.iv_guanzu?.visibility = View.VISIBLE
        }
    }

    /**
     * 号主关注
     */
    fun followMediaNumber(author_id: String?, isFollow: Boolean) {
        // Checks run in this order: logged in, non-empty author id, not the user's own
        // spider_userid, access token present. A logged-out user is sent to login instead.
        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.isLogin) {
            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToast(this, getString(R.string.sub_fail), R.drawable.attention_failed)
                return
            }
            if (author_id == userInfo.spider_userid) {
                ToastUtil.show(this, "不支持用户自己关注自己")
                return
            }
            if (UserInfo.getUserInfo(this).access_token != null) {
                if (isFollow) {
                    selfMediaAttentionController?.attention(author_id, false)
                } else {
                    selfMediaAttentionController?.unAttention(author_id, false)
                }
            } else {
                toast(getString(R.string.cmstokenisempty))
            }
        } else {
            LoginUtils.invokeLogin(this)
        }
    }

    /**
     * Acts only when the event's id matches the current post's author. Following hides the follow
     * icon. Not following shows it, unless the author is the logged-in user, in which case it
     * stays hidden.
     */
    override fun onChanged(spiderMediaNumberAttention: SpiderMediaNumberAttention?) {
        if (isFinishing()) {
            return
        }
        if (mCurrentDongTaiBean != null && mCurrentDongTaiBean!!.selfMediaInfoMeta != null && spiderMediaNumberAttention != null) {
            val selfMediaInfoMeta = mCurrentDongTaiBean!!.selfMediaInfoMeta
            if (!TextUtils.isEmpty(spiderMediaNumberAttention.id) && spiderMediaNumberAttention.id == selfMediaInfoMeta.userId) {
                selfMediaInfoMeta.isHasAttention = spiderMediaNumberAttention.attention == 1
                if (selfMediaInfoMeta.isHasAttention) {
                    mCurrentViewHolder?.iv_guanzu?.visibility = View.GONE
                } else {
                    if (!TextUtils.isEmpty(spiderMediaNumberAttention.id) && spiderMediaNumberAttention.id == UserInfo.getUserInfo(
                            this
                        ).spider_userid
                    ) {
                        mCurrentViewHolder?.iv_guanzu?.visibility = View.GONE
                    } else {
                        mCurrentViewHolder?.iv_guanzu?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    public override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        if (articleItem == null) {
            return
        }
        // The current count is parsed back from the label text: empty, "0" or the text label count
        // as 0. Any other non-numeric text throws and is caught below.
        try {
            var curNum =
                if (mCurrentViewHolder?.tv_likeCount?.text.toString() != "" && mCurrentViewHolder?.tv_likeCount?.text.toString() != "0" && mCurrentViewHolder?.tv_likeCount?.text.toString() != "点赞") mCurrentViewHolder?.tv_likeCount?.text.toString()
                    .toLong() else 0L
            // The icon's selected state before the change decides the direction. Example: label
            // "7", icon unselected and a successful result gives 8 and a selected icon. Label "1",
            // icon selected and success gives 0 and the text label.
            val isLike = mCurrentViewHolder?.iv_like?.isSelected()
            if (isLike == false) {
                if (data != null && data.state) {
                    curNum += 1.toLong()
                    mCurrentViewHolder?.iv_like?.isSelected = true
                    mCurrentViewHolder?.tv_likeCount?.text = if (curNum > 0) curNum.toString() else "点赞"
                    mCurrentViewHolder?.tv_likeCount?.visibility = View.VISIBLE
                    toast(getString(R.string.dianzan_true))
                    articleItem!!.isSupport = 1
                } else {
                    toast(getString(R.string.dianzan_fail))
                    updateLikesFault(null)
                    return
                }
            } else {
                if (data != null && data.state) {
                    curNum += (-1).toLong()
                    mCurrentViewHolder?.iv_like?.isSelected = false
                    if (curNum <= 0) curNum = 0L
                    mCurrentViewHolder?.tv_likeCount?.visibility = View.VISIBLE
                    mCurrentViewHolder?.tv_likeCount?.text = if (curNum > 0) curNum.toString() else "点赞"
                    toast(getString(R.string.dianzan_fase))
                    articleItem!!.isSupport = 0
                } else {
                    toast(getString(R.string.cancel_dianzan_fase))
                    updateLikesFault(null)
                    return
                }
            }
            articleItem!!.supportCount = curNum
            mCurrentDongTaiBean?.setPraiseCount(curNum)
            if (newsLikePresenter != null) {
                newsLikePresenter!!.setIsSupport(articleItem!!.isSupport)
            }
            // This broadcast also reaches this activity's own dongtaiPraise observer, which copies
            // the same flag and count into mCurrentDongTaiBean.
            LiveEventBus.get<SpiderDongTaiPraise>("SPIDER_QUANZI_DONG_TAI_PRAISE").post(
                SpiderDongTaiPraise(
                    articleItem!!.id,
                    articleItem!!.isSupport,
                    articleItem!!.supportCount
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateLikesFault(data: Any?) {}

    override fun updateLikesNum(value: Int) {}

    /**
     * Builds a JSON body anchored on the given post's publishDate, or an empty string when the
     * post is null, and adds filter keys that depend on mFromType. A non-empty result with
     * operationType 1 is appended; with any other type it is inserted at the head. Example: with 3
     * items, appending 10 notifies range (3, 10); prepending 10 notifies range (0, 10) and moves
     * the current post from index 0 to index 10.
     */
    fun getVideoDongTaiList(operationType: Int = 2, lastTiziBean: DongTaiBean?) {
        isLoadingData = true
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", UserInfo.getUserInfo(this).userid)
            jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            jsonObject.put("searchDate", lastTiziBean?.publishDate ?: "")
            jsonObject.put("operationType", operationType)
            jsonObject.put("pageNumber", mPageIndex)
            jsonObject.put("pageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when (mFromType) {
            FROM_TYPE_QUANZI_DONGTAI -> {}
            FROM_TYPE_QUANZI_HAOYOU_DONGTAI -> {}
            FROM_TYPE_HUATI_DONGTAI -> jsonObject.put("topicId", mTopicId)
            FROM_TYPE_HUATI_HAOYOU_DONGTAI -> jsonObject.put("topicId", mTopicId)
            FROM_TYPE_SHEARCH_ALL_DONGTAI -> {}
            FROM_TYPE_ANTHOR_DONGTAI -> jsonObject.put("authorId", if (mAuthorId != null) mAuthorId else "")
            FROM_TYPE_ANTHOR_HUOZAN_DONGTAI -> {
                jsonObject.put("authorId", if (mAuthorId != null) mAuthorId else "")
                jsonObject.put("praiseFlag", 1)
            }
            FROM_TYPE_MY_ZUOPIN_DONGTAI -> jsonObject.put("authorId", if (mAuthorId != null) mAuthorId else "")
            FROM_TYPE_ANTHOR_HUIFU -> return
            else -> {}
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsApi.getSpiderCmsApi(this)
            .getVideoDongTaiList(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    if (isFinishing) {
                        return
                    }
                    isLoadingData = false
                    val body = response.body()
                    if (body != null && body.isSuccess()) {
                        if (body.getData() != null) {
                            if (body.getData().getPageRecords() != null) {
                                if (body.getData().getPageRecords().size > 0) {
                                    if (operationType == 1) {
                                        mVideoDongTaiList.addAll(body.getData().getPageRecords())
                                        if (mAdapterDongTaiDetail != null) {
                                            mAdapterDongTaiDetail!!.notifyItemRangeInserted(
                                                mVideoDongTaiList.size - body.getData()
                                                    .getPageRecords().size, body.getData().getPageRecords().size
                                            )
                                        }
                                    } else {
                                        mVideoDongTaiList.addAll(0, body.getData().getPageRecords())
                                        if (mAdapterDongTaiDetail != null) {
                                            mAdapterDongTaiDetail!!.notifyItemRangeInserted(
                                                0, body.getData()
                                                    .getPageRecords().size
                                            )
                                        }
                                    }
                                    // After any insertion, mCurPos is re-derived, all preload
                                    // tasks are rebuilt for the whole list, and preloading resumes
                                    // at the current post when it is found.
                                    mCurPos = mVideoDongTaiList.indexOf(mCurrentDongTaiBean)
                                    if (mPreloadManager != null) {
                                        mPreloadManager!!.removeAllPreloadTask()
                                    }
                                    mVideoDongTaiList.forEachIndexed { index, item ->
                                        addPreloadTask(index, item)
                                    }
                                    if (mCurPos != -1 && mPreloadManager != null) {
                                        mPreloadManager!!.resumePreload(mCurPos, false)
                                    }
                                }
                            }
                        }
                    }
                }

                // On failure only the loading flag is cleared, so the next swipe to an end can
                // retry.
                override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    isLoadingData = false
                }
            })
    }

    /**
     * Obtained in initVideoList. It is paused while the pager scrolls and resumed at mCurPos when
     * scrolling stops or after a fetch.
     */
    var mPreloadManager: PreloadManager? = null
    fun addPreloadTask(index: Int, dongTaiBean: DongTaiBean) {
    }

    /**
     * When true, the next tap on the page restarts playback through playing instead of toggling
     * the running player. playing and the end states of the player set it.
     */
    private var resetPosition=true

    /**
     * Matches events against the current post only and copies the praise flag and count into the
     * bean. The views are not touched here; updateLikesSuccess updates them.
     */
    private val dongtaiPraise = Observer<SpiderDongTaiPraise?> { praiseObserver ->
        if (isFinishing) return@Observer
        if (mCurrentDongTaiBean != null && praiseObserver != null) {
            if (praiseObserver.id == mCurrentDongTaiBean!!.getId()) {
                mCurrentDongTaiBean!!.setPraiseFlag(praiseObserver.praiseFlag)
                mCurrentDongTaiBean!!.setPraiseCount(praiseObserver.praiseCount)
            }
        }
    }

    /**
     * Each matching event adds one to the share count, updates the label, and writes the bean back
     * into the list. If there is no current holder, the !! throws and the catch only prints it.
     */
    private val dongtaiShare = Observer<SpiderDongTaiShare?> { share ->
        if (isFinishing) return@Observer
        try {
            if (mCurrentDongTaiBean != null && share != null) {
                if (share.id == mCurrentDongTaiBean!!.getId()) {
                    mCurrentDongTaiBean!!.setShareCount(mCurrentDongTaiBean!!.getShareCount() + 1)
                    mCurrentViewHolder!!.tv_shareCount!!.text =
                        if (mCurrentDongTaiBean!!.getShareCount() > 0) mCurrentDongTaiBean!!.getShareCount()
                            .toString() else "分享"
                    mCurrentViewHolder!!.tv_shareCount!!.visibility = View.VISIBLE
                    val index = mVideoDongTaiList.indexOf(mCurrentDongTaiBean)
                    if (index >= 0) {
                        mVideoDongTaiList[index] = mCurrentDongTaiBean!!
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
