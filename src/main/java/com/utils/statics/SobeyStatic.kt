/*
 * Shared statistics helpers: a date formatter for the visit reporters, a mapping from article
 * types to the SDK's numeric source codes, and one forwarding method per user action. Each method
 * looks up the current user and passes the mobile number when logged in. Collect, comment and
 * thumbs-up reports are dropped for anonymous users. Share, video, search, TV, live and report
 * logs are sent with an empty mobile instead. Article-based methods send the id as a string along
 * with the mapped type.
 */
package com.utils.statics

import android.content.Context
import com.example.sdk2.statisticssdk.Statistics2MainInit
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.kt.NewsListItemType
import com.fenralia.app.user.model.UserInfo
import java.text.SimpleDateFormat
import java.util.Locale

object SobeyStatic {
    /**
     * Formats as four-digit year, month and day, then 24-hour hours, minutes and seconds; the
     * visit reporters use it for their end-of-visit time.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    var startTime: Long = 0

    /**
     * Branches are checked in order and the first match wins. News, link, photo and audio items
     * all map to 4, and any unlisted type falls through to 12.
     */
    fun sourceType(type: Int): Int {
        return when {
            type == NewsListItemType.VIDEO -> 0
            type == NewsListItemType.TOPIC -> 1
            type == NewsListItemType.MICRO_LIVE -> 2
            type == NewsListItemType.LIVE_VIDEO -> 3
            type == NewsListItemType.NEWS
                    || type == NewsListItemType.LINK
                    || type == NewsListItemType.PHOTOS
                    || type == NewsListItemType.AUDIO -> 4
            type == NewsListItemType.LIVE_AUDIO -> 5
            type == NewsListItemType.BROKING -> 6
            type == NewsListItemType.ASK_POLITICS -> 7
            else -> 12
        }
    }

    /**
     * operationType is forwarded unchanged; with no logged-in user nothing is sent.
     */
    fun newsInfoCollect(context: Context, item: ArticleItem, operationType: Boolean) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.newsInfoCollect(userInfo.mobile,
                    "${item.id}",
                    item.title,
                    "${sourceType(item.type)}",
                    operationType)
        }
    }

    /**
     * Same login rule as newsInfoCollect, but here the type code goes last, after the comment
     * text.
     */
    fun newsInfoComment(context: Context, item: ArticleItem, content: String) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.commentaryLog(userInfo.mobile,
                    "${item.id}",
                    item.title,
                    content,
                    "${sourceType(item.type)}")
        }
    }

    /**
     * The context is nullable here and goes straight to UserInfo.getUserInfo. Both branches send
     * the same fields apart from the mobile.
     */
    fun shareLog(context: Context?, item: ArticleItem, shareType: Int) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.shareLog(userInfo.mobile,
                    "${item.id}",
                    item.title,
                    shareType,
                    "${sourceType(item.type)}")
        } else {
            Statistics2MainInit.shareLog("",
                    "${item.id}",
                    item.title,
                    shareType,
                    "${sourceType(item.type)}")
        }
    }

    fun thumbsUpLog(context: Context, item: ArticleItem, operationType: Int) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.thumbsUpLog(userInfo.mobile,
                    "${item.id}",
                    item.title,
                    operationType,
                    "${sourceType(item.type)}")
        }
    }

    /**
     * Unlike the other article reports, no source type is sent, only the length and the completion
     * flag.
     */
    fun newsVideoPlay(context: Context, item: ArticleItem, length: Int, isComplete: Boolean) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.newsVideoPlay(userInfo.mobile,
                    "${item.id}",
                    item.title,
                    length,
                    isComplete)
        } else {
            Statistics2MainInit.newsVideoPlay("",
                    "${item.id}",
                    item.title,
                    length,
                    isComplete)
        }
    }

    fun searchLog(context: Context, keyWord: String?) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.searchLog(userInfo.mobile, keyWord)
        } else {
            Statistics2MainInit.searchLog("", keyWord)
        }
    }

    /**
     * Channel values come from the caller rather than from an article, so no type mapping applies.
     */
    fun tvPlay(context: Context, channelId: String, channelName: String, hbLen: Int, liveType: Int) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.tvPlay(userInfo.mobile, channelId, channelName, hbLen, liveType)
        } else {
            Statistics2MainInit.tvPlay("", channelId, channelName, hbLen, liveType)
        }
    }

    /**
     * The fourth argument is fixed at 60 in both branches; liveType, totalTime and offTime pass
     * through unchanged.
     */
    fun livePlay(context: Context, item: ArticleItem, liveType: Int, totalTime: Int, offTime: String) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.livePlay(
                    userInfo.mobile,
                    "${item.id}",
                    item.title,
                    60,
                    liveType,
                    totalTime,
                    offTime)
        } else {
            Statistics2MainInit.livePlay(
                    "",
                    "${item.id}",
                    item.title,
                    60,
                    liveType,
                    totalTime,
                    offTime)
        }
    }

    /**
     * The sourceType parameter is a caller-supplied string that shadows the sourceType function,
     * so no mapping is applied here.
     */
    fun reportLog(context: Context, sourceId: String?, sourceContent: String?, blTitle: String?, sourceType: String?) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin()) {
            Statistics2MainInit.reportLog(userInfo.mobile,
                    sourceId, sourceContent, blTitle, sourceType)
        } else {
            Statistics2MainInit.reportLog("",
                    sourceId, sourceContent, blTitle, sourceType)
        }
    }
}
