/*
 * Renders the articles of a recommendation response as fixed rows inside a LinearLayout instead of
 * a scrolling list. onDataSuccess builds a NewsListItemStyleAdaptor, applies the server's display
 * switches to each article, asks the adapter for each row view and adds the row to the container.
 * A click on a row goes through onItemClick, which looks the article up in the current adapter and
 * opens it.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

/**
 * 相关新闻和详情页推荐
 */
public class ComponentRelatedNewsView extends BaseComponentRelatedView implements AdapterView.OnItemClickListener {
    private LinearLayout container;

    /**
     * The server config is read once here and later decides which counters and labels each article
     * row may show.
     */
    public ComponentRelatedNewsView(Context context) {
        super(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }


    private NewsListItemStyleAdaptor articlesAdapter = null;
    /**
     * A single style object shared by every article from every response.
     */
    private CMSFieldStyle cmsFieldStyle = new CMSFieldStyle();
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    @Override
    public int setLayoutRes() {
        return R.layout.component_related_recommendation_new;
    }

    @Override
    public void initOtherViews() {
        container = (LinearLayout) Utility.findViewById(mRootView, R.id.container);
    }


    /**
     * A null or empty article list returns before anything becomes visible. Rows are added after
     * whatever the container already holds, so each accepted response appends its rows, and the
     * adapter field is replaced by one built for the newest list.
     */
    @Override
    public void onDataSuccess(ArticleListData data) {
        List<ArticleItem> articleList = data.articleList;
        if (articleList == null || articleList.size() == 0)
            return;

        mRootView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        CatalogItem catalogItem = new CatalogItem();
        articlesAdapter = new NewsListItemStyleAdaptor(getContext(), catalogItem);
        articlesAdapter.isEssenceList = true;
        articlesAdapter.isNewsDetailRecommend = true;
        articlesAdapter.isRecommendList = true;

        articlesAdapter.setListContentData(articleList);

        // Each article is configured before its row view is requested. A server value of 1 turns a
        // field on; any other value turns it off.
        for (int index = 0; index < articleList.size(); index++) {
            ArticleItem articleItem = articleList.get(index);
            articleItem.setCmsCustomStyle(cmsFieldStyle);
            articleItem.mShowSwitch = new ShowSwitch();
            articleItem.mShowSwitch.allowShowHitCount = serverAppConfigInfo.getShow_hit_count() == 1;
            articleItem.mShowSwitch.allowShowInteractionCount = serverAppConfigInfo.getShow_interaction_count() == 1;
            articleItem.mShowSwitch.allowShowPublishDate = serverAppConfigInfo.getShow_publish_date() == 1;
            articleItem.mShowSwitch.allowShowSource = serverAppConfigInfo.getShow_source() == 1;
            articleItem.mShowSwitch.allowShowComment = serverAppConfigInfo.is_comment == 1;

            // Passing a null convertView and a null parent yields a separate view for each
            // article, so every row can be added to the container at the same time.
            View view = articlesAdapter.getView(index, null, null);
            // Effectively final copy of the loop index for the lambda.
            int position = index;
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                onItemClick(null, view, position, 0);
            });
            container.addView(view);
        }
    }

    /**
     * The row lambda passes null and 0 for parent and id; only the position picks the article from
     * the current adapter. The article opens by its own type under the adapter's catalog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleItem item = articlesAdapter.getItem(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, articlesAdapter.catalogItem);
    }

    @Override
    public void onDataFault(Object object) {

    }
}
