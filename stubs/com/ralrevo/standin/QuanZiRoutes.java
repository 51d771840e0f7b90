// Stand-in routes of the community CMS (posts, likers, post likes) and of the spider follow API.
// State: "dongtai" posts {id, authorId, title, content, publishDate, videoNum, isVerticalVideo,
// imageInfo, videoInfo, commentCount, shareCount, shareUrl, logo}, "authors" [{userId, userNickName,
// userImage}], "praises" {postId: [{userId, userNickName, userLogo, addTime}]}, "follows" {userId:
// [authorId]}, "spider_tokens" {access_token: userId} (auth of a signed-in user adds to it); points by type: "usercenter".
// "integral_rules" {type: {title, score}}, added to the "users" record. Authors may carry
// description and spiderId (default: userId).
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.ralrevo.standin.StandInServer.*;

final class QuanZiRoutes {
    private QuanZiRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject st = s.state;
        s.route("POST", "/cms/dynamic/list", req -> cmsPage(posts(st, req, false), req));
        s.route("POST", "/cms/dynamic/video_list", req -> cmsPage(posts(st, req, true), req));
        s.route("GET", "/cms/dynamic/detail", req -> {
            JsonObject post = byId(arr(st, "dongtai"), req.param("id"));
            return post == null ? cms(false, "no post: " + req.param("id"), null) : cms(true, "", view(st, post, req.param("userId")));
        });
        s.route("POST", "/cms/praise/list", req -> cmsPage(arr(obj(st, "praises"), String.valueOf(req.param("relationId"))), req));
        s.route("POST", "/api/like/add", req -> like(st, req, true));
        s.route("POST", "/api/like/cancel", req -> like(st, req, false));
        s.route("GET", "/api/like/status", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("isSupport", liker(st, req.param("id"), req.param("userid")) != null ? 1 : 0);
            data.addProperty("supportCount", arr(obj(st, "praises"), String.valueOf(req.param("id"))).size());
            return ok(data);
        });
        s.route("POST", "/api/spider/auth", req -> {
            String userid = req.param("userid");
            if (signedIn(st, req) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("state", false);
                o.addProperty("code", "5001");
                o.addProperty("message", "not signed in");
                return json(200, o);
            }
            String access = "sp-" + UUID.randomUUID();
            child(st, "spider_tokens").addProperty(access, userid);
            JsonObject o = new JsonObject();
            o.addProperty("state", true);
            o.addProperty("access_token", access);
            return json(200, o);
        });
        s.route("GET", "/api/spider/judge", req -> {
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            if (user == null) return fail("token expired");
            JsonObject meta = new JsonObject();
            for (String id : String.valueOf(req.param("ids")).split(",")) {
                if (!id.isEmpty()) meta.addProperty(id, arr(obj(st, "follows"), user).contains(new JsonPrimitive(id)) ? 1 : 0);
            }
            return ok(with("meta", meta));
        });
        s.route("GET", "/api/comment/list", req -> comments(st, req));
        s.route("POST", "/api/comment/publish", req -> comment(st, req, req.param("userid"), req.param("nickname"), req.param("avatar"), "1".equals(req.param("anonymous"))));
        s.route("POST", "/api/comment/community_publish", req -> {
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            if (user == null) return fail("token expired");
            JsonObject author = userRecord(st, "userid", user);
            String nick = author == null ? user : str(author, "nickname"), avatar = author == null ? "" : str(author, "avatar");
            String cid = req.param("comment_id");
            return cid == null || cid.isEmpty() ? comment(st, req, user, nick, avatar, false) : reply(st, req, user, nick, avatar);
        });
        s.route("POST", "/api/comment/reply", req -> reply(st, req, req.param("userid"), req.param("nickname"), req.param("avatar")));
        s.route("POST", "/api/integral/add", req -> {
            JsonObject user = userRecord(st, "userid", req.param("userid"));
            if (user == null) return fail("not signed in");
            JsonObject rule = obj(obj(obj(st, "usercenter"), "integral_rules"), String.valueOf(req.param("type")));
            if (rule.size() == 0) return fail("no points for type " + req.param("type"));
            user.addProperty("integral", (user.has("integral") ? user.get("integral").getAsLong() : 0) + rule.get("score").getAsLong());
            JsonObject record = new JsonObject();
            record.addProperty("title", str(rule, "title"));
            record.addProperty("score", rule.get("score").getAsLong());
            record.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            record.addProperty("isStudy", req.param("isStudy"));
            if (!user.has("score_records")) user.add("score_records", new JsonArray());
            user.getAsJsonArray("score_records").add(record);
            return ok(record);
        });
        s.route("POST", "/api/spider/attention", req -> follow(st, req, true));
        s.route("POST", "/api/spider/unattention", req -> follow(st, req, false));
        s.route("GET", "/api/spider/check", req -> {
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            JsonObject o = new JsonObject();
            o.addProperty("state", user == null ? 800 : 200);
            o.addProperty("isAttentend", user != null && arr(obj(st, "follows"), user).contains(new JsonPrimitive(req.param("id"))));
            return json(200, o);
        });
        s.route("GET", "/api/spider/media_info", req -> {
            JsonObject author = author(st, req.param("author_id"));
            if (author == null) return fail("no author: " + req.param("author_id"));
            JsonPrimitive id = new JsonPrimitive(req.param("author_id"));
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            int fans = 0;
            for (java.util.Map.Entry<String, JsonElement> e : obj(st, "follows").entrySet()) if (e.getValue().getAsJsonArray().contains(id)) fans++;
            long praised = 0;
            for (JsonElement p : arr(st, "dongtai")) if (id.equals(p.getAsJsonObject().get("authorId"))) praised += arr(obj(st, "praises"), str(p.getAsJsonObject(), "id")).size();
            JsonObject meta = author.deepCopy();
            meta.remove("articles");
            meta.addProperty("fansNumber", fans);
            meta.addProperty("attentionNumber", arr(obj(st, "follows"), id.getAsString()).size());
            meta.addProperty("circlePraisedCount", praised);
            meta.addProperty("hasAttention", user != null && arr(obj(st, "follows"), user).contains(id));
            return ok(with("meta", meta));
        });
        // The author's "articles" (news items, each with the author as its spider) and posts, newest first, 10 a page.
        s.route("GET", "/api/spider/media_items", req -> {
            JsonObject author = author(st, req.param("author_id"));
            if (author == null) return fail("no author: " + req.param("author_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr(author, "articles")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.add("spider", author.deepCopy());
                a.getAsJsonObject("spider").remove("articles");
                JsonObject item = mediaItem(author, str(a, "publishdate_format"), "文章", a.has("commentCount") ? a.get("commentCount").getAsLong() : 0, str(a, "supportCount"));
                item.add("articleItem", a);
                list.add(item);
            }
            for (JsonElement e : arr(st, "dongtai")) {
                JsonObject p = e.getAsJsonObject();
                if (!author.get("userId").equals(p.get("authorId"))) continue;
                JsonObject item = mediaItem(author, str(p, "publishDate"), "动态", p.has("commentCount") ? p.get("commentCount").getAsLong() : 0,
                        String.valueOf(arr(obj(st, "praises"), str(p, "id")).size()));
                item.add("dynamicContentDao", with("title", new JsonPrimitive(str(p, "title") == null ? String.valueOf(str(p, "content")) : str(p, "title"))));
                list.add(item);
            }
            list.sort((a, b) -> String.valueOf(str(b, "createTime_formate")).compareTo(String.valueOf(str(a, "createTime_formate"))));
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            JsonArray out = new JsonArray();
            for (int i = Math.max(0, (page - 1) * 10); i < Math.min(list.size(), page * 10); i++) out.add(list.get(i));
            return ok(with("meta", out));
        });
        // Recommended accounts, pageSize a page from page 1, flagged when the token's user follows them.
        s.route("GET", "/api/spider/recommend", req -> {
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            int size = req.param("pageSize") == null ? 12 : Integer.parseInt(req.param("pageSize"));
            String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
            JsonArray authors = arr(st, "authors"), records = new JsonArray();
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(authors.size(), page * size); i++) {
                JsonObject a = authors.get(i).getAsJsonObject().deepCopy();
                a.remove("articles");
                if (!a.has("spiderId")) a.add("spiderId", a.get("userId"));
                a.addProperty("attention", user != null && arr(obj(st, "follows"), user).contains(a.get("spiderId")));
                records.add(a);
            }
            JsonObject data = new JsonObject();
            data.add("pageRecords", records);
            data.addProperty("hasNextPage", page * size < authors.size());
            return ok(data);
        });
    }

    /** Comments of the item type:id, newest first, 10 a page: {state, more, total, data:[...]}. */
    private static Res comments(JsonObject st, Req req) {
        String key = req.param("type") + ":" + req.param("id");
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(st, "comments")) if (key.equals(str(e.getAsJsonObject(), "key"))) list.add(0, e.getAsJsonObject());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(list.size(), page * 10); i++) data.add(list.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("state", true);
        o.addProperty("more", page * 10 < list.size());
        o.addProperty("total", list.size());
        o.add("commentList", data);
        return json(200, o);
    }

    /** A new comment on type:id; a community post (type 13) and a news article (type 1) count it. */
    private static Res comment(JsonObject st, Req req, String uid, String nick, String avatar, boolean anonymous) {
        String type = req.param("type") == null ? "13" : req.param("type"), id = req.param("id"), content = req.param("content");
        if (uid == null || uid.isEmpty()) return fail("not signed in");
        if (content == null || content.trim().isEmpty()) return fail("empty comment");
        if (!st.has("comments")) st.add("comments", new JsonArray());
        JsonArray all = st.getAsJsonArray("comments");
        JsonObject c = new JsonObject();
        c.addProperty("key", type + ":" + id);
        c.addProperty("commentid", all.size() + 1);
        c.addProperty("uid", uid);
        c.addProperty("nickname", anonymous ? "匿名用户" : nick);
        c.addProperty("avatar", anonymous ? "" : avatar);
        c.addProperty("content", content);
        c.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        c.add("replays", new JsonArray());
        all.add(c);
        JsonObject post = "13".equals(type) ? byId(arr(st, "dongtai"), id) : "1".equals(type) ? byId(arr(obj(st, "audioDetail"), "articles"), id) : null;
        if (post != null) post.addProperty("commentCount", (post.has("commentCount") ? post.get("commentCount").getAsLong() : 0) + 1);
        return ok(c);
    }

    /** A reply under comment comment_id. */
    private static Res reply(JsonObject st, Req req, String uid, String nick, String avatar) {
        if (uid == null || uid.isEmpty()) return fail("not signed in");
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) return fail("empty reply");
        for (JsonElement e : arr(st, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!String.valueOf(req.param("comment_id")).equals(str(c, "commentid"))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", c.getAsJsonArray("replays").size() + 1);
            r.addProperty("uid", uid);
            r.addProperty("nickName", "1".equals(req.param("anonymous")) ? "匿名用户" : nick);
            r.addProperty("avatar", avatar);
            r.addProperty("content", content);
            r.addProperty("replyNickName", req.param("reply_nickname"));
            r.addProperty("replyUid", req.param("reply_uid"));
            c.getAsJsonArray("replays").add(r);
            return ok(r);
        }
        return fail("no comment: " + req.param("comment_id"));
    }

    /** The posts that the body's filters keep, newest first, each as the user sees it. */
    private static JsonArray posts(JsonObject st, Req req, boolean videosOnly) {
        String userId = req.param("userId");
        JsonArray followed = arr(obj(st, "follows"), String.valueOf(userId));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(st, "dongtai")) {
            JsonObject p = e.getAsJsonObject();
            if ("1".equals(req.param("followFlag")) && !followed.contains(p.get("authorId"))) continue;
            if (req.param("topicId") != null && !req.param("topicId").equals(str(p, "topicId"))) continue;
            if (req.param("authorId") != null && !req.param("authorId").equals(str(p, "authorId"))) continue;
            if (req.param("authorId") == null && p.has("isPublic") && p.get("isPublic").getAsInt() == 0) continue;
            if (req.param("keyWords") != null && !(String.valueOf(str(p, "title")) + str(p, "content")).contains(req.param("keyWords"))) continue;
            if (videosOnly && !(p.has("isVerticalVideo") && p.get("isVerticalVideo").getAsBoolean())) continue;
            JsonObject v = view(st, p, userId);
            if ("1".equals(req.param("praiseFlag")) && v.get("praiseFlag").getAsInt() != 1) continue;
            list.add(v);
        }
        String order = req.param("orderField") == null ? "publishDate" : req.param("orderField");
        list.sort((a, b) -> String.valueOf(b.get(order)).compareTo(String.valueOf(a.get(order))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A copy of the post with the like count and flag, and authorInfo as the JSON string of its author. */
    static JsonObject view(JsonObject st, JsonObject post, String userId) {
        JsonObject v = post.deepCopy();
        String id = str(post, "id");
        v.addProperty("praiseCount", arr(obj(st, "praises"), id).size());
        v.addProperty("praiseFlag", liker(st, id, userId) != null ? 1 : 0);
        for (JsonElement a : arr(st, "authors")) {
            if (a.getAsJsonObject().get("userId").equals(post.get("authorId"))) {
                JsonObject author = a.getAsJsonObject().deepCopy();
                author.addProperty("isHasAttention", arr(obj(st, "follows"), String.valueOf(userId)).contains(post.get("authorId")));
                v.addProperty("authorInfo", author.toString());
            }
        }
        return v;
    }

    static JsonObject liker(JsonObject st, String postId, String userId) {
        for (JsonElement e : arr(obj(st, "praises"), String.valueOf(postId))) {
            if (userId != null && userId.equals(str(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Adds or removes the user's like of post, short video or news article id (type 10 is a community post, 1 an article). */
    private static Res like(JsonObject st, Req req, boolean add) {
        String id = req.param("id"), userid = req.param("userid");
        if (byId(arr(st, "dongtai"), id) == null && byId(arr(st, "shanshipin_items"), id) == null
                && byId(arr(obj(st, "audioDetail"), "articles"), id) == null) return fail("no post: " + id);
        if (userid == null || userid.isEmpty()) return fail("not signed in");
        JsonObject praises = child(st, "praises");
        if (!praises.has(id)) praises.add(id, new JsonArray());
        JsonArray list = praises.getAsJsonArray(id);
        JsonObject mine = liker(st, id, userid);
        if (add == (mine != null)) return fail(add ? "already liked" : "not liked");
        if (add) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", userid);
            p.addProperty("userNickName", req.param("nickname") == null ? userid : req.param("nickname"));
            p.addProperty("userLogo", req.param("avatar") == null ? "" : req.param("avatar"));
            p.addProperty("addTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            list.add(p);
        } else {
            list.remove(mine);
        }
        JsonObject data = new JsonObject();
        data.addProperty("supportCount", list.size());
        return ok(data);
    }

    private static Res follow(JsonObject st, Req req, boolean add) {
        String user = str(obj(st, "spider_tokens"), String.valueOf(req.param("access_token")));
        JsonObject o = new JsonObject();
        JsonPrimitive id = new JsonPrimitive(String.valueOf(req.param("id")));
        if (user == null || req.param("id") == null || req.param("id").isEmpty()) {
            o.addProperty("state", false);
            o.addProperty("message", user == null ? "token expired" : "no author id");
            return json(200, o);
        }
        JsonObject follows = child(st, "follows");
        if (!follows.has(user)) follows.add(user, new JsonArray());
        JsonArray list = follows.getAsJsonArray(user);
        if (add && !list.contains(id)) list.add(id);
        if (!add) list.remove(id);
        o.addProperty("state", true);
        return json(200, o);
    }

    private static JsonObject author(JsonObject st, String userId) {
        for (JsonElement a : arr(st, "authors")) if (String.valueOf(userId).equals(str(a.getAsJsonObject(), "userId"))) return a.getAsJsonObject();
        return null;
    }

    /** A row of an author's list, without its article or post. */
    private static JsonObject mediaItem(JsonObject author, String time, String description, long comments, String likes) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"userId", "userNickName", "userImage"}) item.add(k, author.get(k));
        item.addProperty("createTime_formate", time);
        item.addProperty("description", description);
        item.addProperty("commentNumber", comments);
        item.addProperty("pressNumber_formate", likes);
        return item;
    }

    /** The child object of the state, attached when new. */
    private static JsonObject child(JsonObject st, String key) {
        if (!st.has(key) || !st.get(key).isJsonObject()) st.add(key, new JsonObject());
        return st.getAsJsonObject(key);
    }

    /** One page of items from pageNumber (from 1) and pageSize (10): {success, data:{pageRecords, hasNextPage}}. */
    static Res cmsPage(JsonArray items, Req req) {
        int page = req.param("pageNumber") == null ? 1 : Integer.parseInt(req.param("pageNumber"));
        int size = req.param("pageSize") == null ? 10 : Integer.parseInt(req.param("pageSize"));
        if (page < 1 || size < 1) return cms(false, "bad page", null);
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) records.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add("pageRecords", records);
        data.addProperty("hasNextPage", page * size < items.size());
        return cms(true, "", data);
    }

    static Res cms(boolean success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("data", data);
        return json(200, o);
    }
}
