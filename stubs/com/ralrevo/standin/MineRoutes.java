// Stand-in routes of the user centre ("mine" tab): profile, intro, article statistics and the
// editor's image materials. The user is the state's "users" record of the request's token (nickname,
// description, avatar, bg_img, official_letter). State under "mine": "statistics_filters", "articles"
// (each with "user_id", "type" and "daily": {"yyyy-MM-dd": {read, like, comment, share}}), "materials".
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

import static com.ralrevo.standin.StandInServer.*;

final class MineRoutes {
    /** The counts of api/statistics/article by its type index (R.array.statistics_type). */
    private static final String[] TYPES = {"read", "like", "comment", "share"};
    private static final int MAX_INTRO = 120;

    private MineRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = obj(s.state, "mine"), all = s.state;
        s.state.add("mine", state);
        s.route("GET", "/api/mine/profile", req -> {
            JsonObject user = userRecord(all, "token", req.param("token"));
            return user == null ? fail("未登录") : ok(profile(user));
        });
        s.route("POST", "/api/mine/intro", req -> {
            JsonObject user = userRecord(all, "token", req.param("token"));
            String description = req.param("description");
            if (user == null) return fail("未登录");
            if (description == null) return fail("no description");
            if (description.length() > MAX_INTRO) return fail("账号简介字数不超过" + MAX_INTRO + "字");
            user.addProperty("description", description);
            return ok(profile(user));
        });
        s.route("GET", "/api/statistics/filter_items", req -> ok(arr(state, "statistics_filters")));
        s.route("GET", "/api/statistics/articles", req -> {
            JsonObject user = userRecord(all, "token", req.param("token"));
            if (user == null) return fail("未登录");
            LocalDate start, end;
            try {
                start = date(req.param("start"));
                end = date(req.param("end"));
            } catch (DateTimeParseException e) {
                return fail("bad date");
            }
            if (start != null && end != null && start.isAfter(end)) return fail("开始日期不能晚于结束日期");
            String types = req.param("types");
            List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(state, "articles")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(user, "userid").equals(str(a, "user_id")) || wanted != null && !wanted.contains(str(a, "type"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", str(a, "id"));
                row.addProperty("title", text(a, "title"));
                for (String t : TYPES) row.addProperty(t, 0);
                for (String day : obj(a, "daily").keySet()) {
                    LocalDate d = LocalDate.parse(day);
                    if (start != null && d.isBefore(start) || end != null && d.isAfter(end)) continue;
                    for (String t : TYPES) row.addProperty(t, row.get(t).getAsLong() + count(obj(obj(a, "daily"), day), t));
                }
                list.add(row);
            }
            return ok(list);
        });
        s.route("GET", "/api/statistics/article", req -> {
            JsonObject user = userRecord(all, "token", req.param("token"));
            if (user == null) return fail("未登录");
            JsonObject a = byId(arr(state, "articles"), req.param("id"));
            if (a == null || !str(user, "userid").equals(str(a, "user_id"))) return fail("no article: " + req.param("id"));
            int type;
            LocalDate start, end;
            try {
                type = Integer.parseInt(String.valueOf(req.param("type")));
                start = date(req.param("start"));
                end = date(req.param("end"));
            } catch (NumberFormatException | DateTimeParseException e) {
                return fail("bad type or date");
            }
            if (type < 0 || type >= TYPES.length) return fail("bad type: " + type);
            if (start == null || end == null) return fail("no date range");
            if (start.isAfter(end)) return fail("开始日期不能晚于结束日期");
            JsonArray days = new JsonArray();
            long total = 0;
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                long value = count(obj(obj(a, "daily"), d.toString()), TYPES[type]);
                total += value;
                JsonObject day = new JsonObject();
                day.addProperty("date", d.toString());
                day.addProperty("value", value);
                days.add(day);
            }
            JsonObject data = with("days", days);
            data.addProperty("total", total);
            return ok(data);
        });
        s.route("GET", "/api/material/images", req -> ok(arr(state, "materials")));
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject meta = new JsonObject();
        meta.addProperty("userNickName", text(user, "nickname"));
        meta.addProperty("description", text(user, "description"));
        meta.addProperty("userImage", text(user, "avatar"));
        JsonObject data = with("meta", meta);
        data.addProperty("bg_img", text(user, "bg_img"));
        data.addProperty("official_letter", text(user, "official_letter"));
        return data;
    }

    private static String text(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v;
    }

    private static LocalDate date(String s) {
        return s == null || s.isEmpty() ? null : LocalDate.parse(s);
    }

    private static long count(JsonObject day, String type) {
        JsonElement v = day.get(type);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }
}
