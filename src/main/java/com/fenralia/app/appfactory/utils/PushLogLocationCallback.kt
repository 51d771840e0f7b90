package com.fenralia.app.appfactory.utils

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.reslib.map.SLocation

class PushLogLocationCallback(private val params:MutableMap<String,String>) :ILocation
{
    override fun onLocation(location: SLocation)
    {
        // Null location fields are skipped, so any value already in the caller's map under that
        // key stays. long_lat is always written, with longitude first.
        location.province?.let { params["province"]=it }
        location.city?.let { params["city"] = it }
        location.district?.let { params["district"] = it }
        location.adCode?.let { params["code"] = it }
        params["long_lat"] = "${location.longitude},${location.latitude}"
        JPushDataInvoker.pushLogInvoker(params)
    }

    override fun onFail()
    {
        // On failure the map is sent with only the fields the caller put in.
        JPushDataInvoker.pushLogInvoker(params)
    }
}
