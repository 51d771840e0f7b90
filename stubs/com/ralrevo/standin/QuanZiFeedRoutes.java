// Stand-in routes of the community feed's user pages: the posts an author liked, the comments and
// replies a user got, and post reads. Reads the QuanZiRoutes state; an author
// may name its app account ("userid"), whose likes, comments and follows are the author's.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.ralrevo.standin.StandInServer.*;

final class QuanZiFeedRoutes {
    private QuanZiFeedRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject st = s.state;
        s.route("POST", "/cms/dynamic/praised_list", req -> {
            String liker = account(st, req.param("authorId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(st, "dongtai")) {
                JsonObject p = e.getAsJsonObject();
                if (liker != null && QuanZiRoutes.liker(st, str(p, "id"), liker) != null) out.add(QuanZiRoutes.view(st, p, req.param("userId")));
            }
            return QuanZiRoutes.cmsPage(out, req);
        });
        s.route("POST", "/cms/comment/user_reply_list", req -> {
            String user = req.param("userId");
            if (user == null || user.isEmpty()) return QuanZiRoutes.cms(false, "not signed in", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(st, "comments")) {
                JsonObject c = e.getAsJsonObject();
                String key = String.valueOf(str(c, "key"));
                JsonObject post = key.startsWith("13:") ? byId(arr(st, "dongtai"), key.substring(3)) : null;
                if (post == null) continue;
                JsonObject main = comment(str(c, "commentid"), c, "nickname");
                if (user.equals(account(st, str(post, "authorId"))) && !user.equals(str(c, "uid"))) rows.add(0, row(st, post, main, null, user));
                if (!user.equals(str(c, "uid"))) continue;
                for (JsonElement r : c.getAsJsonArray("replays")) {
                    JsonObject reply = r.getAsJsonObject();
                    if (!user.equals(str(reply, "uid"))) rows.add(0, row(st, post, main, comment(str(reply, "id"), reply, "nickName"), user));
                }
            }
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return QuanZiRoutes.cmsPage(out, req);
        });
        s.route("POST", "/api/read/statistics", req -> {
            JsonObject post = "6".equals(req.param("readType")) ? byId(arr(st, "dongtai"), req.param("id")) : null;
            if (post == null) return fail("no item: " + req.param("id"));
            post.addProperty("hitCount", (post.has("hitCount") ? post.get("hitCount").getAsLong() : 0) + 1);
            return ok(with("hitCount", post.get("hitCount")));
        });
    }

    /** The app account of an author: its "userid", else the author id itself. */
    private static String account(JsonObject st, String authorId) {
        for (JsonElement a : arr(st, "authors")) {
            JsonObject o = a.getAsJsonObject();
            if (o.get("userId").getAsString().equals(authorId)) return o.has("userid") ? str(o, "userid") : authorId;
        }
        return authorId;
    }

    private static JsonObject comment(String id, JsonObject c, String nickKey) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("uid", str(c, "uid"));
        o.addProperty("avatar", str(c, "avatar"));
        o.addProperty("nickName", str(c, nickKey));
        o.addProperty("content", str(c, "content"));
        return o;
    }

    private static JsonObject row(JsonObject st, JsonObject post, JsonObject main, JsonObject reply, String user) {
        JsonObject o = new JsonObject();
        o.add("circleDynamic", QuanZiRoutes.view(st, post, user));
        o.add("commentMain", main);
        o.add("reply", reply);
        return o;
    }
}
