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
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Live management and the account search of the live module. State: "lives" (each with its
 * owner "userId") and "numbers" ({userId, userName}).
 */
final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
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

    /** The live of the id when the user owns it, else null. */
    private static JsonObject own(JsonArray lives, String user, String id) {
        JsonObject live = byId(lives, id);
        return live != null && user != null && user.equals(str(live, "userId")) ? live : null;
    }
}
