/*
 * Implements ILocation for LiveAvPublishActivity. A location result opens BaoLiaoLocationActivity
 * under request code 12358, which the activity's onActivityResult reads back as a PoiInfo; the
 * SLocation itself is not passed on. On failure, the GPS prompt appears only when GPS is off.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Intent

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoLocationActivity
import com.fenralia.app.reslib.map.SLocation

class PermissionLocationCallback(private val activity: LiveAvPublishActivity) : ILocation {

    override fun onLocation(location: SLocation) {
        val intent = Intent(activity, BaoLiaoLocationActivity::class.java)
        activity.startActivityForResult(intent, 12358)
    }

    override fun onFail() {
        if (!PermissionUtil.isGpsEnabled(activity)) {
            PermissionUtil.showGPSPop(activity, "定位服务未开启", "请打开GPS定位服务")
        }
    }
}
