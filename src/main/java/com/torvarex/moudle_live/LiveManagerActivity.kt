/*
 * Lists the signed-in user's lives and acts on rows through the adapter's callbacks. Start shows a
 * push prompt, delete and a new start time go to the server and then reload the list, share opens
 * a text chooser, and view opens a detail screen by class name. Every server call goes through
 * call, which runs the work on the IO scheduler, returns to the main thread and passes on only
 * answers whose state is true.
 */
package com.torvarex.moudle_live

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.quanzi.model.LiveAuditMod
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import com.torvarex.moudle_live.adapter.LiveManagerAdapter
import com.torvarex.moudle_live.view.LiveNoticePop
import com.torvarex.moudle_live.view.StartLivePop
import com.torvarex.moudle_live.view.wheel.BWheelView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The signed-in user's lives: start, delete, view, share, and a row tap sets the start time.
 */
class LiveManagerActivity : AppCompatActivity(), LiveManagerAdapter.OnLiveFunClickListener {
    /**
     * Built on first use, so the host is whatever DataInvokeUtil.ServerURL holds at that moment,
     * with R.string.apihost as the fallback.
     */
    private val api by lazy { liveApi(this) }
    private lateinit var adapter: LiveManagerAdapter
    private lateinit var emptyView: TextView
    /**
     * Read anew on each use, and a null user id is replaced before it reaches a query.
     */
    private val userId get() = UserInfo.getUserInfo(this).userid ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_manager)
        emptyView = findViewById(R.id.emptyView)
        adapter = LiveManagerAdapter(this)
        // The adapter's row actions reach onStartLive, onDelete, onShare, onLookLive and
        // onLiveInfo through this listener.
        adapter.listener = this
        findViewById<RecyclerView>(R.id.liveList).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.numberSearch).setOnClickListener {
            // Started for a result, which onActivityResult matches by PICK_NUMBER.
            startActivityForResult(Intent(this, NumberSelectActivity::class.java), PICK_NUMBER)
        }
        loadList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a picked account counts: a cancelled pick or another request code shows nothing,
        // and only the userName extra is read.
        if (requestCode == PICK_NUMBER && resultCode == RESULT_OK) {
            toast(getString(R.string.live_picked, data?.getStringExtra("userName")))
        }
    }

    fun loadList() {
        call(api.getLiveList(userId)) { json ->
            val meta = json.optJSONObject("data")?.optJSONArray("meta")
            // A missing data object or meta array makes the range 0 until 0, so meta!! runs only
            // for a non-null array and the list comes out empty.
            val list = (0 until (meta?.length() ?: 0)).map {
                Gson().fromJson(meta!!.getJSONObject(it).toString(), LiveAuditMod::class.java)
            }
            adapter.setDataList(list)
            // The empty view shows exactly when no lives came back, for example when the meta
            // array has length 0.
            emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** Runs the call; a state other than true shows the server's message. */
    private fun call(o: io.reactivex.Observable<JSONObject>, ok: (JSONObject) -> Unit) {
        // The ok callback runs on the main thread, so it may touch views. A missing state reads as
        // false and shows the server message, and a transport error shows live_net_error.
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.optBoolean("state")) ok(it) else toast(it.optString("message"))
        }, { toast(getString(R.string.live_net_error)) })
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

    override fun onStartLive(steam: String, orientation: Int) {
        StartLivePop(this).apply {
            listener = object : StartLivePop.OkListener {
                override fun onOk() {
                    // Orientation 1 picks the live_push_h text and any other value picks
                    // live_push_v, each formatted with the stream string.
                    toast(getString(if (orientation == 1) R.string.live_push_h else R.string.live_push_v, steam))
                }
            }
        }.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun onDelete(position: Int, id: String) {
        LiveNoticePop(this).apply {
            setTitle(getString(R.string.live_delete_ask))
            listener = object : LiveNoticePop.OkListener {
                override fun onOk() {
                    // The list is reloaded only after the server confirms the delete with a true
                    // state.
                    call(api.deleteLive(userId, id)) { loadList() }
                }
            }
        }.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun onShare(data: LiveAuditMod) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, data.title + " " + data.startTime)
        startActivity(Intent.createChooser(send, data.title))
    }

    override fun onLookLive(id: String, data: LiveAuditMod) {
        startActivity(Intent().setClassName(this, "com.gardavia.HeBeiXMLDetailActivity").putExtra("article_id", id).putExtra("title", data.title))
    }

    /** Picks a new start time for the live; the list shows it after the reload. */
    override fun onLiveInfo(id: String) {
        // The live is looked up by id in the adapter's current rows, and an id no longer there
        // returns before any picker shows.
        val mod = adapter.data.firstOrNull { it.id == id } ?: return
        BWheelView().apply {
            arguments = Bundle().apply {
                putString("TIME", mod.startTime)
                putString("TITLE", this@LiveManagerActivity.getString(R.string.live_pick_time))
            }
            listener = object : BWheelView.OnSelectedListener {
                override fun onSelected(timeStamp: Long) {
                    // Formatted in the device's default time zone, so timeStamp 0 in a UTC zone
                    // gives 1970-01-01 00:00:00.
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(timeStamp))
                    call(api.setStartTime(userId, id, time)) { loadList() }
                }
            }
        }.show(supportFragmentManager, "BWheelView")
    }

    companion object {
        const val PICK_NUMBER = 7

        /** The live calls on the API host (R.string.apihost until the launcher has set it). */
        fun liveApi(context: android.content.Context): LiveApi = DataInvokeUtil.create(
            DataInvokeUtil.ServerURL.ifEmpty { context.getString(R.string.apihost) }, LiveApi::class.java)
    }
}
