/*
 * Shows a live channel's program schedule as a popup sliding in from the bottom, with one tab and
 * one ProgramListFragment per day. onCreate registers with EventBus, reads the intent extras,
 * styles the tab strip and asks VideoLiveProgramListInvoker for the program list. The reply
 * arrives in ProgramListCallBack, which hands a non-empty list to setPopData. setPopData rebuilds
 * mTitles and mFragments, which MyPagerAdapter reads directly. A ProgramClick event closes the
 * popup, and onDestroy releases the invoker and unregisters from EventBus.
 */
package com.torvarex.project.shanshipin.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torvarex.project.shanshipin.bean.ProgramClick
import com.torvarex.project.shanshipin.bean.ProgramListChanged
import com.torvarex.project.shanshipin.fragment.ProgramListFragment
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker

import kotlinx.android.synthetic.main.activity_pop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PopActivity : AppCompatActivity() {
    var articleItem: ArticleItem? = null
    var channelName: String? = null
    var hashCode: Int = 0
    var pagerAdapter: MyPagerAdapter? = null
    /**
     * Property initializers run in declaration order, so this callback must be declared before
     * liveProgramListInvoker, which receives it.
     */
    var programListCallBack = ProgramListCallBack()
    var liveProgramListInvoker = VideoLiveProgramListInvoker(programListCallBack)
    /**
     * Holds the latest list delivered to ProgramListCallBack; it is cleared and refilled on each
     * success.
     */
    var programListItems = ArrayList<LiveProgramListReciver.ProgramWeekItem>()
    private val data = ArrayList<LiveProgramListReciver.ProgramWeekItem>()
    /**
     * mFragments and mTitles are parallel lists: index i in both describes day i. They must stay
     * the same length because the adapter takes its count from mFragments and its titles from
     * mTitles.
     */
    val mFragments = ArrayList<Fragment>()
    val mTitles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.base_activity_bottom_in, R.anim.base_activity_bottom_out)
        // Registered before the views are built so ProgramClick events are received for the
        // popup's whole life; this is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_pop)
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#60000000"))
        articleItem = intent.getParcelableExtra("articleItem")
        channelName = intent.getStringExtra("channelName")
        // Defaults to 0 when the extra is absent; the value is passed unchanged to every
        // ProgramListFragment.
        hashCode = intent.getIntExtra("hashCode", 0)
        initView()
        getProgramList()
        findViewById<TextView>(R.id.text_channel_name).text = channelName
    }

    /**
     * The invoker answers asynchronously through ProgramListCallBack.success or fault. When the
     * extras are missing, beforeDays and nextDays both default to 0.
     */
    fun getProgramList() {
        val vid = intent.getStringExtra("vid")
        val beforeDays = intent.getIntExtra("before_days", 0)
        val nextDays = intent.getIntExtra("next_days", 0)
        liveProgramListInvoker.getLiveVideoProgramListByDays(articleItem, beforeDays, nextDays)
    }

    fun initView() {
        val tintColor = DefaultBgUtil.getTintColor(this);
        slidingTabLayout.setTextSelectColor(Color.parseColor("#FFE10415"))
        //顶部导航的指示器颜色
        slidingTabLayout.setIndicatorColor(tintColor);
        slidingTabLayout.setTextUnselectColor(Color.parseColor("#FF999999"))
        //指示器宽度
        slidingTabLayout.setIndicatorWidth(15f)
        slidingTabLayout.setIndicatorCornerRadius(0.6f)
        slidingTabLayout.setIndicatorHeight(0f)
        slidingTabLayout.textsize = 16f
        // Tapping top_view closes the popup.
        top_view.setOnClickListener {
            finish()
        }

    }


    /**
     * The three lists are cleared first, so a repeated call replaces the pages instead of
     * appending to them. A day whose date equals DateUtils.getDateFormatProgram() gets the "今日"
     * title and becomes the selected tab. For example, with seven days and today at position 3,
     * tab 3 is selected. If no date matches, index stays 0; if several match, the last one wins.
     */
    fun setPopData(event: ProgramListChanged) {
        data.clear()
        this.mTitles.clear()
        this.mFragments.clear()
        data.addAll(event.data)
        var index = 0
        for (i in 0 until data.size) {
            if (data[i].date == DateUtils.getDateFormatProgram()) {
                mTitles.add("今日")
                index = i
            } else {
                mTitles.add(getWeek(data[i].week));
            }
            mFragments.add(ProgramListFragment.getInstance(data[i].programList, event.articleItem, hashCode))
        }
        // The adapter is created and attached only once; later calls just notify it so it rereads
        // the rebuilt lists.
        if (pagerAdapter == null) {
            pagerAdapter = MyPagerAdapter(supportFragmentManager)
            viewPager_pop.adapter = pagerAdapter
            slidingTabLayout.setViewPager(this.viewPager_pop)
        } else pagerAdapter!!.notifyDataSetChanged()
        // Setting the limit to the page count keeps every day's fragment alive while the user
        // swipes.
        viewPager_pop.offscreenPageLimit = mFragments.size
        viewPager_pop.setCurrentItem(index, true)
        slidingTabLayout.currentTab = index
    }

    /**
     * "0" through "5" map to Sunday through Friday; any other string, "6" included, maps to
     * Saturday.
     */
    fun getWeek(week: String): String {
        var Week: String = ""
        when (week) {
            "0" -> Week = "星期日"
            "1" -> Week = "星期一"
            "2" -> Week = "星期二"
            "3" -> Week = "星期三"
            "4" -> Week = "星期四"
            "5" -> Week = "星期五"
            else -> Week = "星期六"
        }
        return Week
    }

    /**
     * Delivered on the main thread because finish() must run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun programChanged(programChanged: ProgramClick) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        liveProgramListInvoker?.destory()
        EventBus.getDefault().unregister(this);
    }

    override fun finish() {
        super.finish()
    }

    /**
     * fm!! throws if the manager is null. The adapter reads the activity's lists live, so its
     * counts and titles follow the latest setPopData.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles.get(position)
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    inner class ProgramListCallBack : DataInvokeCallBack<LiveProgramListReciver> {
        /**
         * An empty result shows a toast and builds no pages. A non-empty one requires articleItem,
         * and the !! throws if the intent had no "articleItem" extra.
         */
        override fun success(data: LiveProgramListReciver) {
            programListItems.clear()
            programListItems.addAll(data.programListItems)

            if (programListItems == null) programListItems = ArrayList()
            if (!programListItems.isEmpty()) {
                setPopData(ProgramListChanged(programListItems, articleItem!!))
                return
            }
            ToastUtil.showCustomView(this@PopActivity, R.string.no_audioprogramlist)
        }

        /**
         * A failure is only logged, and any pages already shown stay as they are.
         */
        override fun fault(data: Any) {
            if (programListItems == null) programListItems = ArrayList()
            Log.d("TAG", "get audio live programlist failed:$data")
        }
    }
}
