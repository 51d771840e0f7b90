/*
 * Builds each news list row from an ArticleItem: logo, title, one line of details the item's
 * ShowSwitch allows, and a play icon. The icon shows only when the item has a video url and a
 * PlayClickListener was supplied; tapping it hands the icon, the row and the item to that
 * listener. Rows are recycled through the convertView, so every view is set again on each call,
 * including hiding the icon and clearing its listener.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * News list rows: logo, title and the details the item's ShowSwitch allows (source, date, reads,
 * comments); an item with a video gets a play icon that goes to the PlayClickListener.
 */
public class NewsListItemStyleAdaptor extends BaseAdapter {
    public boolean isEssenceList, isNewsDetailRecommend, isRecommendList;
    public ListView listView;
    public CatalogItem catalogItem;
    private final Context context;
    private final PlayClickListener playClickListener;
    private List<ArticleItem> items = new ArrayList<>();

    public NewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        this(context, catalogItem, null);
    }

    public NewsListItemStyleAdaptor(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        this.context = context;
        this.catalogItem = catalogItem;
        this.playClickListener = playClickListener;
    }

    /**
     * The list is kept as given, not copied, and no change is announced, so callers must call
     * notifyDataSetChanged after setting it.
     */
    public void setListContentData(List<ArticleItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.news_list_item_style, parent, false);
        }
        ArticleItem item = getItem(position);
        ImageView logo = view.findViewById(R.id.news_item_logo);
        FunKt.load(logo, item.getLogo(), null);
        ((TextView) view.findViewById(R.id.news_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.news_item_info)).setText(info(item));
        View play = view.findViewById(R.id.news_item_play);
        // With the two-argument constructor the listener is null, so no row shows the icon.
        boolean video = !TextUtils.isEmpty(item.getVideoUrl()) && playClickListener != null;
        play.setVisibility(video ? View.VISIBLE : View.GONE);
        ViewGroup row = (ViewGroup) view;
        // The listener is set to null when the icon is hidden, so a recycled row never keeps the
        // previous item's click.
        play.setOnClickListener(video ? v -> playClickListener.onPlayIcoClick(v, row, item) : null);
        return view;
    }

    private String info(ArticleItem item) {
        // An item without a ShowSwitch uses a default-constructed one, so what shows then depends
        // on ShowSwitch's field defaults.
        ShowSwitch show = item.mShowSwitch == null ? new ShowSwitch() : item.mShowSwitch;
        StringBuilder s = new StringBuilder();
        if (show.allowShowSource && !TextUtils.isEmpty(item.referName)) s.append(item.referName).append("  ");
        if (show.allowShowPublishDate && !TextUtils.isEmpty(item.publishdate_format)) s.append(item.publishdate_format).append("  ");
        if (show.allowShowHitCount) s.append(item.hitCount).append("阅读  ");
        if (show.allowShowComment) s.append(item.getCommentCount()).append("评论");
        // Each part ends in spaces that trim removes at the end: source X, date D and 12 reads
        // with comments off gives "X  D  12阅读".
        return s.toString().trim();
    }
}
