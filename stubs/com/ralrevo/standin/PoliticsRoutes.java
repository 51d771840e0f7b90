// Stand-in for the ask-politics part of the app's API: target groups and targets, questions put
// to a target, their detail and their rating. State: "politics" {groups, authors, items} of the seed.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static com.ralrevo.standin.StandInServer.arr;
import static com.ralrevo.standin.StandInServer.byId;
import static com.ralrevo.standin.StandInServer.fail;
import static com.ralrevo.standin.StandInServer.obj;
import static com.ralrevo.standin.StandInServer.ok;
import static com.ralrevo.standin.StandInServer.str;
import static com.ralrevo.standin.StandInServer.with;

final class PoliticsRoutes {
    private PoliticsRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/politics/group", req -> ok(with("meta", arr(politics(state), "groups"))));
        s.route("GET", "/api/politics/authors", req -> authors(state, req));
        s.route("POST", "/api/politics/submit", req -> submit(state, req));
        s.route("GET", "/api/politics/detail", req -> detail(state, req));
        s.route("POST", "/api/politics/score", req -> score(state, req));
    }

    private static JsonObject politics(JsonObject state) {
        if (!state.has("politics")) state.add("politics", new JsonObject());
        return state.getAsJsonObject("politics");
    }

    /** The targets of tag_id (all when absent) whose name contains username_by_like. */
    private static StandInServer.Res authors(JsonObject state, StandInServer.Req req) {
        String tag = req.param("tag_id"), like = req.param("username_by_like");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(politics(state), "authors")) {
            JsonObject a = e.getAsJsonObject();
            if (tag != null && !tag.isEmpty() && !tag.equals(str(a, "tag_id"))) continue;
            if (like != null && !like.isEmpty() && !String.valueOf(str(a, "userName")).toLowerCase(Locale.ROOT).contains(like.toLowerCase(Locale.ROOT))) continue;
            out.add(a);
        }
        return ok(with("meta", out));
    }

    /** A new question to the target plat_id; the target's questionCount goes up by one. */
    private static StandInServer.Res submit(JsonObject state, StandInServer.Req req) {
        JsonObject p = politics(state);
        JsonObject author = authorById(p, req.param("plat_id"));
        if (author == null) return fail("unknown target: " + req.param("plat_id"));
        String title = req.param("title"), content = req.param("content");
        if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return fail("title and content are needed");
        }
        JsonArray items = arr(p, "items");
        long id = 0;
        for (JsonElement e : items) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        item.addProperty("catalog_id", req.param("catalog_id"));
        item.addProperty("authorId", str(author, "authorId"));
        item.addProperty("title", title.trim());
        item.addProperty("content", content.trim());
        item.addProperty("userid", req.param("userid"));
        item.addProperty("nickname", req.param("nickname"));
        item.addProperty("status", "待受理");
        item.addProperty("reply", "");
        item.add("scores", new JsonArray());
        items.add(item);
        p.add("items", items);
        author.addProperty("questionCount", (author.has("questionCount") ? author.get("questionCount").getAsInt() : 0) + 1);
        return ok(item);
    }

    /** The question with its target's name, its catalog (the config's navigation item) and its mean score. */
    private static StandInServer.Res detail(JsonObject state, StandInServer.Req req) {
        JsonObject item = byId(arr(politics(state), "items"), req.param("id"));
        if (item == null) return fail("unknown question: " + req.param("id"));
        JsonObject out = item.deepCopy();
        out.remove("scores");
        JsonObject author = authorById(politics(state), str(item, "authorId"));
        out.addProperty("userName", author == null ? "" : str(author, "userName"));
        JsonObject nav = byId(arr(obj(state, "config"), "navigate"), str(item, "catalog_id"));
        JsonObject catalog = new JsonObject();
        if (nav != null) {
            catalog.addProperty("id", str(nav, "id"));
            catalog.addProperty("catname", str(nav, "title"));
            catalog.add("politics_type", nav.get("politics_type"));
            catalog.addProperty("politics_identification", str(nav, "politics_identification"));
        }
        out.add("catalog", catalog);
        JsonArray scores = arr(item, "scores");
        double sum = 0;
        for (JsonElement e : scores) sum += e.getAsJsonObject().get("score").getAsInt();
        out.addProperty("score_count", scores.size());
        out.addProperty("score", scores.size() == 0 ? 0 : sum / scores.size());
        return ok(out);
    }

    /** One rating of 1 to 5 stars for a question. */
    private static StandInServer.Res score(JsonObject state, StandInServer.Req req) {
        JsonObject item = byId(arr(politics(state), "items"), req.param("id"));
        if (item == null) return fail("unknown question: " + req.param("id"));
        int score;
        try {
            score = Integer.parseInt(String.valueOf(req.param("score")));
        } catch (NumberFormatException e) {
            return fail("bad score: " + req.param("score"));
        }
        if (score < 1 || score > 5) return fail("bad score: " + score);
        JsonObject mark = new JsonObject();
        mark.addProperty("score", score);
        mark.addProperty("userid", req.param("userid"));
        mark.addProperty("nickname", req.param("nickname"));
        JsonArray scores = arr(item, "scores");
        scores.add(mark);
        item.add("scores", scores);
        return ok(mark);
    }

    private static JsonObject authorById(JsonObject p, String id) {
        if (id == null) return null;
        for (JsonElement e : arr(p, "authors")) {
            if (id.equals(str(e.getAsJsonObject(), "authorId"))) return e.getAsJsonObject();
        }
        return null;
    }
}
