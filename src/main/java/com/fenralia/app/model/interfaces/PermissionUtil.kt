/*
 * Handles runtime permission requests, location-provider checks and the popups that send the user
 * to system settings. Most request methods first check whether the permissions are already held.
 * If not, they show an explanatory dialog and, on confirmation, hand off to the private
 * invokePermission. That method asks through RxPermissions and reports the outcome through
 * IPermissionsAgree callbacks. A persisted MMKV flag per permission key decides how a permanent
 * denial is handled, and invokePermission toggles useRxPermissions on FragmentActivityBase around
 * each request. Location helpers test provider state, fetch a fix through SystemLocationUtils and
 * open the location settings screen.
 */
package com.fenralia.app.model.interfaces

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.FragmentActivityBase
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.map.SAddress
import com.fenralia.app.reslib.map.SLocation
import com.fenralia.app.reslib.map.SLocationListener
import com.fenralia.app.reslib.map.SystemLocationUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV

import kotlin.jvm.JvmStatic

import permissions.dispatcher.PermissionUtils

object PermissionUtil {
    /**
     * Holds the same three entries as locationPermissions followed by READ_PHONE_STATE.
     */
    val splashNormalPermissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Requested by invokeUGCPermission under the key PERMISSION_UGC_FIRST_TIME. It is only reached
     * below API 30, or when all-files access is already granted.
     */
    val ugcPermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    /**
     * Shared by invokeLocationPermission, the public invokePermission overload and
     * hasLocationPermission. hasSelfPermissions is true only when all three entries are held.
     */
    val locationPermissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    /**
     * Checked and requested by invokeStoragePermission on the path that does not use all-files
     * access.
     */
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Requested by invokeTakePhotoPermission under the same key, PERMISSION_CAMERA_FIRST_TIME,
     * that the camera-only flow uses.
     */
    val takePhotoPermissions : Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Single-element array used by invokeReaPhonePermission for both the check and the request.
     */
    val readPhone = arrayOf(Manifest.permission.READ_PHONE_STATE)


    /**
     * Proceeds as soon as the must permissions are held, even if some normal ones were refused.
     * While the system can still prompt for the must set, it recurses with containNormal false and
     * asks for only those again. Once they are permanently denied, it falls back to a settings
     * dialog.
     */
    fun invokeStartPermission(context: FragmentActivity, action: IPermissionsAction, containNormal: Boolean) {
        val permissions = if (containNormal) {
            // Concatenates the two arrays. For example, 2 must and 3 normal permissions give 5
            // slots: must entries at indices 0–1 and normal entries at 2–4. Every slot is filled,
            // so no null remains.
            val ss = arrayOfNulls<String>(action.mustPermissions.size + action.normalPermissions.size)
            System.arraycopy(action.mustPermissions, 0, ss, 0, action.mustPermissions.size)
            System.arraycopy(action.normalPermissions, 0, ss, action.mustPermissions.size, action.normalPermissions.size)
            ss
        } else action.mustPermissions

        // request emits a single Boolean that is true only if every requested permission was
        // granted.
        RxPermissions(context).request(*permissions).subscribe {
            if (it) {
                action.afterCreateView();action.initView()
            } else if (PermissionUtils.hasSelfPermissions(context, *action.mustPermissions)) {
                action.afterCreateView();action.initView()
            } else {
                // True while the system would still show its own prompt for the must permissions.
                // The recursion therefore repeats until the user grants them or picks "don't ask
                // again".
                if (PermissionUtils.shouldShowRequestPermissionRationale(context, *action.mustPermissions)) {
                    invokeStartPermission(context, action, false)
                } else {
                    // Reached only after a permanent denial. Both buttons report
                    // someOnePermissionDenied, and the allow button also opens the app detail
                    // settings page.
                    val builder = AlertDialog.Builder(context)
                    builder.setPositiveButton(R.string.button_allow) { _, _ ->
                        Utility.getAppDetailSettingIntent(context);action.someOnePermissionDenied()
                    }
                    builder.setNegativeButton(R.string.button_deny) { _, _ ->
                        action.someOnePermissionDenied()
                    }
                    // With cancel disabled, the user must press a button, so
                    // someOnePermissionDenied runs on every path through this dialog.
                    builder.setCancelable(false)
                    builder.setTitle(R.string.help)
                    builder.setMessage(R.string.note_give_permission)
                    builder.show()
                }
            }
        }
    }

    /**
     * Skips the explanatory dialog and goes straight to the check-and-request flow for
     * RECORD_AUDIO.
     */
    fun invokeRecordPermission(context: FragmentActivity?, call: IPermissionsAgree? = null) {
        invokePermission(context, arrayOf(Manifest.permission.RECORD_AUDIO), "PERMISSION_RECORD_FIRST_TIME", call)
    }

    fun sprotPermission(context: FragmentActivity?, call: IPermissionsAgree? = null) {

        // ACTIVITY_RECOGNITION became a runtime permission at API 29. On older versions nothing is
        // requested and hasPermissions is reported directly.
        if (Build.VERSION.SDK_INT >= 29) {

            invokePermission(context, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), "PERMISSION_ACTIVITY_RECOGNITION_FIRST_TIME", call)
        }else{
            call?.hasPermissions();
        }
    }

    fun invokeTakePhotoPermission(context: FragmentActivity?,  call: IPermissionsAgree? = null) {
        invokePermission(context, takePhotoPermissions, "PERMISSION_CAMERA_FIRST_TIME", call)
    }

    /**
     * Convenience overload that passes no GoSettingListener, so tapping the settings button in the
     * popup only opens settings.
     */
    fun invokeCameraPermission(context: FragmentActivity?, tips: String?, call: IPermissionsAgree? = null) {
        invokeCameraPermission(context, tips, call, null)
    }

    fun invokeCameraPermission(context: FragmentActivity?, tips: String?, call: IPermissionsAgree? = null, setCall: GoSettingListener? = null) {
        // The dialog appears only when CAMERA is missing, and tips is appended to its message.
        // Cancelling just dismisses it, so call receives no callback on that path.
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.CAMERA)) {
            AlertDialog.Builder(context).setTitle("权限申请提醒").setMessage("APP需获取相机权限$tips")
                .setNegativeButton("取消") { dialog: DialogInterface?, _: Int ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.setPositiveButton("确认") { dialog: DialogInterface?, _: Int ->
                    invokePermission(context, arrayOf(Manifest.permission.CAMERA), "PERMISSION_CAMERA_FIRST_TIME", call, setCall)
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.create().show()
        } else {
            if (call != null) {
                call.hasPermissions()
            }
        }
    }


    /**
     * Forwards to invokeReaPhonePermission without a settings listener.
     */
    fun invokeReadPhonePermission(context: FragmentActivity?, tips: String?, call: IPermissionsAgree? = null) {
        invokeReaPhonePermission(context, tips, call)
    }
    /**
     * Follows the same confirm-then-request pattern as the camera flow, applied to
     * READ_PHONE_STATE.
     */
    fun invokeReaPhonePermission(context: FragmentActivity?, tips: String?, call: IPermissionsAgree? = null, setCall: GoSettingListener? = null) {
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            AlertDialog.Builder(context).setTitle("权限申请提醒").setMessage("APP需获取手机状态$tips")
                .setNegativeButton("取消") { dialog: DialogInterface?, _: Int ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.setPositiveButton("确认") { dialog: DialogInterface?, _: Int ->
                    invokePermission(context, readPhone, "PERMISSION_READ_PHONE_FIRST_TIME", call, setCall)
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.create().show()
        } else {
            if (call != null) {
                call.hasPermissions()
            }
        }
    }

    fun invokeUGCPermission(context: FragmentActivity?, call: IPermissionsAgree? = null) {
        // On API 30+ without all-files access, it only opens the all-files-access screen. call is
        // not invoked, so the caller gets no result from this attempt.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        } else
            invokePermission(context, ugcPermissions, "PERMISSION_UGC_FIRST_TIME", call)
    }

    fun invokeStoragePermission(context: FragmentActivity?,tips: String, call: IPermissionsAgree? = null) {
        // The check covers both storage entries. If either one is missing, the explanatory dialog
        // is shown.
        if (!PermissionUtils.hasSelfPermissions(context, *storagePermissions)) {
            AlertDialog.Builder(context).setTitle("权限申请提醒").setMessage("APP需获取存储权限$tips")
                .setNegativeButton("取消") { dialog: DialogInterface?, _: Int ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.setPositiveButton("确认") { dialog: DialogInterface?, _: Int ->
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        context!!.startActivity(intent)
                    } else
                    invokePermission(context, storagePermissions, "PERMISSION_STORAGE_FIRST_TIME", call)
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }.create().show()
        } else {
            if (call != null) {
                call.hasPermissions()
            }
        }
    }

    /**
     * Returns without a callback when context is null. runOnUiThread lets callers on other threads
     * use this, because the dialog must be built on the UI thread.
     */
    fun invokeLocationPermission(context: FragmentActivity?,tips: String?, call: IPermissionsAgree? = null) {
        if(context == null)return;
        context.runOnUiThread {
            if (!PermissionUtils.hasSelfPermissions(context, *locationPermissions)) {
                AlertDialog.Builder(context).setTitle("权限申请提醒").setMessage("APP需获取手机定位权限$tips")
                    .setNegativeButton("取消") { dialog: DialogInterface?, _: Int ->
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    }.setPositiveButton("确认") { dialog: DialogInterface?, _: Int ->
                        invokePermission(context, locationPermissions, "PERMISSION_LOCATION_FIRST_TIME", call, object : GoSettingListener {
                            override fun onSetPermission() {
                                MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", true);
                            }
                        })
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    }.create().show()

            } else {
                call?.hasPermissions();
            }
        }
    }

    /**
     * If the device has neither a GPS nor a network provider, this returns true because there is
     * nothing to switch on. Otherwise it is true when either provider is enabled. Example: both
     * providers exist and only network is on, so the result is true.
     */
    fun isGpsEnabled2(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val accessibleProviders = lm.allProviders
        var enabled = accessibleProviders.contains(LocationManager.GPS_PROVIDER) || accessibleProviders.contains(LocationManager.NETWORK_PROVIDER)
        if (!enabled) {
            return true
        }
        enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return enabled
    }


    /**
     * Requests location directly without the explanatory dialog, and it sets the same
     * REFRESH_LOCATION flag as invokeLocationPermission.
     */
    fun invokePermission(context: FragmentActivity?, call: IPermissionsAgree?=null) {
        invokePermission(context, locationPermissions, "PERMISSION_LOCATION_FIRST_TIME", call,object : GoSettingListener {
            override fun onSetPermission() {
                MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", true);
            }
        })
    }

    /**
     * A null context ends the call without any callback. useRxPermissions is set true before the
     * check and reset to false either right away when the permissions are already held, or in the
     * result callback after a request.
     */
    private fun invokePermission(context: FragmentActivity?, ss: Array<String>, permissionsKey: String, call: IPermissionsAgree? = null, setCall: GoSettingListener? = null) {
        context ?: return
        val isTrue = context is FragmentActivityBase
        if (isTrue) {
            (context as FragmentActivityBase).useRxPermissions = true
        }
        // hasPermissions means the permissions were already held. onAgree, below, means they were
        // granted by this request.
        if (PermissionUtils.hasSelfPermissions(context, *ss)) {
            if (call != null) {
                call.hasPermissions()
            }
            if (isTrue) {
                (context as FragmentActivityBase).useRxPermissions = false
            }
        } else {
            // requestEachCombined emits one combined Permission. It is granted only if all entries
            // are granted, and it reports a rationale if any denied entry can still be prompted.
            RxPermissions(context).requestEachCombined(*ss).subscribe { permission: Permission ->
                if (context is FragmentActivityBase) {
                    (context as FragmentActivityBase).useRxPermissions = false
                }
                if (permission.granted) {
                    call?.onAgree()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // onRefuse covers an ordinary denial. The system will prompt again on the next
                    // request.
                    call?.onRefuse()
                } else {
                    // This is the permanent denial case, where the system will not prompt again.
                    // On the first such denial for this key the key is only cleared and nothing is
                    // shown. On later denials the settings popup is shown. Each permission has a
                    // key of its own, so one flow never consumes another's first silent denial.
                    if (MMKV.defaultMMKV().getBoolean(permissionsKey, true)) {
                        MMKV.defaultMMKV().putBoolean(permissionsKey, false)
                    } else {
                        // setCall is forwarded so that its onSetPermission runs before the app
                        // settings page opens.
                        val string = context.resources.getString(R.string.note_give_permission)
                        showPermissionPop(context, "权限未开启", string, setCall)
                    }
                }
            }
        }
    }

    /**
     * 权限设置框
     */
    fun showPermissionPop(context: Context, title: String, content: String, call: GoSettingListener? = null) {
        // The popup is built with the default alpha of 1, so the background is not dimmed.
        // tx_think only closes the popup. tx_set closes it, notifies the listener and then opens
        // the app detail settings.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_permission_chose, null)
        val popupWindow = buildPopupWindow(context, view)
        val titleView = view.findViewById<TextView>(R.id.tx_title)
        titleView.text = title
        val txContent = view.findViewById<TextView>(R.id.tx_content)
        txContent.text = content
        val txThink = view.findViewById<View>(R.id.tx_think)
        // Every button click is reported to AutoTrackerAgent before the popup closes.
        txThink.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            popupWindow.dismiss()
        }
        val txSet = view.findViewById<View>(R.id.tx_set)
        txSet.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            popupWindow.dismiss()

            if (call != null) {
                call.onSetPermission()
            }
            Utility.getAppDetailSettingIntent(context)
        }
    }

    /**
     * Both callers shown here use the default alpha. With a value such as 0.5, the activity window
     * would be set to 0.5 while the popup is open and reset to 1 in dismiss.
     */
    private fun buildPopupWindow(context: Context, view: View, alpha: Float = 1f, onDismissListener: PopupWindow.OnDismissListener? = null): PopupWindow {
        val popupWindow = object : PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Restores the window dimming and notifies the caller once the popup closes
            override fun dismiss() {
                super.dismiss()
                if (alpha != 1f) {
                    this@PermissionUtil.alpha(context, 1f)
                }
                onDismissListener?.onDismiss()
            }
        }
        // The popup is shown centred over the window that holds the anchor view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        if (alpha != 1f) {
            alpha(context, alpha)
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // An empty ColorDrawable gives the popup a transparent background drawable.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        return popupWindow
    }

    /**
     * Has an effect only for Activity contexts; other contexts are ignored. It writes the window
     * alpha and adds FLAG_DIM_BEHIND.
     */
    fun alpha(context: Context, alpha: Float) {
        if (context is Activity) {
            val window = context.window
            val lp = window.attributes
            lp.alpha = alpha
            context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            context.window.attributes = lp
        }
    }

    /**
     * JvmStatic lets Java callers use this as a static method on PermissionUtil.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context) = PermissionUtils.hasSelfPermissions(context, *locationPermissions)

    /**
     * Reports the outcome of a single location attempt, since startLocation is called with false.
     * A null location becomes onFail, and any other result goes to onLocation.
     */
    fun getLocation(context:Context,call: ILocation?) {
        SystemLocationUtils(context, object : SLocationListener {
            override fun callBack(location: SLocation?, address: SAddress?) {
                if (location == null) {
                    // Only below API 23, and only while the network status is OK, the cached
                    // global location is cleared before failure is reported.
                    if (Build.VERSION.SDK_INT < 23 && Utility.netstatusOk(context.applicationContext)) AppFactoryGlobalConfig.location = null
                    call?.onFail()
                } else {
                    call?.onLocation(location)
                }

            }
        }).startLocation(false)
    }

    /**
     * Unlike isGpsEnabled2, this does not check that the providers exist first. A device without
     * either provider gets false here.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        enabled = enabled or lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return enabled
    }


    /**
     * gps权限设置框
     * @param context Context
     * @param title String
     * @param content String
     */
    fun showGPSPop(context: Context, title: String, content: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_permission_chose, null)
        val popupWindow = buildPopupWindow(context, view)
        val titleView = view.findViewById<TextView>(R.id.tx_title)
        titleView.text = title
        val txContent = view.findViewById<TextView>(R.id.tx_content)
        txContent.text = content
        val txThink = view.findViewById<View>(R.id.tx_think)
        txThink.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            popupWindow.dismiss()
        }
        val txSet = view.findViewById<View>(R.id.tx_set)
        // Unlike showPermissionPop, the settings button takes no listener and opens the location
        // source settings.
        txSet.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            popupWindow.dismiss()
            gotoSetGPS(context)
        }
    }

    /**
     * 跳转GPS设置
     * @param context Context
     */
    fun gotoSetGPS(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the Context
        // taken by showGPSPop.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.action = Settings.ACTION_SETTINGS
            context.startActivity(intent)
        }
    }

    /**
     * Checks a single permission through ActivityCompat, whereas hasLocationPermission checks a
     * group through PermissionUtils.
     */
    fun isAuthorized(activity: Activity,authorize:String) = ActivityCompat.checkSelfPermission(activity, authorize) == PackageManager.PERMISSION_GRANTED


}
