/*
 * Fetches one ask-politics question by its id and shows it, with buttons to see the handling
 * steps, rate the answer or ask the same target again. onCreate reads the id, wires the buttons
 * and calls load. load calls getPoliticsDetail and passes the JSON "data" to show, or falls back
 * to showFailed. show writes into the shared catalog and author objects in place, and the rating
 * dialog and the ask button read those same objects, so they hold empty values until a load
 * succeeds.
 */
package com.dralania.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dralania.model.filter.PoliticsAuthorItem
import com.dralania.view.PoliticsProcessDialog
import com.dralania.view.RaiseBottomDialog
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * One question put to a target: its text, handling status, reply and rating. From here the
 * handling steps are shown, the answer is rated and the same target can be asked again.
 * Extra "id": the question's id (a Long from a push, or a String).
 */
class PoliticsItemDetailActivity : AppCompatActivity() {
    private var id = ""
    private val catalog = CatalogItem()
    private val author = PoliticsAuthorItem()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_politics_item_detail)
        // A push delivers the id as a Long and other callers pass a String, so get(...).toString()
        // accepts both; a missing extra leaves the id as "".
        id = intent.extras?.get("id")?.toString() ?: ""
        findViewById<TextView>(R.id.tv_title).setText(R.string.politics_detail_title)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_progress_info).setOnClickListener { PoliticsProcessDialog(this).show() }
        findViewById<View>(R.id.tv_raise).setOnClickListener {
            RaiseBottomDialog(this, id, object : RaiseBottomDialog.RaiseStatusListener {
                override fun raiseStatusCall(status: Boolean) {
                    ToastUtil.show(this@PoliticsItemDetailActivity, getString(if (status) R.string.politics_raise_success else R.string.politics_raise_failed))
                    // A successful rating reloads the question so the shown score and count
                    // include it; a failed one only shows a toast.
                    if (status) load()
                }
            }, catalog).show()
        }
        // catalog and author are put into the intent at tap time, so the form gets whatever the
        // last show wrote into them.
        findViewById<View>(R.id.tv_ask).setOnClickListener {
            startActivity(Intent(this, AskPoliticsActivity::class.java)
                    .putExtra("catalog", catalog)
                    .putExtra(Intent.ACTION_ATTACH_DATA, author))
        }
        load()
    }

    private fun load() {
        // Each call replaces the held disposable, which onDestroy disposes.
        disposable = DataInvokeUtil.getLanmeLorApi().getPoliticsDetail(id)
                .compose(RxUtils.schedulersTransformer())
                .subscribe({
                    val data = it.optJSONObject("data")
                    // A response is shown only when "state" is true and "data" is an object; state
                    // false, missing data or a request error all end in showFailed.
                    if (it.optBoolean("state") && data != null) show(data) else showFailed()
                }) { showFailed() }
    }

    private fun show(data: JSONObject) {
        // A missing "catalog" becomes an empty object, so the catalog fields become "" and 0
        // rather than keeping the values of an earlier load.
        val cat = data.optJSONObject("catalog") ?: JSONObject()
        catalog.id = cat.optString("id")
        catalog.catname = cat.optString("catname")
        catalog.politics_type = cat.optInt("politics_type")
        catalog.politics_identification = cat.optString("politics_identification")
        author.authorId = data.optString("authorId")
        author.userName = data.optString("userName")
        text(R.id.tv_politics_title, data.optString("title"))
        text(R.id.tv_politics_target, getString(R.string.politics_target, catalog.politics_identification, author.userName))
        text(R.id.tv_politics_status, getString(R.string.politics_status, data.optString("status")))
        text(R.id.tv_politics_content, data.optString("content"))
        val reply = data.optString("reply")
        // optString gives "" for a missing reply as well, so a missing reply and an empty one both
        // show the no-reply text.
        text(R.id.tv_politics_reply, if (reply.isEmpty()) getString(R.string.politics_no_reply) else getString(R.string.politics_reply, reply))
        val count = data.optInt("score_count")
        // A score_count of 0, or none at all, shows the no-score text; otherwise the average and
        // the count fill the format, for example a score of 4.5 over 2 ratings.
        text(R.id.tv_politics_score, if (count == 0) getString(R.string.politics_no_score) else getString(R.string.politics_score, data.optDouble("score"), count))
        // The detail block and the state text are shown one at a time; showFailed does the
        // reverse.
        findViewById<View>(R.id.ll_politics_detail).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_state).visibility = View.GONE
    }

    private fun showFailed() {
        findViewById<View>(R.id.ll_politics_detail).visibility = View.GONE
        findViewById<View>(R.id.tv_state).visibility = View.VISIBLE
    }

    private fun text(viewId: Int, value: String) {
        findViewById<TextView>(viewId).text = value
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
