package com.fenralia.app.newsmodule.fragment.ugc.publish

import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil

/** With the location permission, locates and then opens the place picker of the publish screen. */
class LocationPermissionAgree(private val activity: LiveAvPublishActivity) : IPermissionsAgree {

    /**
     * The permission is already held: the same location request runs, but with a different
     * callback than after agreeing.
     */
    override fun hasPermissions() {
        PermissionUtil.getLocation(activity, PermissionLocationCallback(activity))
    }

    override fun onAgree() {
        PermissionUtil.getLocation(activity, AgreeLocationCallback(activity))
    }

    /**
     * A refusal does nothing, and the place picker stays closed.
     */
    override fun onRefuse() {
    }
}
