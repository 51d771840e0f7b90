/*
 * The cover lives in a CoverViewModel scoped to this activity, so it survives recreation and the
 * activity's fragments can get the same instance, while html() reads the chosen image from it
 * directly. The preview button turns the current title, cover and text into one HTML string and
 * passes it to PreviewActivity in the "html" extra. Back, from the toolbar or the system, always
 * goes through onBackPressed.
 */
package com.talberio.assistantwrite

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.assistantwrite.fragment.CoverPickFragment
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.tools.ExitEditSheet
import com.talberio.tools.PreviewActivity
import kotlinx.android.synthetic.main.activity_write.*

/**
 * The article editor: title, text and a cover (CoverPickFragment); preview shows the article as
 * HTML; leaving with text asks first.
 */
class WriteActivity : AppConvergentActivity() {
    private lateinit var coverViewModel: CoverViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write)
        // Color.parseColor throws on a malformed colour, so these theme strings must be valid
        // colour codes such as #RRGGBB.
        val theme = AppConfigManager.instance.get().theme
        toolbar.setBackgroundColor(Color.parseColor(theme.color))
        titleView.setTextColor(Color.parseColor(theme.topbarColor))
        backButton.setTextColor(Color.parseColor(theme.topbarColor))
        previewButton.setTextColor(Color.parseColor(theme.topbarColor))
        coverViewModel = ViewModelProviders.of(this).get(CoverViewModel::class.java)
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.coverContainer, CoverPickFragment()).commit()
        }
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            onBackPressed()
        }
        previewButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            startActivity(Intent(this, PreviewActivity::class.java).putExtra("html", html()))
        }
    }

    /** The article as HTML: title, cover and one paragraph per line of text. */
    private fun html(): String {
        // With no cover chosen, the image tag is left out.
        val cover = coverViewModel.uri.value?.let { "<img src=\"$it\" style=\"width:100%\">" } ?: ""
        // Splits the text on newlines, drops blank lines and escapes the rest: "Hi\n\n<b>" gives
        // <p>Hi</p><p>&lt;b&gt;</p>.
        val paragraphs = contentInput.text.toString().split("\n").filter { it.isNotBlank() }
            .joinToString("") { "<p>${TextUtils.htmlEncode(it)}</p>" }
        return "<h2>${TextUtils.htmlEncode(titleInput.text.toString())}</h2>$cover$paragraphs"
    }

    override fun onBackPressed() {
        // Back leaves directly only when both fields are empty or whitespace; otherwise the sheet
        // takes over.
        if (titleInput.text.isNullOrBlank() && contentInput.text.isNullOrBlank()) {
            super.onBackPressed()
        } else {
            ExitEditSheet(this).show()
        }
    }
}
