/*
 * Lists the signed-in user's articles with their read, like, comment and share counts. The filter
 * items come from the server once, and the checked ones are sent as comma-joined ids. Along with
 * them go the optional start and end dates, and a null date is left out of the request. The filter
 * and date listeners update filterValues, startCalendar and endCalendar and then call load again.
 * A row opens that article's daily statistics.
 */
package com.talberio.user.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenralia.app.user.utils.RxUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.TalberioApi
import com.talberio.repository.model.FilterItemEntry
import com.talberio.user.ArticleStatisticsActivity
import com.talberio.user.R
import com.talberio.user.tools.DateTools
import java.util.Calendar

/**
 * The signed-in user's articles with their counts, filtered by content type and a date range (all
 * time while none is set); a row opens that article's daily statistics.
 */
class ArticleStatisticsFragment : Fragment() {
    /**
     * This holds every filter item from the server. The checked flags are set by the confirm
     * listener, which matches items by id.
     */
    var filterValues: List<FilterItemEntry> = emptyList()
    /**
     * A null date is sent as a null query value, which Retrofit leaves out of the URL, so that
     * side of the range is open.
     */
    var startCalendar: Calendar? = null
    var endCalendar: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_statistics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val themeColor = Color.parseColor(AppConfigManager.instance.get().theme.color)
        view.findViewById<TextView>(R.id.filterView)
            .setOnClickListener(ArticleStatisticsFilterClickListener(this, themeColor, Color.DKGRAY))
        // The filter items arrive asynchronously, and errors are ignored. If the request fails,
        // filterValues stays empty.
        TalberioApi.get().filterItems().compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            val items = json.optJSONArray("data")
            // A missing data array gives a count of 0, and so an empty list.
            filterValues = (0 until (items?.length() ?: 0)).map {
                val item = items!!.getJSONObject(it)
                FilterItemEntry(item.optString("id"), item.optString("name"))
            }
        }, { })
        // The first load does not wait for the filter items, so it sends an empty types string.
        load()
    }

    /** Loads the list for the checked filter items and the date range. */
    fun load() {
        val listLayout = requireView().findViewById<LinearLayout>(R.id.articleListLayout)
        val emptyView = requireView().findViewById<TextView>(R.id.emptyView)
        // For example, items with ids "3" and "5" checked give "3,5". With none checked, the
        // result is "".
        val types = filterValues.filter { it.checked }.joinToString(",") { it.id }
        TalberioApi.get().articles(
            UserManager(requireContext()).user.accessToken, types,
            startCalendar?.let { DateTools.dateFormat(it) }, endCalendar?.let { DateTools.dateFormat(it) }
        ).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            if (view == null) return@subscribe
            // Each answer replaces all rows, so a reload does not stack up lists.
            listLayout.removeAllViews()
            val articles = json.optJSONArray("data")
            // A successful answer with no articles shows the placeholder text. A failed answer
            // shows the server's message.
            emptyView.text = if (json.optBoolean("state")) "暂无文章" else json.optString("message")
            emptyView.visibility = if (articles != null && articles.length() > 0) View.GONE else View.VISIBLE
            for (i in 0 until (articles?.length() ?: 0)) {
                val article = articles!!.getJSONObject(i)
                val row = layoutInflater.inflate(R.layout.item_article_statistics, listLayout, false)
                row.findViewById<TextView>(R.id.articleTitle).text = article.optString("title")
                // A missing count is shown as 0, because optLong defaults to 0.
                row.findViewById<TextView>(R.id.articleCounts).text =
                    "阅读 ${article.optLong("read")}  点赞 ${article.optLong("like")}  评论 ${article.optLong("comment")}  分享 ${article.optLong("share")}"
                row.setOnClickListener {
                    AutoTrackerAgent.onViewClick(it)
                    // The row passes the article's id and title as the "id" and "title" extras.
                    startActivity(Intent(requireContext(), ArticleStatisticsActivity::class.java)
                        .putExtra("id", article.optString("id")).putExtra("title", article.optString("title")))
                }
                listLayout.addView(row)
            }
        }, { if (view != null) emptyView.text = it.message })
    }
}
