/*
 * Location callback that refreshes weather through the given WeatherSetter once a position
 * arrives. On failure it checks GPS with the setter's view context and shows a prompt to enable
 * GPS only if it is off.
 */
package com.fenralia.app.newsmodule.view

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.reslib.map.SLocation

class HasPermissionsLocation  constructor( private val weatherSetter:WeatherSetter ) :
    ILocation {
    override fun onLocation(location: SLocation) {
        weatherSetter.getWeather()
    }

    override fun onFail() {
        if (!PermissionUtil.isGpsEnabled(weatherSetter.view.context)) {
            PermissionUtil.showGPSPop(
                weatherSetter.view.context,
                "定位服务未开启",
                "请打开GPS定位服务"
            )
        }
    }
}
