/*
 * Builds the widgets that follow an article on its detail screen from a list of components,
 * appending one view per supported component type to the given vertical layout, in list order.
 * Most types construct a custom view, add it to the layout and then call load with the component
 * and the article id as a string. The subscribe switch instead inflates a layout and binds it
 * through a holder, the ticker pairs raw JSON elements into rows, and the related list hosts a
 * fragment in a new container. Unknown types are skipped without adding anything.
 */
package com.fenralia.app.newsmodule.newsdetail_component;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.adaptor.component.CptSubscribeSwitchStyle;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveLookBackView;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentRelatedNewsView;
import com.fenralia.app.newsmodule.fragment.recommend.RelatedListFragment;
import com.fenralia.app.newsmodule.view.RelatedVideoGrid;
import com.fenralia.app.newsmodule.view.RelatedVideoH;
import com.fenralia.app.newsmodule.widget.Model;
import com.fenralia.app.newsmodule.widget.SampleAdapter;
import com.fenralia.app.newsmodule.widget.VerticalBannerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a news detail's components, each by its type, under the article.
 */
public class NewsDetailComponentUtils {
    /**
     * Type codes matched against each ComponentItem's getType(). They are not in sequence:
     * CATALOG_ROW is 1013 while SUBSCRIBE_SWITCH is 1010, so a new code must not be assumed free
     * from the order shown here.
     */
    public static final int RELATED_VIDEO_H = 1003;
    public static final int RELATED_NEWS = 1004;
    public static final int RECOMMEND_NEWS = 1005;
    public static final int RELATED_VIDEO_GRID = 1006;
    public static final int CATALOG_GRID = 1007;
    public static final int NEWS_TICKER = 1008;
    public static final int RELATED_LIST = 1009;
    public static final int CATALOG_ROW = 1013;
    /** Recommended self-media accounts. */
    public static final int SUBSCRIBE_SWITCH = 1010;

    /**
     * components is a raw List and each entry is cast to ComponentItem, so an element of any other
     * type throws ClassCastException. Views are appended after whatever the layout already holds,
     * in the order of the list.
     */
    public static void addComponentList(LinearLayout layout, List components, ArticleItem article, Activity activity,
                                        FragmentManager fragmentManager, int from) {
        // The article id becomes a string once and is handed to every loader and to the fragment
        // arguments.
        String articleId = String.valueOf(article.getId());
        for (Object one : components) {
            ComponentItem component = (ComponentItem) one;
            switch (component.getType()) {
                // Related and recommended news share one view class. Like the other custom views,
                // it is added to the layout before load is called.
                case RELATED_NEWS:
                case RECOMMEND_NEWS:
                    ComponentRelatedNewsView news = new ComponentRelatedNewsView(activity);
                    layout.addView(news);
                    news.load(component, articleId);
                    break;
                case CATALOG_GRID:
                case CATALOG_ROW:
                    // Both catalog types use one view class, which receives the type code so it
                    // can tell the grid form (1007) from the row form (1013).
                    ComponentLiveLookBackView catalogs = new ComponentLiveLookBackView(activity, component.getType());
                    layout.addView(catalogs);
                    catalogs.load(component, articleId);
                    break;
                case SUBSCRIBE_SWITCH:
                    // Inflated with attachToRoot false so the parent's layout params are used,
                    // then added explicitly. The holder binds the component only after the view is
                    // in the layout.
                    View accounts = LayoutInflater.from(activity).inflate(R.layout.cpt_subscribe_switch_style, layout, false);
                    layout.addView(accounts);
                    new CptSubscribeSwitchStyle(accounts).setViewHolderData(component);
                    break;
                case RELATED_VIDEO_H:
                    RelatedVideoH row = new RelatedVideoH(activity);
                    layout.addView(row);
                    row.load(component, articleId);
                    break;
                case RELATED_VIDEO_GRID:
                    RelatedVideoGrid grid = new RelatedVideoGrid(activity);
                    layout.addView(grid);
                    grid.load(component, articleId);
                    break;
                case NEWS_TICKER:
                    // A ticker with no elements adds no view at all. For example, 5 elements give
                    // 3 rows, and the last row holds only one item.
                    List<Model> rows = tickerRows(component);
                    if (rows.isEmpty()) break;
                    VerticalBannerView ticker = new VerticalBannerView(activity);
                    layout.addView(ticker);
                    ticker.setAdapter(new SampleAdapter(rows));
                    break;
                case RELATED_LIST:
                    // The container gets a generated id because the fragment transaction below
                    // places the fragment by view id.
                    FrameLayout box = new FrameLayout(activity);
                    box.setId(View.generateViewId());
                    // The width of -1 is MATCH_PARENT and the height is fixed at 400 dp converted
                    // to pixels.
                    layout.addView(box, new LinearLayout.LayoutParams(-1, Utility.dpToPx(activity, 400)));
                    Bundle args = new Bundle();
                    // Arguments the fragment receives: the whole component as a Parcelable plus
                    // its id, the article id, the tipoff_catalogid read from the raw component
                    // JSON (optString's default when the key is absent), and the type code.
                    args.putParcelable("data", component);
                    args.putString("componentId", component.getId());
                    args.putString("article_id", articleId);
                    args.putString("tipoff_catalogid", component.orginDataObject.optString("tipoff_catalogid"));
                    args.putInt("type", component.getType());
                    RelatedListFragment list = new RelatedListFragment();
                    list.setArguments(args);
                    // commitAllowingStateLoss lets the add go through even after the activity's
                    // state has been saved; the fragment is then not part of any restored state.
                    fragmentManager.beginTransaction().add(box.getId(), list).commitAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    }

    /** The image-text detail's components. */
    public static void addComponentList(LinearLayout layout, List components, ArticleItem article, Activity activity,
                                        FragmentManager fragmentManager, int from, ImageTextDetailFragment2 fragment) {
        // Passes every argument except the fragment on to the main overload.
        addComponentList(layout, components, article, activity, fragmentManager, from);
    }

    /** The ticker's elements ({title, url or wx_id}) two to a row. */
    private static List<Model> tickerRows(ComponentItem component) {
        // Elements are taken two at a time: i steps by 2, element i fills the first slot and
        // element i+1, when it exists, fills the second. A null elements array yields an empty
        // list.
        List<Model> rows = new ArrayList<>();
        JSONArray elements = component.orginDataObject.optJSONArray("elements");
        for (int i = 0; elements != null && i < elements.length(); i += 2) {
            Model row = new Model();
            row.item = element(elements.optJSONObject(i));
            row.title1 = row.item.getTitle();
            row.componentItem = component;
            if (i + 1 < elements.length()) {
                row.item2 = element(elements.optJSONObject(i + 1));
                row.title2 = row.item2.getTitle();
                row.componentItem2 = component;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Wraps one element as an ArticleItem holding only its title, with the whole JSON object kept
     * in extendField so its other keys stay available.
     */
    private static ArticleItem element(JSONObject json) {
        ArticleItem item = new ArticleItem();
        item.setTitle(json.optString("title"));
        item.extendField = json;
        return item;
    }
}
