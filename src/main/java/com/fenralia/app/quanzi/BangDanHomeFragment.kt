/*
 * Hosts a search entry and a ViewPager with two list pages, one per tab title, linked to a
 * SlidingTabLayout. Each page is a BangDanHomeListFragment made from its title. The page that
 * becomes current is told through choosed(), and so is the first page at start, since no
 * page-change event reports it.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.activity.SearchActivity
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R

/**
 * 话题榜单首页（底部导航）：搜索入口，“推荐”“最新”两个榜单
 */
class BangDanHomeFragment : HqyNavFragment() {
    private val fragments = ArrayList<BangDanHomeListFragment>()

    override fun getLayoutResID(): Int = R.layout.fragment_bangdan_home

    override fun initView() {
        // Opens SearchActivity.
        findViewById<android.view.View>(R.id.tv_search).setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
    }

    override fun initOther() {
        val titles = arrayOf(getString(R.string.bangdan_home_tab_tuijian), getString(R.string.bangdan_home_tab_zuixin))
        // The order of titles sets the order of both pages and tabs.
        titles.forEach { fragments.add(BangDanHomeListFragment.newInstance(it)) }
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // With this behavior only the current page reaches the resumed state; the others stay
        // started.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // fragments and titles share indexes, so position picks the page behind the tab.
            override fun onPageSelected(position: Int) {
                fragments[position].choosed()
            }
        })
        // Runs after the adapter is set, because the tab layout reads its titles from the
        // adapter's getPageTitle.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(pager)
        // The first page gets choosed() directly, because onPageSelected does not fire for the
        // page shown initially.
        fragments[0].choosed()
    }
}
