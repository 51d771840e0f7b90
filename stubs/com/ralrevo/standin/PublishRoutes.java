package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ralrevo.standin.StandInServer.arr;
import static com.ralrevo.standin.StandInServer.byId;
import static com.ralrevo.standin.StandInServer.fail;
import static com.ralrevo.standin.StandInServer.fileParts;
import static com.ralrevo.standin.StandInServer.json;
import static com.ralrevo.standin.StandInServer.ok;
import static com.ralrevo.standin.StandInServer.str;
import static com.ralrevo.standin.StandInServer.with;

/**
 * Stands in for the short-video, upload, tip-off and check-in ranking routes. State: "ugc_catalogs"
 * [{id, name}] (the first is the "no topic" root), "ugc_videos" [article], "uploads" [{id, url}] (their
 * bytes in the server's uploaded files), "tipoff_catalogs" [{id, name, missionId}], "tipoffs" [..],
 * "mission_ranks" {missionId: [{userId, nickName, createTime, accumulate}]}.
 */
final class PublishRoutes {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PublishRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/ugc/catalogs", req -> ok(with("meta", arr(state, "ugc_catalogs"))));
        s.route("GET", "/api/ugc/videos", req -> videos(state, req));
        s.route("POST", "/api/tipoff/uploadFile", req -> upload(s, req));
        s.route("POST", "/api/tipoff/publish", req -> publish(state, req));
        s.route("GET", "/api/tipoff/catalogs", req -> ok(with("meta", arr(state, "tipoff_catalogs"))));
        s.route("POST", "/api/tipoff/submit", req -> submit(state, req));
        s.route("POST", "/api/member/mission/rankList", req -> rankList(state, req));
    }

    /** A topic's videos, most liked first; a user's or all videos, newest first. */
    private static StandInServer.Res videos(JsonObject state, StandInServer.Req req) {
        String catalogId = req.param("catalog_id"), userId = req.param("user_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(state, "ugc_videos")) {
            JsonObject v = e.getAsJsonObject();
            if (catalogId != null && !catalogId.equals(str(v, "catalogId"))) continue;
            if (userId != null && !userId.equals(str(v, "userId"))) continue;
            if ((catalogId != null || userId != null) && v.has("subgroup")) continue;
            list.add(v);
        }
        if (catalogId != null) list.sort(Comparator.comparingLong((JsonObject v) -> v.get("favorCount").getAsLong()).reversed());
        else list.sort(Comparator.comparingLong((JsonObject v) -> v.get("id").getAsLong()).reversed());
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        JsonArray meta = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) meta.add(list.get(i));
        return ok(with("meta", meta));
    }

    /** Keeps an uploaded file's bytes, served under /files/, and answers its address: {state:200, success, data:url}. */
    private static StandInServer.Res upload(StandInServer s, StandInServer.Req req) {
        Map<String, byte[]> parts = fileParts(req);
        if (parts.isEmpty()) return fail("没有文件");
        JsonArray uploads = arr(s.state, "uploads");
        s.state.add("uploads", uploads);
        JsonObject file = new JsonObject();
        file.addProperty("id", uploads.size() + 1);
        file.addProperty("url", "http://127.0.0.1:18080/files/ugc/" + (uploads.size() + 1));
        s.uploaded.put("ugc/" + (uploads.size() + 1), parts.values().iterator().next());
        uploads.add(file);
        JsonObject o = new JsonObject();
        o.addProperty("state", 200);
        o.addProperty("success", true);
        o.addProperty("data", str(file, "url"));
        return json(200, o);
    }

    private static StandInServer.Res publish(JsonObject state, StandInServer.Req req) {
        String title = req.param("title"), video = req.param("video_url");
        if (title == null || title.trim().isEmpty()) return fail("视频标题不能为空");
        if (video == null || video.isEmpty() || "null".equals(video)) return fail("没有视频");
        JsonArray videos = arr(state, "ugc_videos");
        state.add("ugc_videos", videos);
        JsonArray catalogs = arr(state, "ugc_catalogs");
        JsonObject catalog = byId(catalogs, req.param("catalog_id"));
        boolean topic = catalog != null && catalogs.size() > 0 && catalog != catalogs.get(0);
        long id = 1;
        for (JsonElement e : videos) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("title", title);
        v.addProperty("type", 0);
        v.addProperty("videoUrl", video);
        v.addProperty("tipImage", req.param("tip_image"));
        v.addProperty("userId", req.param("user_id"));
        v.addProperty("tipPerson", req.param("nickname"));
        v.addProperty("avatar", req.param("logo"));
        v.addProperty("catalogId", topic ? str(catalog, "id") : null);
        v.addProperty("catalogName", topic ? str(catalog, "name") : null);
        v.addProperty("duration", req.param("duration"));
        v.addProperty("location", req.param("location") == null ? "" : req.param("location"));
        v.addProperty("favorCount", 0);
        v.addProperty("favorCount_format", "0");
        videos.add(v);
        return ok(with("id", new com.google.gson.JsonPrimitive(id)));
    }

    /** A tip-off to a column; to a check-in mission's column it also counts as the user's check-in. */
    private static StandInServer.Res submit(JsonObject state, StandInServer.Req req) {
        JsonObject catalog = byId(arr(state, "tipoff_catalogs"), req.param("catalog_id"));
        String content = req.param("content"), userId = req.param("user_id");
        if (catalog == null) return fail("栏目不存在");
        if (content == null || content.trim().isEmpty()) return fail("内容不能为空");
        if (userId == null || userId.isEmpty()) return fail("请先登录");
        String now = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME);
        JsonArray tipoffs = arr(state, "tipoffs");
        state.add("tipoffs", tipoffs);
        JsonObject t = new JsonObject();
        t.addProperty("catalogId", str(catalog, "id"));
        t.addProperty("content", content);
        t.addProperty("userId", userId);
        t.addProperty("createTime", now);
        tipoffs.add(t);
        String mission = str(catalog, "missionId");
        if (mission != null && !"0".equals(mission)) {
            JsonObject ranks = state.has("mission_ranks") ? state.getAsJsonObject("mission_ranks") : new JsonObject();
            state.add("mission_ranks", ranks);
            JsonArray rank = arr(ranks, mission);
            ranks.add(mission, rank);
            JsonObject mine = null;
            for (JsonElement e : rank) if (userId.equals(str(e.getAsJsonObject(), "userId"))) mine = e.getAsJsonObject();
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("userId", userId);
                mine.addProperty("nickName", req.param("nickname"));
                mine.addProperty("accumulate", 0);
                rank.add(mine);
            }
            mine.addProperty("accumulate", mine.get("accumulate").getAsInt() + 1);
            mine.addProperty("createTime", now);
        }
        return ok(with("count", new com.google.gson.JsonPrimitive(tipoffs.size())));
    }

    /** A mission's check-ins, most first: {success, data}. */
    private static StandInServer.Res rankList(JsonObject state, StandInServer.Req req) {
        String mission = req.param("missionId");
        JsonObject ranks = state.has("mission_ranks") ? state.getAsJsonObject("mission_ranks") : new JsonObject();
        JsonObject o = new JsonObject();
        if (mission == null || !ranks.has(mission)) {
            o.addProperty("success", false);
            o.add("data", new JsonArray());
            return json(200, o);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(ranks, mission)) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingInt((JsonObject r) -> r.get("accumulate").getAsInt()).reversed()
                .thenComparing(r -> str(r, "createTime")));
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        o.addProperty("success", true);
        o.add("data", data);
        return json(200, o);
    }
}
