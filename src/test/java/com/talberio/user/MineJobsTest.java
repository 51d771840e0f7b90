/*
 * Drives the "mine" tab, its statistics screens, the profile editor, settings and the article
 * editor under Robolectric, against a local server fed from a JSON seed. Before each test, setUp
 * writes the seed to a temp file, starts the server on port 18080, points DataInvokeUtil at it,
 * loads a one-tab global config and signs in as the seeded user. tearDown stops the server again.
 * Robolectric does not launch the next activity, so the tests start each target themselves from
 * the recorded intent and hand results back with receiveResult. Waiting is done by settle, and
 * assertions read view text, toasts, dialogs and the server's stored state.
 */
package com.talberio.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.talberio.assistantwrite.WriteActivity;
import com.talberio.common.vo.Status;
import com.talberio.user.tools.UserViewModel;
import com.talberio.user.fragment.ArticleStatisticsFragment;
import com.talberio.assistantwrite.fragment.SinglePickerActivity;
import com.talberio.assistantwrite.viewmodel.CoverViewModel;
import com.talberio.tools.PreviewActivity;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the "mine" tab and its screens, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Taken once when the class loads; every seeded daily key and every picked date is counted
     * back from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Started anew in each setUp and stopped in tearDown, so each test sees the unchanged seed.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalDate.toString gives ISO yyyy-MM-dd, which is the form the seed's daily maps are
        // keyed by: yesterday, three days back and thirty days back.
        String y = TODAY.minusDays(1).toString(), d3 = TODAY.minusDays(3).toString(), old = TODAY.minusDays(30).toString();
        // User u1's mobile and sms_code match the SignIn.as call below. Article x belongs to u2,
        // which is why the lists expect only two rows. The single material's logo is the same
        // letter URL the cover tests expect back. files_dir is resolved against the working
        // directory.
        String seed = "{\"files_dir\":\"" + new File("stubs/seed/files").getAbsolutePath() + "\",\"agreements\":{\"statement_name\":\"用户声明\",\"statement\":\"<p>仅供个人浏览</p>\"},\"users\":[{\"userid\":\"u1\",\"mobile\":\"13800000001\",\"sms_code\":\"1234\",\"nickname\":\"融媒小编\",\"description\":\"本地新闻\",\"avatar\":\"\",\"bg_img\":\"\",\"official_letter\":\"http://127.0.0.1:18080/files/letter.png\"}],"
                + "\"mine\":{\"statistics_filters\":[{\"id\":\"1\",\"name\":\"图文\"},{\"id\":\"2\",\"name\":\"视频\"}],"
                + "\"articles\":[{\"id\":\"n1\",\"user_id\":\"u1\",\"type\":\"1\",\"title\":\"公交线路\",\"daily\":{\"" + y + "\":{\"read\":10,\"like\":2},\"" + d3 + "\":{\"read\":5,\"like\":1},\"" + old + "\":{\"read\":100}}},"
                + "{\"id\":\"n2\",\"user_id\":\"u1\",\"type\":\"2\",\"title\":\"周末市集\",\"daily\":{\"" + y + "\":{\"read\":300,\"like\":40},\"" + old + "\":{\"read\":50}}},"
                + "{\"id\":\"x\",\"user_id\":\"u2\",\"type\":\"1\",\"title\":\"别人的\",\"daily\":{}}],"
                + "\"materials\":[{\"title\":\"夜景\",\"logo\":\"http://127.0.0.1:18080/files/letter.png\"}]}}";
        File file = File.createTempFile("mine", ".json");
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        // The port must match ServerURL below and the URLs written into the seed.
        server = StandInServer.start(18080, file.getPath());
        // Assigned before the API init call below, so that call runs with this address already in
        // place.
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // Only one navigate entry exists, so the mine fragment is the one found under tag "tab_0"
        // in the signed-out test.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{\"mainColor\":\"#E60012\",\"navigate\":[{\"id\":\"3\",\"title\":\"我的\",\"type\":\"3\"}]}"), app);
        // Every test starts signed in as u1 unless it logs out first, as the signed-out test does.
        SignIn.as("13800000001", "1234");
    }

    @After
    public void tearDown() {
        // Frees port 18080 so the next test's setUp can bind it again.
        server.stop();
    }

    /**
     * Polls for up to 30 seconds. Each round sleeps 50 ms of real time so work on other threads
     * can move on, then idles the main looper by 50 ms so posted callbacks run. The condition is
     * checked once more in the assertion, so one met right at the deadline still passes. Otherwise
     * the test fails with "timed out".
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the filter window once the screen has its filter items; they load beside the list. */
    private PopupWindow openFilter(StatisticsActivity activity) throws InterruptedException {
        // The filter items load apart from the article list, so the wait for both seeded filters
        // (图文, 视频) must finish before the click, or the window could open empty.
        ArticleStatisticsFragment fragment = (ArticleStatisticsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        settle(() -> fragment.getFilterValues().size() == 2);
        activity.findViewById(R.id.filterView).performClick();
        // The window is taken from the application shadow, since the popup is not attached to the
        // activity's view tree.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and a NullPointerException if the
        // id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views are laid out. A
        // null intent gives the default launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String next(Activity activity) {
        // Each call takes one intent off the shadow's queue, so consecutive calls pair with
        // consecutive clicks. A NullPointerException follows if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private JsonObject user() {
        // Reads the server's live state, so it shows what a save actually sent. Index 0 is u1, the
        // only seeded user.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void mineTabShowsTheSignedInUserAndOpensItsEntries() throws Exception {
        MainHomeActivity home = start(MainHomeActivity.class, null);
        // nameView is null until the mine fragment has inflated, so the null check must come
        // before reading its text.
        settle(() -> home.findViewById(R.id.nameView) != null && text(home.getWindow().getDecorView(), R.id.nameView).equals("融媒小编"));
        assertEquals("本地新闻", text(home.getWindow().getDecorView(), R.id.descView));
        home.findViewById(R.id.dataStatisticsView).performClick();
        assertEquals(StatisticsActivity.class.getName(), next(home));
        home.findViewById(R.id.settingsView).performClick();
        assertEquals(SettingsActivity.class.getName(), next(home));
        home.findViewById(R.id.infoLayout).performClick();
        assertEquals(UserDetailActivity.class.getName(), next(home));
    }

    @Test
    public void signedOutMineTabKeepsItsDefaults() throws Exception {
        // Logged out before the home screen starts, so the fragment's first load finds no user.
        UserInfo.loginOut(app);
        MainHomeActivity home = start(MainHomeActivity.class, null);
        View root = home.getWindow().getDecorView();
        androidx.fragment.app.Fragment mine = home.getSupportFragmentManager().findFragmentByTag("tab_0");
        UserViewModel model = ViewModelProviders.of(mine).get(UserViewModel.class);
        // Waits for the LiveData to receive any value, then expects ERROR, with the labels keeping
        // their default text.
        settle(() -> model.getUserInfo().getValue() != null);
        assertEquals(Status.ERROR, model.getUserInfo().getValue().getStatus());
        assertEquals("未登录", text(root, R.id.nameView));
        assertEquals("", text(root, R.id.descView));
    }

    @Test
    public void articleListReloadsWithTheConfirmedFilter() throws Exception {
        StatisticsActivity activity = start(StatisticsActivity.class, null);
        ViewGroup list = activity.findViewById(R.id.articleListLayout);
        settle(() -> list.getChildCount() == 2);
        // The unfiltered list sums every seeded day for n1: reads 10 + 5 + 100 = 115, likes 2 + 1
        // = 3. The thirty-day entry has no like.
        assertTrue(text(list.getChildAt(0), R.id.articleCounts).startsWith("阅读 115  点赞 3"));
        PopupWindow window = openFilter(activity);
        RecyclerView items = window.getContentView().findViewById(R.id.recyclerView);
        settle(() -> items.getChildCount() == 2);
        // Row 1 is the second seeded filter, 视频, whose id 2 matches n2's type.
        items.getChildAt(1).performClick();
        window.getContentView().findViewById(R.id.action_ascertain).performClick();
        // Only videos, and only yesterday (the window's default range).
        settle(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.articleTitle).equals("周末市集"));
        // Only yesterday's 300 reads and 40 likes remain. The 50 reads from thirty days back are
        // outside the range.
        assertTrue(text(list.getChildAt(0), R.id.articleCounts).startsWith("阅读 300  点赞 40"));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleStatisticsActivity.class.getName(), open.getComponent().getClassName());
        // The row click passes the article's id as the "id" extra.
        assertEquals("n2", open.getStringExtra("id"));
    }

    @Test
    public void filterResetUnchecksAllAndRestartsFromYesterday() throws Exception {
        StatisticsActivity activity = start(StatisticsActivity.class, null);
        ViewGroup list = activity.findViewById(R.id.articleListLayout);
        settle(() -> list.getChildCount() == 2);
        View content = openFilter(activity).getContentView();
        RecyclerView items = content.findViewById(R.id.recyclerView);
        settle(() -> items.getChildCount() == 2);
        // 图文 is checked first so that the reset has a selection to clear.
        items.getChildAt(0).performClick();
        content.findViewById(R.id.action_reset).performClick();
        content.findViewById(R.id.action_ascertain).performClick();
        // After the reset, both articles are back and n1 shows only yesterday's 10 reads. The
        // trailing space keeps 100 or 115 from matching.
        settle(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.articleCounts).startsWith("阅读 10 "));
    }

    /** Confirming with one date missing names the missing date and keeps the window and the list as they were. */
    @Test
    public void filterWithOneDateMissingAsksForIt() throws Exception {
        StatisticsActivity activity = start(StatisticsActivity.class, null);
        ViewGroup list = activity.findViewById(R.id.articleListLayout);
        settle(() -> list.getChildCount() == 2);
        PopupWindow window = openFilter(activity);
        View start = window.getContentView().findViewById(R.id.startDateView), end = window.getContentView().findViewById(R.id.endDateView);
        // the window opens with both dates set and its pickers only set one: the test clears one
        Object yesterday = end.getTag();
        end.setTag(null);
        window.getContentView().findViewById(R.id.action_ascertain).performClick();
        // With only the end date missing, the toast names the end date.
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        start.setTag(null);
        // The end date is put back so the second confirm is missing only the start date.
        end.setTag(yesterday);
        window.getContentView().findViewById(R.id.action_ascertain).performClick();
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());
        // The list keeps its two rows from the first load, since neither confirm reloaded it.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void articleDailyCountsFollowTheChosenType() throws Exception {
        Intent intent = new Intent().putExtra("id", "n1").putExtra("title", "公交线路");
        ArticleStatisticsActivity activity = start(ArticleStatisticsActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        // Likes are shown first: within the shown days, yesterday's 2 plus the 1 from three days
        // back give 3.
        settle(() -> text(root, R.id.totalView).equals("点赞量合计：3"));
        // One row per day, seven in all; the thirty-day entry lies outside them.
        assertEquals(7, ((ViewGroup) activity.findViewById(R.id.daysLayout)).getChildCount());
        activity.findViewById(R.id.typeView).performClick();
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.wheel)).setValue(0);
        wheel.findViewById(R.id.okButton).performClick();
        settle(() -> text(root, R.id.totalView).equals("阅读量合计：15"));
    }

    @Test
    public void startDateAfterEndDateIsRefused() throws Exception {
        ArticleStatisticsActivity activity = start(ArticleStatisticsActivity.class, new Intent().putExtra("id", "n1"));
        View root = activity.getWindow().getDecorView();
        settle(() -> text(root, R.id.totalView).startsWith("点赞量"));
        // With the end two days back, only the entry from three days back remains, so likes drop
        // to 1.
        pickDate(activity, R.id.endDateView, TODAY.minusDays(2));
        settle(() -> text(root, R.id.totalView).equals("点赞量合计：1"));
        // A start of yesterday is later than the end set two days back, so the total line shows
        // the refusal text instead of a sum.
        pickDate(activity, R.id.startDateView, TODAY.minusDays(1));
        settle(() -> text(root, R.id.totalView).equals("开始日期不能晚于结束日期"));
        // The start view still shows the rejected date in ISO form.
        assertEquals(TODAY.minusDays(1).toString(), text(root, R.id.startDateView));
    }

    private static void pickDate(Activity activity, int viewId, LocalDate day) {
        activity.findViewById(viewId).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void introIsEditedWithinItsLimitAndSaved() throws Exception {
        UserDetailActivity detail = start(UserDetailActivity.class, null);
        View root = detail.getWindow().getDecorView();
        // Waits for the seeded description before opening the editor, so the editor receives it
        // prefilled.
        settle(() -> text(root, R.id.introView).equals("本地新闻"));
        detail.findViewById(R.id.introLayout).performClick();
        // The profile starts the editor for a result. The test starts EditIntroActivity itself
        // from that request's intent.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        EditIntroActivity edit = start(EditIntroActivity.class, request.intent);
        // The prefilled 本地新闻 counts four characters against the 120 limit.
        assertEquals("4 / 120", text(edit.getWindow().getDecorView(), R.id.tv_input_length));
        EditText input = edit.findViewById(R.id.inputView);
        // new char[121] holds 121 '\0' characters, and replace turns them into 121 copies of 长,
        // one over the limit.
        input.setText(new String(new char[121]).replace('\0', '长'));
        assertEquals("121 / 120", text(edit.getWindow().getDecorView(), R.id.tv_input_length));
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals("账号简介字数不超过120字", ShadowToast.getTextOfLatestToast());
        // An over-limit save only shows the toast; the editor stays open.
        assertFalse(edit.isFinishing());
        input.setText("关注城市公共交通");
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());
        // Hands the editor's result code and intent back to the profile under the original
        // request.
        shadowOf(detail).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle(() -> text(root, R.id.introView).equals("关注城市公共交通"));
        // The new intro has to reach the server's stored user, not only the screen.
        assertEquals("关注城市公共交通", user().get("description").getAsString());
    }

    @Test
    public void avatarOpensThePhotoSheetAndShowsTheGalleryPick() throws Exception {
        // Storage permissions are granted before the screen starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserDetailActivity detail = start(UserDetailActivity.class, null);
        android.widget.ImageView avatar = detail.findViewById(R.id.avatarView);
        settle(() -> avatar.getDrawable() != null);
        // Kept by reference so the final wait can tell the new image from the first one.
        android.graphics.drawable.Drawable before = avatar.getDrawable();
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.fenralia.app.newsmodule.R.id.photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The gallery pick is started with request code 1.
        assertEquals(1, pick.requestCode);
        File png = File.createTempFile("avatar", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            // A real 8×8 PNG is written so the returned path points at a file that decodes.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(png.getPath());
        // The result intent is built through PictureSelector.putIntentResult with a single
        // LocalMedia pointing at the PNG.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media))));
        settle(() -> avatar.getDrawable() != null && avatar.getDrawable() != before);
    }

    @Test
    public void aboutFromSettingsAndOfficialLetterFromProfile() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.findViewById(R.id.aboutView).performClick();
        AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        // The about screen shows version 1.1.0.
        assertEquals("1.1.0", text(about.getWindow().getDecorView(), R.id.versionView));
        about.findViewById(R.id.infoView).performClick();
        ServiceAgreementActivity agreement = start(ServiceAgreementActivity.class, shadowOf(about).getNextStartedActivity());
        // The agreement text comes from the seed's statement HTML.
        settle(() -> text(agreement.getWindow().getDecorView(), R.id.agreementView).contains("仅供个人浏览"));

        UserDetailActivity detail = start(UserDetailActivity.class, null);
        View letter = detail.findViewById(R.id.officialLetterView);
        // The letter view is waited on until it is shown, which happens only after the profile has
        // loaded.
        settle(letter::isShown);
        letter.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The extra carries the seed's official_letter URL unchanged.
        assertEquals("http://127.0.0.1:18080/files/letter.png", open.getStringExtra("url"));
        OfficialLetterActivity shown = start(OfficialLetterActivity.class, open);
        assertNotNull(((android.widget.ImageView) shown.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void editorPreviewsItsHtmlAndAsksBeforeLeaving() throws Exception {
        WriteActivity write = start(WriteActivity.class, null);
        ((EditText) write.findViewById(R.id.titleInput)).setText("公交<新>线");
        ((EditText) write.findViewById(R.id.contentInput)).setText("第一段\n\n第二段");
        write.findViewById(R.id.previewButton).performClick();
        PreviewActivity preview = start(PreviewActivity.class, shadowOf(write).getNextStartedActivity());
        String html = shadowOf((android.webkit.WebView) preview.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The title's < and > are escaped as &lt; and &gt;, and the blank line splits the content
        // into two <p> blocks.
        assertTrue(html, html.contains("<body ><h2>公交&lt;新&gt;线</h2><p>第一段</p><p>第二段</p></body>"));
        assertEquals("编辑预览", text(preview.getWindow().getDecorView(), R.id.titleView));

        // The first back press shows the sheet instead of leaving. Cancelling it keeps the editor
        // open.
        write.onBackPressed();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.cancelView).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(write.isFinishing());
        // The second back press chooses exit, and only then does the editor finish.
        write.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitView).performClick();
        assertTrue(write.isFinishing());
    }

    @Test
    public void coverIsPickedFromMaterialsOrTheDevice() throws Exception {
        WriteActivity write = start(WriteActivity.class, null);
        write.findViewById(R.id.addImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(write).getNextStartedActivityForResult();
        // The photo is written before the picker starts, so the picker lists it next to the seeded
        // material.
        File picture = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "photo.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1});
        SinglePickerActivity picker = start(SinglePickerActivity.class, request.intent);
        ViewGroup items = picker.findViewById(R.id.mediaListLayout);
        // Two rows: the local photo at 0 and the material at 1.
        settle(() -> items.getChildCount() == 2);
        items.getChildAt(1).performClick();
        shadowOf(write).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CoverViewModel cover = ViewModelProviders.of(write).get(CoverViewModel.class);
        // Picking row 1 sets the material's URL as the cover and shows the cover layout.
        assertEquals("http://127.0.0.1:18080/files/letter.png", String.valueOf(cover.getUri().getValue()));
        assertTrue(write.findViewById(R.id.coverLayout).isShown());

        write.findViewById(R.id.changeView).performClick();
        request = shadowOf(write).getNextStartedActivityForResult();
        picker = start(SinglePickerActivity.class, request.intent);
        ((ViewGroup) picker.findViewById(R.id.mediaListLayout)).getChildAt(0).performClick();
        // A device pick returns result code 12110, which is passed to the editor unchanged.
        assertEquals(12110, shadowOf(picker).getResultCode());
        shadowOf(write).receiveResult(request.intent, 12110, shadowOf(picker).getResultIntent());
        // The device pick replaces the cover with a file URI for photo.jpg.
        assertEquals(android.net.Uri.fromFile(picture), cover.getUri().getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineOpensTheEditorWhereTheServersCoverIsCroppedAndPreviewed() throws Exception {
        MainHomeActivity home = start(MainHomeActivity.class, null);
        // writeView only exists once the mine fragment has inflated.
        settle(() -> home.findViewById(R.id.writeView) != null);
        home.findViewById(R.id.writeView).performClick();
        WriteActivity write = start(WriteActivity.class, shadowOf(home).getNextStartedActivity());
        write.findViewById(R.id.addImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(write).getNextStartedActivityForResult();
        SinglePickerActivity picker = start(SinglePickerActivity.class, request.intent);
        ViewGroup items = picker.findViewById(R.id.mediaListLayout);
        // No local photo exists in this test, so the material is the only row.
        settle(() -> items.getChildCount() == 1);
        items.getChildAt(0).performClick();
        shadowOf(write).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        write.findViewById(R.id.cropView).performClick();
        request = shadowOf(write).getNextStartedActivityForResult();
        UCropActivity crop = start(UCropActivity.class, request.intent);
        android.widget.ImageView image = crop.findViewById(R.id.image_view_crop);
        // Cropping waits until the server image has been loaded into the crop view.
        settle(() -> image.getDrawable() != null);
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        // UCropActivity finishes once its result is set, so finishing marks the crop as done.
        settle(crop::isFinishing);
        shadowOf(write).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        android.net.Uri cover = ViewModelProviders.of(write).get(CoverViewModel.class).getUri().getValue();
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(cover.getPath());
        // The cropped file must be close to 16:9; a 160×90 output, for example, gives 1.78, within
        // 0.02.
        assertEquals(16f / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);

        write.findViewById(R.id.previewButton).performClick();
        PreviewActivity preview = start(PreviewActivity.class, shadowOf(write).getNextStartedActivity());
        String html = shadowOf((android.webkit.WebView) preview.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The preview HTML references the cropped cover's URI in an img tag.
        assertTrue(html, html.contains("<img src=\"" + cover + "\""));
    }
}
