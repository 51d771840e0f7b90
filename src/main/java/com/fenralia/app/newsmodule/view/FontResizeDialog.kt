/*
 * Bottom dialog holding a FontResizeView slider for choosing the news font size. Changes on the
 * slider go to the listener given at construction. Tapping the background area or cancel dismisses
 * it. setXXX stretches the window to full width and clears the status bar, and it is reapplied in
 * init, onCreate and show. Each show moves the slider to the grade stored in MMKV under
 * NEWS_FONT_SIZE.
 */
package com.fenralia.app.newsmodule.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.newsmodule.R
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tencent.mmkv.MMKV

class FontResizeDialog(
    context: Context,
    var listener: FontResizeView.OnFontChangeListener? = null
) : Dialog(
    context, R.style.ProgressDialogStyle
) {
    /**
     * These lateinit properties are declared before init, which assigns them.
     */
    lateinit var appConfig: AppConfig
    lateinit var fontSizeCtl: FontResizeView

    init {
        setContentView(R.layout.font_resize_dialog)
        appConfig = AppConfig(context)
        fontSizeCtl = findViewById(R.id.fontSizeCtl)

        findViewById<View>(R.id.clickBgView)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            dismiss()
        }
        findViewById<View>(R.id.cancel)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            dismiss()
        }

        // The listener is handed over once here, so assigning listener later does not reach the
        // slider.
        fontSizeCtl.setOnFontChangeListener(listener)
        setXXX()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setXXX()
    }

    /**
     * Only acts when the window and its attributes exist, and it sets full width but leaves the
     * height unchanged.
     */
    fun setXXX() {
        if (getWindow() != null) {
            if (getWindow()!!.getAttributes() != null) {
                val window = getWindow()!!
                val attributes = window.attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                getWindow()!!.setAttributes(attributes)
                setTranslucentStatus();
            }
        }
    }

    fun setTranslucentStatus() {
        // API 21 and above can color the status bar transparent directly, while older versions
        // only support the translucent-status flag.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow()!!.statusBarColor = Color.TRANSPARENT
        } else {
            getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun show() {
        super.show()
        setXXX()
        // A missing key yields grade 1, so the slider shows the value last stored in MMKV each
        // time the dialog opens.
        fontSizeCtl.setSliderGrade(MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1))
    }
}
