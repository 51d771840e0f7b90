package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.SpiderAttention
import com.fenralia.app.newsmodule.utils.SpiderAttentionInvoker
import com.fenralia.app.newsmodule.utils.SpiderAttentionUtils
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver
import com.fenralia.app.user.model.UserInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanmelor.utils.SelfMediaAttentionController

/**
 * The community (spider) account of the signed-in user.
 */
object SpiderKit {
    /** Fetches the spider token of user, saves it with the user and hands the user on. */
    fun getAccessToken(context: Context, user: UserInfo, call: IAccessToken) {
        SpiderAttentionInvoker(object : DataInvokeCallBack<SpiderFactoryReceiver> {
            override fun success(data: SpiderFactoryReceiver) {
                if (data.state && !data.access_token.isNullOrEmpty()) {
                    user.access_token = data.access_token
                    user.saveUserInfo(context)
                    call.success(user)
                } else {
                    call.fail()
                }
            }

            override fun fault(data: Any?) {
                call.fail()
            }
        }).spiderAuth(user.token, user.userid)
    }

    /** The last known follow state of each spider id. */
    private val followed = HashMap<String, Boolean>()

    /**
     * Follows spiderId, or unfollows it when it is followed: view's selected state tells when a
     * view is given, else the last known state. The result goes to call and to the observers.
     */
    @JvmOverloads
    fun attention(context: Context, spiderId: String?, call: IAttentionCall?, view: View? = null) {
        if (spiderId.isNullOrEmpty()) {
            call?.onAttentionFail()
            return
        }
        val controller = SelfMediaAttentionController(context, listener(spiderId, call))
        if (view?.isSelected ?: (followed[spiderId] == true)) {
            controller.unAttention(spiderId)
        } else {
            controller.attention(spiderId)
        }
    }

    /** Asks whether the user follows spiderId; the answer goes to call. */
    fun getAttentionStatus(context: Context, spiderId: String?, call: IAttentionCall) {
        if (spiderId.isNullOrEmpty()) {
            call.onAttentionFail()
            return
        }
        SelfMediaAttentionController(context, listener(spiderId, call)).getAttentionStatus(spiderId)
    }

    /** Asks the follow state of every account of list at once; the answers go to the observers. */
    fun getAttentionStatusList(context: Context?, list: List<PageRecords>) {
        if (context == null || !UserInfo.isLogin(context)) return
        val user = UserInfo.getUserInfo(context)
        if (user.access_token.isNullOrEmpty()) {
            getAccessToken(context, user, object : IAccessToken {
                override fun success(user: UserInfo) = SpiderAttentionUtils.handleAttentionList(user, list)
                override fun fail() {}
            })
        } else {
            SpiderAttentionUtils.handleAttentionList(user, list)
        }
    }

    /** Tells observer each follow state of spiderId while owner is active. */
    fun observer(owner: LifecycleOwner, observer: Observer<SpiderStatus>, spiderId: String?) {
        if (spiderId.isNullOrEmpty()) return
        LiveEventBus.get(SpiderAttentionUtils.SPIDER_USER_ATTENTION + spiderId, SpiderAttention::class.java).observe(owner) {
            followed[it.id] = it.attention == 1
            observer.onChanged(SpiderStatus(it.id, it.attention == 1))
        }
    }

    private fun listener(spiderId: String, call: IAttentionCall?) = object : SelfMediaAttentionController.AttentionStatusListener {
        override fun onSuccess(isAttention: Boolean) {
            followed[spiderId] = isAttention
            call?.onAttentionResult(isAttention)
        }

        override fun onFail(message: String?) {
            call?.onAttentionFail()
        }
    }
}
