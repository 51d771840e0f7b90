/*
 * Turns a tapped push notification into an activity launch. onReceive reads the extras, reports
 * unique_key to PushKit, parses CUSTOM_CONTENT as JSON and copies its fields onto an ArticleItem,
 * a CatalogItem and one launch Intent. It then picks the target activity by category first and by
 * type second. Any exception, including an unknown type or an unparsable payload, lands in the
 * catch block, which brings an existing task of this app to the front when isRunFrontApp finds a
 * home activity running.
 */
package com.utils

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.BaseAudioActivityHalf
import com.fenralia.app.reslib.util.HomePageEntrance
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * 处理推送通知点击，按推送内容打开对应详情页
 */
class PushClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // Without extras there is nothing to route, so the method returns before the PushKit
        // report.
        val bundle = intent.extras ?: return
        val intent1 = Intent()
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // a receiver's context has no task of its own
        val CUSTOM_CONTENT = bundle.getString("CUSTOM_CONTENT")
        val unique_key = bundle.getString("unique_key")
        // The click is reported before parsing, so it is counted even when routing fails later. A
        // missing unique_key is passed as the text "null".
        PushKit.pushClickCallBack(context, unique_key.toString() + "")
        try {
            // A missing CUSTOM_CONTENT becomes the string "null", which is not a JSON object, so
            // the constructor throws and control goes to the catch block.
            val value = JSONObject("" + CUSTOM_CONTENT)
            Log.e("PushClickReceiver", CUSTOM_CONTENT?.toString() ?: "")
            val content = bundle.getString("CONTENT")
            val title = bundle.getString("TITLE")
            // navigate_id and category are copied both into catalog and into the intent extras for
            // every branch.
            val catId = value.optString("navigate_id")
            val type = value.optInt("type")
            val url = value.optString("url")
            val articleId = value.optString("article_id")
            val referSourceID = value.optString("ReferSourceID")
            // Falls back to the notification TITLE when the payload has no summary.
            val summary = value.optString("summary", title)
            val id = value.optString("ReferTarget")
            val isComment = value.optString("isComment", "0") // 标识热点内容是否可以评论 1：可以评论，0：不可以评论
            val isAdvertisement = value.optInt("isAdvertisement", 0)
            val isBarrage = value.optInt("isBarrage", 0)
            val catType = value.optString("category")
            // catalog is sent as an extra only by the category 16 branch, under "catalog", and by
            // the type 21 branch, under "cdata".
            val catalog = CatalogItem()
            catalog.catid = catId
            catalog.catalog_type = catType
            intent1.putExtra("category", catType)
            intent1.putExtra("navigate_id", catId)
            // article collects the same fields as the extras, but only the type 18 branch puts it
            // into the intent.
            val article = ArticleItem()
            // An empty or non-numeric article_id throws here and is swallowed, which leaves
            // article.id as ArticleItem set it.
            try {
                article.id = articleId.toLong()
            } catch (e: Exception) {
            }
            // A missing or non-numeric article_id gives a default of 0 rather than failing here.
            val Id = value.optLong("ReferTarget", articleId.toLongOrNull() ?: 0L)
            article.summary = summary
            article.title = title
            article.url = url
            article.isAdvertisement = isAdvertisement
            article.isBarrage = isBarrage
            article.referSourceID = referSourceID
            article.isComment = isComment
            article.type = type
            // These extras are set before dispatch for every route, and the branches below only
            // add keys or overwrite them.
            intent1.putExtra("article_id", articleId)
            intent1.putExtra("summary", summary)
            intent1.putExtra("title", title)
            intent1.putExtra("url", url)
            intent1.putExtra("isAdvertisement", isAdvertisement)
            intent1.putExtra("isBarrage", isBarrage)
            intent1.putExtra("ReferSourceID", referSourceID)
            intent1.putExtra("isComment", isComment)
            intent1.putExtra("title", title)
            intent1.putExtra("content", content)
            intent1.putExtra("type", type)
            // Cleared only when the launch is handed to the isChartRoom callback, so the intent is
            // not started a second time at the end.
            var doIntent = true
            // Category is checked before type, so a payload with category 7 and type 1 opens
            // ActivityDetailPage, not ImageTextDetailActivity2.
            if ("7" == catType) {
                intent1.putExtra("url", url)
                intent1.putExtra("share", true)
                val tag = value.optInt("tag", 1)
                intent1.putExtra("tag", tag)
                article.type = 100862
                article.setLinkNews(false)
                intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.ActivityDetailPage")
            } else if ("16" == catType) { // 专辑列表
                val catName = value.optString("catname", "")
                val catId1 = value.optString("catid", "")
                catalog.catname = catName
                val albumCatalogItem = CatalogItem()
                albumCatalogItem.catname = title
                albumCatalogItem.catid = catId1
                // The album item takes its name from the notification TITLE and its id from catid.
                // Type 11 gives catalogStyle 100002, and any other type gives 100001.
                if (type == 11) {
                    albumCatalogItem.catalogStyle = 100002
                } else {
                    albumCatalogItem.catalogStyle = 100001
                }
                intent1.putExtra("data", albumCatalogItem as Parcelable)
                intent1.putExtra("catalog", catalog as Parcelable)
                intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity")
            } else when (type) {
                1 -> {
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2")
                }
                2 -> {   //组图新闻
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity")
                }
                3 -> {   //视频直播
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity")
                }
                4, 16 -> {
                    intent1.putExtra("url", url)
                    intent1.putExtra("share", true)
                    // Types 4 and 16 reach this branch and type 15 never does, so collection is
                    // always set and only type 16 gets tag 2.
                    if (type != 15)
                        intent1.putExtra("collection", true)
                    if (type == 15 || type == 16) {
                        intent1.putExtra("tag", 2)
                    }
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.WebViewPageActivity")
                }
                5 -> {   //视频点播
                    // A stored CONTENT_LIST_MICRO_LIVE of 4 selects the horizontal-style player;
                    // the default 1 or any other value keeps the standard video page.
                    val microingstyle = MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1)
                    if (microingstyle == 4) {
                        intent1.setClassName(context, "com.torvarex.project.shanshipin.activity.ShanShiPinVideoVodHorizontalStyleActivity")
                    } else {
                        intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity")
                    }
                }
                // Type 8 sets the same url, collection and share extras as type 4 and opens the
                // same web page, without a tag extra.
                8 -> {  //url
                    article.type = 8
                    intent1.putExtra("url", url)
                    intent1.putExtra("collection", true)
                    intent1.putExtra("share", true)
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.WebViewPageActivity")
                }
                10 -> {  //音频直播
                    // With AUDIO_STYLE 1, the target depends on isChartRoom for articleId. hasP
                    // true opens NewAudioLiveActivity with the author, false opens the half-screen
                    // page, and the start happens inside the callback.
                    if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                        BaseAudioActivityHalf.isChartRoom(context, articleId) { hasP: Boolean, author: String? ->
                            if (hasP) {
                                intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.NewAudioLiveActivity")
                                intent1.putExtra("AUTHOR", author)
                            } else {
                                intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf")
                            }
                            context.startActivity(intent1)
                        }
                        doIntent = false
                    } else {
                        intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivity")
                    }
                }
                11 -> {    //音频点播
                    // AUDIO_STYLE 1 picks the half-screen page, and the default 0 picks the full
                    // page.
                    if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                        intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf")
                    } else {
                        intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioVodDetailActivity")
                    }
                }
                13 -> {   //VR视频点播
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity")
                }
                15 -> {
                    // Same CONTENT_LIST_MICRO_LIVE switch as type 5: 4 chooses the micro-live
                    // page, and anything else chooses the other detail page.
                    val microingstyle = MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1)
                    if (microingstyle == 4) {
                        intent1.setClassName(context, "com.torvarex.project.shanshipin.activity.ShanShiPinMicroLiveActivity")
                    } else {
                        intent1.setClassName(context, "com.gardavia.HeBeiXMLDetailActivity")
                    }
                }
                19 -> {  //爆料详情
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity")
                    // Stays 0 when ReferTarget is missing or not numeric, and the page still opens
                    // with that id.
                    var newsId = 0L
                    try {
                        newsId = id.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("CustomPushBuilder", "build  type is bao liao but referTarget deal error")
                    }
                    intent1.putExtra("id", newsId)
                    intent1.putExtra("url", url)
                }
                17 -> {  //影视
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity")
                }
                20 -> {  //问政
                    intent1.setClassName(context, "com.dralania.activity.PoliticsItemDetailActivity")
                    // Id is ReferTarget when it is a number, otherwise the numeric article_id,
                    // otherwise 0.
                    intent1.putExtra("id", Id)
                    intent1.putExtra("share_url", url)
                }
                18 -> {
                    run {
                        val sdkInfo = value.optJSONObject("sdkInfo")
                        // Only a payload whose sdkInfo.sdkFlag equals bst_sdk gets a target class
                        // here, along with the article carrying its sdkPara.
                        if (null != sdkInfo && "bst_sdk" == sdkInfo.optString("sdkFlag")) {
                            article.sdkPara = sdkInfo.optString("sdkPara")
                            intent1.setClassName(context, "com.jiangxi.movie.PlayerActivity")
                            intent1.putExtra("data", article as Parcelable)
                        }
                    }
                }
                21 -> {
                    // Here the catalog carries only navigate_id and category, because catname is
                    // filled in only by the category 16 branch.
                    intent1.putExtra("cdata", catalog as Parcelable)
                    intent1.setClassName(context, "com.fenralia.app.newsmodule.drama.DramaDetailActivity")
                }
                else -> throw Exception("abc")
            }
            if (doIntent) {
                context.startActivity(intent1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only when a home activity is found does this scan up to 100 tasks, move the first
            // one whose top activity belongs to this package to the front, and return. Otherwise
            // the exception is just printed.
            if (isRunFrontApp(context)) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val list = am.getRunningTasks(100)
                for (info in list) {
                    if (info.topActivity!!.packageName == context.packageName) {
                        am.moveTaskToFront(info.id, 0)
                        return
                    }
                }
            }
        }
    }

    @Synchronized
    fun isRunFrontApp(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(30)

        // 是否在前台
        for (info in list) {
            if (HomePageEntrance.HomeActivityClasses.contains(info.baseActivity!!.className)) {
                return true
            }
        }
        return false
    }
}
