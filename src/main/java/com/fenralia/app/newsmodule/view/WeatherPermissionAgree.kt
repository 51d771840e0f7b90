package com.fenralia.app.newsmodule.view

import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil

/** With the location permission, locates and then asks the weather card's weather again. */
class WeatherPermissionAgree(private val weatherSetter: WeatherSetter) : IPermissionsAgree {

    override fun hasPermissions() {
        // Permission already held: the location goes to HasPermissionsLocation.
        PermissionUtil.getLocation(weatherSetter.view.context, HasPermissionsLocation(weatherSetter))
    }

    override fun onAgree() {
        // Permission just granted: the location goes to OnAgreeLocation.
        PermissionUtil.getLocation(weatherSetter.view.context, OnAgreeLocation(weatherSetter))
    }

    /**
     * On refusal the weather is not asked again.
     */
    override fun onRefuse() {
    }
}
