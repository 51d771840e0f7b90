/*
 * Builds the short-video tab: a two-column grid whose adapter keeps the "id" argument, a my-works
 * button, and a hot-topic view filled from getCmsCatalogList(31). The grid's first page comes from
 * loadLiteAvPage with no topic and no user. Both requests' Disposables go into disposables, which
 * onDestroyView clears so late answers don't reach views that are gone.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.newsmodule.fragment.ugc.view.LiteAvHotView
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.disposables.CompositeDisposable

/** The short-video home tab: hot topics, my works, and the two-column grid of all short videos. */
class LiteAvListFragment : Fragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_lite_av_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = LiteAvListAdapter2(requireContext())
        // A missing argument leaves an empty string, never null.
        adapter.navigateId = arguments?.getString("id") ?: ""
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = GridLayoutManager(requireContext(), 2)
        list.adapter = adapter
        view.findViewById<View>(R.id.myWorks).setOnClickListener {
            // The activity is named by string, so it is resolved only at run time, and
            // startActivity throws if no such activity exists.
            startActivity(Intent().setClassName(requireContext(), "com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo"))
        }
        // The hot view gets the topics minus the first: from five topics it shows four, and from
        // one or none it shows nothing.
        val hotView = view.findViewById<LiteAvHotView>(R.id.hotView)
        // entry 0 of the topics is the "no topic" choice of the publish screen
        disposables.add(DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
            .compose(TransUtils.fastJSonTransform(CmsCatalogListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ hotView.setCmsCatalogList(it.data.meta.drop(1)) }, { it.printStackTrace() }))
        // Page 1 makes loadLiteAvPage clear the adapter's data before adding.
        disposables.add(loadLiteAvPage(adapter, null, null, 1))
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
