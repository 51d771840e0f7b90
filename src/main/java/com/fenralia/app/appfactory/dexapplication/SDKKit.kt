package com.fenralia.app.appfactory.dexapplication

import android.content.Context
import com.fenralia.app.user.utils.DeviceInfo

/**
 * Starts what may run only after the privacy consent: the device id is created now.
 */
fun initThreadSDK(context: Context) {
    // Read only so that the id is created now.
    DeviceInfo.getDeviceInfo(context.applicationContext).mobileIMEI
}
