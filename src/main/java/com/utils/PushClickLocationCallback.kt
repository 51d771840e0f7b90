/*
 * Copies the non-null location fields into the shared push parameter map and then passes the map
 * to PushKit.invoke; on failure the map is passed unchanged.
 */
package com.utils

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.reslib.map.SLocation

class PushClickLocationCallback(private val params: MutableMap<String, String>) : ILocation {
    override fun onLocation(location: SLocation) {
        location.province?.let { params["province"] = it }
        location.city?.let { params["city"] = it }
        location.district?.let { params["district"] = it }
        location.adCode?.let { params["code"] = it }
        // Longitude comes first, so a longitude of 116.4 and a latitude of 39.9 give "116.4,39.9".
        params["long_lat"] = "${location.longitude},${location.latitude}"
        PushKit.invoke(params)
    }

    override fun onFail() {
        PushKit.invoke(params)
    }
}
