// Stand-in routes of the short-video channel: its live channels, its authors' items and a channel's
// program schedule. State: "shanshipin" {style, live_bitmap, lives:[{id, title, type, stream:{poster,
// address:[{url}]}}]}, "shanshipin_items" [{id, type, title, url, logo, publishDate_format, livetype,
// hitCount, spider_user}], "live_programs" {channelId: {weekday "0"(Sunday)-"6": [{start_time, title}]}};
// accounts to follow: "author_tags" [{authorTagId, authorTagName}], the "authors" of QuanZiRoutes with a tagId.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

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
        s.route("GET", "/api/live/programs", req -> {
            JsonObject week = obj(obj(st, "live_programs"), String.valueOf(req.param("id")));
            // a channel without a schedule has no days
            if (week.size() == 0) return ok(with("meta", new JsonArray()));
            int before = Integer.parseInt(req.param("before_days")), next = Integer.parseInt(req.param("next_days"));
            // the app dates its "today" on this machine's clock
            LocalDate today = LocalDate.now();
            JsonArray days = new JsonArray();
            for (int i = -before; i <= next; i++) {
                LocalDate day = today.plusDays(i);
                String weekday = String.valueOf(day.getDayOfWeek().getValue() % 7);
                JsonObject d = new JsonObject();
                d.addProperty("date", day.toString());
                d.addProperty("week", weekday);
                d.add("programList", arr(week, weekday));
                days.add(d);
            }
            return ok(with("meta", days));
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
