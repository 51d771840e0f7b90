/*
 * Lists the skins from the server and marks the one stored as in use. The request runs in
 * onResume, not onCreate, so coming back to this screen fetches the list again and rereads the
 * stored choice.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.appfactory.utils.SimpleTitleUtil
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The skins the server offers; reloaded on every return, so the one in use is marked.
 */
class ThemeListActivity : BaseBackActivity() {
    private val adapter by lazy { ThemeListAdapter(this) }

    override fun getLayoutResID(): Int = R.layout.activity_theme_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitileBar.visibility = View.GONE
        SimpleTitleUtil(this, "主题皮肤", "", null)
        findViewById<RecyclerView>(R.id.themeList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.themeList).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        DataInvokeUtil.getLanmeLorApi().getThemeList().compose(RxUtils.schedulersTransformer()).subscribe({
            val meta = it.optJSONObject("data")?.optJSONArray("meta")
            // A false state or a reply without data.meta shows the server's message, or a fallback
            // text, and leaves the current list as it is.
            if (!it.optBoolean("state") || meta == null) {
                toast(it.optString("message", "获取皮肤失败"))
                return@subscribe
            }
            // Read fresh on each load; null when no skin is stored, as after choosing the default
            // skin, which clears the key.
            adapter.inUseId = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)?.id
            // Gson turns the meta array into ThemeMeta objects. data is a plain property, so the
            // adapter is told afterwards.
            adapter.data = Gson().fromJson(meta.toString(), object : TypeToken<List<ThemeMeta>>() {}.type)
            adapter.notifyDataSetChanged()
        }, { toast("获取皮肤失败") })
    }
}
