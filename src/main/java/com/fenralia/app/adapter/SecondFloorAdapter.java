/*
 * Shows ArticleItem rows in a RecyclerView, turning any item whose type equals FOOTER_PULLBACK
 * into a bare footer view and every other item into an image-and-title row. getItemViewType picks
 * the view type from the item, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only CommonSecondFloorViewHolder holders, so the footer is never bound.
 * The catalog given to setCatalogItem is shared by all rows and passed along when a row is tapped;
 * it stays null until that setter is called.
 */
package com.fenralia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

public class SecondFloorAdapter extends BaseRecyclerAdapter<ArticleItem> {
     
    /**
     * One number serves both as the ArticleItem type that marks the footer entry and as the view
     * type returned for that entry.
     */
    public static final int FOOTER_PULLBACK = 2019000;
    /**
     * Fetched once per adapter and shared by every image row as the placeholder while its logo
     * loads.
     */
    private Drawable defaultLoading = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
    private CatalogItem catalogItem;

    public SecondFloorAdapter(Context context) {
        super(context);
    }

    public SecondFloorAdapter(List<ArticleItem> datas, Context context) {
        super(datas, context);
    }
    
    @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 底部上拉返回
        if (viewType == FOOTER_PULLBACK) {
            View fshFooterView = LayoutInflater.from(context).inflate(R.layout._fshfloorfooter, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the footer
            // view, which needs no fields or binding.
            return new RecyclerView.ViewHolder(fshFooterView) {};
        }

        View view = LayoutInflater.from(context).inflate(R.layout.second_floor_common_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleItem item = getItem(position);
        // Only the item's type decides the footer; any other item falls through to the base
        // adapter's view type, which onCreateViewHolder treats as an image row.
        if (item.getType() == FOOTER_PULLBACK) {
            return FOOTER_PULLBACK;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is not a CommonSecondFloorViewHolder, so this check skips binding it.
        if (holder instanceof CommonSecondFloorViewHolder) {
            ((CommonSecondFloorViewHolder) holder).onBindViewHolder(getData().get(position));
        }
    }

    public void setCatalogItem(CatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    class ImageViewHolder extends CommonSecondFloorViewHolder<ArticleItem> implements View.OnClickListener {
        private ArticleItem articleItem;
        private ImageView imageItem;
        TextView title;

        public ImageViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            imageItem = itemView.findViewById(R.id.image_item);
            title = itemView.findViewById(R.id.title);
        }

        @Override
        protected void onBindViewHolder(ArticleItem item) {
            super.onBindViewHolder(item);

            itemView.setOnClickListener(this);
            // Holders are recycled, so the item is stored on each bind and the click handler opens
            // the row currently shown rather than an earlier one.
            this.articleItem = item;
            
            title.setText(item.getTitle());
            FunKt.load(imageItem, item.getLogo(), defaultLoading);
        }

        @Override
        public void onClick(View v) {
            AutoTrackerAgent.onViewClick(v);
            // The item's own type selects how it opens; catalogItem is null here if setCatalogItem
            // was never called.
            NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), articleItem.getType(), articleItem,
                    catalogItem);
        }
    }
}
