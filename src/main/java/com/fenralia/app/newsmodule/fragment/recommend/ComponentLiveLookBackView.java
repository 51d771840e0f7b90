/*
 * Shows related catalogs as a strip of cards under a piece of content. The style passed to the
 * constructor picks either a three-column vertical grid or a horizontal list. onDataSuccess fills
 * a RecyclerView adapter with the response's related catalogs and makes the view visible. A tap on
 * a card goes through the adapter's item click listener to onItemClick, which opens the catalog
 * held at the same position in the response's catalog list. RelatedAdapter binds the same item
 * layout for a ListView.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ComponentLiveLookBackView extends BaseComponentRelatedView implements
        AdapterView.OnItemClickListener, BaseRecyclerAdapter.ItemClickListener {


    /**
     * Style code that selects the three-column grid; any other code, STYLE_HORIZONTAL included,
     * falls through to the horizontal list in initManagerStyle.
     */
    private static final int STYLE_GRID = 1007;
    private static final int STYLE_HORIZONTAL = 1013;
    /**
     * Holds the related catalogs' ArticleItems and reports taps back to this view through
     * setItemClickListener.
     */
    private RecommendComponentAdapter mAdapter;
    /**
     * Catalogs from the last accepted response. Both click handlers index this list with the
     * tapped adapter position, so its order is taken to match the adapter's items.
     */
    private ArrayList<CatalogItem> mCatalogItem;

    private int style;
    private RecyclerView mRecyclerView;

    /**
     * initManagerStyle reads mRecyclerView and mRootView, so both must already be set by the time
     * the constructor reaches it after super returns.
     */
    public ComponentLiveLookBackView(Context context, int style) {
        super(context);
        this.style = style;
        initManagerStyle();
    }

    @Override
    public int setLayoutRes() {
        return R.layout.component_related_column;
    }

    /**
     * Attaches the adapter and registers this view as its click listener; the layout manager is
     * set separately by initManagerStyle.
     */
    @Override
    public void initOtherViews() {
        mRecyclerView = (RecyclerView) Utility.findViewById(mRootView, R.id.recycler_view_recommended_column_component);

        mAdapter = new RecommendComponentAdapter(getContext());

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(this);
    }

    /**
     * The grid uses 3 spans laid out vertically, so 7 items fill rows of 3, 3 and 1. Any other
     * style gets a single horizontal row with a left padding of dimen6 and zero padding on the
     * other three sides.
     */
    private void initManagerStyle() {

        if (style == STYLE_GRID) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mRootView.getContext(), 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            int left = (int) getResources().getDimension(R.dimen.dimen6);
            mRecyclerView.setPadding(left,0,0,0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRootView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void onDataFault(Object object) {

    }

    /**
     * A response is accepted only when its state flag is set and it has at least one related
     * catalog. Otherwise the visibility and the adapter contents stay as they were.
     */
    @Override
    public void onDataSuccess(ArticleListData data) {
        if(data.state && data.mRelativecatalogs.size() > 0){
            setVisibility(View.VISIBLE);
            mRootView.setVisibility(VISIBLE);
            // Kept next to the adapter data so that a click position can be mapped to a catalog.
            this.mCatalogItem = data.mCatalogItem;
            mAdapter.setData(data.mRelativecatalogs);
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Opens the CatalogItem at the tapped position using that catalog's own style, with a fresh
     * empty CatalogItem as the parent catalog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleItem item = mAdapter.getItem(position);
        CatalogItem catalogItem = mCatalogItem.get(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), catalogItem.getCatalogStyle(), catalogItem, new CatalogItem());
    }

    /**
     * ListView adapter over its own list. setArticleList clears that list, copies the given
     * articles into it and redraws, so later additions to or removals from the caller's list do
     * not show.
     */
    public class RelatedAdapter extends BaseAdapter {
        List<ArticleItem> articleList = new ArrayList<>();

        Context mContext;

        public RelatedAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return articleList.size();
        }

        public void setArticleList(List<ArticleItem> articles) {
            articleList.clear();
            articleList.addAll(articles);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return articleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so an id follows the slot rather than the article
            // when the data changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when the ListView offers no recycled row; a recycled row has its image
            // and title rebound below.
            if (view == null) {
                view = View.inflate(mContext, R.layout.related_column_item, null);
            }
            NetImageViewX imageViewX = (NetImageViewX) view.findViewById(R.id.relatedColumnImage);
            TextView title = (TextView) view.findViewById(R.id.relatedColumnTitle);
            imageViewX.defaultBackGroundResId = R.drawable.defaultloading_rectbg;
            imageViewX.load(articleList.get(i).getLogo());
            // payTips gets the title view, the pay label text, the article, and the label size and
            // corner radius in pixels.
            PayTipsUtilsKt.payTips(title,mContext.getResources().getText(R.string.pay_a_pei),articleList.get(i),mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size),mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));

            return view;
        }
    }

    /**
     * Looks up its child views on every bind rather than caching them.
     */
    private class RecommendComponentViewHolder extends RecyclerView.ViewHolder {

        public RecommendComponentViewHolder(View itemView) {
            super(itemView);
        }

        public void onBindViewHolder(ArticleItem articleItem) {
            ImageView imageViewX = (ImageView) itemView.findViewById(R.id.relatedColumnImage);
            TextView title = (TextView) itemView.findViewById(R.id.relatedColumnTitle);
            CardView cardView = itemView.findViewById(R.id.card_view);
            // Corners become square when the server config turns rounding off; otherwise the card
            // keeps the radius from its layout.
            if(!AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()){
                cardView.setRadius(0f);
            }
            // The app-wide default image drawable is passed to FunKt.load together with the logo
            // URL.
            Drawable loadDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
            FunKt.load(imageViewX, articleItem.getLogo(), loadDrawable);
            title.setText(articleItem.getTitle());
            PayTipsUtilsKt.payTips(title,itemView.getContext().getResources().getText(R.string.pay_a_pei),articleItem,itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size),itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));


        }
    }


    /**
     * RecyclerView adapter whose rows use the same related_column_item layout as RelatedAdapter.
     * The data list and the itemClickListener field come from BaseRecyclerAdapter.
     */
    private class RecommendComponentAdapter extends BaseRecyclerAdapter<ArticleItem> {

        public RecommendComponentAdapter(Context context) {
            super(context);
        }

        public RecommendComponentAdapter(List<ArticleItem> news, Context context) {
            super(news, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the row gets the parent's
            // layout params while RecyclerView adds the row itself.
            View contentView = LayoutInflater.from(ComponentLiveLookBackView.this.getContext()).inflate(R.layout.related_column_item, parent, false);

            return new RecommendComponentViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof RecommendComponentViewHolder) {
                RecommendComponentViewHolder homeVideoViewHolder = (RecommendComponentViewHolder) holder;
                // The listener is replaced on every bind and captures that bind's position. A tap
                // first records the click with AutoTrackerAgent and then forwards the position to
                // the registered listener, which is the enclosing view.
                homeVideoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AutoTrackerAgent.onViewClick(view);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, true, RecommendComponentAdapter.this);
                        }
                    }
                });
                ArticleItem item = getData().get(position);
                homeVideoViewHolder.onBindViewHolder(item);
            }
        }

    }

    /**
     * Same mapping as the AdapterView variant: the position picks the entry in mCatalogItem, and
     * that catalog's style decides how it opens.
     */
    @Override
    public void onItemClick(int position, boolean isType, BaseRecyclerAdapter adapter) {
        ArticleItem item = mAdapter.getItem(position);
        CatalogItem catalogItem = mCatalogItem.get(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), catalogItem.getCatalogStyle(), catalogItem, new CatalogItem());

    }
}
