/*
 * One call looks up the signed-in user's support state for an item and, when the response comes
 * back, switches the badge between its liked and disliked looks.
 */
package com.fenralia.app.support

import android.app.Activity
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Asks whether the signed-in user likes an item and shows it on the like button. */
object SupportManager {
    fun initSupportViewState(activity: Activity, type: Int, id: String, listener: Any?, view: LikeBadgeView?) {
        val user = UserInfo.getUserInfo(activity)
        // Signed-out users and a missing badge stop here. No request is sent, and the badge keeps
        // whatever state it already had.
        if (!user.isLogin || view == null) return
        DataInvokeUtil.getLanmeLorApi().getArticleSupport(id, user.userid, type, 0).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                // A missing body or data object ends the callback silently. An isSupport of 1
                // means liked; any other value, including an absent key that optInt reads as 0,
                // shows the disliked state.
                val data = response.body()?.optJSONObject("data") ?: return
                if (data.optInt("isSupport") == 1) view.setResLike() else view.setResDiss()
            }

            // A failed request leaves the badge as it was.
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {}
        })
    }
}
