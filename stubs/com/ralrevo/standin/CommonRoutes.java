// Routes of the shared parts (agreements, push clicks and logs, statistics) of the app's API.
package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.ralrevo.standin.StandInServer.*;

final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/api/app/logout_illustrate", req -> {
            JsonObject agreements = obj(s.state, "agreements");
            if (!agreements.has("account_log_off")) return fail("no account_log_off");
            return ok(with("meta", with("account_log_off", agreements.get("account_log_off"))));
        });
        s.route("POST", "/api/push/click", req -> record(s, "push_clicks", req.form));
        s.route("POST", "/api/push/log", req -> record(s, "push_logs", req.form));
        s.route("POST", "/api/statistics/event", req -> record(s, "statistics", req.form));
    }

    /** Appends the posted fields to the state's list under key; answers the list's new size. */
    private static Res record(StandInServer s, String key, Map<String, String> fields) {
        if (fields.isEmpty()) return fail("no fields");
        if (!s.state.has(key) || !s.state.get(key).isJsonArray()) s.state.add(key, new JsonArray());
        JsonObject item = new JsonObject();
        fields.forEach(item::addProperty);
        JsonArray list = s.state.getAsJsonArray(key);
        list.add(item);
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        return ok(data);
    }
}
