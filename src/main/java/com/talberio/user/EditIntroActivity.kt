/*
 * Edits one text value and returns it as the activity result. The caller passes a title, the
 * starting text and an optional length limit. A counter tracks the length as the user types, and
 * save returns the text only when it fits the limit.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.synthetic.main.activity_edit_intro.*

class EditIntroActivity : AppConvergentActivity(), TextWatcher {
    // This limit drives both the counter and the save check. onCreate replaces this default with
    // the intent value.
    var maxInputLength = 120
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // Counts the UTF-16 chars of the whole field. For example, 45 characters under the default
    // limit reads 45 / 120.
    override fun afterTextChanged(s: Editable?) {
        tv_input_length.text = "${inputView.text.length} / $maxInputLength"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_intro)

        val appConfig = AppConfigManager.instance.get()
        val mainColorInt = Color.parseColor(appConfig.theme.color)
        toolbar.setBackgroundColor(mainColorInt)
        window.statusBarColor = mainColorInt
        val topBarColor = Color.parseColor(appConfig.theme.topbarColor)


        // The text is set before the listener is attached, so no change callback fires for it. The
        // counter is filled in by hand once the limit has been read.
        inputView.setText(intent.getStringExtra("data"))
        inputView.addTextChangedListener(this)
        maxInputLength = intent.getIntExtra("maxInputLength", 120)
        tv_input_length.text = "${inputView.text.length} / $maxInputLength"
        titleView.setTextColor(topBarColor)
        backButton.setTextColor(topBarColor)
        saveButton.setTextColor(topBarColor)
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        saveButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            val content = inputView.text.toString()
            // Over-long input is refused on save rather than blocked while typing.
            if (content.length > maxInputLength) {
                // With the default limit, 121 characters are refused and the screen stays open,
                // while 120 are returned.
                val toast = Toast.makeText(this, "账号简介字数不超过${maxInputLength}字", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            // This local intent shadows the activity's intent and carries the result back under
            // the same data key.
            val intent = Intent()
            intent.putExtra("data", content)
            setResult(RESULT_OK, intent)
            finish()
        }

        titleView.text = intent.getStringExtra("title")
        // A missing title leaves the title view empty, but the hint becomes the prefix followed by
        // the text null.
        inputView.hint = "请输入" + intent.getStringExtra("title")
    }
}
