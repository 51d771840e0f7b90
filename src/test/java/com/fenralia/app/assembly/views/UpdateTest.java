/*
 * Robolectric tests for the update prompt built by UpdateUiFactory and for UpdateDialog4JiNan.
 * prompt builds the prompt on a blank activity and returns the most recently shown dialog. The
 * confirm test follows the download from the local stub server on port 18080 to the installer
 * Intent. The cancel test checks the continue callback and whether the activity finishes.
 * Callbacks append to calls, so both the order and the count of invocations can be asserted as one
 * list string.
 */
package com.fenralia.app.assembly.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.reslib.R;
import com.ralrevo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * APK on the local stub server; after download its length is compared with the seed copy under
     * stubs/seed/files.
     */
    private static final String APK = "http://127.0.0.1:18080/files/update.apk";
    private StandInServer server;
    private AppCompatActivity activity;
    /**
     * Holds the callback names in call order. JUnit creates a new test instance per method, so
     * each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start(18080, "stubs/seed/start.json");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets forced mode through setIsforece, then builds the prompt for version 2.0.122 with a
     * continue callback that records "continue". The dialog is taken from
     * ShadowDialog.getLatestDialog, the most recently shown dialog, not from the value
     * getUpdateDialog returns.
     */
    private Dialog prompt(boolean forced) {
        UpdateUiFactory factory = new UpdateUiFactory();
        factory.setIsforece(forced);
        factory.getUpdateDialog(activity, "1. 新增主题", APK, "2.0.122", () -> calls.add("continue"), false);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Dialog dialog = prompt(false);
        assertEquals("发现新版本：2.0.122", ((TextView) dialog.findViewById(R.id.t2)).getText().toString());
        dialog.findViewById(R.id.tx_makesure).performClick();
        // After confirm, the latest dialog is the download ProgressDialog, which must be showing.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent install = null;
        // Polls for the first started activity: it sleeps so the download can run, advances the
        // main looper 50 ms, then takes the next started Intent. If 30 s pass without one, install
        // stays null and the next assertion throws.
        for (long end = System.currentTimeMillis() + 30_000; install == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A completed download leaves progress at 100, and the saved file under
        // FileUtil.getBasePath has the same length as the seed APK.
        assertEquals(100, progress.getProgress());
        assertEquals(new File("stubs/seed/files/update.apk").length(), new File(FileUtil.getBasePath(activity), "update.apk").length());
        // Confirming must never call the continue callback.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void cancelGoesOnUnlessTheUpdateIsForced() {
        // When the update is not forced, cancel calls continue once and the activity stays open.
        prompt(false).findViewById(R.id.tx_cancel).performClick();
        assertEquals("[continue]", calls.toString());
        assertFalse(activity.isFinishing());
        // When the update is forced, cancel finishes the activity and does not call continue, so
        // the list still holds a single entry.
        prompt(true).findViewById(R.id.tx_cancel).performClick();
        assertEquals("[continue]", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jiNanPromptPassesCancelAndConfirmOn() {
        // The third argument is the text t3 shows after its fixed prefix, as the assertion below
        // checks.
        UpdateDialog4JiNan dialog = new UpdateDialog4JiNan(activity, "2.0.122", "修复已知问题");
        dialog.setOnUpdateClickListener(new OnUpdateClickListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onMakeSure() { calls.add("sure"); }
        });
        dialog.show();
        assertEquals("已在WiFi下为您下载新版本：修复已知问题", ((TextView) dialog.findViewById(R.id.t3)).getText().toString());
        dialog.findViewById(R.id.tx_makesure).performClick();
        dialog.findViewById(R.id.tx_cancel).performClick();
        // Each button calls only its own listener method, in click order: sure first, then cancel.
        assertEquals("[sure, cancel]", calls.toString());
    }
}
