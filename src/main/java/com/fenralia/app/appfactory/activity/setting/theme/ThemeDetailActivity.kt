/*
 * Previews a theme passed in the intent and lets the user either apply it or go back to the
 * default theme. getStatusBarColor reads the theme into the property, and onCreate then colors the
 * back bar, the apply button and a sample tab bar from it, so onCreate depends on that call having
 * run first. The theme currently in use is read from MMKV. It decides the button's mode and
 * whether changes are locked. Applying a theme shows the dialog and then calls ThemeManager.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_theme_detail.*

class ThemeDetailActivity : BaseBackActivity4NoDetail() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_theme_detail
    }

    // Renamed getter avoids clashing with Context.getTheme()
    @get:JvmName("getTheme_2")
    var theme: ThemeMeta? = null
    var dialog: SimpleDialog? = null
    var adapter: ThemeListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitileBar.visibility = View.GONE
        // The local theme is the one in use and shadows the property, which holds the previewed
        // theme.
        val theme = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)
        //设置标题
        back_home.setCompoundDrawables(
            Utility.tintDrawable(
                Color.WHITE,
                ContextCompat.getDrawable(this@ThemeDetailActivity, R.drawable.theme_detail_back)
            ).apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            },
            null,
            null,
            null
        )
        back_home.text = this.theme?.title
        back_home.setTextColor(Color.WHITE)
        back_home.setOnClickListener {
            finish()
        }
        //设置背景颜色
        val themeColor = Color.parseColor(this.theme?.color)
        back_home.setBackgroundColor(themeColor)
        //设置底部按钮
        start.background = Utility.tintDrawable(
            themeColor,
            start.background
        )
        dialog = SimpleDialog(this)
        // The time is in seconds. The in-use theme is locked when use_type is 1 and now lies
        // strictly inside its window: with start 100 and end 200, a time of 150 locks it and 200
        // does not.
        val currentTimeMillis = System.currentTimeMillis() / 1000
        val currentTheme =
            theme != null && theme.use_type == 1 && theme.use_start_time < currentTimeMillis && currentTimeMillis < theme.use_end_time
        start.setOnClickListener {
            // A locked theme and grey mode both refuse every change, including the switch back to
            // the default.
            if (currentTheme || AppFactoryGlobalConfig.getAppServerConfigInfo(this).is_grey == 1) {
                toast("当前时间段暂不支持修改主题！")
                return@setOnClickListener
            }
            dialog?.show()
            // isSelected means the previewed theme is already in use, so the click restores the
            // default theme instead.
            if (!it.isSelected) {
                ThemeManager.setTheme(this@ThemeDetailActivity, this.theme)
            } else {
                ThemeManager.setTheme(this@ThemeDetailActivity, ThemeManager.getDefaultTheme())
            }
        }
        // If neither theme has an id, null equals null and the button also switches to restore
        // mode.
        if (this.theme?.id == theme?.id) {
            start.background = ContextCompat.getDrawable(
                this,
                R.drawable.theme_style_button_shape2
            )
            start.text = "恢复默认皮肤"
            start.setTextColor(Color.parseColor("#7C7C7C"))
            start.isSelected = true
        } else {
            start.isSelected = false
        }
        // Index of the currently highlighted bottom tab
        var position = 0
        val iconSize = Utility.dpToPx(this@ThemeDetailActivity, 30f)
        try {
            // Each nav entry becomes an equal-weight tab with a centered 30dp icon showing
            // icon[0]. The first entry also sets the starting top and bottom colors. An exception,
            // for example from parseColor rejecting a color, is printed and leaves the remaining
            // tabs unbuilt.
            this.theme?.navigate?.forEachIndexed { index, nav ->
                if (index == 0) {
                    topView.setBackgroundColor(Color.parseColor(nav.top_background?.color))
                    bottomView.setBackgroundColor(Color.parseColor(nav.bottom_background?.color))
                }
                val frameLayout = FrameLayout(this@ThemeDetailActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        weight = 1f
                    }
                }
                bottomView.addView(frameLayout)
                val imageView = ImageView(this@ThemeDetailActivity)
                val layoutParams = FrameLayout.LayoutParams(
                    iconSize,
                    iconSize
                ).apply {
                    gravity = Gravity.CENTER
                }
                frameLayout.addView(imageView, layoutParams)
                imageView.load(nav.icon?.get(0))
                // A tap sets the tab at position back to its icon[0], applies this entry's colors
                // and its icon[1], then stores this index as position.
                imageView.setOnClickListener {
                    (((bottomView.getChildAt(position) as FrameLayout).getChildAt(0)) as ImageView).load(
                        this.theme?.navigate?.get(position)?.icon?.get(0)
                    )
                    topView.setBackgroundColor(Color.parseColor(nav.top_background?.color))
                    bottomView.setBackgroundColor(Color.parseColor(nav.bottom_background?.color))
                    imageView.load(nav.icon?.get(1))
                    position = index
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // The requested animations are ignored, so every transition from this activity runs
        // without animation.
        super.overridePendingTransition(0, 0)
    }

    override fun getStatusBarColor(): Int {
        // This is the only place the property is assigned, and onCreate reads it afterwards.
        theme = intent.getParcelableExtra("THEME")
        return Color.parseColor(theme?.color)
    }
}
