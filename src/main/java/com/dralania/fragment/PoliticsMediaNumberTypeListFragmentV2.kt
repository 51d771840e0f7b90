/*
 * Lets the user pick an ask-politics target. onViewCreated calls presenter.start, and the group
 * result comes back through RefreshView. Groups become tabs and the first one is selected, which
 * sets the tag and refreshes; an empty group answer leads straight to a refresh without tabs.
 * Search and tab taps pass the search string or the tag id to the presenter before each refresh.
 * Each refresh result replaces the authors list that the adapter reads. classifyFailed records
 * which request failed, so the retry text repeats that request.
 */
package com.dralania.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralania.model.PoliticsMediaNumberTypeGroupListData
import com.dralania.model.filter.AuthorListResult
import com.dralania.model.filter.PoliticsAuthorItem
import com.fenralia.app.newsmodule.R

/**
 * The targets to put a question to: group tabs, a search box and the list of the chosen group.
 * A tap on a target returns it to the calling screen under SELECT_MEDIA_TYPE.
 */
class PoliticsMediaNumberTypeListFragmentV2 : Fragment(), RefreshView {
    companion object {
        const val SELECT_MEDIA_TYPE = "select_media_type"
    }

    /**
     * The presenter gets this fragment as its RefreshView and reports back through it.
     */
    private val presenter = Presenter(this)
    /**
     * The adapter's backing list; each refresh result clears it and fills it again.
     */
    private val authors = ArrayList<PoliticsAuthorItem>()
    private lateinit var llGroups: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var etSearch: EditText
    private lateinit var rvAuthors: RecyclerView
    // What a tap on the failure text retries: the groups or the list.
    private var classifyFailed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_politics_media_number_type_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        presenter.start()
    }

    private fun initView(view: View) {
        llGroups = view.findViewById(R.id.ll_groups)
        tvState = view.findViewById(R.id.tv_state)
        etSearch = view.findViewById(R.id.et_search)
        rvAuthors = view.findViewById(R.id.rv_authors)
        etSearch.setOnClickListener(TrackOnlyClickListener())
        // Returning true only for the search action leaves other editor actions to their default
        // handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        view.findViewById<View>(R.id.tv_search).setOnClickListener { search() }
        tvState.setOnClickListener {
            tvState.visibility = View.GONE
            // The text is hidden first; the retried request shows it again if it fails or returns
            // nothing.
            if (classifyFailed) presenter.start() else presenter.refresh()
        }
        rvAuthors.layoutManager = LinearLayoutManager(context)
        rvAuthors.adapter = AuthorAdapter()
    }

    private fun search() {
        presenter.setSearchString(etSearch.text.toString().trim())
        presenter.refresh()
    }

    private fun selectGroup(tab: TextView, group: PoliticsMediaNumberTypeGroupListData.Group) {
        // Every child is a tab TextView, because only inflated tabs are added to llGroups.
        for (i in 0 until llGroups.childCount) {
            (llGroups.getChildAt(i) as TextView).setTextColor(Color.DKGRAY)
        }
        tab.setTextColor(Color.parseColor("#E60012"))
        // The tag id is set before refresh so the request uses the newly chosen group.
        presenter.setTagId(group.id)
        presenter.refresh()
    }

    private fun showState(text: Int) {
        tvState.setText(text)
        tvState.visibility = View.VISIBLE
    }

    override fun onGetClassifySuccess(data: PoliticsMediaNumberTypeGroupListData) {
        classifyFailed = false
        // Old tabs are removed first, so a retried start does not add the groups twice.
        llGroups.removeAllViews()
        for (group in data.data.meta) {
            val tab = layoutInflater.inflate(R.layout.item_politics_group, llGroups, false) as TextView
            tab.text = group.name
            tab.setOnClickListener { selectGroup(tab, group) }
            llGroups.addView(tab)
        }
        llGroups.visibility = View.VISIBLE
        // Selecting the first group colours its tab and loads its list; for example, groups A and
        // B open on A.
        selectGroup(llGroups.getChildAt(0) as TextView, data.data.meta[0])
    }

    /** No groups: the whole list without tabs; a failed request: a retry text. */
    override fun onGetClassifyFailed(msg: String?) {
        llGroups.visibility = View.GONE
        // A null message means the server answered with no groups, so the whole list loads;
        // classifyFailed false makes a later retry tap call refresh.
        if (msg == null) {
            classifyFailed = false
            presenter.refresh()
        } else {
            classifyFailed = true
            showState(R.string.politics_load_failed)
        }
    }

    override fun onRefreshSuccess(result: AuthorListResult) {
        authors.clear()
        authors.addAll(result.data.meta)
        rvAuthors.adapter!!.notifyDataSetChanged()
        // An empty result shows the empty text in place of the list; otherwise the state text is
        // hidden.
        if (authors.isEmpty()) showState(R.string.politics_object_empty) else tvState.visibility = View.GONE
    }

    override fun onRefreshFailed(msg: String?) {
        // The list is emptied so rows from the previous group do not stay visible under the
        // failure text.
        authors.clear()
        rvAuthors.adapter!!.notifyDataSetChanged()
        showState(R.string.politics_load_failed)
    }

    private fun choose(item: PoliticsAuthorItem) {
        // When the fragment is detached there is no activity to return to, so the tap is ignored.
        val activity = activity ?: return
        // The result is set before finish, so the caller's onActivityResult receives the item
        // under SELECT_MEDIA_TYPE.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(SELECT_MEDIA_TYPE, item))
        activity.finish()
    }

    private inner class AuthorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The row needs no fields of its own, so a bare anonymous holder is enough, and
            // binding looks up the views each time.
            return object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_politics_author, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = authors[position]
            holder.itemView.findViewById<TextView>(R.id.tv_author_name).text = item.userName
            holder.itemView.findViewById<TextView>(R.id.tv_author_count).text = getString(R.string.politics_question_count, item.questionCount)
            // The listener is set on every bind, so a recycled row chooses its current item and
            // not the one it was first bound to.
            holder.itemView.setOnClickListener { choose(item) }
        }

        override fun getItemCount() = authors.size
    }
}
