/*
 * Shows a ranking list for one mission, using the id and title passed in the launching intent. On
 * creation it sets up the header and list, then posts the mission id once to the rank endpoint.
 * The JSON reply is converted to RankData with fastjson and handed to ContentAdapter.
 * ContentAdapter numbers rows by their position and gives the first three their own colours. The
 * request's Disposable goes into the base activity's composite.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class ClockInRankActivity : BaseBackActivity() {
    /**
     * If the intent has no "missionId" extra this stays 0, and 0 is what the request sends.
     */
    var missionId: Long = 0
    var missionTitle: String = ""
    lateinit var contentAdapter: ContentAdapter
    override fun getLayoutResID(): Int {
        return R.layout.clock_in_rank_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base title bar is hidden because this layout has its own title text and back button.
        mTitileBar.visibility = View.GONE
        missionId = intent.getLongExtra("missionId", 0)
        missionTitle = intent.getStringExtra("missionTitle") ?: ""
        findViewById<TextView>(R.id.clock_in_title).text = missionTitle
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.content).layoutManager =
            LinearLayoutManager(this)
        contentAdapter = ContentAdapter()
        findViewById<RecyclerView>(R.id.content).adapter = contentAdapter
        getData()
    }

    /**
     * Builds a body such as {"missionId":42}, so the server decides which records are returned and
     * in what order.
     */
    private fun getData() {
        val json = JSONObject()
        try {
            json.put("missionId", missionId)
        } catch (e: JSONException) {
            // The failure is only printed, and the request is still sent with whatever the object
            // holds.
            e.printStackTrace()
        }
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), json.toString()
        )
        MemberApi.getMemberApi().rankList(requestBody)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Registering here ties the subscription to the activity's composite instead
                    // of leaving it untracked.
                    mCompositeDisposable.add(d)
                }

                override fun onNext(obj: JSONObject) {
                    Log.e(TAG, obj.toString())
                    // The org.json reply is turned back into text and parsed a second time by
                    // fastjson into the RankData model.
                    val result = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), RankData::class.java)
                    // A failed or empty reply leaves the adapter untouched, so the list keeps what
                    // it showed before, which at first is nothing.
                    if (result.isSuccess && result.data.isNotEmpty()) {
                        contentAdapter.setNewData(result.data)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Errors are only logged, and the user sees no message.
                    Log.e(TAG, "" + e.message)
                }

                override fun onComplete() {}
            })
    }

    override fun getFitSystemWindow(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    class ContentAdapter : BaseQuickAdapter<RankData.DataBean, BaseViewHolder>(R.layout.clock_in_rank_item) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: RankData.DataBean?) {
            val rank = helper.getView<TextView>(R.id.rank)
            val username = helper.getView<TextView>(R.id.username)
            val time = helper.getView<TextView>(R.id.time)
            val total = helper.getView<TextView>(R.id.total)
            if (item != null) {
                // Colour depends only on adapter position, not on any field of the item, so the
                // server's order sets the podium.
                when (helper.adapterPosition) {
                    0 -> {
                        rank.setTextColor(Color.parseColor("#D9001B"))
                    }
                    1 -> {
                        rank.setTextColor(Color.parseColor("#9AB7D8"))
                    }
                    2 -> {
                        rank.setTextColor(Color.parseColor("#FF8D3B"))
                    }
                    else -> {
                        rank.setTextColor(Color.parseColor("#333333"))
                    }
                }
                // Rank is position plus one, so adapterPosition 0 shows "1" in the first colour
                // and position 3 shows "4" in the default grey.
                rank.text = (helper.adapterPosition + 1).toString()
                username.text = item.nickName
                // Only the time of day is shown, so entries from different dates look the same
                // here.
                time.text = TimeUtils.toFormat(item.createTime, "HH:mm:ss")
                // The accumulated count is shown as a number followed by a fixed unit suffix, for
                // example 12 becomes "12次".
                total.text = item.accumulate.toString() + "次"
            }
        }
    }
}
