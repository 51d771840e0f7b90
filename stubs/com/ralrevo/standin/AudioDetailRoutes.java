// The audio and VR detail routes of the server stand-in: an article's detail (with its chat room,
// components and its likes in "praises"), its read count, a topic's components, a paid item's pay
// state and the pay switch, and a live channel's program guide around today.
// State: "audioDetail" {articles:[{id, title, type, summary, Author, publishdate, reads, logo, video,
// chatRoom, components, price, vip_price, paid_audio, paid_content}], topics:{cid:{components}}, pay_enable};
// bought items are the paid orders of "pay".orders; "live_programs" {channelId: {weekday "0"-"6":
// [{start_time, end_time, title, playUrl}]}}.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.ralrevo.standin.StandInServer.*;

class AudioDetailRoutes {
    private static final String[] OWN = {"chatRoom", "components", "paid_audio", "paid_content"};

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/article/detail", req -> {
            JsonObject a = article(state, req.param("id"));
            if (a == null) return fail("文章不存在");
            JsonObject article = a.deepCopy();
            for (String key : OWN) article.remove(key);
            article.addProperty("supportCount", arr(obj(state, "praises"), str(a, "id")).size());
            article.addProperty("isSupport", QuanZiRoutes.liker(state, str(a, "id"), req.param("userid")) != null ? 1 : 0);
            JsonObject data = with("article", article);
            if (a.has("chatRoom")) data.add("chatRoom", a.get("chatRoom"));
            data.add("components", arr(a, "components"));
            return ok(data);
        });
        s.route("POST", "/api/article/read", req -> {
            JsonObject a = article(state, req.param("id"));
            if (a == null) return fail("文章不存在");
            long reads = a.has("reads") ? a.get("reads").getAsLong() + 1 : 1;
            a.addProperty("reads", reads);
            JsonObject data = new JsonObject();
            data.addProperty("reads", reads);
            data.addProperty("virtualIncrement", 1);
            return ok(data);
        });
        s.route("GET", "/api/article/components", req -> {
            JsonObject a = article(state, req.param("id"));
            return a == null ? fail("文章不存在") : ok(with("componentItems", page(arr(a, "components"), req)));
        });
        s.route("GET", "/api/topic/components", req -> {
            JsonObject topic = obj(obj(obj(state, "audioDetail"), "topics"), String.valueOf(req.param("cid")));
            return ok(with("componentItems", page(arr(topic, "components"), req)));
        });
        s.route("GET", "/api/pay/status", req -> {
            JsonObject a = article(state, req.param("article_id"));
            if (a == null) return fail("文章不存在");
            boolean paid = false;
            for (JsonElement e : arr(obj(state, "pay"), "orders")) {
                JsonObject o = e.getAsJsonObject();
                paid |= String.valueOf(req.param("user_id")).equals(str(o, "user_id")) && String.valueOf(req.param("article_id")).equals(str(o, "article_id"))
                        && o.has("paid") && o.get("paid").getAsBoolean();
            }
            JsonObject data = new JsonObject();
            data.addProperty("price", a.has("price") ? a.get("price").getAsDouble() : 0);
            data.addProperty("vip_price", a.has("vip_price") ? a.get("vip_price").getAsDouble() : 0);
            data.addProperty("paid", paid);
            if (paid) data.addProperty("audio", str(a, "paid_audio"));
            if (paid) data.addProperty("content", str(a, "paid_content"));
            return ok(data);
        });
        s.route("GET", "/api/pay/enable", req -> {
            JsonElement on = obj(state, "audioDetail").get("pay_enable");
            JsonObject data = new JsonObject();
            data.addProperty("enable", on != null && on.getAsBoolean());
            return ok(data);
        });
        // a channel's guide: "live_programs" {channelId: {weekday 0-6: [programs]}}, dated around today
        s.route("GET", "/api/live/programs", req -> {
            JsonObject week = obj(obj(state, "live_programs"), String.valueOf(req.param("id")));
            // a channel without a schedule has no days
            if (week.size() == 0) return ok(with("meta", new JsonArray()));
            int before = Integer.parseInt(req.param("before_days")), next = Integer.parseInt(req.param("next_days"));
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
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

    private static JsonObject article(JsonObject state, String id) {
        return byId(arr(obj(state, "audioDetail"), "articles"), id);
    }

    /** Page "page" (from 1) of "pageSize" items. */
    private static JsonArray page(JsonArray items, Req req) {
        int page = Integer.parseInt(req.param("page")), size = Integer.parseInt(req.param("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) out.add(items.get(i));
        return out;
    }
}
