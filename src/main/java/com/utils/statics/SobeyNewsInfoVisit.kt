/*
 * Reports a news detail visit to the statistics SDK over an activity's lifecycle. A start record
 * (action 0) goes out when the activity is created, and an end record (action 1) with the stay
 * time goes out when it is destroyed. Each record is sent twice with the same ids, once as a news
 * visit and once as a page visit. Nothing is reported when item is null.
 */
package com.utils.statics

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.sdk2.statisticssdk.Statistics2MainInit
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.user.model.UserInfo

class SobeyNewsInfoVisit(val activity: AppCompatActivity, val item : ArticleItem?, val catalogId:String?): LifecycleEventObserver {
    /**
     * Set on ON_CREATE; the destroy report measures the stay from it.
     */
    private var enterTime : Long = 0
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_CREATE->{
                enterTime = System.currentTimeMillis()
                newsInfoVisit(0)
            }
            Lifecycle.Event.ON_DESTROY->{
                activity.lifecycle.removeObserver(this)
                newsInfoVisit(1)
            }
            else -> {}
        }
    }

    private fun newsInfoVisit(action : Int){
        item?.let {
            val userInfo = UserInfo.getUserInfo(activity)
            // Anonymous users are reported with an empty mobile.
            val mobile = if (userInfo.isLogin()) userInfo.mobile else ""
            val itemId = item.id.toString()
            val itemTitle = item.title
            val sColumnId = catalogId?:""
            // Whole seconds, truncated: entering at 1,000 ms and leaving at 13,500 ms gives 12.
            val stayTime = if (action==1) (System.currentTimeMillis() - enterTime)/1000 else 0
            val itemType = SobeyStatic.sourceType(item.type).toString()
            val intoTime = if(action==1) SobeyStatic.sdf.format(System.currentTimeMillis()) else ""
            val summary = item.summary.run { this?:"" }
            Statistics2MainInit.newsInfoVisit(
                mobile, itemId, itemTitle, "", "$action",
                sColumnId, stayTime.toInt(), itemType, intoTime, "", summary
            )
            Statistics2MainInit.pageInfoVisit(
                mobile, itemId, itemTitle, stayTime.toInt(), "$action",
                itemType, "", sColumnId
            )
        }

    }
}
