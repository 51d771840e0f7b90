package com.utils

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.reslib.map.SLocation

/**
 * Fills in the shared params with location fields when a fix arrives. If locating fails, the
 * params go out unchanged, so PushKit.invoke runs exactly once in either case.
 */
class PushClickLocationCallback(private val params: MutableMap<String, String>) : ILocation {
    override fun onLocation(location: SLocation) {
        params["province"] = location.province
        params["city"] = location.city
        params["district"] = location.district
        params["code"] = location.adCode
        params["long_lat"] = "${location.longitude},${location.latitude}"
        PushKit.invoke(params)
    }

    override fun onFail() {
        PushKit.invoke(params)
    }
}
