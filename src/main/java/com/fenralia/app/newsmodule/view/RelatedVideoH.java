/*
 * Shows related articles in a horizontal row of cards, each one third of the usable screen width.
 * initView builds a horizontal LinearLayoutManager and a BaseRecyclerAdapter subclass, and
 * onNetDataSuccess copies data.articleList into that adapter and refreshes it. A tap goes from the
 * card's listener to the adapter's itemClickListener and then to the handler set in initView,
 * which opens the article at that position in listArticles. Each card binds a cover, a time label
 * with a type-dependent icon, a title through payTips and an optional tag image.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class RelatedVideoH extends BaseRelatedView{

    RecyclerView mRecyclerView;

    RecommendComponentAdapter mRelatedAdapter;
    public RelatedVideoH(Context context) {
        super(context);
        // initView runs from the constructor, right after super, so the recycler and adapter exist
        // before any data arrives.
        initView();
    }

    public RelatedVideoH(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RelatedVideoH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RelatedVideoH(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initView(){
        super.initView();
        mRecyclerView = mView.findViewById(R.id.hListView1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRelatedAdapter = new RecommendComponentAdapter(mRecyclerView.getContext());
        mRecyclerView.setAdapter(mRelatedAdapter);
        // The position indexes listArticles, not the adapter's own list set in onNetDataSuccess,
        // so both lists need the same order for the tap to open the card shown.
        mRelatedAdapter.setItemClickListener((position, flag, holderAdapter) -> {
            ArticleItem item = listArticles.get(position);
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(),item,new CatalogItem());
        });
    }

    @Override
    int getViewLayOutId() {
        return R.layout.related_video;
    }

    @Override
    void onNetDataSuccess(ArticleListData data) {
        // Replaces the adapter's list with the loaded articles before redrawing.
        mRelatedAdapter.setData(data.articleList);
        mRelatedAdapter.notifyDataSetChanged();
    }

    @Override
    void onNetDataFailure(Object data) {

    }


    private class RecommendComponentAdapter extends BaseRecyclerAdapter<ArticleItem> {
        /**
         * Card width in pixels; it stays 0 until the first bind computes it.
         */
        private int singleWidth = 0;
        public RecommendComponentAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(RelatedVideoH.this.getContext());
            View view = inflater.inflate(R.layout.related_colum_item_1003, parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Computed once: if the first value from Utility.getScreenSize is 1080 and dimen9 is
            // 27 pixels, (1080 - 2 * 27) / 3 gives 342 pixels per card.
            if (singleWidth == 0) {
                int w = Utility.getScreenSize(RelatedVideoH.this.mContext)[0];
                int padding = RelatedVideoH.this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen9);
                singleWidth = (w - padding * 2) / 3;
            }

            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The listener captures this bind's position and reports it with flag true;
                // binding the holder again replaces it.
                viewHolder.itemView.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, true, this);
                    }
                });
                viewHolder.onBindViewHolder(getData().get(position), singleWidth);
            }
        }
    }

    /**
     * Declared on the outer view rather than inside the adapter, so it can reach mContext and
     * getContext of RelatedVideoH.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CornerBlurView bills;
        TextView tx_times, tx_title;
        ImageView vrTag;

        public ViewHolder(View view) {
            super(view);
        }

        public void onBindViewHolder(ArticleItem data, int singleWidth) {
            // The child views are looked up again on every bind rather than once in the
            // constructor.
            bills = (CornerBlurView) itemView.findViewById(R.id.bills);
            tx_times = (TextView) itemView.findViewById(R.id.tx_times);
            tx_title = (TextView) itemView.findViewById(R.id.tx_title);
            vrTag = itemView.findViewById(R.id.vrTag);

            // Layout params already exist here because onCreateViewHolder inflates the card with
            // its parent; forcing the width makes three cards share the row.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = singleWidth;
            itemView.setLayoutParams(layoutParams);

            bills.load(data.getLogo(), true);
            Drawable audioIcon = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_audio);
            Drawable videoIcon = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_video);

            if (data.getType() == 11) {
                tx_times.setVisibility(View.VISIBLE);
                tx_times.setCompoundDrawablesWithIntrinsicBounds(audioIcon, null, null, null);
            } else if (data.getType() == 5) {
                tx_times.setVisibility(View.VISIBLE);
                tx_times.setCompoundDrawablesWithIntrinsicBounds(videoIcon, null, null, null);
            } else {
                tx_times.setVisibility(View.GONE);
            }

            // A null prop4 becomes the text "null" through string concatenation.
            String prop4 = "" + data.getProp4();
            tx_times.setText(prop4);
            PayTipsUtilsKt.payTips(tx_title, mContext.getResources().getText(R.string.pay_a_pei), data, mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size), mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));

            //设置VR或直播标签
            if (data.getType() == 13 || data.getType() == 12) {
                if (vrTag != null) {
                    vrTag.setVisibility(View.VISIBLE);
                    // The background must be a GradientDrawable or the cast throws; it is tinted
                    // with DefaultBgUtil.getTintColor and set back.
                    GradientDrawable bgDrawable = (GradientDrawable) vrTag.getBackground();
                    bgDrawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                    vrTag.setBackground(bgDrawable);
                    //判断是vr还是直播
                    if (data.getType() == 13) {
                        vrTag.setImageResource(R.drawable.vr_tag_ico);
                    } else {
                        vrTag.setImageResource(R.drawable.vr_tag_live);
                    }
                }
            } else {
                if (vrTag != null) {
                    vrTag.setVisibility(View.GONE);
                }
            }

        }
    }
}
