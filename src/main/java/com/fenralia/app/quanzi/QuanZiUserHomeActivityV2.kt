/*
 * Shows a profile page for one author, whose SelfMediaInfoMeta comes in the launching intent, with
 * a collapsing header, a follow button and a tabbed ViewPager of fragments. onCreate runs
 * initView, initData and then initListener. initData registers on EventBus and on a LiveEventBus
 * channel, paints the header from the intent data, builds the tabs, and then asks for the follow
 * status and fetches fresh author info. Follow requests go out through
 * SelfMediaAttentionController; onChanged updates selfMediaInfoMeta, the fans count and the
 * button, and the layout_guanzhu button stays disabled while a request is pending. Login events
 * reload the data and add or remove a third tab when the page belongs to the signed-in user.
 */
package com.fenralia.app.quanzi

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.ClickUtils
import com.utils.DataUtils
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.details.been.info.SelfMediaInfoMode
import com.lanmelor.utils.SelfMediaAttentionController
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener, as the attention controller's status listener and as the
 * Observer of SpiderMediaNumberAttention events.
 */
class QuanZiUserHomeActivityV2 : BaseBackActivity(), View.OnClickListener, SelfMediaAttentionController.AttentionStatusListener, Observer<SpiderMediaNumberAttention> {
    private var iv_back: ImageView? = null
    private var iv_share: ImageView? = null
    private var toolbar: Toolbar? = null
    private var iv_top_bg: ImageView? = null
    private var iv_head: CircleImageView? = null
    private var tv_top_title: TextView? = null
    private var tv_tag: TextView? = null
    private var tv_intro: TextView? = null
    private var tv_huozan_number: TextView? = null
    private var tv_guanzhu_number: TextView? = null
    private var tv_fensi_number: TextView? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var view_titlebar_bg: View? = null

    /**
     * Starts as the intent extra and is later replaced by the server copy in getMediaNumberInfo;
     * onChanged changes its follow flag and fans count in place. When it is null, follow clicks do
     * nothing and every counter shows "0".
     */
    private var selfMediaInfoMeta: SelfMediaInfoMeta? = null
    private var selfMediaAttentionController: SelfMediaAttentionController? = null
    private val mTitles = ArrayList<String>()
    private val mFragments: ArrayList<Fragment> = ArrayList()

    private var mAdapter: CatalogContentFragmentAdapter? = null
    /**
     * Index of the selected tab, saved in onSaveInstanceState and read back in initData.
     * initFragment sets it to 0 when it first builds the adapter, which happens after that read.
     */
    private var mCurrentPosition = 0
    /**
     * Author id used for every request and for the "own profile" checks. It stays "" when the
     * intent carries no meta, and followMediaNumber then shows a failure toast.
     */
    protected var author_id = ""
    override fun getLayoutResID(): Int = R.layout.activity_quanzi_user_home_v2

    /**
     * The order matters: initData paints views and builds the tabs, so initView must bind the
     * views first, and initListener needs the bound app bar and toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    /**
     * Binds views to nullable fields. Later code reaches them with ?. or, for view_titlebar_bg,
     * viewPager and slidingTabLayout, with !!, so these ids must exist in the layout.
     */
    fun initView() {
        view_titlebar_bg = findViewById(R.id.view_titlebar_bg)
        toolbar = findViewById(R.id.titleLayout)
        tv_top_title = findViewById(R.id.tv_top_title)
        iv_back = findViewById(R.id.iv_back)
        iv_share = findViewById(R.id.iv_share)
        iv_top_bg = findViewById(R.id.iv_top_bg)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        iv_head = findViewById(R.id.iv_head)
        tv_tag = findViewById(R.id.tv_tag)
        tv_intro = findViewById(R.id.tv_intro)
        tv_huozan_number = findViewById(R.id.tv_huozan_number)
        tv_guanzhu_number = findViewById(R.id.tv_guanzhu_number)
        tv_fensi_number = findViewById(R.id.tv_fensi_number)
        slidingTabLayout = findViewById(R.id.slidingTabLayout)
        viewPager = findViewById(R.id.viewPager)

    }

    private fun initData(savedInstanceState: Bundle?) {
        // Guards against registering twice; onDestroy undoes this with the matching isRegistered
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Uses the same key and type that onDestroy uses to remove this observer, so both places
        // must change together.
        val bus = LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention::class.java)
        bus.observe(this, this)

        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("currentTabPosition", 0)
        }
        // This is null when the extra is absent; author_id then stays "".
        selfMediaInfoMeta =
            intent.getParcelableExtra("selfMediaInfoMeta")
        if (selfMediaInfoMeta != null) {
            author_id = selfMediaInfoMeta?.getUserId() ?: ""
        }
        selfMediaAttentionController = SelfMediaAttentionController(this, this)
        // Passing true also loads the avatar and the background image; later refreshes pass false
        // and only reset the texts.
        updateUserInfoUI(true)
        initFragment()
        // Runs only for a signed-in user. getMediaNumberInfo, called next, disables the follow
        // button until its response or error arrives.
        getAttentionStatus()
        getMediaNumberInfo()
    }

    private fun initListener() {
        iv_head?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_guanzhu).setOnClickListener(this)
        //初始位置为0的效果一样，所以初始化为0先
        val yOff = intArrayOf(0)
        // Posted so that the collapsing layout and the toolbar have been measured before the first
        // offset is handled. The one-element array serves as a mutable holder read and written by
        // the listener.
        collapsingToolbarLayout?.post {
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                //当collapsingToolbarLayout还没有加载出来的时候，yOff[0] = 0,
                if (yOff[0] <= 0) {
                    if (collapsingToolbarLayout != null && toolbar != null) {
                        // The scroll distance over which the title bar fades in. For example, a
                        // collapsing height of 600 and a toolbar of 150 give 450. It is computed
                        // on the first callback that sees yOff[0] <= 0.
                        val max_alpha_distance: Int = collapsingToolbarLayout!!.getMeasuredHeight() - toolbar!!.getHeight()
                        yOff[0] = max_alpha_distance
                    }
                }
                // verticalOffset runs from 0 (expanded) to a negative value (collapsed). If the
                // views were null, yOff[0] stays 0, so this branch always runs, and the division
                // below never sees a zero.
                if (Math.abs(verticalOffset) >= yOff[0]) {
                    Log.d("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,alpha:1")
                    view_titlebar_bg!!.alpha = 1.0f
                    tv_top_title?.alpha = 1.0f
                    // The tab strip turns plain white once the header has collapsed; the else
                    // branch restores its drawable background.
                    findViewById<RelativeLayout>(R.id.rlayout_tab).setBackgroundResource(R.color.white)
                    iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                    iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                    tv_top_title?.setTextColor(ResourcesCompat.getColor(
                        resources,
                        R.color.color_333333,
                        null
                    ))
                    StatusBarUtil.setLightMode(this)
                    // Pull-to-refresh in the fragments is allowed only when the header is fully
                    // expanded (rate 0 below) and is turned off in every other state.
                    setEnableRefresh(false)
                } else {
                    findViewById<RelativeLayout>(R.id.rlayout_tab).setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                    // Fraction of the fade distance scrolled. With yOff[0] = 450 and an offset of
                    // -225, rate is 0.5, so the title bar is half opaque.
                    val rate = Math.abs(verticalOffset * 1f / yOff[0])
                    view_titlebar_bg!!.alpha = rate
                    tv_top_title?.alpha = rate
                    Log.d("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,rate:" + rate)
                    // Exactly expanded: white icons, a transparent title and dark status bar mode.
                    // Any partial collapse takes the gray styling in the else branch.
                    if (DataUtils.isFloatEquals(rate, 0f)) {
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_white)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share)
                        tv_top_title?.setTextColor(ResourcesCompat.getColor(
                            getResources(),
                            R.color.transparent,
                            null
                        ))
                        StatusBarUtil.setDarkMode(this)
                        setEnableRefresh(true)
                    } else {
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                        tv_top_title?.setTextColor(ResourcesCompat.getColor(
                            getResources(),
                            R.color.color_333333,
                            null
                        ))
                        StatusBarUtil.setLightMode(this)
                        setEnableRefresh(false)
                    }
                }
            })
        }
    }

    /**
     * 功能描述: 设置下拉刷新
     * 1.下拉刷新要写在fragment中
     */
    fun setEnableRefresh(enable: Boolean) {
        if (mFragments != null) {
            // Only UserHomeDongTaiFragmentV2 and UserHomeHuiFuFragmentV2 instances are told; other
            // fragments in the list are skipped.
            for (f in mFragments) {
                if (f is UserHomeDongTaiFragmentV2) {
                    val userHomeDongTaiFragment = f
                    userHomeDongTaiFragment.setEnableRefresh(enable)
                }
                if (f is UserHomeHuiFuFragmentV2) {
                    val userHomeHuiFuFragment = f
                    userHomeHuiFuFragment.setEnableRefresh(enable)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Passes each click to tracking and to ClickUtils before dispatching on the view id.
        AutoTrackerAgent.onViewClick(v)
        ClickUtils.delayClickable(v)

        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_share -> {
            }
            R.id.iv_head -> {
            }
            R.id.layout_guanzhu -> {
                if (selfMediaInfoMeta != null) {
                    // Asks for the opposite of the current follow flag. Nothing happens when no
                    // meta has been loaded.
                    followMediaNumber(!selfMediaInfoMeta!!.isHasAttention)
                }
            }
        }
    }


    /**
     * 描述:关注自媒体
     */
    fun followMediaNumber(isFollow: Boolean) {

        // The checks run in order: a signed-out user goes to login; an empty id shows a failure
        // toast; the user's own id is refused; a missing token shows a toast. Only then is the
        // request sent.
        if (UserInfo.getUserInfo(this).isLogin) {
            if (TextUtils.isEmpty(author_id)) {
                ToastUtil.showToast(
                    this,
                    getString(R.string.sub_fail),
                    R.drawable.attention_failed
                )
                return
            }
            if (!TextUtils.isEmpty(author_id) &&
                author_id ==
                UserInfo.getUserInfo(this).spider_userid
            ) {
                //不支持用户自己关注自己
                ToastUtil.show(this, "\u4e0d\u652f\u6301\u7528\u6237\u81ea\u5df1\u5173\u6ce8\u81ea\u5df1")
                return
            }
            if (UserInfo.getUserInfo(this).access_token != null) {
                // The button stays disabled until onSuccess or onFail re-enables it; the new
                // follow state itself arrives through onChanged.
                findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = false
                if (isFollow) {
                    selfMediaAttentionController?.attention(author_id, false)
                } else {
                    selfMediaAttentionController?.unAttention(author_id, false)
                }
            } else {
                toast(this, getString(R.string.cmstokenisempty))
            }
        } else {
            LoginUtils.invokeLogin(this)
        }
    }

    fun updateUserInfoUI(isFirst: Boolean) {
        if (isFirst) {
            // The !! on getDrawable needs both placeholder drawables to exist in the resources.
            iv_head?.load(
                selfMediaInfoMeta?.getUserImage(), ContextCompat.getDrawable(
                    this,
                    R.drawable.default_head
                )!!
            )
            iv_top_bg?.load(
                selfMediaInfoMeta?.getBackgroundImageUrl(), ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_user_home_default_v2
                )!!
            )
        }
        tv_tag?.text = selfMediaInfoMeta?.userName
        tv_top_title?.text = selfMediaInfoMeta?.userName
        tv_intro?.text = selfMediaInfoMeta?.getDescription()
        //点赞数量（圈子中被点赞数）
        tv_huozan_number?.text = selfMediaInfoMeta?.getCirclePraisedCount()?.toString() ?: "0"
        //关注数量
        tv_guanzhu_number?.text = selfMediaInfoMeta?.getAttentionNumber()?.toString() ?: "0"
        //粉丝数量（关注数）
        tv_fensi_number?.text = selfMediaInfoMeta?.getFansNumber()?.toString() ?: "0"
        // Hides the follow button on the user's own profile. This mirrors the refusal in
        // followMediaNumber and the same check in updateFollowUI.
        if (!TextUtils.isEmpty(author_id) && author_id ==
            UserInfo.getUserInfo(this).spider_userid
        ) {
            //不支持用户自己关注自己
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.VISIBLE
        }
    }


    //初始化Fragment
    fun initFragment() {
        viewPager?.visibility = View.VISIBLE
        // Clearing both lists first keeps titles and fragments index-aligned, because getPageTitle
        // reads mTitles by the pager position.
        mTitles.clear()
        mFragments.clear()
        mTitles.add(getString(R.string.user_home_tab_dongtai))
        mTitles.add(getString(R.string.user_home_tab_zanguo))
        // The first two tabs are both UserHomeDongTaiFragmentV2 and differ only in the title
        // passed in.
        val dongTai =
            UserHomeDongTaiFragmentV2.newInstance(
                mTitles[0],
                author_id
            )
        val zanGuo =
            UserHomeDongTaiFragmentV2.newInstance(
                mTitles[1],
                author_id
            )
        mFragments.add(dongTai)
        mFragments.add(zanGuo)
        // A third, reply tab is added only for a signed-in user viewing their own page;
        // changeLoginStatus adds or removes it later.
        if (UserInfo.isLogin(this) && !TextUtils.isEmpty(author_id) &&
            author_id ==
            UserInfo.getUserInfo(this).spider_userid
        ) {
            //自己
            //添加回复tab
            mTitles.add(getString(R.string.user_home_tab_huifu))
            val huiFu =
                UserHomeHuiFuFragmentV2.newInstance()
            mFragments.add(huiFu)
        }
        // The adapter is built once. Later changes to mFragments and mTitles are shown through
        // notifyDataSetChanged, as changeLoginStatus does, not through a new adapter.
        if (mAdapter == null) {
            //只使用一次
            mAdapter =
                object : CatalogContentFragmentAdapter(supportFragmentManager, mFragments) {
                    override fun getPageTitle(position: Int): CharSequence? {
                        return mTitles[position]
                    }
                }
            // needDestory is set to false on the adapter; CatalogContentFragmentAdapter's use of
            // this flag is not shown here.
            mAdapter!!.needDestory = false
            viewPager!!.setAdapter(mAdapter)
            slidingTabLayout!!.setViewPager(viewPager)
            viewPager?.addOnPageChangeListener(onPageChangeListener)
            //默认选中第一个
            if (mTitles.size > 0) {
                mCurrentPosition = 0
                viewPager?.setCurrentItem(0)
                // Setting the current item to the page already shown does not fire onPageSelected,
                // so choosed() is called by hand. It is posted so that it runs after the pager has
                // attached its pages.
                viewPager?.post(Runnable {
                    //提醒刷新数据
                    if (null != mFragments && mFragments.size > 0 && mFragments.size > mCurrentPosition && mFragments.get(
                            mCurrentPosition
                        ) is INaviateState
                    ) {
                        (mFragments.get(mCurrentPosition) as INaviateState).choosed()
                    }
                })
            }
        }
    }

    /**
     * Fixed answers to BaseBackActivity's status bar and window hooks for this screen.
     */
    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * Undoes the page listener added in initFragment, the LiveEventBus observer and the EventBus
     * registration made in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        val bus = LiveEventBus.get(
            "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION",
            SpiderMediaNumberAttention::class.java
        )
        bus.removeObserver(this)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the key that initData reads back.
        outState.putInt("currentTabPosition", mCurrentPosition)
        super.onSaveInstanceState(outState)
    }

    val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Records the selection for onSaveInstanceState and changeLoginStatus, and tells the page
        // it was chosen when it implements INaviateState. The size checks skip out-of-range
        // positions.
        override fun onPageSelected(position: Int) {
            mCurrentPosition = position
            if (null != mFragments && mFragments.size > 0 && mFragments.size > mCurrentPosition && mFragments.get(
                    mCurrentPosition
                ) is INaviateState
            ) {
                (mFragments.get(mCurrentPosition) as INaviateState).choosed()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * 描述:获取自媒体号的相关信息
     */
    fun getMediaNumberInfo() {
        // Disabled so the user cannot follow while the author data is loading; both callbacks
        // below re-enable it.
        findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = false
        // A signed-out user sends an empty token.
        val token =
            if (UserInfo.isLogin(this)) UserInfo.getUserInfo(this).access_token else ""
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(
            author_id,
            token
        ).compose(TransUtils.fastJSonTransform<SelfMediaInfoMode>(SelfMediaInfoMode::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ mode: SelfMediaInfoMode? ->
                if (isFinish) return@subscribe
                try {
                    if (mode != null) {
                        val baseData = mode.getData()
                        if (baseData != null) {
                            // The fresh meta replaces the old one, but its follow flag is copied
                            // from the old one, because that flag is kept current by onChanged and
                            // not by this response.
                            val selfMediaInfoMetaTmp =
                                baseData.meta
                            if (selfMediaInfoMetaTmp != null) {
                                //Activity中将上次的关注状态传递过来
                                selfMediaInfoMetaTmp.setHasAttention(
                                    if (selfMediaInfoMeta != null) selfMediaInfoMeta!!.isHasAttention else false
                                )
                                selfMediaInfoMeta = selfMediaInfoMetaTmp
                            }
                        }
                    }
                    // This runs even when the response was empty, and then repaints the texts from
                    // the existing meta. Images are not reloaded.
                    updateUserInfoUI(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = true
            }) { throwable: Throwable? ->
                if (isFinish) return@subscribe
                // On error the header keeps its earlier data and only the button is re-enabled.
                // Both callbacks return early once isFinish is set.
                findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = true
            }
    }


    //更新关注ui
    fun updateFollowUI(isFollow: Boolean) {
        // Switches the icon, label and background between the followed and unfollowed looks.
        if (isFollow) {
            findViewById<ImageView>(R.id.iv_guanzhu_add)?.setVisibility(
                View.GONE
            )
            findViewById<TextView>(R.id.tv_guanzhu)?.setText(
                getString(R.string.yiguanzhu)
            )
            findViewById<LinearLayout>(R.id.layout_guanzhu)?.setBackgroundResource(
                R.drawable.shape_gray_side_transparent_bg_18
            )
        } else {
            findViewById<ImageView>(R.id.iv_guanzhu_add)?.setVisibility(
                View.VISIBLE
            )
            findViewById<TextView>(R.id.tv_guanzhu)?.setText(
                getString(R.string.guanzhu)
            )
            findViewById<LinearLayout>(R.id.layout_guanzhu)?.setBackgroundResource(
                R.drawable.shape_orange_bg_18
            )
        }
        // Applies the same own-profile rule as updateUserInfoUI, so a repaint after an event
        // cannot show the button on the user's own page.
        if (!TextUtils.isEmpty(author_id) && author_id ==
            UserInfo.getUserInfo(this).spider_userid
        ) {
            //不支持用户自己关注自己
            findViewById<LinearLayout>(R.id.layout_guanzhu).setVisibility(
                View.GONE
            )
        } else {
            findViewById<LinearLayout>(R.id.layout_guanzhu).setVisibility(
                View.VISIBLE
            )
        }
    }

    override fun onChanged(mediaNumberAttention: SpiderMediaNumberAttention?) {
        if (isFinishing) return
        // Ignores events for other authors, events with an empty id and events that arrive before
        // any meta exists.
        if (selfMediaInfoMeta != null && null != mediaNumberAttention && !TextUtils.isEmpty(
                mediaNumberAttention.id
            ) && mediaNumberAttention.id ==
            selfMediaInfoMeta!!.getUserId()
        ) {
            // Only attention == 1 counts as followed; any other value clears the flag.
            selfMediaInfoMeta!!.setHasAttention(mediaNumberAttention.attention == 1)

            //不是从获取状态到情况
            if (!mediaNumberAttention.isFromGetAttentionStatus) {
                // Changes the fans count only for a real follow or unfollow, not for the status
                // fetch. For example, 10 becomes 11 on follow and 9 on unfollow, while null or 0
                // becomes 1 on follow and 0 on unfollow, so the count never drops below zero.
                val tmpFCount = selfMediaInfoMeta!!.getFansNumber()
                if (selfMediaInfoMeta!!.isHasAttention) {
                    selfMediaInfoMeta!!.setFansNumber(if (tmpFCount == null || tmpFCount == 0L) 1L else tmpFCount + 1L)
                } else {
                    selfMediaInfoMeta!!.setFansNumber(if (tmpFCount == null || tmpFCount == 0L) 0L else tmpFCount - 1L)
                }
                tv_fensi_number?.text = selfMediaInfoMeta?.getFansNumber()?.toString() ?: "0"
            }
            // A signed-out user always sees the unfollowed look, whatever the flag says.
            if (UserInfo.isLogin(this)) {
                updateFollowUI(selfMediaInfoMeta!!.isHasAttention)
            } else {
                updateFollowUI(false)
            }
        }
    }

    /**
     * Only re-enables the button. The follow state and the counts change in onChanged.
     */
    override fun onSuccess(status: Boolean) {
        if (isFinishing) return
        findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = true
    }

    /**
     * Only re-enables the button, as onSuccess does; the description is not shown.
     */
    override fun onFail(description: String?) {
        if (isFinishing) return
        findViewById<LinearLayout>(R.id.layout_guanzhu).isEnabled = true
    }


    /**
     * 登录状态发生改变时, 重新加载本页面数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing) return
        // Reloads after a sign-in and after a sign-out, so the header data, token and follow state
        // match the new session.
        if (UserInfo.isLogin(this) ||
            loginEvent.type == LoginEvent.LoginOut
        ) {
            //加载圈子内容api
            getMediaNumberInfo()
            getAttentionStatus()
        }

        //是当前登录的用户
        if (!TextUtils.isEmpty(author_id) && author_id ==
            UserInfo.getUserInfo(this).spider_userid
        ) {
            // On sign-out from the user's own page, the reply tab is removed. If it was selected,
            // the selection steps back one tab.
            if (loginEvent.type == LoginEvent.LoginOut) {
                for (i in mFragments.indices) {
                    val f = mFragments[i]
                    if (f is UserHomeHuiFuFragmentV2) {
                        //判断当前选中的tab是不是回复
                        if (mCurrentPosition == i) {
                            //更新选中的位置
                            mCurrentPosition = mCurrentPosition - 1
                        }
                        // The fragment and its title are removed at the same index to keep the two
                        // lists aligned. Both the adapter and the tab strip must be told of the
                        // change.
                        mFragments.remove(f)
                        mTitles.removeAt(i)
                        mAdapter?.notifyDataSetChanged()
                        slidingTabLayout?.notifyDataSetChanged()
                        break
                    }
                }
            } else if (UserInfo.isLogin(this)) {
                // On sign-in, the reply tab is appended once; the hasHuiFu scan prevents a
                // duplicate when the tab already exists.
                var hasHuiFu = false
                for (f in mFragments) {
                    if (f is UserHomeHuiFuFragmentV2) {
                        //有了
                        hasHuiFu = true
                        break
                    }
                }
                if (!hasHuiFu) {
                    //添加回复tab
                    mTitles.add(getString(R.string.user_home_tab_huifu))
                    val huiFu =
                        UserHomeHuiFuFragmentV2.newInstance()
                    mFragments.add(huiFu)
                    mAdapter?.notifyDataSetChanged()
                    slidingTabLayout?.notifyDataSetChanged()
                }
            }
        }
    }

    fun getAttentionStatus() {
        // Skipped for a signed-out user, so no status request is sent without a session.
        if (UserInfo.isLogin(this)) {
            selfMediaAttentionController?.getAttentionStatus(author_id)
        }
    }
}
