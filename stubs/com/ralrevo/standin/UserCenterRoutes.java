// The user centre's routes of the server stand-in: points (check-in, tasks, records), the red-envelope
// wallet and cash-out, payout accounts, the user, campaigns, skins and the collection. State: the
// users' records ("users": integral, signs, score_records, wallet, withdrawals, outward, subWXOpenId,
// collections), the seed's "usercenter" object (sign_score, tasks, jifen_url, withdraw_need_money,
// ambush) and "themes".
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static com.ralrevo.standin.StandInServer.Req;
import static com.ralrevo.standin.StandInServer.Res;
import static com.ralrevo.standin.StandInServer.arr;
import static com.ralrevo.standin.StandInServer.fail;
import static com.ralrevo.standin.StandInServer.json;
import static com.ralrevo.standin.StandInServer.obj;
import static com.ralrevo.standin.StandInServer.ok;
import static com.ralrevo.standin.StandInServer.str;
import static com.ralrevo.standin.StandInServer.with;

final class UserCenterRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private UserCenterRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject state = s.state;
        s.route("GET", "/api/integral/sign_status", req -> {
            JsonObject user = user(state, req, false);
            if (user == null) return fail("请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("status", contains(arr(user, "signs"), req.param("date")) ? 1 : 0);
            return ok(data);
        });
        s.route("POST", "/api/integral/sign", req -> sign(state, req));
        s.route("GET", "/api/integral/task", req -> {
            JsonObject user = user(state, req, true);
            if (user == null) return fail("请先登录");
            JsonObject o = answer(true);
            o.addProperty("integral", String.valueOf((long) num(user, "integral")));
            o.addProperty("jifen_url", str(uc(state), "jifen_url"));
            o.add("data", arr(uc(state), "tasks"));
            return json(200, o);
        });
        s.route("GET", "/api/integral/record", req -> page(state, req, "score_records"));
        s.route("GET", "/api/wallet/info", req -> {
            JsonObject user = user(state, req, false);
            if (user == null) return fail("请先登录");
            JsonObject wallet = obj(user, "wallet"), data = new JsonObject();
            data.addProperty("withdraw_need_money", num(uc(state), "withdraw_need_money"));
            data.addProperty("user_balance", num(wallet, "balance"));
            data.addProperty("total_receive_money", money(num(wallet, "total_receive")));
            data.addProperty("total_withdraw_money", money(num(wallet, "total_withdraw")));
            return ok(data);
        });
        s.route("GET", "/api/wallet/record", req -> page(state, req, "withdrawals"));
        s.route("POST", "/api/wallet/withdrawal", req -> withdrawal(state, req));
        s.route("GET", "/api/user/info", req -> {
            JsonObject user = user(state, req, true);
            if (user == null) return fail("请先登录");
            return ok(WebRoutes.view(user));
        });
        s.route("GET", "/api/user/outward", req -> {
            JsonObject user = user(state, req, true);
            return user == null ? fail("请先登录") : ok(with("meta", arr(user, "outward")));
        });
        s.route("POST", "/api/user/outward/bind", req -> {
            JsonObject user = user(state, req, true);
            if (user == null) return fail("请先登录");
            String platform = req.param("platform"), uid = req.param("uid");
            if (platform == null || uid == null) return fail("缺少账号信息");
            JsonArray outward = list(user, "outward");
            remove(outward, "platform", platform);
            JsonObject account = new JsonObject();
            account.addProperty("platform", platform);
            account.addProperty("openid", uid);
            account.addProperty("nickname", req.param("nickname"));
            account.addProperty("avatar", req.param("avatar"));
            outward.add(account);
            return ok(account);
        });
        s.route("POST", "/api/user/outward/unbind", req -> {
            JsonObject user = user(state, req, true);
            if (user == null) return fail("请先登录");
            return remove(list(user, "outward"), "platform", req.param("platform")) ? ok(new JsonObject()) : fail("未绑定该账号");
        });
        s.route("GET", "/api/interact/ambush", req -> ok(with("meta", arr(uc(state), "ambush"))));
        s.route("GET", "/api/app/themes", req -> ok(with("meta", arr(state, "themes"))));
        s.route("GET", "/api/collection/list", req -> page(state, req, "collections"));
        s.route("POST", "/api/collection/delete", req -> {
            JsonObject user = user(state, req, false);
            if (user == null) return fail("请先登录");
            Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(req.param("ids")).split(",")));
            JsonArray items = list(user, "collections");
            int before = items.size();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (ids.contains(str(items.get(i).getAsJsonObject(), "id"))) items.remove(i);
            }
            return before == items.size() ? fail("没有要删除的收藏") : ok(with("deleted", new com.google.gson.JsonPrimitive(before - items.size())));
        });
    }

    /** The day's check-in (action 1): adds the day's points and a record; a second one the same day gives is_sign 0. */
    private static Res sign(JsonObject state, Req req) {
        JsonObject user = user(state, req, true);
        if (user == null) return fail("请先登录");
        if (!"1".equals(req.param("action"))) return fail("unknown action: " + req.param("action"));
        String today = LocalDate.now().toString();
        int day = (int) num(uc(state), "sign_score");
        JsonObject o = answer(true);
        if (contains(arr(user, "signs"), today)) {
            o.addProperty("is_sign", 0);
        } else {
            list(user, "signs").add(today);
            user.addProperty("integral", (long) num(user, "integral") + day);
            JsonObject record = new JsonObject();
            record.addProperty("title", "每日签到");
            record.addProperty("score", day);
            record.addProperty("created_at", LocalDateTime.now().format(TIME));
            list(user, "score_records").add(record);
            o.addProperty("is_sign", 1);
        }
        o.addProperty("integral", String.valueOf((long) num(user, "integral")));
        o.addProperty("to_integral", String.valueOf(day));
        JsonObject data = new JsonObject();
        data.addProperty("day", day);
        o.add("data", data);
        return json(200, o);
    }

    /** Cash-out: needs a bound WeChat account, the followed official account, 1..200 and enough balance. */
    private static Res withdrawal(JsonObject state, Req req) {
        JsonObject user = user(state, req, false);
        if (user == null) return refused("请先登录");
        double money;
        try {
            money = Double.parseDouble(String.valueOf(req.param("money")));
        } catch (NumberFormatException e) {
            return refused("金额不正确");
        }
        JsonObject wallet = obj(user, "wallet");
        if (!hasWechat(user)) return refused("请先绑定微信");
        if (str(user, "subWXOpenId") == null || str(user, "subWXOpenId").isEmpty()) return refused("请先关注公众号");
        if (money < 1 || money > 200) return refused("单次提现金额需在1~200元之间");
        if (money > num(wallet, "balance")) return refused("余额不足");
        wallet.addProperty("balance", Math.round((num(wallet, "balance") - money) * 100) / 100.0);
        wallet.addProperty("total_withdraw", Math.round((num(wallet, "total_withdraw") + money) * 100) / 100.0);
        JsonObject record = new JsonObject();
        record.addProperty("money", money(money));
        record.addProperty("status_text", "提现审核中");
        record.addProperty("created_at", LocalDateTime.now().format(TIME));
        list(user, "withdrawals").add(record);
        user.add("wallet", wallet);
        return ok(record);
    }

    /** A page (20 by default, newest first) of one of the user's lists, with paging.lastPage. */
    private static Res page(JsonObject state, Req req, String key) {
        JsonObject user = user(state, req, false);
        if (user == null) return fail("请先登录");
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        JsonArray all = arr(user, key), meta = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && meta.size() < size; i--) meta.add(all.get(i));
        JsonObject paging = new JsonObject();
        paging.addProperty("currentPage", page);
        paging.addProperty("lastPage", Math.max(1, (all.size() + size - 1) / size));
        JsonObject data = with("meta", meta);
        data.add("paging", paging);
        return ok(data);
    }

    private static JsonObject uc(JsonObject state) {
        return obj(state, "usercenter");
    }

    /** The user of the request's userid, or null; withToken: the token must be the user's too. */
    private static JsonObject user(JsonObject state, Req req, boolean withToken) {
        return withToken ? StandInServer.signedIn(state, req) : StandInServer.userRecord(state, "userid", req.param("userid"));
    }

    /** The child array, attached to parent when it was missing. */
    private static JsonArray list(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    /** True when items has the string value. */
    private static boolean contains(JsonArray items, String value) {
        for (JsonElement e : items) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static boolean hasWechat(JsonObject user) {
        for (JsonElement e : arr(user, "outward")) {
            if ("appfactory_WX".equals(str(e.getAsJsonObject(), "platform"))) return true;
        }
        return false;
    }

    private static boolean remove(JsonArray items, String key, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (value != null && value.equals(str(items.get(i).getAsJsonObject(), key))) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JsonObject answer(boolean state) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        return o;
    }

    /** A refused cash-out: state false with error.description. */
    private static Res refused(String description) {
        JsonObject o = answer(false);
        o.add("error", with("description", new com.google.gson.JsonPrimitive(description)));
        return json(200, o);
    }
}
