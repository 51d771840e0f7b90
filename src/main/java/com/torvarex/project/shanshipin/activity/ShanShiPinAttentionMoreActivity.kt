/*
 * Shows the user's followed accounts grouped by author tag, with one tab and one
 * ShanShiPinAttentionAccountList page per tag. The start helper launches the screen. onCreate
 * hides the base title bar and requests the tag list through LanmeLorDetailController, using the
 * user's token and id. The success callback fills the parallel titles and fragments lists, then
 * builds the adapter and attaches it to viewPager and to the tab layout. Until that callback runs,
 * the pager has no adapter.
 */
package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionAccountList
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType
import com.fenralia.app.newsmodule.R

import kotlinx.android.synthetic.main.shanshipin_attention_more.*

class ShanShiPinAttentionMoreActivity : BaseBackActivity() {
    companion object {
       fun start(context: Context){
           val intent = Intent(context, ShanShiPinAttentionMoreActivity::class.java)
           context.startActivity(intent)
       }
    }
    // titles and fragments are parallel lists: index i in both is one tag. The adapter holds these
    // same list objects.
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    // This is assigned only inside the success callback; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var tabViewPagerAdapter: TabViewPagerAdapter

    override fun getLayoutResID(): Int  = R.layout.shanshipin_attention_more

    override fun getStatusBarColor(): Int {return  Color.WHITE}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the header (ivBack and the tabs) is this screen's title bar
        mTitileBar.visibility = View.GONE
        LanmeLorDetailController().getPublicNumberType(
            UserInfo.getUserInfo(this@ShanShiPinAttentionMoreActivity).access_token,
            UserInfo.getUserInfo(this@ShanShiPinAttentionMoreActivity).userid,
            object : IGetSubscribeNumberTypeCallback {
                override fun updateNumberType(numberType: PublicNumberType?) {
                    // Throws if the callback delivers null; each meta entry yields one title and
                    // one page.
                    val meta = numberType!!.data.meta
                    for (item in meta) {
                        titles.add(item.authorTagName)
                        // The tag id is set on the fragment before it is added, so each page knows
                        // which tag it lists.
                        fragments.add(ShanShiPinAttentionAccountList().apply {
                            tagId = item.authorTagId
                        })
                    }

                    val fragmentManager = supportFragmentManager
                    tabViewPagerAdapter = TabViewPagerAdapter(titles, fragments, fragmentManager)
                    viewPager.adapter = tabViewPagerAdapter
                    // The tab layout builds its tabs from the adapter's getPageTitle values.
                    tab.setupWithViewPager(viewPager)
                    // The first color is for unselected tabs and the second, the app tint, is for
                    // the selected tab.
                    tab.setTabTextColors(
                        resources.getColor(R.color.light_black_color),
                        DefaultBgUtil.getTintColor(this@ShanShiPinAttentionMoreActivity)
                    )
                    tabViewPagerAdapter.notifyDataSetChanged()
                }

                // On error nothing is built, and the screen stays without tabs.
                override fun updateNumberTypeError() {}
            })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(){finish()}
    }

    class TabViewPagerAdapter(
        private var titles: List<String>,
        private var fragments: List<Fragment>,
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Returns the same stored instance for each position instead of creating a new fragment.
         */
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence? = titles[position]
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are kept alive; nothing is removed here
        }
    }
}
