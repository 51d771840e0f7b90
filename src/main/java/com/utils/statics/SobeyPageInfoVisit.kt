/*
 * Reports page visits to the statistics SDK over an activity's lifecycle: a start record (action
 * 0) on ON_CREATE and an end record (action 1) with whole seconds of stay on ON_DESTROY. Unlike
 * the news visit reporter, it sends only the page visit event. When item is null it still reports,
 * with an empty item id, title, type and column.
 */
package com.utils.statics

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.sdk2.statisticssdk.Statistics2MainInit
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.user.model.UserInfo

class SobeyPageInfoVisit(val activity: AppCompatActivity, val item : ArticleItem?, val catalogId:String?) : LifecycleEventObserver {
    /**
     * Set on ON_CREATE; the action 1 report subtracts it from the current time.
     */
    private var enterTime: Long = 0

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                enterTime = System.currentTimeMillis()
                pageInfoVisit(0)
            }
            Lifecycle.Event.ON_DESTROY -> {
                activity.lifecycle.removeObserver(this)
                pageInfoVisit(1)
            }
            else -> {}
        }
    }

    /**
     * Public, so it can also be called directly; action 1 expects ON_CREATE to have set enterTime
     * first.
     */
    fun pageInfoVisit(action: Int) {
        item?.let {
            val userInfo = UserInfo.getUserInfo(activity)
            val mobile = if (userInfo.isLogin()) userInfo.mobile else ""
            val itemId = item.id.toString()
            val itemTitle = item.title
            val sColumnId = catalogId ?: ""
            val stayTime = if (action == 1) (System.currentTimeMillis() - enterTime) / 1000 else 0
            val itemType = SobeyStatic.sourceType(item.type).toString()
            val intoTime = if (action == 1) SobeyStatic.sdf.format(System.currentTimeMillis()) else ""
            val summary = item.summary.run { this ?: "" }

            // The fifth argument is the action as text, "0" or "1".
            Statistics2MainInit.pageInfoVisit(
                mobile, itemId, itemTitle, stayTime.toInt(), "$action",
                itemType, "", sColumnId
            )
        }

        //单独处理空白页面汇报
        if (item == null) {
            // Runs only for a null item, so each call sends exactly one page report. The column id
            // stays blank here even when catalogId was given.
            val userInfo = UserInfo.getUserInfo(activity)
            val mobile = if (userInfo.isLogin()) userInfo.mobile else ""
            val stayTime = if (action == 1) (System.currentTimeMillis() - enterTime) / 1000 else 0
            val intoTime = if (action == 1) SobeyStatic.sdf.format(System.currentTimeMillis()) else ""

            Statistics2MainInit.pageInfoVisit(
                mobile, "", "", stayTime.toInt(), "$action",
                "", "", ""
            )
        }

    }



}
