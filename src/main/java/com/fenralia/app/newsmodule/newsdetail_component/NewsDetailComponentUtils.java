package com.fenralia.app.newsmodule.newsdetail_component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

import java.util.List;

/**
 * Adds the components under a detail (related catalogs, related news …) to a container, one row
 * each with its title.
 */
public class NewsDetailComponentUtils {
    public static void addComponentList(LinearLayout container, List<ComponentItem> items, ArticleItem articleItem,
                                        Activity activity, FragmentManager fragmentManager, int from) {
        for (ComponentItem item : items) {
            View row = LayoutInflater.from(activity).inflate(R.layout.detail_component_title, container, false);
            ((TextView) row.findViewById(R.id.componentTitle)).setText(item.orginDataObject == null ? "" : item.orginDataObject.optString("title"));
            container.addView(row);
        }
    }
}
