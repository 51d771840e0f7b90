/*
 * Lays out related articles as a two-column grid inside a view built on BaseRelatedView. initView
 * finds the RecyclerView in the inflated layout, turns off its nested scrolling, adds spacing and
 * attaches an adapter that reads listArticles directly rather than keeping its own list. After a
 * successful load onNetDataSuccess only redraws the grid. Each cell binds a cover image, a time
 * label whose icon depends on the item type, a title passed through payTips, an optional tag
 * image, and a click that opens the article.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.assembly.widget.EmbedRecyclerView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class RelatedVideoGrid extends BaseRelatedView{

    EmbedRecyclerView mRecyclerView;
    RelatedAdapter mRelatedAdapter;
    public RelatedVideoGrid(Context context) {
        super(context);
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelatedVideoGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        // With nested scrolling off, the grid does not scroll on its own inside an outer scrolling
        // parent and moves with the page.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        mRelatedAdapter = new RelatedAdapter();
        // The column count 2 given to the decoration must match the span count of the layout
        // manager above, with dimen10 pixels as the gap.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, mContext.getResources().getDimensionPixelSize(R.dimen.dimen10),false));
        mRecyclerView.setAdapter(mRelatedAdapter);
    }

    @Override
    int getViewLayOutId() {
        return R.layout.related_video_grid;
    }

    @Override
    void onNetDataSuccess(ArticleListData data) {
        // No list is passed in: the adapter draws from listArticles, so this only rebinds and
        // shows whatever listArticles holds at that moment.
        mRelatedAdapter.notifyDataSetChanged();
    }

    @Override
    void onNetDataFailure(Object data) {

    }

    class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.VideoViewHolder> {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VideoViewHolder viewHolder = new VideoViewHolder(mInflater.inflate(R.layout.item_related_video,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            holder.load(listArticles.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the grid stays empty until listArticles is set.
            if (listArticles!=null){
                Log.e("test", "listArticles grid size()?:" + listArticles.size());
                return listArticles.size();
            }

            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder{

            View mItemView;
            CornerBlurView bills;
            TextView tx_times,tx_title;

            ImageView vrTag;
            public VideoViewHolder( @NonNull View itemView) {
                super(itemView);
                mItemView = itemView;
                bills = itemView.findViewById(R.id.bills);
                tx_times = itemView.findViewById(R.id.tx_times);
                tx_title = itemView.findViewById(R.id.tx_title);
                vrTag = itemView.findViewById(R.id.vrTag);
            }
            public void load(ArticleItem data){

                bills.load(data.getLogo(),true);
                Drawable audioIcon = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_audio);
                Drawable videoIcon = ContextCompat.getDrawable(tx_times.getContext(), R.drawable.icon_image_model_video);

                // Type 11 shows the audio icon, type 5 the video icon, and every other type hides
                // the time label; both icons are fetched on each bind.
                if (data.getType() == 11)
                {
                    tx_times.setVisibility(View.VISIBLE);
                    tx_times.setCompoundDrawablesWithIntrinsicBounds(audioIcon, null, null, null);
                }
                else if (data.getType()== 5)
                {
                    tx_times.setVisibility(View.VISIBLE);
                    tx_times.setCompoundDrawablesWithIntrinsicBounds(videoIcon, null, null, null);
                }
                else
                {
                    tx_times.setVisibility(View.GONE);
                }

                // String concatenation turns a null prop4 into the text "null" and any other value
                // into its string form.
                String prop4 = ""+data.getProp4();
                tx_times.setText(prop4);
                // payTips gets the title view, the pay_a_pei text, the item, and the label size
                // and corner radius in pixels.
                PayTipsUtilsKt.payTips(tx_title, itemView.getResources().getText(R.string.pay_a_pei),data,itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size),itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
                //设置VR或直播标签
                if(data.getType() == 13 ||data.getType() == 12){
                    if(vrTag != null){
                        vrTag.setVisibility(View.VISIBLE);
                        // The tag background must be a GradientDrawable or this cast throws;
                        // tinting it with DefaultBgUtil.getTintColor and setting it back recolors
                        // the tag.
                        GradientDrawable bgDrawable = (GradientDrawable) vrTag.getBackground();
                        bgDrawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                        vrTag.setBackground(bgDrawable);
                        //判断是vr还是直播
                        if(data.getType() == 13){
                            vrTag.setImageResource(R.drawable.vr_tag_ico);
                        }else{
                            vrTag.setImageResource(R.drawable.vr_tag_live);
                        }
                    }
                }else {
                    if(vrTag != null){
                        vrTag.setVisibility(View.GONE);
                    }
                }
                // Set again on each bind so a recycled cell opens the item it now shows, passing
                // its type, the item and a new CatalogItem.
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        NewsItemClickUtils.OpenItemNewsHandle(getContext(), data.getType(),data,new CatalogItem());
                    }
                });
            }

        }
    }

}
