package com.ralrevo.standin;

import static com.ralrevo.standin.StandInServer.arr;
import static com.ralrevo.standin.StandInServer.byId;
import static com.ralrevo.standin.StandInServer.fail;
import static com.ralrevo.standin.StandInServer.ok;
import static com.ralrevo.standin.StandInServer.str;
import static com.ralrevo.standin.StandInServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live management and the account search of the live module. State: "lives" (each with its
 * owner "userId") and "numbers" ({userId, userName}).
 */
final class LiveRoutes {
    /** The live-room socket of the latest seed that has "liveRooms". */
    private static LiveSocketServer socket;

    private LiveRoutes() {
    }

    /** Stops the live-room socket, with the server whose seed started it. */
    static void stop() {
        if (socket != null) socket.shutdown();
        socket = null;
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
        if (state.has("liveRooms")) {
            stop();
            try {
                socket = LiveSocketServer.start(state, Paths.get("stubs/seed"));
            } catch (Exception e) {
                throw new IllegalStateException("live-room socket", e);
            }
        }
        // The room's admin side (comments also come from viewers): each change is pushed to the room.
        s.route("POST", "/api/live/room/comment", req -> {
            JsonObject room = room(state, req.param("liveId"));
            if (room == null) return fail("直播不存在");
            if (room.has("commentFlag") && room.get("commentFlag").getAsInt() == 1) return fail("评论已关闭");
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("userName", req.param("userName"));
            c.addProperty("content", content.trim());
            c.addProperty("time", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
            if (!room.has("comments")) room.add("comments", new JsonArray());
            room.getAsJsonArray("comments").add(c);
            socket.broadcast(req.param("liveId"), 5, c);
            return ok(c);
        });
        s.route("POST", "/api/live/room/flag", req -> {
            JsonObject room = room(state, req.param("liveId"));
            if (room == null) return fail("直播不存在");
            for (String[] k : new String[][]{{"commentFlag", "1"}, {"bulletFlag", "2"}}) {
                if (req.param(k[0]) == null) continue;
                room.addProperty(k[0], Integer.parseInt(req.param(k[0])));
                socket.broadcast(req.param("liveId"), Integer.parseInt(k[1]), with("flag", room.get(k[0])));
            }
            return ok(room);
        });
        s.route("POST", "/api/live/room/red_packet", req -> {
            if (room(state, req.param("liveId")) == null) return fail("直播不存在");
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(System.nanoTime()));
            p.addProperty("title", req.param("title"));
            p.addProperty("amount", req.param("amount"));
            socket.broadcast(req.param("liveId"), 4, p);
            return ok(p);
        });
        s.route("POST", "/api/live/room/text", req -> {
            JsonObject room = room(state, req.param("liveId"));
            if (room == null) return fail("直播不存在");
            JsonObject t = new JsonObject();
            t.addProperty("time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
            t.addProperty("content", req.param("content"));
            JsonArray page = new JsonArray();
            page.add(t);
            page.addAll(arr(room, "textLive"));
            room.add("textLive", page);
            socket.broadcast(req.param("liveId"), 6, with("records", page));
            return ok(t);
        });
        s.route("GET", "/api/live/manage/list", req -> {
            String user = req.param("userId");
            if (user == null || user.isEmpty()) return fail("请先登录");
            JsonArray mine = new JsonArray();
            for (JsonElement e : arr(state, "lives")) {
                if (user.equals(str(e.getAsJsonObject(), "userId"))) mine.add(e);
            }
            return ok(with("meta", mine));
        });
        s.route("POST", "/api/live/manage/delete", req -> {
            JsonArray lives = arr(state, "lives");
            JsonObject live = own(lives, req.param("userId"), req.param("id"));
            if (live == null) return fail("直播不存在");
            // Only a new live (not yet audited) may be deleted.
            if (live.get("auditStatus").getAsInt() != 3) return fail("该直播不能删除");
            lives.remove(live);
            return ok(with("id", live.get("id")));
        });
        s.route("POST", "/api/live/manage/start_time", req -> {
            JsonObject live = own(arr(state, "lives"), req.param("userId"), req.param("id"));
            if (live == null) return fail("直播不存在");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                long start = f.parse(str(live, "startTime")).getTime(), end = f.parse(str(live, "endTime")).getTime();
                long newStart = f.parse(req.param("startTime")).getTime();
                // The live keeps its length.
                live.addProperty("startTime", f.format(newStart));
                live.addProperty("endTime", f.format(newStart + end - start));
            } catch (ParseException | NullPointerException e) {
                return fail("时间格式错误");
            }
            return ok(live);
        });
        s.route("GET", "/api/live/number/search", req -> {
            String kw = req.param("keyWord");
            if (kw == null || kw.trim().isEmpty()) return fail("请输入关键字");
            JsonArray found = new JsonArray();
            for (JsonElement e : arr(state, "numbers")) {
                String name = str(e.getAsJsonObject(), "userName");
                if (name != null && name.toLowerCase(Locale.ROOT).contains(kw.trim().toLowerCase(Locale.ROOT))) found.add(e);
            }
            return ok(with("meta", found));
        });
    }

    private static JsonObject room(JsonObject state, String liveId) {
        JsonElement r = liveId == null ? null : StandInServer.obj(state, "liveRooms").get(liveId);
        return r != null && r.isJsonObject() ? r.getAsJsonObject() : null;
    }

    /** The live of the id when the user owns it, else null. */
    private static JsonObject own(JsonArray lives, String user, String id) {
        JsonObject live = byId(lives, id);
        return live != null && user != null && user.equals(str(live, "userId")) ? live : null;
    }
}
