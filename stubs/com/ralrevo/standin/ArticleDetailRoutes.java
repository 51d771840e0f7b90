// The image-text detail's routes of the server stand-in: a detail component's content (its articles
// or a tip-off catalog's, a page at a time, and its related catalogs), an article's tippers and the
// weather at a place.
// State: the components of "audioDetail".articles[].components ({id, type, title, articles:[id],
// catalogs:[{catid, catname, catalogStyle, title, logo}], elements, tipoff_catalogid}); an article's
// "catalog_id"; "articleDetail" {rewards:{cps_id:[{nickname, avatar}]}, weather:[{lat, lng, path,
// weather, temperature, weather_icon, xz_weather}]}.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.ralrevo.standin.StandInServer.*;

class ArticleDetailRoutes {
    private static final String[] DETAIL_ONLY = {"components", "content", "paid_content", "paid_audio", "chatRoom", "programs"};

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/component/content", req -> {
            JsonArray articles = arr(obj(state, "audioDetail"), "articles");
            JsonObject component = null;
            for (JsonElement a : articles) {
                JsonObject c = byId(arr(a.getAsJsonObject(), "components"), req.param("component_id"));
                if (c != null) component = c;
            }
            if (component == null) return fail("组件不存在");
            String tipoff = req.param("tipoff_catalogid");
            JsonArray ids = arr(component, "articles"), items = new JsonArray();
            for (JsonElement e : articles) {
                JsonObject a = e.getAsJsonObject();
                String id = str(a, "id");
                boolean in = tipoff != null && !tipoff.isEmpty() ? tipoff.equals(str(a, "catalog_id")) : ids.contains(a.get("id"));
                if (in && !id.equals(req.param("article_id"))) items.add(listItem(a));
            }
            int page = Integer.parseInt(req.param("page")), size = Integer.parseInt(req.param("perpage"));
            JsonArray meta = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) meta.add(items.get(i));
            JsonObject data = with("meta", meta);
            data.addProperty("more", page * size < items.size());
            data.add("catalogs", arr(component, "catalogs"));
            return ok(data);
        });
        s.route("GET", "/api/reward/people", req -> ok(with("meta", arr(obj(obj(state, "articleDetail"), "rewards"), String.valueOf(req.param("cps_id"))))));
        s.route("GET", "/api/weather", req -> {
            JsonObject near = null;
            double best = Double.MAX_VALUE;
            try {
                double lat = Double.parseDouble(req.param("lat")), lng = Double.parseDouble(req.param("lng"));
                for (JsonElement e : arr(obj(state, "articleDetail"), "weather")) {
                    JsonObject w = e.getAsJsonObject();
                    double d = Math.pow(w.get("lat").getAsDouble() - lat, 2) + Math.pow(w.get("lng").getAsDouble() - lng, 2);
                    if (d < best) {
                        best = d;
                        near = w;
                    }
                }
            } catch (RuntimeException e) {
                return fail("位置无效");
            }
            if (near == null) return fail("暂无天气");
            JsonObject today = new JsonObject();
            for (String k : new String[]{"path", "weather", "temperature", "weather_icon"}) today.add(k, near.get(k));
            JsonObject data = with("today", today);
            data.add("xz_weather", near.get("xz_weather"));
            return ok(data);
        });
    }

    /** An article as a list shows it. */
    private static JsonObject listItem(JsonObject a) {
        JsonObject item = a.deepCopy();
        for (String key : DETAIL_ONLY) item.remove(key);
        return item;
    }
}
