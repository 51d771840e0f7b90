/*
 * Receives Java-WebSocket callbacks for one connection and passes them to its owning LiveWSS. JSON
 * messages with a "type" key go to optMessage. Text that JSONObject cannot parse goes to the
 * listener's updateTime. Open, close and error events are only logged.
 */
package com.gardavia.socket

import android.os.Build
import android.util.Log

import java.net.URI

import javax.net.ssl.SSLParameters

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

class LinkSocketClient(private val uri: URI, private val wss: LiveWSS) : WebSocketClient(uri) {
    override fun onSetSSLParameters(sslParameters: SSLParameters?) {
        // From API level N the library's own SSL parameter setup runs; on older devices it is
        // skipped and the parameters stay as passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters)
        }
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        Log.e("LiveWSS:","------连接成功!!!")
    }

    override fun onMessage(message: String) {
        Log.e("LiveWSS:","onMessage:$message")
        try {
            val json = JSONObject(message);
            // A valid JSON object without a "type" key is dropped here.
            if (json.has("type")){
                wss.optMessage(json)
            }
        }catch (e:Exception){
            wss.messageListener?.updateTime(message)
            e.printStackTrace()
        }
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        Log.e("LiveWSS:","------连接关闭!!!$reason---->uri: $uri")
    }

    override fun onError(ex: Exception) {
        Log.e("LiveWSS:","onError:${ex.message}")
    }
}
