package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.utils.SpiderAttentionInvoker
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver
import com.fenralia.app.user.model.UserInfo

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
}
