/*
 * Fragment listing related articles for a component, with pull-to-refresh and paged loading.
 * initView reads the component, ids and type from the arguments, binds an empty list to a
 * NewsListItemStyleAdaptor and requests page 1. getRelateNewsList picks the form of the request,
 * and RelateArticledDataCallBack writes the result into the shared list and resets the list's pull
 * states. onRefresh and onLoadMore set the page before requesting, item taps open the article, and
 * play icons start inline video through a player that is created lazily and released with the
 * view.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.user.model.UserInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class RelatedListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XRefreashListView.IXListViewListener, PlayClickListener {

    /**
     * Empty catalog used as the adapter's catalog and as the parent for articles opened from the
     * video player.
     */
    private CatalogItem cat;
    private View mLoadingView, mEmptyContent;

    private XRefreashListView mXRListView;
    private NewsListItemStyleAdaptor articlesAdapter = null;
    /**
     * Backing list handed to the adapter in initView; the callback clears and appends to it in
     * place.
     */
    private List<ArticleItem> listArticles = null;
    /**
     * page is 1-based and advanced by onLoadMore; each request asks for perPage items.
     */
    private int page = 1, perPage = 20;
    private VideoListPlayerUtil mVideoListPlayerUtil;
    /**
     * A non-empty value switches getRelateNewsList to the tip-off form of the request.
     */
    String tipoff_catalogid = "";


    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_related;

    }

    private String componentId;
    private String article_id;

    /**
     * Load more stays off until a response reports that more items exist. The first request is
     * sent last, once the adapter and listeners are in place.
     */
    @Override
    public void initView() {
        componentItem = getFragmentArguments().getParcelable("data");
        componentId = getFragmentArguments().getString("componentId");
        article_id = getFragmentArguments().getString("article_id");
        tipoff_catalogid = getFragmentArguments().getString("tipoff_catalogid");
        type = getFragmentArguments().getInt("type");
        mXRListView = (XRefreashListView) findViewById(R.id.relatedListView);
        mXRListView.setXListViewListener(this);
        mXRListView.setPullRefreshEnable(true);
        mXRListView.setPullLoadEnable(false);
        mLoadingView = findViewById(R.id.mLoadingView);
        mEmptyContent = findViewById(R.id.mEmptyContent);
        cat = new CatalogItem();
        // The fragment itself is passed as the PlayClickListener, which is how play icons reach
        // onPlayIcoClick.
        articlesAdapter = new NewsListItemStyleAdaptor(getContext(), cat, this);
        listArticles = new ArrayList<>();
        articlesAdapter.setListContentData(listArticles);
        articlesAdapter.listView = mXRListView;
        mXRListView.setAdapter(articlesAdapter);
        mXRListView.setOnItemClickListener(this);
        getRelateNewsList();
    }

    private ComponentRelativeInvoker componentRelativeInvoker;
    private RelateArticledDataCallBack relateArticledDataCallBack;
    private int type;
    ComponentItem componentItem;

    /**
     * 相关阅读加载
     */
    public void getRelateNewsList() {
        // Both pull gestures are disabled while a request is pending, so the user cannot start
        // another refresh or load; the callback turns them back on.
        mXRListView.setPullRefreshEnable(false);
        mXRListView.setPullLoadEnable(false);
        // A new callback and a new invoker are created for each request.
        relateArticledDataCallBack = new RelateArticledDataCallBack();
        componentRelativeInvoker = new ComponentRelativeInvoker(relateArticledDataCallBack);
        // A user id is sent only for a logged-in user on a component of type 1004 or 1005.
        // Otherwise a non-empty tip-off catalog id sends the tip-off form with isBaoLiaoDetailComp
        // set, and every remaining case sends the anonymous request with the fragment's type.
        if (UserInfo.isLogin(getContext()) && componentItem != null && (componentItem.getType() == 1004 || componentItem.getType() == 1005)) {
            componentRelativeInvoker.getContentComponent(componentId, article_id, UserInfo.getUserInfo(getContext()).getUserid(), null, type, page, perPage);
        } else {

            if (!TextUtils.isEmpty(tipoff_catalogid)) {
                ArticleListData articleListData = new ArticleListData();
                articleListData.isBaoLiaoDetailComp = true;
                componentRelativeInvoker.getContentComponent(componentId, article_id, null, null, tipoff_catalogid, page, perPage, 5, articleListData);
            } else
                componentRelativeInvoker.getContentComponent(componentId, article_id, null, null, type, page, perPage);
        }
    }

    class RelateArticledDataCallBack implements DataInvokeCallBack<ArticleListData> {

        /**
         * On every reply this stops both pull indicators, re-enables refresh, allows load more
         * only when the response reports more, and hides the loading view. Only a response with
         * state set changes the list: page 1 replaces the contents and later pages append, so a
         * second page of 20 after a first page of 20 gives 40 rows. The empty view is shown if the
         * list is still empty afterwards.
         */
        @Override
        public void success(ArticleListData articleListData) {
            mXRListView.stopLoadMore();
            mXRListView.stopRefresh();
            mXRListView.setPullRefreshEnable(true);
            mXRListView.setPullLoadEnable(articleListData.more);
            mLoadingView.setVisibility(View.GONE);
            if (articleListData.state == true) {
                if (page == 1) {
                    listArticles.clear();
                }
                listArticles.addAll(articleListData.articleList);
                articlesAdapter.notifyDataSetChanged();
                if (listArticles.size() == 0) {
                    mEmptyContent.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * On failure the list keeps its rows, and load more stays off until a later success.
         */
        @Override
        public void fault(Object object) {
            mXRListView.stopLoadMore();
            mXRListView.stopRefresh();
            mXRListView.setPullRefreshEnable(true);
            mXRListView.setPullLoadEnable(false);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Going back to page 1 makes the next success replace the list instead of appending to it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getRelateNewsList();
    }

    /**
     * page is advanced before the request, so the callback sees a page above 1 and appends.
     */
    @Override
    public void onLoadMore() {
        page++;
        getRelateNewsList();
    }

    /**
     * The player helper is created on first use and reused for later play taps. Whether the goods
     * id is non-empty is passed as a flag. The click handler records the tap, sets the article's
     * parent id to the catalog id and opens the article.
     */
    @Override
    public void onPlayIcoClick(View playICO, ViewGroup listItem, ArticleItem articleItem) {
        if (mVideoListPlayerUtil == null) {
            mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), mXRListView);
        }

        mVideoListPlayerUtil.setPlayerContainer(playICO, listItem, !TextUtils.isEmpty(articleItem.getGoodsID()), v -> {
            AutoTrackerAgent.onViewClick(v);

            articleItem.setParentId(cat.getId());
            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItem.getType(), articleItem, cat);
        }, articleItem);
        mVideoListPlayerUtil.setVideoDetail(cat.getId() + "", articleItem);
    }

    /**
     * ListView positions count header views, so the header count is subtracted: with one header, a
     * tap on the first article arrives as 1 and becomes 0. The early return covers an empty
     * adapter when the adjusted position is zero or less.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - mXRListView.getHeaderViewsCount();
        if (position <= 0 && articlesAdapter.getCount() == 0)
            return;
        ArticleItem item = articlesAdapter.getItem(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, articlesAdapter.catalogItem);
    }

    /**
     * Releases the inline player, if one was created, after the base class has torn down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoListPlayerUtil != null) mVideoListPlayerUtil.release();
    }
}
