/*
 * Keeps one shared video player and moves it between rows of a scrolling feed. The scroll listener
 * set up in the constructor pauses preloading during a fling and resumes it when scrolling stops.
 * While scrolling, it releases the player once the playing row is mostly out of view. When
 * scrolling stops, it binds the first fully visible single-video row through playing(), and a tap
 * on that row starts playback. The listener registered in initVideoView updates the bound row's
 * play icon, progress bar and restart flag as the player changes state. The methods share mCurPos
 * (the row that holds the player, or -1), mLastPlayPosition, resetPosition and the row views
 * cached by playing() and cleared by releaseVideo(), so setData must be used when the list is
 * replaced.
 */
package com.fenralia.app.quanzi

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.bean.OnVideoPlayerPause
import com.torvarex.project.shanshipin.bean.OnVideoPlayerPause2
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.view.DongTaiVideoView
import com.tencent.mm.opensdk.utils.Log

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

class DongTaiVideoListPlayerUtil {
    //view
    var dongtai_videoview: DongTaiVideoView? = null
    var videoContainer: FrameLayout? = null
    var iv_video_bgimage: ImageView? = null
    var iv_thumb: ImageView? = null
    var iv_play: ImageView? = null
    var progressBar: ProgressBar? = null

    /**
     * Indexed directly by adapter position in the scan and in startPlay, so it must stay in the
     * same order as the adapter's list.
     */
    private val mData = mutableListOf<DongTaiBean>()//列表 data -- 动态列表
    //video
    private var mVideoView: VideoView<IjkPlayer>? = null
    var isAutoPlay = true
    private var mController: TikTokController? = null
    private var mCurrentViewHolder: BaseViewHolder? = null
    private var mCurrentDongTaiBean: DongTaiBean? = null

    /**
     * Lets the first onScrolled call with dy == 0 (RecyclerView sends one after a layout changes
     * the visible range) run one scan. It is cleared only when a layout manager was supplied.
     */
    private var isFirstAutoPlayer = true

    private var mPreloadManager: PreloadManager? = null

    /**
     * -1 means no row holds the player. releaseVideo resets it, and playing() sets it only when it
     * actually starts playback.
     */
    var mCurPos = -1
    /**
     * Unlike mCurPos, releaseVideo does not reset this; only setData does. Preloading therefore
     * stays centred on the last played row after a release.
     */
    var mLastPlayPosition = -1 //最后一次播放的position
    /**
     * True means the next tap must rebuild the player for its row instead of toggling pause.
     * playing(), releaseVideo and the error, idle, completed and abort states set it; every other
     * state callback clears it.
     */
    private var resetPosition = true
    var recyclerView: RecyclerView? = null

    private var mCurrentActivity: Activity? = null

    /**
     * Without a layout manager no visible range can be read, so scrolling only pauses and resumes
     * preloading and never releases or binds a row.
     */
    constructor(activity: Activity?, recyclerView: RecyclerView?) : this(activity, recyclerView, null)

    constructor(activity: Activity?, recyclerView: RecyclerView?,linearLayoutManager: LinearLayoutManager?){
        this@DongTaiVideoListPlayerUtil.mCurrentActivity = activity
        this@DongTaiVideoListPlayerUtil.recyclerView = recyclerView
        // Runs before the listener is added so that the preload manager and player exist for the
        // first scroll callback. With a null activity both stay null and every call on them is
        // skipped.
        initVideoView()

        if (recyclerView != null){
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                private var mIsReverseScroll = false//是否是反向滚动
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when(newState){
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            //停止
                            try {
                                Log.e("APPTAG", "DongTaiVideoListPlayerUtil-onScrollStateChanged-resumePreload-mLastPlayPosition:"+mLastPlayPosition+"-mIsReverseScroll:"+mIsReverseScroll)
                                // When scrolling stops, the release check runs before the scan. If
                                // the current row has dropped under 20% visible, mCurPos becomes
                                // -1 and the scan is free to bind another row.
                                mPreloadManager?.resumePreload(mLastPlayPosition, mIsReverseScroll);
                                if (linearLayoutManager != null){
                                    //可见的第一个
                                    val firstVisiblePosition =  linearLayoutManager.findFirstVisibleItemPosition()
                                    //可见的最后一个
                                    val lastVisiblePosition =  linearLayoutManager.findLastVisibleItemPosition()
                                    this@DongTaiVideoListPlayerUtil.onScrollReleaseAllVideos(firstVisiblePosition,lastVisiblePosition,0.2f)
                                    this@DongTaiVideoListPlayerUtil.onScrollPlayVideo(firstVisiblePosition,lastVisiblePosition)
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }

                        RecyclerView.SCROLL_STATE_SETTLING ->{
                            //惯性滑动
                            try {
                                Log.e("APPTAG", "DongTaiVideoListPlayerUtil-onScrollStateChanged-pausePreload-mLastPlayPosition:"+mLastPlayPosition+"-mIsReverseScroll:"+mIsReverseScroll+"-newState:"+newState)
                                // During a fling, preloading around the last played row is paused
                                // and resumed at idle, with the direction taken from the last
                                // non-zero dy.
                                mPreloadManager?.pausePreload(mLastPlayPosition, mIsReverseScroll)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        when {
                            // While the list moves, the stricter 0.8 threshold drops the video as
                            // soon as an edge row holding it is less than 80% visible.
                            dy != 0 -> {
                                //位移--滚动
                                when {
                                    dy < 0 -> {
                                        //向上滚动
                                        mIsReverseScroll = true
                                        Log.e("APPTAG", "DongTaiVideoListPlayerUtil-onScrolled-dy:"+dy+"-mIsReverseScroll:"+mIsReverseScroll)
                                    }
                                    dy > 0 -> {
                                        //向下滚动
                                        mIsReverseScroll = false
                                        Log.e("APPTAG", "DongTaiVideoListPlayerUtil-onScrolled-dy:"+dy+"-mIsReverseScroll:"+mIsReverseScroll)
                                    }
                                }

                                linearLayoutManager?.apply {
                                    //可见的第一个
                                    val firstVisiblePosition =  this@apply .findFirstVisibleItemPosition()
                                    val lastVisiblePosition =  this@apply .findLastVisibleItemPosition()
                                    this@DongTaiVideoListPlayerUtil.onScrollReleaseAllVideos(firstVisiblePosition,lastVisiblePosition,0.8f)
                                }
                            }
                            // Reached only when dy is 0, which is the layout pass after the first
                            // data load, so the first fully visible video gets bound without user
                            // scrolling.
                            isFirstAutoPlayer -> {
                                //第一次列表加载好，自动开始播放视频
                                linearLayoutManager?.apply {
                                    //可见的第一个
                                    this@DongTaiVideoListPlayerUtil.onScrollPlayVideo(this@apply.findFirstVisibleItemPosition(),this@apply.findLastVisibleItemPosition())
                                    isFirstAutoPlayer = false
                                }
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Configures the shared player: looped, muted, transparent background and a player factory.
     * The controller's progress listener only logs.
     */
    private fun initVideoView() {
        mCurrentActivity?.apply {
            mPreloadManager = PreloadManager.getInstance(this@apply)
            val context = this@apply
            mVideoView = VideoView<IjkPlayer>(context)
            mVideoView?.setPlayerBackgroundColor(ResourcesCompat.getColor(this@apply.resources,R.color.transparent,null))
            mVideoView?.setLooping(true)

            mVideoView?.setMute(true)

            mVideoView?.setPlayerFactory(IjkPlayerFactory.create())

            mController =
                TikTokController(context)
            mController?.timeProgressListener = object : TimeProgressListener{
                override fun onTimeProgress(max: Int, position: Int) {
                    Log.e("APPTAG","onTimeProgress-max:"+max + "-position:"+position)
                }
            }
            mVideoView?.addOnStateChangeListener(object :VideoView.OnStateChangeListener{
                override fun onPlayerStateChanged(playerState: Int) {}

                override fun onPlayStateChanged(playState: Int) {
                    // Cleared on every callback, then set back to true by the terminal states
                    // below, so a tap after prepare, play or pause toggles instead of rebuilding.
                    resetPosition = false
                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onPlayStateChanged-playState:"+playState)
                    when(playState){
                        // After an error the row goes back to the tappable idle look: play icon
                        // shown, progress stopped and reStartPlay set.
                        VideoView.STATE_ERROR -> {
                            dongtai_videoview?.reStartPlay  = true
                            iv_play?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                            mController?.stopProgress()
                            resetPosition = true
                        }
                        VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT -> {
                            dongtai_videoview?.reStartPlay  = true
                            iv_play?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                            mController?.stopProgress()
                            resetPosition = true

                        }
                        VideoView.STATE_BUFFERING -> {
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.stopProgress()
                        }
                        VideoView.STATE_BUFFERED -> {
                            dongtai_videoview?.reStartPlay  = false
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }
                        VideoView.STATE_PLAYING -> {
                            dongtai_videoview?.reStartPlay  = false
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                            mController?.startProgress()
                        }
                        // The play icon shows, but resetPosition stays false, so the next tap goes
                        // to togglePlay and resumes rather than restarting from the start.
                        VideoView.STATE_PAUSED -> {
                            dongtai_videoview?.reStartPlay  = false
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.VISIBLE
                            mController?.stopProgress()
                        }
                        VideoView.STATE_PREPARED -> {
                            dongtai_videoview?.reStartPlay  = false
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE

                        }
                        VideoView.STATE_PREPARING -> {
                            dongtai_videoview?.reStartPlay  = false
                            progressBar?.visibility = View.GONE
                            iv_play?.visibility = View.GONE
                        }

                    }
                }
            })
        }
    }


    /**
     * 清空数据
     */
    fun clearAll(){
        mData.clear()
    }


    /**
     * Clears the last position and preload tasks and releases the player before replacing the
     * list, so no old adapter position is used against the new data.
     */
    fun setData(data:List<DongTaiBean>?){
        mLastPlayPosition = -1
        mPreloadManager?.removeAllPreloadTask()
        releaseVideo()//释放播放器
        clearAll()
        if (data != null){
            mData.addAll(data)
        }
    }

    /**
     * Appends without touching the player. Positions already in use keep pointing at the same
     * items because new items go at the end.
     */
    fun addData(data:List<DongTaiBean>?){
        if (data != null){
            mData.addAll(data)
        }
    }

    /**
     * Plays only if the row at position is currently attached and is a BaseViewHolder; otherwise
     * the lookup returns null and nothing happens. With an empty list the loop never runs.
     */
    fun startPlay(position:Int){
        val size = mData.size
        for (i in 0 until size){
            val itemViewType = recyclerView?.findViewHolderForAdapterPosition(position)
            if (itemViewType != null){
                if (itemViewType is BaseViewHolder){
                    val dongTaiBean = mData[position]
                    playing(position,itemViewType,dongTaiBean,false)
                    break
                }
            }
        }
    }

    /**
     * On a scroll (isInit) only attaches the item's views and shows the play icon; a tap on the
     * play button (startPlay) or on the video box (the restart listener below) starts playback.
     */
    private fun playing(position: Int,viewHolder:BaseViewHolder,item:DongTaiBean ,isInit:Boolean = true){
        // Stays true until the first state callback from the new start, so a quick second tap
        // rebuilds instead of toggling.
        resetPosition = true
        // The player is released and detached from the previous row's container before the new
        // row's views are cached, so it never sits in two rows.
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        //新的 ViewHolder
        mCurrentViewHolder = viewHolder
        mCurrentDongTaiBean = item

        refreshCurrentArticleInfo(item , viewHolder)
        dongtai_videoview = viewHolder.getView(R.id.dongtai_videoview);
        iv_video_bgimage = dongtai_videoview?.findViewById(R.id.iv_video_bgimage);
        videoContainer = dongtai_videoview?.findViewById(R.id.videoContainer)
        iv_thumb = dongtai_videoview?.findViewById(R.id.iv_thumb)
        iv_play = dongtai_videoview?.findViewById(R.id.iv_play)
        progressBar = dongtai_videoview?.findViewById(R.id.progressBar)
        dongtai_videoview?.reStartPlay  = true
        iv_play?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        // A tap (not the first bind) moves the shared player into this row and starts it.
        if (!isInit) {
            // Uses the first format of the row's first video. The preload manager's URL is
            // preferred, and the raw URL is used when the manager is null or returns null.
            val url = item.dongTaiVideoInfoList?.firstOrNull()?.formats?.firstOrNull()?.url
            mVideoView?.setUrl(mPreloadManager?.getPlayUrl(url) ?: url)
            // Index 0 puts the player beneath the row's existing children, so the thumbnail and
            // play icon are drawn over it.
            videoContainer?.addView(mVideoView, 0)
            mController?.addControlComponent(dongtai_videoview, true)
            mVideoView?.setVideoController(mController)
            mVideoView?.start()
            // For example, tapping row 4 sets both positions to 4: scans then skip row 4, and idle
            // preloading resumes around 4.
            mCurPos = position
            mLastPlayPosition = position
        }

        //设置点击事件
        dongtai_videoview?.setOnReStartPlayListener {
            // True after an error, idle, completion or abort, before any state callback, or when
            // the player belongs to another row: the tap rebuilds the player for this row.
            // Otherwise the tap pauses or resumes through the control wrapper.
            if (resetPosition || mCurPos != position){
                //释放播放器
                playing(position,viewHolder,item,false)
            }else{
                //已有播放控制时切换播放/暂停
                if (dongtai_videoview?.controlWrapper != null){
                    dongtai_videoview?.controlWrapper?.togglePlay()
                }else{
                    // No control wrapper yet means the controller was never attached to this row,
                    // so the player is rebuilt instead of toggled.
                    playing(position,viewHolder,item,false)
                }
            }
        }
    }

    /**
     * Detaches only from a FrameLayout parent; a view with any other parent, or a null view, is
     * left as is.
     */
    fun removeViewFormParent(v:View?){
        if (v == null)return
        val parent = v.parent
        if (parent is FrameLayout){
            parent.removeView(v)
        }
    }

    /**
     * 滚动时，播放可见范围内第一个完全可见的视频
     *
     * @param firstVisiblePosition 可见的第一个 position
     * @param lastVisiblePosition 可见的最后一个 position
     */
    fun onScrollPlayVideo(firstVisiblePosition:Int,lastVisiblePosition:Int) {
       Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-firstVisiblePosition:"+firstVisiblePosition+"-lastVisiblePosition:"+lastVisiblePosition)
        for (i in firstVisiblePosition..lastVisiblePosition){
            try {
                // The current item is not set up again; while it is fully visible the scan stops,
                // so no later row takes over (and releases) the playing video.
                if (mCurPos == i) {
                    if (isFloatEquals(getViewVisiblePercent(dongtai_videoview), 1f)) break
                    continue
                }
                // Only rows with exactly one video are candidates; other rows are passed over and
                // the scan goes on.
                val dongTaiBean = mData[i]
                if (dongTaiBean != null && dongTaiBean.videoNum == 1){
                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-i:"+i)
                    val viewHolder = recyclerView?.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null){
                        if (viewHolder is BaseViewHolder){
                            //获取可见 播放视频
                            val dongTaiVideoView = viewHolder.getView<DongTaiVideoView>(R.id.dongtai_videoview);
                            if (dongTaiVideoView != null){
                                Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-dongtai_videoview != null")
                                // Fully visible means the visible height equals the view height
                                // within 1e-6. For example, 300 of 300 px gives 1.0 and is chosen,
                                // while 299 of 300 gives about 0.997 and is skipped.
                                if (isFloatEquals(getViewVisiblePercent(dongTaiVideoView), 1f)) {
                                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollPlayVideo-getViewVisiblePercent:true")
                                    val item = mData[i]
                                    // Uses the default isInit = true, so the row only gets its
                                    // views cached and its tap listener set. mCurPos is not
                                    // changed, and playback waits for a tap.
                                    playing(i,viewHolder,item)
                                    break
                                }
                            }

                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                // Any failure, such as a position outside mData, ends the whole scan rather than
                // just skipping that row.
                return
            }
        }
    }


    /**
     * 滚动--当前视频可见比例不足时释放
     */
    fun  onScrollReleaseAllVideos(firstVisiblePosition:Int,lastVisiblePosition:Int,percent:Float) {
        try {
            //当前有播放位置时
            if (mCurPos >= 0){
                Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-firstVisiblePosition:"+firstVisiblePosition+"-lastVisiblePosition:"+lastVisiblePosition+"-percent:"+percent)

                if (mCurPos <= firstVisiblePosition || mCurPos >= (lastVisiblePosition -1)){
                    Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-mCurPos:"+mCurPos)
                   if ( dongtai_videoview != null && getViewVisiblePercent(dongtai_videoview) < percent){
                       Log.e("APPTAG","DongTaiVideoListPlayerUtil-onScrollReleaseAllVideos-resetAutoPlay")
                       releaseVideo()
                   }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Compares with an absolute tolerance of 1e-6, which is enough for ratios in the range 0 to 1
     * like those from getViewVisiblePercent.
     */
    fun  isFloatEquals(num1:Float,num2:Float):Boolean {
        return Math.abs(num1-num2) < 0.000001
    }

    /**
     * Resets the play state and drops the cached row views, so the state listener no longer
     * changes any row. mLastPlayPosition is kept for preloading.
     */
    fun releaseVideo(){
        mCurPos = -1
        resetPosition = true
        mVideoView?.release()
        removeViewFormParent(mVideoView)
        mCurrentDongTaiBean = null
        mCurrentViewHolder = null

        dongtai_videoview = null
        iv_video_bgimage = null
        videoContainer = null
        iv_thumb = null
        iv_play = null
    }




     /**
      * Returns the visible height divided by the full height. For example, 120 px visible of a 400
      * px view gives 0.3. It returns 0 when the view is null or getLocalVisibleRect reports it
      * fully clipped.
      */
     fun getViewVisiblePercent(view : View?):Float {
        if (view == null){
            return 0f
        }
        val viewHeight = view.height.toFloat()
        val rect = Rect()
        val visible = view.getLocalVisibleRect(rect)
        if (!visible) {
            return 0f
        }
        val value = rect.bottom - rect.top
        return value / viewHeight
    }
    /**
     * 刷新当前文章信息
     *
     */
    fun refreshCurrentArticleInfo(item:DongTaiBean,viewHolder: BaseViewHolder) {}
    /**
     * Forwards the host's lifecycle to the shared player; each call does nothing while the player
     * is null.
     */
    fun onPause() {
        mVideoView?.pause()
    }

    fun onResume() {
        mVideoView?.resume()
    }

    /**
     * Releases the player and forgets the bound row, just as a scroll release does.
     */
    fun onDestroy() {
        releaseVideo()
    }

    //暂不处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(pause: OnVideoPlayerPause2) {
    }

    //暂不处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(pause: OnVideoPlayerPause) {
    }
}
