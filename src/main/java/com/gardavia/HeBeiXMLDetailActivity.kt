/*
 * The room socket opens in onCreate with this activity as listener and closes in onDestroy, so
 * pushes stop with the screen. Each push carries a type code and a payload; onSocketMessage casts
 * the payload to the class that code maps to and updates views on the main thread. updateTime
 * drives the clock separately. Sending goes through the live API with Rx, not the socket. The
 * input is cleared only on a true state, and the comment list grows only from COMMENT_INFO pushes.
 */
package com.gardavia

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.PageList
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_UserInfo
import com.torvarex.moudle_live.LiveManagerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The live room (extras article_id, title): the room's socket pushes the live, its text-live
 * entries, comments, viewers, red packets and the mute flags; a comment is sent to the server,
 * which pushes it to everyone in the room.
 */
class HeBeiXMLDetailActivity : AppCompatActivity(), LiveWSS.OnSocketMessageListener {
    private val liveWSS = LiveWSS()
    private var articleId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hebei_live_detail)
        articleId = intent.getStringExtra("article_id")
        findViewById<TextView>(R.id.liveTitle).text = intent.getStringExtra("title")
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.sendComment).setOnClickListener { sendComment() }
        // The listener is set before linking, so messages that arrive right after the link find it
        // in place.
        liveWSS.messageListener = this
        liveWSS.linkSocket(LiveWSS.buildLinkSocket(this, articleId))
    }

    override fun onDestroy() {
        // Disconnecting before super.onDestroy stops further pushes into a screen that is being
        // torn down.
        liveWSS.disLinkSocket()
        super.onDestroy()
    }

    private fun sendComment() {
        val edit = findViewById<EditText>(R.id.commentEdit)
        val user = UserInfo.getUserInfo(this)
        // Signed-out users get a toast, and no request is made.
        if (!user.isLogin) {
            Toast.makeText(this, R.string.live_login_first, Toast.LENGTH_SHORT).show()
            return
        }
        LiveManagerActivity.liveApi(this).sendComment(articleId, user.userid, user.nickname, edit.text.toString().trim())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // A true state clears the box; otherwise the server's message is shown. A network
                // error shows a generic toast instead.
                if (it.optBoolean("state")) edit.setText("")
                else Toast.makeText(this, it.optString("message"), Toast.LENGTH_SHORT).show()
            }, { Toast.makeText(this, R.string.live_net_error, Toast.LENGTH_SHORT).show() })
    }

    private fun line(parent: Int, text: String) {
        // Each entry is a plain TextView appended at the end, with 6 px of padding above and
        // below.
        findViewById<LinearLayout>(parent).addView(TextView(this).apply { this.text = text; setPadding(0, 6, 0, 6) })
    }

    /** Socket messages arrive on the socket's thread; the screen changes on the main thread. */
    override fun onSocketMessage(type: Int, any: Any?) {
        runOnUiThread {
            when (type) {
                LiveWSS.COMMENT_FLAG -> {
                    // A flag of 1 disables both the send button and the input and swaps in the
                    // muted hint; any other value re-enables them and restores the normal hint.
                    val muted = (any as MSG_CommentFlag).flag == 1
                    findViewById<View>(R.id.sendComment).isEnabled = !muted
                    findViewById<EditText>(R.id.commentEdit).let {
                        it.isEnabled = !muted
                        it.hint = getString(if (muted) R.string.live_comment_muted else R.string.live_comment_hint)
                    }
                }
                // A flag of 1 shows the danmaku-off text; any other value shows danmaku-on.
                LiveWSS.BULLET_SCREEN_FLAG -> findViewById<TextView>(R.id.danmakuState).setText(
                    if ((any as MSG_BulletScreenFlag).flag == 1) R.string.live_danmaku_off else R.string.live_danmaku_on)
                LiveWSS.USER_INFO -> (any as MSG_UserInfo).let {
                    // Each arrival overwrites the line with the newest viewer's name and the
                    // room's current count.
                    findViewById<TextView>(R.id.onlineCount).text = getString(R.string.live_online, it.userName, it.onlineCount)
                }
                LiveWSS.RED_PACKAGE -> (any as MSG_RedPackage).let {
                    findViewById<TextView>(R.id.redPacket).apply {
                        // The line is made visible on the first packet; later packets only replace
                        // its text, so it shows the latest one.
                        visibility = View.VISIBLE
                        text = getString(R.string.live_red_packet, it.title, it.amount)
                    }
                }
                // Comments are only appended, so the list grows in arrival order for as long as
                // the screen lives.
                LiveWSS.COMMENT_INFO -> (any as MSG_Comment).let { line(R.id.commentList, "${it.userName}：${it.content}") }
                LiveWSS.TEXT_IMAGE -> {
                    // Each TEXT_IMAGE push is a full snapshot: the list is cleared and rebuilt in
                    // the payload's order, and null records leave it empty.
                    findViewById<LinearLayout>(R.id.textLiveList).removeAllViews()
                    (any as PageList).records?.forEach { line(R.id.textLiveList, "${it.time}  ${it.content}") }
                }
                LiveWSS.LIVE_DETAIL -> (any as HeBeiLiveDetail).let {
                    // The pushed title replaces the one taken from the intent extra.
                    findViewById<TextView>(R.id.liveTitle).text = it.title
                    findViewById<TextView>(R.id.liveSummary).text = "${it.startTime}  ${it.summary}"
                }
            }
        }
    }

    override fun updateTime(time: String) {
        // Posted to the UI thread like the messages, so the clock can be updated from any thread.
        runOnUiThread { findViewById<TextView>(R.id.liveClock).text = time }
    }
}
