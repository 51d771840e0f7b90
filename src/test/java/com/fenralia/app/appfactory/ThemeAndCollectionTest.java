/*
 * Checks skin preview and apply, the rules that block a skin change, and the collection list with
 * multi-select delete, against the usercenter seed with u1 signed in. The skin in use lives in two
 * places, the server's client_theme_id key and the local MMKV entry IN_USE_THEME, and the tests
 * check both; the base class removes the MMKV entry before each test. List rows are measured and
 * laid out by hand before any child view is read.
 */
package com.fenralia.app.appfactory;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.MyCollectionActivity;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.activity.setting.theme.ThemeDetailActivity;
import com.fenralia.app.appfactory.activity.setting.theme.ThemeListActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ThemeAndCollectionTest extends UserCenterTestBase {

    /** The skin list opens a preview; applying sets it on the server and locally, then restores the default. */
    @Test
    public void previewAndApplyTheme() {
        ThemeListActivity list = open(ThemeListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.themeList);
        // The seed has two skins.
        until(() -> rows.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView holds no child views, so a 1080 by
        // 1920 layout creates the rows that getChildAt reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 1 is the second skin, whose tap opens its preview.
        rows.getChildAt(1).performClick();
        Intent preview = started(list, ThemeDetailActivity.class);

        ThemeDetailActivity detail = open(ThemeDetailActivity.class, preview);
        // The preview's back_home label shows the skin's name, and bottomView holds two children.
        assertEquals("森林绿", text(detail.getWindow().getDecorView(), R.id.back_home));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.bottomView)).getChildCount());
        click(detail.getWindow().getDecorView(), R.id.start);
        // Applying records t2 on the server and in MMKV, and starts the home screen.
        until(() -> "t2".equals(str("client_theme_id")));
        assertEquals("t2", MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class).getId());
        started(detail, MainHomeActivity.class);

        // Opened again with the same intent while t2 is in use, the preview offers to restore the
        // default.
        ThemeDetailActivity again = open(ThemeDetailActivity.class, preview);
        assertEquals("恢复默认皮肤", text(again.getWindow().getDecorView(), R.id.start));
        click(again.getWindow().getDecorView(), R.id.start);
        // Restoring removes the server key, which str reports as null, and clears the MMKV entry.
        until(() -> str("client_theme_id") == null);
        assertNull(MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class));
    }

    /** A forced skin in its time window, or grey mode, blocks the change. */
    @Test
    public void forcedThemeOrGreyBlocksChange() throws Exception {
        // A skin of use_type 1 whose use window the test treats as covering now, stored directly
        // as the skin in use.
        ThemeMeta forced = new Gson().fromJson("{\"id\":\"t1\",\"color\":\"#E60012\",\"use_type\":1,\"use_start_time\":1,\"use_end_time\":4102416000}", ThemeMeta.class);
        MMKV.defaultMMKV().encode("IN_USE_THEME", forced);
        // The preview is for the seed's second skin, not the stored t1.
        Intent preview = new Intent(app, ThemeDetailActivity.class).putExtra("THEME", theme(1));
        ThemeDetailActivity detail = open(ThemeDetailActivity.class, preview);
        click(detail.getWindow().getDecorView(), R.id.start);
        // The forced skin blocks the change with this toast.
        assertEquals("当前时间段暂不支持修改主题！", ShadowToast.getTextOfLatestToast());

        MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");
        // Grey mode comes from the global config, reloaded here with only is_grey set to 1.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{\"is_grey\":1}"), app);
        // Reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        ThemeDetailActivity grey = open(ThemeDetailActivity.class, preview);
        click(grey.getWindow().getDecorView(), R.id.start);
        assertEquals("当前时间段暂不支持修改主题！", ShadowToast.getTextOfLatestToast());
        // Time for any request to go out before checking that nothing was stored and no screen was
        // started.
        settle(300);
        assertNull(str("client_theme_id"));
        assertNull(shadowOf(grey).getNextStartedActivity());
    }

    /** The collection lists the user's items, opens one, and deletes a multi-selection. */
    @Test
    public void collectionOpenAndMultiSelectDelete() {
        MyCollectionActivity screen = open(MyCollectionActivity.class, null);
        ListView list = screen.findViewById(R.id.collectionList);
        // The seed gives u1 three collected items.
        until(() -> list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("周末文化活动回放", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping an item's rl_item opens its page by url in StartAdInfoActivity.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        assertEquals("http://127.0.0.1:18080/files/ad.html", started(screen, com.fenralia.app.appfactory.StartAdInfoActivity.class).getStringExtra("url"));

        // The save button switches the list to selection mode, where rl_item taps select rows
        // instead of opening them.
        click(screen.getWindow().getDecorView(), R.id.save);
        // Laid out again after the mode switch so the rows read below are the current ones.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        list.getChildAt(2).findViewById(R.id.rl_item).performClick();
        // Two rows selected, counted on the delete button.
        assertEquals("删除(2)", text(screen.getWindow().getDecorView(), R.id.collectionDelete));
        click(screen.getWindow().getDecorView(), R.id.collectionDelete);
        // Deleting rows 0 and 2 leaves only the middle item, id 2, in the list and on the server.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, user("u1").getAsJsonArray("collections").size());
        assertEquals(2, user("u1").getAsJsonArray("collections").get(0).getAsJsonObject().get("id").getAsInt());
        // Taps in selection mode started no page.
        assertFalse(shadowOf(screen).getNextStartedActivity() != null);
    }

    /**
     * The value of a top-level key of the server state as a string, or null when the key is
     * absent.
     */
    private String str(String key) {
        JsonElement e = server.state().get(key);
        return e == null ? null : e.getAsString();
    }

    /**
     * A skin from the seed's themes array, parsed into ThemeMeta so it can go in as the THEME
     * extra.
     */
    private ThemeMeta theme(int index) {
        return new Gson().fromJson(server.state().getAsJsonArray("themes").get(index), ThemeMeta.class);
    }
}
