/*
 * Searches posts, topics and users by keyword, one pager tab each. search gives every tab the
 * keyword. The first search also calls choosed on the shown tab, and after that each newly
 * selected tab gets choosed, so no tab is told to load before a keyword exists. The fragments list
 * is kept in step with the fragments the pager actually shows.
 */
package com.fenralia.app.appfactory.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.appfactory.fragment.search.SearchDongTaiFragment
import com.fenralia.app.appfactory.fragment.search.SearchHuaTiFragment
import com.fenralia.app.appfactory.fragment.search.SearchUserFragment
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.utils.KeyBoardUtils

/**
 * 搜索：关键词搜动态、话题、用户，选中的一页先加载
 */
class SearchActivity : BaseBackActivity() {
    private val titles = arrayOf("动态", "话题", "用户")
    /**
     * The pages in tab order; each one must also be an ISearch, because search casts them.
     */
    private val fragments = ArrayList<HqyNavFragment>()
    private var searched = false

    override fun getLayoutResID(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("搜索")
        fragments.add(SearchDongTaiFragment.newInstance(null))
        fragments.add(SearchHuaTiFragment.newInstance(null))
        fragments.add(SearchUserFragment.newInstance(null))
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // Keeps every page alive, so no fragment is dropped and rebuilt when switching tabs.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragments[position] = it as HqyNavFragment }
            override fun getCount(): Int = fragments.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Before the first search there is no keyword, so switching tabs does nothing.
                if (searched) fragments[position].choosed()
            }
        })
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(pager)
        val input = findViewById<EditText>(R.id.et_search)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<View>(R.id.tv_search).setOnClickListener { search() }
    }

    /** Every tab gets the keyword; the shown tab loads at once, the others when chosen. */
    private fun search() {
        val input = findViewById<EditText>(R.id.et_search)
        val keyWord = input.text.toString().trim()
        // An empty or all-space keyword only shows the prompt.
        if (keyWord.isEmpty()) {
            toast(this, "请输入搜索内容")
            return
        }
        KeyBoardUtils.hideSoftInput(this, input)
        fragments.forEach { (it as ISearch).updateKeyword(keyWord) }
        // Later searches only update the keywords; choosed is called from here just once.
        if (!searched) {
            searched = true
            fragments[findViewById<ViewPager>(R.id.view_pager).currentItem].choosed()
        }
    }
}
