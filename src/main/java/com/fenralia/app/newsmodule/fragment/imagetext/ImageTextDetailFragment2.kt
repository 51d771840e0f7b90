/*
 * onCreateView binds the header views, reads the server config and the "data" argument, shows its
 * title at once and asks NewsDetailInvoker for the full article with this fragment as callback.
 * success swaps in the server's article, fills the page in a fixed order, tells the host through
 * detailActivity(), then asks for the read count. isDispose, set in onDestroyView, makes late
 * replies return before they touch any view.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.JSImgItem
import com.fenralia.app.newsmodule.pay.GivenMoneyPeopleListAdapter
import com.fenralia.app.newsmodule.pay.GoldCoinPayDialog
import com.fenralia.app.newsmodule.pay.PaidMetas
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.view.WeatherSetter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

/**
 * The image-text article (argument "data", the list's item): loads the detail, then shows the
 * header, the page, keywords, disclaimer, editor, weather, rewards and the components (DetailKit).
 */
class ImageTextDetailFragment2 : Fragment(), View.OnClickListener, IAttentionCall, DataInvokeCallBack<ArticleItemReciver> {
    lateinit var article: ArticleItem
    val webImages: MutableList<JSImgItem> = ArrayList()
    var webViewInsertHandle: WebViewInsertHandle? = WebViewInsertHandle()
    var fromShanShiPin = false
    var isFromeVod = false
    var fromMicroLive = false
    /**
     * Set in onDestroyView; success, the read callback and fault check it first.
     */
    var isDispose = false
    var readResponsed = false
    /**
     * Set only in success; reading it earlier throws, as for any unset lateinit.
     */
    lateinit var mArticleItemReciver: ArticleItemReciver
    var mShowSwitch = ShowSwitch()
    lateinit var mRootView: View
    lateinit var serverInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    lateinit var rewardView: View
    lateinit var giveMoneyPeople: RecyclerView
    lateinit var tvRewardTitle: TextView
    lateinit var givenMoneyPeopleListAdapter: GivenMoneyPeopleListAdapter
    lateinit var tvNewsTitle: TextView
    lateinit var tvSource: TextView
    lateinit var tvAuthor: TextView
    lateinit var tvPublishDate: TextView
    lateinit var tvReadNumber: TextView
    var weatherSetter: WeatherSetter? = null
    private lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_image_text_detail2, container, false)
        tvNewsTitle = mRootView.findViewById(R.id.newsTitle)
        tvSource = mRootView.findViewById(R.id.mNewsSource)
        tvAuthor = mRootView.findViewById(R.id.authorName)
        tvPublishDate = mRootView.findViewById(R.id.publishDate)
        tvReadNumber = mRootView.findViewById(R.id.readNumber)
        webView = mRootView.findViewById(R.id.articleWebView)
        serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(inflater.context)
        // A missing argument throws: requireArguments() when there are none, !! when data is
        // absent.
        article = requireArguments().getParcelable("data")!!
        tvNewsTitle.text = article.title
        NewsDetailInvoker(this).getArticleById(article.id.toString(), UserInfo.getUserInfo(context).userid, article.parentId)
        return mRootView
    }

    override fun success(data: ArticleItemReciver) {
        if (isDispose) return
        // A false state or a missing item is handled as a failure, which shows the load-failed
        // toast.
        if (!data.state || data.articleItem == null) {
            fault(null)
            return
        }
        mArticleItemReciver = data
        // From here article is the server's item, which updateBuyContent and the reward dialog
        // use.
        article = data.articleItem
        setNewsTitle()
        // Null content builds an empty page.
        parseHtml(article.content ?: "")
        setKeyWord()
        setDisclaimer()
        zerenbianji()
        initWeatherView()
        initReward()
        addComponent()
        detailActivity()?.onArticle(article)
        // The read count is asked for only after the page is built; a failure is ignored and
        // leaves readResponsed false.
        ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(read: ReadDataReciver) {
                if (isDispose) return
                readResponsed = true
                setNormalReadNumber(read.reads)
            }

            override fun fault(o: Any?) {}
        }).readStatistics(article.id.toString(), 1)
    }

    override fun fault(data: Any?) {
        // The failure detail is ignored; only the generic message is shown, and not after the view
        // is gone.
        if (!isDispose) requireContext().toast(getString(R.string.article_load_fail))
    }

    fun showParsedHtml(html: String) {
        // The asset base URL lets relative paths in the page load from the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
    }

    /** The bought article: its full text replaces the preview. */
    fun updateBuyContent(meta: PaidMetas) {
        // Only the stored text changes and webImages is emptied; the WebView is not reloaded here.
        article.content = meta.content
        webImages.clear()
    }

    fun showHTMLData(html: String?) {
        parseHtml(html ?: "")
    }

    /** The reward button: the amounts to give, paid in gold coins; a paid reward lists the tipper. */
    override fun onClick(v: View) {
        if (v === rewardView) {
            // An unpaid result leaves the tipper list as it is.
            GoldCoinPayDialog(requireActivity(), article, getString(R.string.reward_article), { paid, _ ->
                if (paid) refreshGivenMoneyHead()
            }, true).show()
        }
    }

    override fun onAttentionResult(attention: Boolean) {
        requireContext().toast(getString(if (attention) R.string.attention_done else R.string.attention_cancelled))
    }

    override fun onAttentionFail() {
        requireContext().toast(getString(R.string.attention_fail))
    }

    override fun onDestroyView() {
        // Set before the view goes so that replies arriving later return at once.
        isDispose = true
        super.onDestroyView()
    }
}
