/*
 * Shows a fixed cash-out service page whose content comes entirely from its layout; the only added
 * behaviour is that the back arrow finishes the activity.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

class CashServerActivity : SwipeBackFragmentActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_server
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }

    }
}
