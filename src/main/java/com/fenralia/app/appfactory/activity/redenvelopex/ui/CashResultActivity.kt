/*
 * Shows the result of a cash-out: the amount passed in the OUT_WAY_MONEY extra goes into a text
 * view, and the submit button just closes the screen.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

class CashResultActivity : SwipeBackFragmentActivity() {
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, getStringExtra returns null and the view is left empty.
        findViewById<TextView>(R.id.outwayMoneyTv).text = intent.getStringExtra("OUT_WAY_MONEY")
        findViewById<TextView>(R.id.submitButton).setOnClickListener {
            finish()
        }
    }
}
