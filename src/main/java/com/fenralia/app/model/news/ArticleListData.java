package com.fenralia.app.model.news;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a component's content: its articles, and its related catalogs (each both as a card
 * and as the catalog it opens).
 */
public class ArticleListData {
    public boolean state;
    public boolean more;
    public boolean isBaoLiaoDetailComp;
    public List<ArticleItem> articleList = new ArrayList<>();
    public List<ArticleItem> mRelativecatalogs = new ArrayList<>();
    public ArrayList<CatalogItem> mCatalogItem = new ArrayList<>();

    /** Reads {state, data:{more, meta:[article], catalogs:[catalog]}}. */
    public void parse(JSONObject json) {
        Gson gson = new Gson();
        state = json.optBoolean("state");
        JSONObject data = json.optJSONObject("data");
        // Without a data object only state is set; the lists stay empty and more stays false.
        if (data == null) return;
        more = data.optBoolean("more");
        JSONArray meta = data.optJSONArray("meta");
        // A missing meta array leaves articleList empty.
        for (int i = 0; meta != null && i < meta.length(); i++) {
            // parse appends, so calling it twice on one object doubles the lists.
            articleList.add(gson.fromJson(meta.optJSONObject(i).toString(), ArticleItem.class));
        }
        JSONArray catalogs = data.optJSONArray("catalogs");
        for (int i = 0; catalogs != null && i < catalogs.length(); i++) {
            // Each catalog is read twice from the same JSON, so mRelativecatalogs and mCatalogItem
            // stay index-aligned.
            String one = catalogs.optJSONObject(i).toString();
            mRelativecatalogs.add(gson.fromJson(one, ArticleItem.class));
            mCatalogItem.add(gson.fromJson(one, CatalogItem.class));
        }
    }
}
