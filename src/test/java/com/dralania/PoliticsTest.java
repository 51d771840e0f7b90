/*
 * Drives the ask-politics screens under Robolectric against a StandInServer on port 18080 built
 * from the politics seed, and checks both the views and the server's JSON state afterwards. setUp
 * starts the server and points the app's API and global config at it before every test, and
 * tearDown stops it, so each test starts from the seed. Replies arrive on other threads, so
 * waitFor alternates real sleeps with advancing the main looper until a view or server condition
 * holds. Several assertions rest on the seed: one existing item, three authors, and two targets
 * listed under the first group.
 */
package com.dralania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralania.activity.AskPoliticsActivity;
import com.dralania.activity.PoliticsItemDetailActivity;
import com.dralania.activity.PoliticsObjectListActivity;
import com.dralania.fragment.PoliticsMediaNumberTypeListFragmentV2;
import com.dralania.model.filter.PoliticsAuthorItem;
import com.dralania.view.PoliticsProcessDialog;
import com.dralania.view.RaiseBottomDialog;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevo.app.R;
import com.ralrevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ask politics against the server stand-in seeded with src/test/resources/politics.json: the
 * form tab, the target list, and the detail screen's progress and rating dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticsTest {
    /**
     * Passed to every StandInServer.start, including the restart in the retry test, so that test's
     * second server also begins from this seed.
     */
    private static final String SEED = "src/test/resources/politics.json";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The port must match the ServerURL assigned on the next line.
        server = StandInServer.start(18080, SEED);
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // The app's global config is built from the seed's "config" object, carried from Gson to
        // org.json through its string form.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), RuntimeEnvironment.getApplication());
        // Clears recorded toasts so each latest-toast assertion sees only this test's toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void askTabChoosesTargetFromListAndSubmits() {
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Runs pending main-looper work so the ask tab is filled in before its target label is
        // read; with no target yet it shows the choose-department prompt.
        idle();
        assertEquals("请选择部门", text(home, R.id.tv_asking_politics_object_name));
        home.findViewById(R.id.linear_asking_politics_title).performClick();
        // The target row starts the list for a result; getNextStartedActivityForResult also takes
        // that request off Robolectric's queue.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // receiveResult below finds this request again by its intent, so started must be handed
        // back there unchanged.
        assertEquals(12306, request.requestCode);
        Intent started = request.intent;
        // The list is built from the very intent the home screen started, so it sees the same
        // extras.
        Activity list = Robolectric.buildActivity(PoliticsObjectListActivity.class, started).setup().get();
        assertEquals("选择部门", text(list, R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.rv_authors);
        // Two rows are the first group's targets; the wait covers the asynchronous load.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between activities by itself, so the list's result
        // intent is delivered to home by hand; the label then shows the first row's department.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("市交通运输局", text(home, R.id.tv_asking_politics_object_name));

        ((EditText) home.findViewById(R.id.et_politics_title)).setText("夜间路灯不亮");
        ((EditText) home.findViewById(R.id.et_politics_content)).setText("解放路北段路灯一周未亮。");
        home.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the new item, because the seed's single item sits at index 0, the one the
        // detail tests open.
        JsonObject item = items().get(1).getAsJsonObject();
        assertEquals("a1", item.get("authorId").getAsString());
        assertEquals("40", item.get("catalog_id").getAsString());
        assertEquals("夜间路灯不亮", item.get("title").getAsString());
        // Author a1 had one question before (the list test shows "已收到1个问题" for it), so this submit
        // makes it 2.
        assertEquals(2, author(0).get("questionCount").getAsInt());
        // A successful submit clears the title field.
        assertEquals("", text(home, R.id.et_politics_title));
    }

    @Test
    public void clearedTargetBlocksSubmitAndPreselectedTargetIsUsed() {
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        // The close icon clears the chosen target, leaving an empty label rather than the prompt.
        home.findViewById(R.id.image_close).performClick();
        assertEquals("", text(home, R.id.tv_asking_politics_object_name));
        ((EditText) home.findViewById(R.id.et_politics_title)).setText("标题");
        home.findViewById(R.id.tv_submit).performClick();
        // With a title but no target, submit stops at the target check and shows the prompt as a
        // toast.
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());

        PoliticsAuthorItem target = new PoliticsAuthorItem();
        target.setAuthorId("a3");
        target.setUserName("东城区人民政府");
        // The author item rides under the Intent.ACTION_ATTACH_DATA key next to the catalog, and
        // AskPoliticsActivity shows it as the preselected target.
        Intent intent = new Intent().putExtra("catalog", catalog(1)).putExtra(Intent.ACTION_ATTACH_DATA, target);
        Activity ask = Robolectric.buildActivity(AskPoliticsActivity.class, intent).setup().get();
        idle();
        assertEquals("东城区人民政府", text(ask, R.id.tv_asking_politics_object_name));
        ask.findViewById(R.id.tv_submit).performClick();
        // With a target but an empty title, the title check fails next.
        assertEquals("请输入问政标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_politics_title)).setText("老旧小区加装电梯");
        ((EditText) ask.findViewById(R.id.et_politics_content)).setText("何时开始申报？");
        ask.findViewById(R.id.tv_submit).performClick();
        // The item count growing from 1 to 2 shows the submit reached the server.
        waitFor(() -> items().size() == 2);
        assertEquals("a3", items().get(1).getAsJsonObject().get("authorId").getAsString());
        // Author index 2 is a3, whose count becomes 1 after this submit.
        assertEquals(1, author(2).get("questionCount").getAsInt());
    }

    @Test
    public void targetListFiltersByGroupAndSearchAndReturnsChoice() {
        Activity list = listActivity();
        RecyclerView rows = list.findViewById(R.id.rv_authors);
        waitFor(() -> rows.getChildCount() == 2);
        // Group tabs are the children of ll_groups; the second is the district group.
        TextView groupTwo = (TextView) ((android.view.ViewGroup) list.findViewById(R.id.ll_groups)).getChildAt(1);
        assertEquals("区县", groupTwo.getText().toString());
        // Choosing it reloads the rows, leaving the single target of that group.
        groupTwo.performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("东城区人民政府", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_author_name)).getText().toString());

        EditText search = list.findViewById(R.id.et_search);
        // The search combines with the selected group: "交通" matches nothing in the second group,
        // so the empty state shows instead of rows.
        search.setText("交通");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        assertEquals("没有找到对象", text(list, R.id.tv_state));
        ((android.view.ViewGroup) list.findViewById(R.id.ll_groups)).getChildAt(0).performClick();
        // Back in the first group the search text still applies, so only the a1 row matching "交通"
        // remains and the empty state hides again.
        waitFor(() -> rows.getChildCount() == 1 && list.findViewById(R.id.tv_state).getVisibility() == View.GONE);
        assertEquals("已收到1个问题", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_author_count)).getText().toString());
        rows.getChildAt(0).performClick();
        // The chosen author comes back as a parcelable extra under SELECT_MEDIA_TYPE, together
        // with RESULT_OK.
        PoliticsAuthorItem chosen = shadowOf(list).getResultIntent().getParcelableExtra(PoliticsMediaNumberTypeListFragmentV2.SELECT_MEDIA_TYPE);
        assertEquals("a1", chosen.getAuthorId());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void targetListRetriesAfterFailureAndListsAllWithoutGroups() {
        // Stopping the server before the list opens makes its first load fail, which shows the
        // retry state.
        server.stop();
        Activity list = listActivity();
        TextView state = list.findViewById(R.id.tv_state);
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，点击重试", state.getText().toString());
        // A new server on the same port restores the seed, and replacing its groups with an empty
        // array makes the list drop the group tabs.
        server = StandInServer.start(18080, SEED);
        server.state().getAsJsonObject("politics").add("groups", new JsonArray());
        // Tapping the failure state retries the load.
        state.performClick();
        RecyclerView rows = list.findViewById(R.id.rv_authors);
        // Three rows: every author in the seed, as there is no group to filter by.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(View.GONE, list.findViewById(R.id.ll_groups).getVisibility());
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void detailShowsProgressAndRatesItem() {
        Activity detail = detailActivity();
        assertEquals("部门：市交通运输局", text(detail, R.id.tv_politics_target));
        // The seed item holds one rating of 4, shown as the average with the number of raters.
        assertEquals("评分：4.0（1人）", text(detail, R.id.tv_politics_score));
        detail.findViewById(R.id.tv_progress_info).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof PoliticsProcessDialog && progress.isShowing());
        // The progress dialog closes on its acknowledge button.
        progress.findViewById(R.id.tv_known).performClick();
        assertFalse(progress.isShowing());

        detail.findViewById(R.id.tv_raise).performClick();
        Dialog raise = ShadowDialog.getLatestDialog();
        assertTrue(raise instanceof RaiseBottomDialog);
        assertEquals("请对部门的办理结果评分", ((TextView) raise.findViewById(R.id.raise_left_title)).getText().toString());
        raise.findViewById(R.id.sure).performClick();
        // Confirming with no stars set is refused with this toast.
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) raise.findViewById(R.id.ratingbar)).setRating(2);
        raise.findViewById(R.id.sure).performClick();
        // Rating 2 on top of the existing 4 gives (4 + 2) / 2 = 3.0 from 2 raters; the label
        // changes only once the server has answered.
        waitFor(() -> "评分：3.0（2人）".equals(text(detail, R.id.tv_politics_score)));
        // A successful rating closes the dialog.
        assertFalse(raise.isShowing());
        // The server appends the new score as the item's second entry.
        assertEquals(2, items().get(0).getAsJsonObject().getAsJsonArray("scores").get(1).getAsJsonObject().get("score").getAsInt());
    }

    @Test
    public void ratingKeepsDialogWhenServerIsDownAndTypeFourTitle() {
        Activity detail = detailActivity();
        server.stop();
        boolean[] status = {true};
        // Built directly with item id "1", a callback that records the success flag, and a catalog
        // of politics type 4, whose title differs from the one on the detail screen.
        RaiseBottomDialog raise = new RaiseBottomDialog(detail, "1", s -> status[0] = s, catalog(4));
        raise.show();
        assertEquals("部门评分", ((TextView) raise.findViewById(R.id.raise_left_title)).getText().toString());
        ((RatingBar) raise.findViewById(R.id.ratingbar)).setRating(5);
        raise.findViewById(R.id.sure).performClick();
        // status starts true, so the wait ends only when the callback reports false for the failed
        // request.
        waitFor(() -> !status[0]);
        // A failed rating leaves the dialog open.
        assertTrue(raise.isShowing());
    }

    /**
     * Opens the target list under catalog 40 of type 1, with no preselected target.
     */
    private Activity listActivity() {
        Intent intent = new Intent().putExtra("catalog", catalog(1));
        return Robolectric.buildActivity(PoliticsObjectListActivity.class, intent).setup().get();
    }

    /**
     * Opens item 1 and waits for its content panel to become visible, after which the title
     * confirms the seed item was loaded.
     */
    private Activity detailActivity() {
        Intent intent = new Intent().putExtra("id", 1L);
        Activity detail = Robolectric.buildActivity(PoliticsItemDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.ll_politics_detail).getVisibility() == View.VISIBLE);
        assertEquals("12路公交能否延长末班车时间", text(detail, R.id.tv_politics_title));
        return detail;
    }

    /**
     * Id "40" equals the catalog_id the first test reads back from the server; type picks the
     * politics variant, as type 4 does for the rating title.
     */
    private static CatalogItem catalog(int type) {
        CatalogItem catalog = new CatalogItem();
        catalog.setId("40");
        catalog.setPolitics_type(type);
        catalog.setPolitics_identification("部门");
        return catalog;
    }

    /**
     * Fetched under the state object's monitor; each call returns the live array, so counts
     * include writes made since.
     */
    private JsonArray items() {
        synchronized (server.state()) {
            return server.state().getAsJsonObject("politics").getAsJsonArray("items");
        }
    }

    /**
     * Same for one author, indexed in seed order.
     */
    private JsonObject author(int index) {
        synchronized (server.state()) {
            return server.state().getAsJsonObject("politics").getAsJsonArray("authors").get(index).getAsJsonObject();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks already due on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies from the server's threads arrive until the condition holds (30 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so one already true returns without
        // sleeping; otherwise rounds stop after 30 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                // A real sleep gives the server and network threads time to reply.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Advancing the main looper by 50 ms runs posted callbacks and delayed ones that fall
            // due, which is where replies reach the views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Rechecked after the loop so a timeout fails with a message, while a condition that
        // turned true in the last round passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
