/*
 * Location callback that asks the WeatherSetter to fetch weather once a position arrives and does
 * nothing on failure.
 */
package com.fenralia.app.newsmodule.view

import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.reslib.map.SLocation

class OnAgreeLocation(private val weatherSetter: WeatherSetter) : ILocation {
    override fun onLocation(location: SLocation) {
        weatherSetter.getWeather()
    }

    override fun onFail() {

    }
}
