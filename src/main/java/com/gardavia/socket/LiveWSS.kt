/*
 * Keeps one live-room WebSocket open and turns its messages into typed objects. buildLinkSocket
 * makes the URI from the server address, the live id and an AES-encrypted JSON of user and device
 * fields. linkSocket opens the connection over TLS and starts a 10-second check on handler, which
 * pings while the connection is open and reconnects while it is not. LinkSocketClient passes
 * parsed JSON back to optMessage, which maps "type" to a bean class and hands the Gson result to
 * messageListener. disLinkSocket sets isClose and stops the check.
 */
package com.gardavia.socket

import android.content.Context
import android.os.Handler
import android.util.Log

import com.google.gson.Gson
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.util.AESUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo

import java.net.URI
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.HashMap

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

import org.java_websocket.client.WebSocketClient
import org.json.JSONObject

/**
 * 直播链接
 */
class LiveWSS : Runnable {

    var client: WebSocketClient? = null

    /**
     * Set by disLinkSocket; once it is true, run skips reconnecting.
     */
    var isClose = false;

    /**
     * The no-argument constructor binds it to the Looper of the thread that constructs LiveWSS, so
     * run executes on that thread, which is why reconnect is moved to its own thread.
     */
    var handler = Handler()

    /**
     * 链接长连接
     */
    fun linkSocket(uri: URI) {
        try {
            // The client gets this instance so its callbacks can reach optMessage and
            // messageListener.
            client = LinkSocketClient(uri, this)
            val sc = SSLContext.getInstance("TLS")
            // Default trust managers: server certificates are verified
            sc.init(null, null, SecureRandom())
            val socketFactory: SSLSocketFactory = sc.socketFactory
            client?.setSocketFactory(socketFactory)
            // connect() returns at once and handshakes on the library's own thread; the check
            // posted next looks at the state 10 seconds later.
            client?.connect()
            // Each call posts its own cycle of run, so a second call before disLinkSocket leaves
            // two cycles running.
            handler.postDelayed(this, 10 * 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 断开长连接
     */
    fun disLinkSocket() {
        isClose = true;
        // Stops the 10-second cycle; close() then ends the connection, and any failure there is
        // only printed.
        handler.removeCallbacks(this)
        try {
            client?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs every 10 seconds on handler. A missing or non-open client is reconnected unless
     * disLinkSocket was called, and an open one is sent the text "ping".
     */
    override fun run() {
        if (client == null || !client!!.isOpen) {
            if (!isClose) {
                Log.e("LiveWSS:", "reconnect");
                // reconnect() waits for the old connection to close: off the main thread
                Thread { client?.reconnect() }.start()
            }
        } else {
            try {
                Log.e("LiveWSS:", "sendPing");
                client?.send("ping");
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Reposted on every path, including reconnect, so the next pass checks whether
        // reconnecting worked.
        handler.postDelayed(this, 10 * 1000)
    }


    /**
     * Called by LinkSocketClient for messages with a "type" key, and the "msg" object is required.
     * For example, {"type":5,"msg":{...}} is parsed as MSG_Comment and delivered with type 5,
     * while a missing msg, a type outside 1-7 or a Gson failure delivers nothing.
     */
    internal fun optMessage(optJSONObject: JSONObject) {
        val data = optJSONObject.optJSONObject("msg");
        if (data != null) {
            val itemType = optJSONObject.optInt("type");
            var cls: Class<*>?

            when (itemType) {
                1 -> cls = MSG_CommentFlag::class.java
                2 -> cls = MSG_BulletScreenFlag::class.java
                3 -> cls = MSG_UserInfo::class.java
                4 -> cls = MSG_RedPackage::class.java
                5 -> cls = MSG_Comment::class.java
                6 -> cls = PageList::class.java
                7 -> cls = HeBeiLiveDetail::class.java
                else -> cls = null
            }
            if (cls != null) {
                try {
                    val obj = Gson().fromJson(data.toString(), cls);
                    messageListener?.onSocketMessage(itemType, obj);
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Receives typed messages from optMessage and unparsable raw text from LinkSocketClient; while
     * it is null, both are dropped.
     */
    var messageListener: OnSocketMessageListener? = null

    interface OnSocketMessageListener {
        /**
         *
         * @param type Int LiveWSS.COMMENT_FLAG 评论屏蔽,LiveWSS.BULLET_SCREEN_FLAG 弹幕屏蔽,LiveWSS.USER_INFO 用户信息,LiveWSS.RED_PACKAGE 红包,LiveWSS.COMMENT_INFO 评论
         * @param any Any msg
         */
        fun onSocketMessage(type: Int, any: Any?)

        /**
         * Given the raw text of any message that JSONObject could not parse.
         */
        fun updateTime(time: String)
    }

    companion object {
        /**
         * 评论屏蔽
         */
        const val COMMENT_FLAG = 1

        /**
         * 弹幕屏蔽
         */
        const val BULLET_SCREEN_FLAG = 2

        /**
         * 用户信息
         */
        const val USER_INFO = 3

        /**
         * 红包
         */
        const val RED_PACKAGE = 4

        /**
         * 评论
         */
        const val COMMENT_INFO = 5

        /**
         * 文字直播信息
         */
        const val TEXT_IMAGE = 6

        /**
         * 直播详情
         */
        const val LIVE_DETAIL = 7

        /**
         * 构建链接地址
         */
        fun buildLinkSocket(context: Context, articleId: String?): URI {
            val wssPath = AppFactoryGlobalConfig.getAppServerConfigInfo(context).wss + "/ws/live/"
            val map = HashMap<String, String>()
            // A null articleId leaves liveId out of the payload; articleId is also placed in the
            // path below.
            articleId?.let { map.put("liveId", it) }
            // User fields are added only when logged in, while the device id is added in every
            // case.
            if (UserInfo.isLogin(context)) {
                val userId = UserInfo.userinfo.userid
                map["userId"] = userId
                val userName = UserInfo.userinfo.nickname
                map["userName"] = userName
                val userImage = UserInfo.userinfo.avatar
                map["userImage"] = userImage
            }
            val deviceId = DeviceInfo.getDeviceInfo(context).deviceInfo4Server.device_flag
            map["deviceId"] = deviceId
            // The map is serialised with Gson, AES-encrypted and URL-encoded, and becomes the
            // single req parameter; for live id 42 the URI ends in /ws/live/42?req= followed by
            // the encoded ciphertext.
            val json = Gson().toJson(map)
            val req = "req=" + URLEncoder.encode(AESUtil.encrypt(json));


            return URI.create("$wssPath$articleId?$req")
        }
    }
}
