// Stands in for the app's H5 pages, sign-in, CMS image upload and gold-coin pay (billing) servers.
// The state: "users" (the one record per user that every route reads: userid, mobile, sms_code, token,
// nickname, avatar, coins, spider_userid, the user centre's lists...), "h5_pages" (path -> title, body),
// "uploads", "pay" (coin_goods, vip_goods, orders). Orders are never paid here (billing answers unpaid).
package com.ralrevo.standin;

import static com.ralrevo.standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/h5/*", req -> page(state, req));
        s.route("POST", "/api/user/login", req -> login(state, req));
        s.route("POST", "/api/cms/upload/images", req -> upload(s, req));
        s.route("GET", "/api/pay/goods", req -> goods(state, req));
        s.route("POST", "/api/pay/order", req -> order(state, req));
    }

    /** The page at the path; a signed-in visitor (userid and token in the query) is greeted by name. */
    private static Res page(JsonObject state, Req req) {
        JsonObject page = obj(obj(state, "h5_pages"), req.path);
        if (page.size() == 0) return new Res(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        JsonObject u = userRecord(state, "userid", req.param("userid"));
        boolean in = u != null && req.param("token") != null && req.param("token").equals(str(u, "token"));
        String greeting = in ? "<p id=\"user\">" + str(u, "nickname") + "</p>" : "<p id=\"user\">guest</p>";
        String html = "<html><head><title>" + str(page, "title") + "</title></head><body><h1>" + str(page, "title") + "</h1>"
                + greeting + str(page, "body") + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Mobile and the SMS code of that user: a new token each time, and the user as the server has it. */
    private static Res login(JsonObject state, Req req) {
        JsonObject u = userRecord(state, "mobile", req.param("mobile"));
        if (u == null || !String.valueOf(req.param("code")).equals(str(u, "sms_code"))) return fail("验证码错误");
        u.addProperty("token", "tk-" + str(u, "userid") + "-" + System.nanoTime());
        JsonObject out = view(u);
        out.addProperty("token", str(u, "token"));
        return ok(out);
    }

    /** The fields of a user that the app reads ("" where the user has none), with the payout accounts as member_other. */
    static JsonObject view(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"userid", "nickname", "mobile", "avatar", "username", "realName", "sex", "spider_userid", "subWXOpenId"}) {
            out.addProperty(k, str(u, k) == null ? "" : str(u, k));
        }
        out.addProperty("is_mute", u.has("is_mute") ? u.get("is_mute").getAsInt() : 0);
        out.addProperty("is_vip", u.has("is_vip") ? u.get("is_vip").getAsInt() : 0);
        out.add("member_other", arr(u, "outward"));
        return out;
    }

    /** Multipart "files" parts of a tenant: each is kept, served under /files/, and its path returned (state 200). */
    private static Res upload(StandInServer s, Req req) {
        JsonObject o = new JsonObject();
        JsonArray paths = new JsonArray();
        JsonArray uploads = arr(s.state, "uploads");
        s.state.add("uploads", uploads);
        for (java.util.Map.Entry<String, byte[]> file : fileParts(req).entrySet()) {
            JsonObject up = new JsonObject();
            up.addProperty("name", file.getKey());
            up.addProperty("size", file.getValue().length);
            up.addProperty("path", "/files/uploads/" + (uploads.size() + 1) + "_" + file.getKey());
            s.uploaded.put(str(up, "path").substring("/files/".length()), file.getValue());
            uploads.add(up);
            paths.add(str(up, "path"));
        }
        if (paths.size() == 0) {
            o.addProperty("state", 400);
            o.addProperty("message", "没有可上传的图片");
            return json(200, o);
        }
        o.addProperty("state", 200);
        o.addProperty("message", "ok");
        o.add("data", with("returnPaths", paths));
        return json(200, o);
    }

    /** The user's coin balance and the packages: reward amounts (vip=1) or top-ups. */
    private static Res goods(JsonObject state, Req req) {
        JsonObject u = userRecord(state, "userid", req.param("user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("balance", u == null || !u.has("coins") ? 0 : u.get("coins").getAsInt());
        data.add("goods_list", arr(obj(state, "pay"), "1".equals(req.param("vip")) ? "vip_goods" : "coin_goods"));
        return ok(data);
    }

    /** An order of a package for a signed-in user; it stays unpaid. */
    private static Res order(JsonObject state, Req req) {
        JsonObject u = userRecord(state, "userid", req.param("user_id"));
        if (u == null || !String.valueOf(req.param("token")).equals(str(u, "token"))) return fail("请先登录");
        JsonObject pay = obj(state, "pay");
        JsonObject goods = byId(arr(pay, "coin_goods"), req.param("goods_id"));
        if (goods == null) goods = byId(arr(pay, "vip_goods"), req.param("goods_id"));
        if (goods == null) return fail("没有这个商品");
        JsonArray orders = arr(pay, "orders");
        pay.add("orders", orders);
        state.add("pay", pay);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "O" + (orders.size() + 1));
        order.addProperty("user_id", str(u, "userid"));
        order.addProperty("goods_id", str(goods, "id"));
        order.addProperty("article_id", req.param("article_id"));
        order.addProperty("source", req.param("source"));
        order.addProperty("paid", false);
        orders.add(order);
        return ok(order);
    }
}
