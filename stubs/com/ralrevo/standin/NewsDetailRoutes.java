// The news detail's routes of the server stand-in: an article's collection state and its toggle.
// State: the collections of the "users" records (the same list the collection screen pages).
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.ralrevo.standin.StandInServer.*;

class NewsDetailRoutes {
    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/collection/status", req -> {
            JsonArray items = collections(state, req.param("userid"));
            if (items == null) return fail("请先登录");
            return ok(collected(items, req.param("id")));
        });
        s.route("POST", "/api/collection/toggle", req -> {
            JsonArray items = collections(state, req.param("userid"));
            if (items == null) return fail("请先登录");
            String id = String.valueOf(req.param("id"));
            boolean removed = false;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (id.equals(str(items.get(i).getAsJsonObject(), "id"))) {
                    items.remove(i);
                    removed = true;
                }
            }
            if (!removed) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("title", req.param("title"));
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", true);
            o.addProperty("message", removed ? "取消收藏" : "收藏成功");
            o.add("data", collected(items, id));
            return json(200, o);
        });
    }

    /** The user's collection list (attached), or null when there is no such user. */
    private static JsonArray collections(JsonObject state, String userid) {
        JsonObject user = userRecord(state, "userid", userid);
        if (user == null) return null;
        if (!user.has("collections")) user.add("collections", new JsonArray());
        return user.getAsJsonArray("collections");
    }

    private static JsonObject collected(JsonArray items, String id) {
        int on = 0;
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(id).equals(str(items.get(i).getAsJsonObject(), "id"))) on = 1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_collection", on);
        return o;
    }
}
