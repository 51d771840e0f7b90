/*
 * Sends push log records to the app's API and only logs the result.
 */
package com.fenralia.app.appfactory.utils

import android.util.Log
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** Sends push log records to the app's API. */
object JPushDataInvoker {
    fun pushLogInvoker(params: MutableMap<String, String>) {
        // The request gets its own HashMap copy of params, so later changes to the caller's map do
        // not reach it.
        DataInvokeUtil.getLanmeLorApi().pushLog(HashMap(params))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ Log.d("JPushDataInvoker", "push log: ${it.optBoolean("state")}") },
                { Log.e("JPushDataInvoker", "push log failed: ${it.message}") })
    }
}
