/*
 * Shows the cash-out rules, with the threshold amount passed in the MONEY extra placed into the
 * rule text, and the back arrow closes the screen.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

class CashRuleActivity : SwipeBackFragmentActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_rule
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val money: String? = intent.getStringExtra("MONEY")
        // 将规则文案中的 "#" 替换为提现所需金额
        findViewById<TextView>(R.id.info).text = money?.run {
            // Takes the text already set by the layout and puts the amount in place of each "#".
            // For example, a MONEY of "10.0" gives "...10.0...". Without the extra, run is skipped
            // and the view is set to null.
            findViewById<TextView>(R.id.info).text.toString().replace("#", this)
        }
        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }
    }
}
