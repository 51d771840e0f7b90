/*
 * Drives a weather widget inside the given view. The constructor looks up the child views, then
 * either shows a no-location state that asks for location permission on tap or fetches weather at
 * once. A successful response fills the city, description, temperature and icon, and makes a tap
 * open a detail page. A rejected or failed request shows the no-data state instead. getWeather is
 * public so the location callbacks can run it again once a position is known.
 */
package com.fenralia.app.newsmodule.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import org.json.JSONObject

public class WeatherSetter(public val view: View) {

    /**
     * These have no initializers and are assigned in init, which has to run before initView reads
     * them.
     */
    var city: TextView //城市
    var weatherTx: TextView // 天气文字如：多云
    var temperature: TextView // 气温
    var weatherIcon: ImageView // 图标
    var noData: View // 空天气
    private fun initView() {
        city.visibility = View.INVISIBLE
        // An empty stored latitude means there is no position yet, so the widget starts in the
        // first-time no-data state instead of requesting weather.
        if (TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude())) {
            setNoData(true)
            view.setOnClickListener { v ->
                AutoTrackerAgent.onViewClick(v)
                PermissionUtil.invokeLocationPermission(
                    view.context as FragmentActivity,
                    "用于获取当前位置",
                    WeatherPermissionAgree(this)
                )
            }
        } else {
            getWeather()
        }
    }

    /**
     * Reads the coordinates from the global config at call time, so when it runs from a location
     * callback it uses whatever latitude and longitude are stored then.
     */
    fun getWeather() {
        DataInvokeUtil.getWeather(
            AppFactoryGlobalConfig.getLatitude(),
            AppFactoryGlobalConfig.getLongitude(), "0", "xinzhi",
            object : LoadNetworkBack<BaseIJsonParseable> {
                override fun Success(result: BaseIJsonParseable) {
                    // A false state is handled like a network failure: both paths show the later
                    // no-data state, not the first-time one.
                    if (result.state) {
                        optData(result.orginData.optJSONObject("data"))
                    } else {
                        setNoData(false)
                    }
                }
                override fun Failure(obj: Any) {
                    setNoData(false)
                }
                override fun otherData(result: String) {}
            },
            BaseIJsonParseable()
        )
    }

    private fun optData(jsonObject: JSONObject?) {
        noData.visibility = View.GONE
        city.visibility = View.VISIBLE
        weatherTx.visibility = View.VISIBLE
        val weatherUrl = jsonObject?.optString("xz_weather", "")
        val today = jsonObject?.optJSONObject("today")
        // The response's path is only a fallback label: a non-empty city from the stored address
        // replaces it with city plus district.
        city.text = today?.optString("path")
        val address = AppFactoryGlobalConfig.getAddress()
        if (address != null) {
            if (!TextUtils.isEmpty(address.city)) {
                city.text = address.city + " " + address.district
            }
        }
        city.visibility = View.VISIBLE
        weatherTx.text = today?.optString("weather")
        temperature.text = today?.optString("temperature") + "°"
        val url = today?.optString("weather_icon")
        weatherIcon.load(url)
        // Replaces the permission-request listener set in initView, so after data loads a tap
        // opens the detail page with the captured weather URL.
        view.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            val intent = Intent(view.context, WeatherDetailH5Activity::class.java)
            intent.putExtra("WEATHER_URL", weatherUrl)
            view.context.startActivity(intent)
        }
    }

    /**
     * isFirst is true only from initView, when there is no location. It is false after a failed or
     * rejected request, where the stored address, if present, still labels the city.
     */
    private fun setNoData(isFirst: Boolean) {
        if (isFirst) {
            city.text = "未获取位置"
        } else {
            val address = AppFactoryGlobalConfig.getAddress()
            if (address != null) {
                city.visibility = View.VISIBLE
                city.text = address.city + " " + address.district
            }
            weatherTx.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
        // Both cases show the placeholder icon and leave the city label visible.
        weatherIcon.setImageResource(R.drawable.weather_no_data)
        city.visibility = View.VISIBLE
    }

    /**
     * Runs after the constructor has stored view. The lookups must come before initView, because
     * initView touches these fields.
     */
    init {
        city = view.findViewById(R.id.city)
        weatherTx = view.findViewById(R.id.weather)
        temperature = view.findViewById(R.id.temperature)
        weatherIcon = view.findViewById(R.id.weather_icon)
        noData = view.findViewById(R.id.noData)
        initView()
    }
}
