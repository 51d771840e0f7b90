// Stand-in routes of the community topics, an author's own posts, publishing and the user search.
// State: "topics" [{id, img, name, summary, shareUrl, addTime, topFlag}], "topic_follows" {userId:
// [topicId]}; posts are QuanZiRoutes' "dongtai" (here also status, isPublic, addDate, topicName), the
// authors its "authors" and the user follows its "follows".
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.ralrevo.standin.StandInServer.*;

final class QuanziTopicsRoutes {
    private QuanziTopicsRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject st = s.state;
        s.route("POST", "/cms/topic/list", req -> QuanZiRoutes.cmsPage(topics(st, req), req));
        s.route("GET", "/cms/topic/detail", req -> {
            JsonObject t = byId(arr(st, "topics"), req.param("id"));
            return t == null ? QuanZiRoutes.cms(false, "no topic: " + req.param("id"), null) : QuanZiRoutes.cms(true, "", topic(st, t, req.param("userId")));
        });
        s.route("POST", "/cms/follow/save", req -> {
            String user = req.param("userId");
            if (user == null || user.isEmpty()) return QuanZiRoutes.cms(false, "请先登录", null);
            JsonArray ids = req.json.has("followIdList") ? req.json.getAsJsonArray("followIdList") : new JsonArray();
            JsonObject follows = obj(st, "topic_follows");
            st.add("topic_follows", follows);
            JsonArray mine = arr(follows, user);
            follows.add(user, mine);
            for (JsonElement id : ids) {
                if (byId(arr(st, "topics"), id.getAsString()) == null) return QuanZiRoutes.cms(false, "话题不存在", null);
                if ("1".equals(req.param("deleted"))) {
                    if (!mine.contains(id)) mine.add(id);
                } else {
                    mine.remove(id);
                }
            }
            return QuanZiRoutes.cms(true, "", new JsonPrimitive("ok"));
        });
        s.route("POST", "/cms/dynamic/author_list", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr(st, "dongtai")) {
                JsonObject p = e.getAsJsonObject();
                if (!String.valueOf(req.param("authorId")).equals(str(p, "authorId"))) continue;
                if (req.json.has("statusList") && !req.json.getAsJsonArray("statusList").contains(new JsonPrimitive(status(p)))) continue;
                JsonObject v = QuanZiRoutes.view(st, p, req.param("userId"));
                v.addProperty("status", status(p));
                if (!v.has("addDate")) v.add("addDate", p.get("publishDate"));
                if (!v.has("isPublic")) v.addProperty("isPublic", 1);
                list.add(v);
            }
            list.sort((a, b) -> String.valueOf(b.get("addDate")).compareTo(String.valueOf(a.get("addDate"))));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return QuanZiRoutes.cmsPage(out, req);
        });
        s.route("POST", "/cms/dynamic/delete", req -> {
            JsonObject p = own(st, req);
            if (p == null) return QuanZiRoutes.cms(false, "不能删除他人的帖子", null);
            arr(st, "dongtai").remove(p);
            return QuanZiRoutes.cms(true, "", new JsonPrimitive("ok"));
        });
        s.route("POST", "/cms/dynamic/public", req -> {
            JsonObject p = own(st, req);
            if (p == null) return QuanZiRoutes.cms(false, "不能修改他人的帖子", null);
            p.addProperty("isPublic", "1".equals(req.param("isPublic")) ? 1 : 0);
            return QuanZiRoutes.cms(true, "", new JsonPrimitive("ok"));
        });
        s.route("POST", "/cms/dynamic/add", req -> {
            String author = req.param("authorId"), content = req.param("content");
            if (author == null || author.isEmpty()) return QuanZiRoutes.cms(false, "请先登录", null);
            if (content == null || content.trim().isEmpty()) return QuanZiRoutes.cms(false, "内容不能为空", null);
            JsonArray posts = arr(st, "dongtai");
            st.add("dongtai", posts);
            long id = 1;
            for (JsonElement e : posts) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("authorId", author);
            p.addProperty("addUser", req.param("addUser"));
            p.addProperty("title", "");
            p.addProperty("content", content);
            p.addProperty("publishDate", now);
            p.addProperty("addDate", now);
            p.addProperty("status", 1);
            p.addProperty("isPublic", 1);
            for (String k : new String[]{"topicId", "topicName", "location", "imageInfo", "videoInfo", "logo"}) {
                if (req.param(k) != null) p.addProperty(k, req.param(k));
            }
            JsonArray images = req.param("imageInfo") == null ? new JsonArray() : JsonParser.parseString(req.param("imageInfo")).getAsJsonArray();
            JsonArray videos = req.param("videoInfo") == null ? new JsonArray() : JsonParser.parseString(req.param("videoInfo")).getAsJsonArray();
            p.addProperty("imageNum", images.size());
            p.addProperty("videoNum", videos.size());
            p.addProperty("commentCount", 0);
            p.addProperty("shareCount", 0);
            posts.add(p);
            return QuanZiRoutes.cms(true, "", new JsonPrimitive(String.valueOf(id)));
        });
        s.route("GET", "/api/search/user", req -> {
            String name = req.param("search_name") == null ? "" : req.param("search_name");
            JsonArray mine = arr(obj(st, "follows"), String.valueOf(req.param("user_id")));
            JsonArray found = new JsonArray();
            for (JsonElement e : arr(st, "authors")) {
                JsonObject a = e.getAsJsonObject();
                if (!String.valueOf(str(a, "userNickName")).contains(name)) continue;
                JsonObject info = new JsonObject();
                info.addProperty("authorId", str(a, "userId"));
                info.addProperty("nickname", str(a, "userNickName"));
                info.addProperty("avatarURL", str(a, "userImage"));
                JsonObject item = new JsonObject();
                item.add("authorInfo", info);
                item.addProperty("nickName", str(a, "userNickName"));
                item.addProperty("avatar", str(a, "userImage"));
                item.addProperty("isAttention", mine.contains(a.get("userId")));
                item.addProperty("fansCount", String.valueOf(fans(st, str(a, "userId"))));
                found.add(item);
            }
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            int per = req.param("perPage") == null ? 10 : Integer.parseInt(req.param("perPage"));
            JsonArray meta = new JsonArray();
            for (int i = (page - 1) * per; i >= 0 && i < Math.min(found.size(), page * per); i++) meta.add(found.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("state", true);
            o.addProperty("more", page * per < found.size());
            o.add("data", with("meta", meta));
            return json(200, o);
        });
    }

    /** The topics of the body's filters: keyWords in the name, topFlag, and the order (addTime desc, or id). */
    private static JsonArray topics(JsonObject st, Req req) {
        String key = req.param("keyWords");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(st, "topics")) {
            JsonObject t = e.getAsJsonObject();
            if (key != null && !String.valueOf(str(t, "name")).contains(key)) continue;
            if ("1".equals(req.param("topFlag")) && !"1".equals(str(t, "topFlag"))) continue;
            list.add(topic(st, t, req.param("userId")));
        }
        if ("addTime".equals(req.param("orderField"))) list.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A copy of the topic with its counts from the posts and the user's follow flag (1 followed, 2 not). */
    private static JsonObject topic(JsonObject st, JsonObject t, String userId) {
        JsonObject v = t.deepCopy();
        String id = str(t, "id");
        List<String> members = new ArrayList<>();
        long images = 0;
        String latest = null;
        for (JsonElement e : arr(st, "dongtai")) {
            JsonObject p = e.getAsJsonObject();
            if (!id.equals(str(p, "topicId"))) continue;
            if (!members.contains(str(p, "authorId"))) members.add(str(p, "authorId"));
            images += p.has("imageNum") ? p.get("imageNum").getAsLong() : 0;
            if (latest == null || str(p, "publishDate").compareTo(latest) > 0) latest = str(p, "publishDate");
        }
        v.addProperty("memberCount", members.size());
        v.addProperty("imageCount", images);
        v.addProperty("latestDynamicPublishDate", latest);
        v.addProperty("followFlag", arr(obj(st, "topic_follows"), String.valueOf(userId)).contains(new JsonPrimitive(id)) ? 1 : 2);
        return v;
    }

    /** Status of a post: 1 (published) unless the seed sets another. */
    private static int status(JsonObject p) {
        return p.has("status") ? p.get("status").getAsInt() : 1;
    }

    /** The post of the body's id when the body's authorId wrote it. */
    private static JsonObject own(JsonObject st, Req req) {
        JsonObject p = byId(arr(st, "dongtai"), req.param("id"));
        return p != null && String.valueOf(req.param("authorId")).equals(str(p, "authorId")) ? p : null;
    }

    /** How many users follow the author. */
    private static long fans(JsonObject st, String authorId) {
        long n = 0;
        for (java.util.Map.Entry<String, JsonElement> f : obj(st, "follows").entrySet()) {
            if (f.getValue().getAsJsonArray().contains(new JsonPrimitive(authorId))) n++;
        }
        return n;
    }
}
