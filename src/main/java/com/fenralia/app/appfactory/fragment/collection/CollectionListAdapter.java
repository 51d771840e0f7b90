/*
 * Backs a list of saved items and reuses row views through a Holder kept in each view's tag. Each
 * row shows a logo, title and time, a video badge for some item types, and a checkbox that is
 * visible only in selection mode, which showCheckBox switches on and off. In selection mode a row
 * click adds or removes the item in selectMetas and passes the whole list to the SelectedListener.
 * Otherwise the click builds an ArticleItem and a type and CatalogItem pair from the item and
 * hands them to NewsItemClickUtils to open it. The selection list is returned by reference from
 * both getters and is not cleared when the data is replaced.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseAdapter{
    private Context context;
    private List<CollectionMeta> metas;

    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    /**
     * When true, rows show the checkbox, and row clicks toggle selection instead of opening the
     * item.
     */
    private boolean showCheckBox;//是否显示多选框
    /**
     * Membership is checked with contains and remove, so it relies on CollectionMeta equality.
     */
    private List<CollectionMeta> selectMetas;//多选集合
    /**
     * Must be set before any click in selection mode, because the click handler calls it without a
     * null check.
     */
    private SelectedListener callBack;
    private LayoutInflater inflater;

    public CollectionListAdapter(Context context) {
        this.context = context;
        metas = new ArrayList<>();
        selectMetas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }

    public List<CollectionMeta> getMetas() {
        return metas;
    }

    /**
     * Replaces the contents of the adapter's own list; the caller's list is copied in, not kept.
     */
    public void setMetas(List<CollectionMeta> metas) {
        this.metas.clear();
        this.addMetas(metas);
    }

    public void addMetas(List<CollectionMeta> metas) {
        this.metas.addAll(metas);
        this.notifyDataSetChanged();
    }

    public CollectionMeta getMeta(int position) {
        // Returns null for a position past the end; a negative position still throws.
        return position < metas.size() ? metas.get(position) : null;
    }


    @Override
    public int getCount() {
        return metas.size();
    }

    @Override
    public Object getItem(int position) {
        return metas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        final Holder holder;
        // A new row is inflated only when there is no recycled view; a recycled view carries its
        // Holder in its tag.
        if (convertView == null) {
            holder = new Holder();
            contentView = inflater.inflate(R.layout.my_collection_item, parent, false);
            holder.imageLayout = contentView.findViewById(R.id.imageLayout);
            holder.infoLayout = contentView.findViewById(R.id.infoLayout);
            holder.itemView = contentView.findViewById(R.id.rl_item);
            holder.image = contentView.findViewById(R.id.image);
            holder.videoLogo = contentView.findViewById(R.id.videoLogo);
            holder.title = contentView.findViewById(R.id.title);
            holder.addTime = contentView.findViewById(R.id.addTime);
            holder.cb = contentView.findViewById(R.id.cb);//选择框
            contentView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            contentView = convertView;
        }
        //加载数据
        final CollectionMeta meta = metas.get(position);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        Context c = holder.image.getContext();
        holder.image.load(meta.getLogo(),true);
        // Meta types 5, 3, 10 and 15 show the video badge; all other types hide it.
        if (meta.getType() == 5 || meta.getType() == 3 || meta.getType() == 10 || meta.getType() == 15) {
            holder.videoLogo.setVisibility(View.VISIBLE);
        } else {
            holder.videoLogo.setVisibility(View.GONE);
        }
        holder.title.setText(meta.getTitle());
        holder.addTime.setText(meta.getCreated_at());
        if (showCheckBox) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        holder.cb.setTag("" + position);
        final CheckBox cb = holder.cb;
        // A recycled checkbox keeps its old state, so it is reset from the selection list on every
        // bind.
        holder.cb.setChecked(selectMetas.contains(meta));
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // 选择型的点击，触发
            boolean selecting = cb.getVisibility() == View.VISIBLE;
            if (selecting) {
                if (!selectMetas.contains(meta)) {
                    selectMetas.add(meta);
                } else {
                    selectMetas.remove(meta);
                }
                // The checkbox is synced with the list again after the toggle, then the listener
                // gets the full, updated selection.
                cb.setChecked(selectMetas.contains(meta));
                callBack.haveSelected(selectMetas);
            } else {
                CollectionMeta collectionMeta = getMeta(position);
                ArticleItem articleItem = new ArticleItem();
                articleItem.setId(collectionMeta.getSource_id());
                articleItem.setLogo(collectionMeta.getLogo());
                articleItem.setTitle(collectionMeta.getTitle());
                articleItem.setSummary(collectionMeta.getSummary());
                articleItem.setUrl(collectionMeta.getUrl());
                articleItem.setHtmlUrl(collectionMeta.getUrl());
                // The item's source is passed as the category and its type as the fallback. For
                // example, source 4 gives catalog type "36" and item type 19, while source 6 keeps
                // the item's own type.
                Pair<Integer, CatalogItem> result = convertToCatalogItem(collectionMeta.getSource(), collectionMeta.getType());
                articleItem.setType(result.first);
                //图文集类型特殊处理
                if (collectionMeta.getSource() == 6) {
                    result.second.setCatid("" + collectionMeta.getSource_id());
                    result.second.setCatname("" + collectionMeta.getTitle());
                    NewsItemClickUtils.OpenItemNewsHandle(c, result.first, articleItem.getType() != 10 ? result.second : articleItem, result.second);
                } else {
                    NewsItemClickUtils.OpenItemNewsHandle(c, result.first, articleItem, result.second);
                }
            }
        });
        return contentView;
    }

    class Holder {
        TextView addTime;
        TextView title;
        CornerBlurView image;
        ImageView videoLogo;
        CheckBox cb;
        RelativeLayout imageLayout;
        RelativeLayout infoLayout;
        RelativeLayout itemView;
    }

    /**
     * Refreshes every row so checkboxes appear or hide at once; the existing selection is kept.
     */
    public void showCheckBox(boolean show) {
        this.showCheckBox = show;
        this.notifyDataSetChanged();
    }

    public List<CollectionMeta> getSelectMetas() {
        return selectMetas;
    }

    /**
     * When the server content_list setting is "1", moves the image to the start of the row and
     * puts the info block after it with a dimen10 start margin.
     */
    private void setImageDirection(Holder holder) {
        String direction = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list();
        if ("1".equals(direction)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.setMarginStart(0);
            holder.imageLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
            infoParams.removeRule(RelativeLayout.START_OF);
            infoParams.addRule(RelativeLayout.END_OF, holder.imageLayout.getId());
            infoParams.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.dimen10));
            holder.infoLayout.setLayoutParams(infoParams);
        }
    }

    /**
     * Maps source 3, 4 and 5 to fixed catalog types and item types (3 gives "7" and 100862, 5
     * gives "4" and 8). Source 6 gives "16" and any other source gives "1", and both keep the
     * incoming item type.
     */
    private Pair<Integer, CatalogItem> convertToCatalogItem(int type, int itemViewType) {
        int result = itemViewType;
        CatalogItem catalogItem = new CatalogItem();
        if (type == 3) {//视频直播
            catalogItem.setCatalog_type("7");
            result = 100862;
        } else if (type == 4) {//视频点播
            catalogItem.setCatalog_type("36");
            result = 19;
        } else if (type == 5) {//短视频
            catalogItem.setCatalog_type("4");
            result = 8;
        } else if (type == 6) {//图文集
            catalogItem.setCatalog_type("16");
        } else {
            catalogItem.setCatalog_type("1");
        }
        return new Pair<>(result, catalogItem);
    }

    public List<CollectionMeta> getSelectData() {
        return selectMetas;
    }

    public void setSelectCallBack(SelectedListener listener) {
        this.callBack = listener;
    }

    interface SelectedListener {
        void haveSelected(List<CollectionMeta> selectMetas);
    }
}
