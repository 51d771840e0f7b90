/*
 * Shows the user's red-envelope wallet: the balance and totals at the top, and a paged list of
 * withdrawal records below. onCreate starts two independent requests. walletInfo fills the balance
 * fields and turns on the cash-out button. withdrawalRecord fetches one page of records, chosen by
 * the shared page counter, and optList either replaces or appends the rows. Pull-to-refresh and
 * load-more only move the page counter and call withdrawalRecord again. Returning from the
 * cash-out screen with result 1001 reloads the wallet and starts a refresh.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.MyRedEnvelopeAdapterX
import com.fenralia.app.appfactory.activity.redenvelopex.mod.WithdrawalRecord
import com.fenralia.app.appfactory.activity.redenvelopex.view.CashOutTipPop
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Acts as its own refresh and load-more listener, so onRefresh and onLoadMore drive the paging
 * below.
 */
class MyRedEnvelopeActivityX : SwipeBackFragmentActivity(), OnRefreshLoadMoreListener {
    var adapter: MyRedEnvelopeAdapterX? = null
    var user_balance = 0.0//用户余额
    var withdraw_need_money = 0.0//提现所需金额
    /**
     * One-based page number sent to walletRecord. It is reset to 1 on refresh, increased on
     * load-more, and read again in optList to decide between replacing and appending.
     */
    var page = 1

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_red_envelopex
    }

    override fun setRootViewBackground() {
        mRootView!!.setBackgroundColor(Color.parseColor("#F7F7F9"))
    }

    override fun getStatusBarColor(): Int {
        // A color of 0 is fully transparent. Together with getFitSystemWindow returning false,
        // this lets the content extend under the status bar.
        return 0
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.findViewById<ImageView>(R.id.live_title_back).setOnClickListener { finish() }
        // Kept disabled until optDetail has read a valid wallet response, so the balance check in
        // the click handler never runs on the starting 0.0 values. If walletInfo fails, the button
        // stays disabled.
        findViewById<TextView>(R.id.cashOutTv).isEnabled = false

        /** 状态栏沉浸 **/
        val layoutParams = findViewById<RelativeLayout>(R.id.title_view).layoutParams
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the title bar down by the status bar height, because the layout draws under the
        // transparent status bar.
        params.topMargin = StatusBarUtil.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.title_view).requestLayout()

        /** 下拉刷新 **/
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshLoadMoreListener(this)

        /** 提现记录列表 **/
        adapter = MyRedEnvelopeAdapterX(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        /** 提现规则 **/
        findViewById<TextView>(R.id.live_title_more).setOnClickListener {
            val intent = Intent(this, CashRuleActivity::class.java)
            intent.putExtra("MONEY", withdraw_need_money.toString())
            startActivity(intent)
        }

        findViewById<TextView>(R.id.cashOutTv).setOnClickListener {
            // The comparison is strict. A balance of 10.0 against a threshold of 10.0 shows the
            // tip popup rather than opening the cash-out screen.
            if (user_balance > withdraw_need_money) {
                /** 提现 **/
                val intent = Intent(this, CashOutActivity::class.java)
                intent.putExtra("USER_BALANCE", user_balance.toString())
                // Request code 1000 is matched in onActivityResult to reload the wallet after a
                // cash-out.
                startActivityForResult(intent, 1000)
            } else {
                val popUpWindow = CashOutTipPop(this@MyRedEnvelopeActivityX)
                popUpWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
            }

        }

        walletInfo()
        // Both requests run in parallel, and either one may finish first.
        withdrawalRecord()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Both gestures stay off until the response arrives and withdrawalRecord's callbacks turn
        // them back on, so a second request for a different page cannot overlap.
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        withdrawalRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Moves to the next page. optList then appends the rows instead of replacing them.
        page += 1
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        withdrawalRecord()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 从提现页面回来 刷新控件 **/
        if (requestCode == 1000 && resultCode == 1001) {
            // The balance is likely to have changed after a cash-out, so it is fetched again.
            // autoRefresh then triggers onRefresh, which reloads the list from page 1.
            walletInfo()
            //自动刷新
            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }

    /**
     * 提现记录
     */
    private fun withdrawalRecord() {
        // Requests 20 records for the current page. The network call runs on the io scheduler and
        // the callbacks run on the main thread, because they touch views.
        DataInvokeUtil.getLanmeLorApi().walletRecord(UserInfo.getUserInfo(this).userid, page, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: JSONObject) {
                    // Ends the refresh animation and re-enables the gestures before parsing. The
                    // load-more animation is ended inside optList, once it knows whether more
                    // pages exist.
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    optList(t)
                }

                override fun onError(e: Throwable) {
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                    // On failure the existing rows are kept; the empty view appears only when the
                    // adapter holds no rows at all.
                    if ((adapter?.data?.size?:0) > 0) {
                        findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * 解析数据
     */
    private fun optList(t: JSONObject) {
        try {
            // A response whose state is false or missing leaves the list as it is and only stops
            // the load-more animation.
            if (t.optBoolean("state")) {
                val data = t.optJSONObject("data")
                if (data != null) {
                    val meta = data.optJSONArray("meta")
                    // The TypeToken carries the generic list type. Without it, Gson could not tell
                    // the element type, because List is erased at runtime.
                    val withdrawalRecordList: List<WithdrawalRecord> = Gson().fromJson<List<WithdrawalRecord>>(
                        meta.toString(),
                        object : TypeToken<List<WithdrawalRecord?>?>() {}.type
                    )
                    // Page 1 comes from the first load or a refresh, so it replaces the rows.
                    // Later pages are appended.
                    if (page == 1) {
                        adapter?.setDataList(withdrawalRecordList)
                    } else {
                        adapter?.addDataList(withdrawalRecordList)
                    }
                    val paging = data.optJSONObject("paging")
                    if (paging != null) {
                        val lastPage = paging.optInt("lastPage")
                        // When the current page equals lastPage, load-more is closed for good. For
                        // example, with lastPage 3 and page 3, no further onLoadMore is offered.
                        if (lastPage == page) {
                            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        }
                    }
                }
            } else {
                findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
            }
        } catch (e: Exception) {
            // A parse failure is only logged. The empty-view check below still runs.
            e.printStackTrace()
        }
        // Shows the empty view only when the adapter holds no rows after this response.
        if ((adapter?.data?.size ?: 0) > 0) {
            findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }
    }

    /**
     * 獲取錢包信息
     */
    private fun walletInfo() {
        // Fetches the balance, the cash-out threshold and the running totals for the current user.
        DataInvokeUtil.getLanmeLorApi().walletInfo(UserInfo.getUserInfo(this).userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: JSONObject) {
                    optDetail(t)
                }

                // Errors are ignored, so the fields keep their previous values and the cash-out
                // button keeps its previous enabled state.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun optDetail(t: JSONObject) {
        try {
            if (t.optBoolean("state")) {
                val data = t.optJSONObject("data")
                if (data != null) {
                    // If a key is absent, optDouble yields NaN. Any comparison with NaN is false,
                    // so the click handler then shows the tip popup.
                    withdraw_need_money = data.optDouble("withdraw_need_money")
                    user_balance = data.optDouble("user_balance")
                    val total_receive_money = data.optString("total_receive_money")
                    val total_withdraw_money = data.optString("total_withdraw_money")
                    // The threshold is a double, so a value of 10 is shown as "10.0".
                    findViewById<TextView>(R.id.v2).text =
                        "账户余额大于" + withdraw_need_money + "元可提现"
                    findViewById<TextView>(R.id.surplusTv).text = user_balance.toString()
                    findViewById<TextView>(R.id.v3).text = total_withdraw_money
                    findViewById<TextView>(R.id.v4).text = total_receive_money

                    /** 设置可以提现 **/
                    findViewById<TextView>(R.id.cashOutTv).isEnabled = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
