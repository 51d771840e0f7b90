/*
 * Asks the server which of a list of items' spider ids the current user follows, then broadcasts
 * each answer on LiveEventBus. handleAttentionList joins the non-empty spiderIds into one
 * comma-separated string and makes a blocking call with the user's access_token and spider_userid.
 * It then parses the body and, for each key under data.meta, posts a SpiderAttention to a channel
 * named after that id. The work runs inline when the caller is off the main thread, otherwise on a
 * doAsync background thread.
 */
package com.fenralia.app.newsmodule.utils

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

object SpiderAttentionUtils {

    /**
     * Only SPIDER_USER_ATTENTION is used here, as a prefix that is joined with an id to form
     * per-id channel names.
     */
    const val SPIDER_HUATI_ATTENTION = "SPIDER_HUATI_ATTENTION"
    const val SPIDER_QUANZI_DONG_TAI_PRAISE = "SPIDER_QUANZI_DONG_TAI_PRAISE"
    const val SPIDER_QUANZI_DONG_TAI_SHARE = "SPIDER_QUANZI_DONG_TAI_SHARE"
    const val SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION = "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION"
    const val SPIDER_USER_ATTENTION = "SPIDER_USER_ATTENTION"

    /**
     * 处理媒体号关注状态
     * @param articleList List<ILanmeLor2ListItemInfo>
     */
    @JvmStatic
    fun handleAttentionList(userInfo: UserInfo, articleList: List<ILanmeLor2ListItemInfo>) {
        // Returning early means an empty list never sends a request.
        if (articleList.isEmpty()) return
        // The work is wrapped in a lambda so that one body can run either inline or in the
        // background.
        val codeBlock = {
            var stringBuffer = StringBuffer()
            articleList.forEachIndexed { index, iLanmeLor2ListItemInfo ->
                if (index == articleList.size - 1) {
                    // Only the last item gets no trailing comma, so the ids "a" and "b" become
                    // "a,b"; items with an empty spiderId are skipped.
                    if (! TextUtils.isEmpty(iLanmeLor2ListItemInfo.spiderId)) {
                        stringBuffer.append("${iLanmeLor2ListItemInfo.spiderId}")
                    }
                } else {
                    if (! TextUtils.isEmpty(iLanmeLor2ListItemInfo.spiderId)) {
                        stringBuffer.append("${iLanmeLor2ListItemInfo.spiderId},")
                    }
                }
            }
            val callResponseAttention = DataInvokeUtil.getLanmeLorApi().judgeSpiderAttention(userInfo.access_token, userInfo.spider_userid, stringBuffer.toString())
            val httpResponse = callResponseAttention.execute()
            var jsonObject: JSONObject? = httpResponse?.body()
            val response = jsonObject?.toString() ?: null
            Log.e("SpiderAttentionUtils", "response> $response")
            response?.let {
                if (! TextUtils.isEmpty(it)) {
                    try {
                        val j = JSONObject(it)
                        // The body is processed only when state is true; a missing state counts as
                        // false.
                        if (j.optBoolean("state", false)) {
                            val data = j.optJSONObject("data")
                            val meta = data.optJSONObject("meta")
                            val keys = meta.keys()
                            articleList.forEach { iLanmeLor2ListItemInfo ->
                                if (! TextUtils.isEmpty(iLanmeLor2ListItemInfo.spiderId)) {
                                    val isAttention = meta.has("${iLanmeLor2ListItemInfo.spiderId}")
                                }
                            }
                            while (keys.hasNext()) {
                                val next = keys.next()
                                // For id "42" the channel is "SPIDER_USER_ATTENTION42"; optInt
                                // gives 0 when the value is missing or not numeric.
                                LiveEventBus.get<Any>("${SPIDER_USER_ATTENTION}${next}").post(SpiderAttention(next, meta.optInt(next, 0)))
                            }
                        }

                    } catch (e: JSONException) {
                        // A parse failure is printed and swallowed, and no event is posted.
                        e.printStackTrace()
                    }
                }
            }
        }

        // The request is blocking, so it only runs directly when already off the main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Off the main thread, the caller blocks until every event has been posted.
            codeBlock.invoke()
        } else {
            // On the main thread, the method returns at once and the events arrive later from a
            // background thread.
            doAsync { codeBlock.invoke() }
        }
    }
}
