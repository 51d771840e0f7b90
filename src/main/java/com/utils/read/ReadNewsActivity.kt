/*
 * Full-screen view that mirrors the shared ReadNewsObject audio player. On creation it copies the
 * player's duration, position and play state into its own seek bar and checkbox, then registers as
 * a player listener. Checkbox changes are written back to the player's checkbox, and player
 * callbacks move the seek bar or clear the checkbox on completion. The listener is removed in
 * onDestroy, and every finish re-shows the "AUDIO_READ_NEWS" floating window.
 */
package com.utils.read

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.lzf.easyfloat.EasyFloat
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class ReadNewsActivity : SwipeBackFragmentActivity(), ReadNewsObject.PlayerStatusListener,
    CompoundButton.OnCheckedChangeListener {

    var articleId: Long = 0

    var articleTitle: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_read_news
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        val lp = window.attributes
        // On API 28 and up, content may extend into the display cutout; the attributes are
        // reassigned so the change is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = lp

        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor("#00ffffff").init();
        // Falls back to 0 when the intent carries no id.
        articleId = intent.getLongExtra("NEWS_ID", 0)
        articleTitle = intent?.getStringExtra("NEWS_TITLE")

        findViewById<TextView>(R.id.newsTitle).text  = articleTitle

        findViewById<TextView>(R.id.lookDetail).setOnClickListener {
            // Open the article only when it is not the one already being read
            val article = ReadNewsObject.getInstance(this).article
            if(article == null || ReadNewsObject.getInstance(this).openArticleId != article.id){
                var articleItem = ArticleItem().apply {
                    id = articleId
                    title = articleTitle
                    type = 1
                }
                NewsItemClickUtils.OpenItemNewsHandle(this,1,articleItem, CatalogItem())
            }
            // The activity finishes in both branches, so the floating window returns either way.
            finish()
        }
        findViewById<ReadNewsSeekBar>(R.id.mSeekBar).max = ReadNewsObject.getInstance(this).duration
        findViewById<ReadNewsSeekBar>(R.id.mSeekBar).progress = ReadNewsObject.getInstance(this).playPosition
        findViewById<ReadNewsSeekBar>(R.id.mSeekBar).initTextProgress()
        // The state is copied before the listener is attached on the next line, so this initial
        // sync is not sent back to the player.
        findViewById<CheckBox>(R.id.mController).isChecked = ReadNewsObject.getInstance(this).mPlayCheckBox!!.isChecked
        findViewById<CheckBox>(R.id.mController).setOnCheckedChangeListener(this)
        ReadNewsObject.getInstance(this).addListener(this)

        findViewById<ImageView>(R.id.closeIco).setOnClickListener {
            finish()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Does nothing when the player has no checkbox.
        ReadNewsObject.getInstance(this).mPlayCheckBox?.apply {
            this.isChecked = isChecked
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun finish() {
        super.finish()
        // Runs for every finish, including the close icon and the detail link.
        EasyFloat.showAppFloat("AUDIO_READ_NEWS")
    }

    override fun onAudioPause() {
    }

    override fun onAudioComplete() {
        // The listener is detached while unchecking, so this reset is not forwarded to the player
        // through onCheckedChanged.
        findViewById<CheckBox>(R.id.mController).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.mController).isChecked = false
        findViewById<CheckBox>(R.id.mController).setOnCheckedChangeListener(this)
    }

    override fun onAudioResume() {
    }

    override fun onAudioRePlay() {
    }

    override fun onTimeProgress(duration: Int, current: Int) {
        // Max is reset only when the duration changes, for example from 0 at open to 180000 on the
        // first tick.
        if(findViewById<ReadNewsSeekBar>(R.id.mSeekBar).max != duration){
            findViewById<ReadNewsSeekBar>(R.id.mSeekBar).max = duration
        }
        findViewById<ReadNewsSeekBar>(R.id.mSeekBar).progress = current
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Pairs with addListener in onCreate, so the player stops calling into a destroyed
        // activity.
        ReadNewsObject.getInstance(this).removeListener(this)
    }
}
