/*
 * Syncs an article's like state into a NewsLikePresenter, any given views' selected flag and an
 * optional StatusListener. When the server config's cancelSupport is 1 and the user is logged in,
 * the state comes from a network request or from the ArticleItem's own isSupport field. When
 * cancelSupport is any other value, views are deselected and the presenter gets 1 with no request.
 * When cancelSupport is 1 but nobody is logged in, nothing is touched. needRefresh reports whether
 * the first of these cases holds.
 */
package com.fenralia.app.newsmodule.addnewslike

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.fenralia.app.model.SupportReciver
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LikeRefreshUtils {

    @JvmStatic
    fun getLikeStatus(context: Context, articleId: Long, newsLikePresenter: NewsLikePresenter, type: Int, vararg views: View) {
        // The cast selects the overload that takes a StatusListener, so this call runs with no
        // listener.
        getLikeStatus(context, articleId, newsLikePresenter, type, null as StatusListener?, *views)
    }

    @JvmStatic
    fun getLikeStatus(context: Context, articleId: Long, newsLikePresenter: NewsLikePresenter, type: Int, statusListener: StatusListener?, vararg views: View?) {
        val userInfo = UserInfo.getUserInfo(context);
        var appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        if (appServerConfigInfo.cancelSupport == 1) {
            if(userInfo.isLogin){
                // The request is asynchronous, so views, presenter and listener are only updated
                // later in the callback, never before this method returns.
                DataInvokeUtil.getArticleSupport("" + articleId,
                    userInfo.userid,
                    type, 0, object : Callback<JSONObject> {
                    // A failed request leaves views and presenter as they were and never calls the
                    // listener.
                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                        // A null body, such as from an error status, is skipped before the body is
                        // read through toString.
                        if (response.body() != null && !TextUtils.isEmpty(response.body().toString())) {
                            // A false or missing "state" is treated as not liked: views are
                            // deselected and the listener receives null.
                            if (response.body()!!.optBoolean("state", false)) {
                                try {
                                    val jsonObject = response.body()!!.optJSONObject("data")
                                    val reciver = SupportReciver()
                                    reciver.readFromJson(jsonObject)
                                    // If readFromJson throws, this line and the steps after it are
                                    // skipped, so nothing is updated.
                                    newsLikePresenter.setIsSupport(reciver.isSupport)
                                    statusListener?.resultStatus(reciver)
                                    for (view in views) {
                                        // Only isSupport == 1 selects a view. For example, 0 or 2
                                        // leaves it unselected.
                                        view?.isSelected = reciver.isSupport == 1
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else {
                                for (view in views) {
                                    view?.isSelected = false
                                }
                                statusListener?.resultStatus(null)
                            }
                        }
                    }
                })
            }
        } else {
            // In this branch the presenter is set to 1 while the views are deselected, and the
            // listener gets a receiver whose isSupport is 1.
            for (view in views) {
                view?.isSelected = false
            }
            val reciver = SupportReciver()
            reciver.isSupport = 1
            statusListener?.resultStatus(reciver)
            newsLikePresenter.setIsSupport(1)
        }
    }

    @JvmStatic
    fun getLikeStatus(context: Context, articleItem: ArticleItem, newsLikePresenter: NewsLikePresenter, vararg views: View?) {
        val userInfo = UserInfo.getUserInfo(context)
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        if (appServerConfigInfo.cancelSupport == 1) {
            // With no logged-in user nothing changes, unlike the other branch.
            if(userInfo.isLogin){
                for (view in views) {
                    // Uses the value already in the item, so no request is made.
                    view?.isSelected = articleItem.isSupport == 1
                }
                newsLikePresenter.setIsSupport(articleItem.isSupport)
            }
        } else {
            for (view in views) {
                view?.isSelected = false
            }
            newsLikePresenter.setIsSupport(1)
        }
    }

    /**
     * True exactly when the overloads above read the like state from the server or item rather
     * than forcing it.
     */
    fun needRefresh(context: Context):Boolean{
        var appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        return appServerConfigInfo.cancelSupport == 1 && UserInfo.isLogin(context)
    }

}
