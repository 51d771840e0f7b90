/*
 * Applies a skin the user chose. setTheme asks the server to switch; on success it stores or
 * clears the local choice and relaunches the home screen as a new task, so every screen is rebuilt
 * in the new skin. getDefaultTheme gives a skin with a title and no id, which setTheme turns into
 * the empty id.
 */
package com.fenralia.app.appfactory.activity.home.theme;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * The skin in use (MMKV "IN_USE_THEME"). Setting one tells the server, keeps it and starts the
 * home screen again in it; the default skin (no id) clears the choice.
 */
public class ThemeManager {

    public static ThemeMeta getDefaultTheme() {
        ThemeMeta theme = new ThemeMeta();
        theme.setTitle("默认");
        return theme;
    }

    public static void setTheme(Context context, ThemeMeta theme) {
        String id = theme == null || theme.getId() == null ? "" : theme.getId();
        DataInvokeUtil.getLanmeLorApi().useTheme(id).compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            if (!json.optBoolean("state")) {
                Toast.makeText(context, json.optString("message", "设置失败"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (id.isEmpty()) {
                MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");
            } else {
                // What is stored is the server's reply data, not the ThemeMeta passed in.
                MMKV.defaultMMKV().encode("IN_USE_THEME", new Gson().fromJson(json.optJSONObject("data").toString(), ThemeMeta.class));
            }
            Intent home = HomePageEntrance.getHomeActivity(context);
            // CLEAR_TASK together with NEW_TASK drops every activity of the task, so no screen in
            // the old skin stays on the back stack.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(home);
        }, e -> Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show());
    }
}
