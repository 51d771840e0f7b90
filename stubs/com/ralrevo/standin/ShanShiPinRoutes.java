// Stand-in routes of the short-video channel: its live channels, its authors' items and the accounts
// to follow (a channel's program guide is AudioDetailRoutes'). State: "shanshipin" {style, live_bitmap,
// lives:[{id, title, type, stream:{poster, address:[{url}]}}]}, "shanshipin_items" [{id, type, title, url,
// logo, publishDate_format, livetype, hitCount, spider_user}]; accounts to follow: "author_tags" [{authorTagId, authorTagName}], the "authors" of QuanZiRoutes with a tagId.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import static com.ralrevo.standin.StandInServer.*;

final class ShanShiPinRoutes {
    private ShanShiPinRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject st = s.state;
        s.route("GET", "/api/shanshipin/lives", req -> {
            JsonObject channel = obj(st, "shanshipin");
            JsonArray meta = new JsonArray();
            for (JsonElement e : arr(channel, "lives")) {
                JsonObject live = e.getAsJsonObject().deepCopy();
                // the app reads a channel's stream as a JSON string, under audio for type 10
                JsonElement stream = live.remove("stream");
                live.addProperty(live.has("type") && live.get("type").getAsInt() == 10 ? "audio" : "video", stream == null ? "" : stream.toString());
                meta.add(live);
            }
            JsonObject data = with("meta", meta);
            data.addProperty("style", channel.has("style") ? channel.get("style").getAsInt() : 0);
            data.addProperty("live_bitmap", str(channel, "live_bitmap"));
            return ok(data);
        });
        s.route("GET", "/api/shanshipin/items", req -> {
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            if (page < 1) return fail("bad page");
            JsonArray items = arr(st, "shanshipin_items"), meta = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(items.size(), page * 10); i++) meta.add(items.get(i));
            JsonObject data = with("meta", meta);
            data.addProperty("more", page * 10 < items.size());
            return ok(data);
        });
        s.route("GET", "/api/spider/author_tags", req -> ok(with("meta", arr(st, "author_tags"))));
        s.route("GET", "/api/spider/tag_authors", req -> {
            JsonArray meta = new JsonArray();
            for (JsonElement a : arr(st, "authors")) if (String.valueOf(req.param("tag_id")).equals(str(a.getAsJsonObject(), "tagId"))) meta.add(account(a.getAsJsonObject()));
            return ok(with("meta", meta));
        });
        s.route("GET", "/api/spider/my_follows", req -> {
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            if (user == null) return fail("token expired");
            JsonArray meta = new JsonArray(), followed = arr(obj(st, "follows"), user);
            for (JsonElement a : arr(st, "authors")) if (followed.contains(account(a.getAsJsonObject()).get("spiderId"))) meta.add(account(a.getAsJsonObject()));
            return ok(with("meta", meta));
        });
    }

    /** An author as an account to follow; its spiderId is its userId unless it has one. */
    private static JsonObject account(JsonObject author) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"userId", "userNickName", "userImage"}) a.add(k, author.get(k));
        a.add("spiderId", author.has("spiderId") ? author.get("spiderId") : author.get("userId"));
        return a;
    }
}
