package com.utils

import android.content.Context
import android.util.Log
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** Reports push notification clicks to the app's API, tagged with the device location. */
object PushKit {
    /** Locates the device, then sends the click (PushClickLocationCallback adds the location). */
    fun pushClickCallBack(context: Context, uniqueKey: String) {
        // The map is mutable so the location callback can add to it before it is sent.
        val params = mutableMapOf("unique_key" to uniqueKey)
        PermissionUtil.getLocation(context, PushClickLocationCallback(params))
    }

    fun invoke(params: MutableMap<String, String>) {
        // A copy of params is sent, so later changes don't reach the request. A failure is only
        // logged; nothing retries.
        DataInvokeUtil.getLanmeLorApi().pushClick(HashMap(params))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ Log.d("PushKit", "push click: ${it.optBoolean("state")}") },
                { Log.e("PushKit", "push click failed: ${it.message}") })
    }
}
