/*
 * Robolectric tests for PermissionUtil's explain-then-request flows, using a listener that logs
 * hasPermissions, onAgree and onRefuse as has, agree and refuse. Requests go through the fragment
 * tagged RxPermissionsFragment. answer plays the system's reply by passing that fragment the last
 * requested permissions, all with the same result, and then draining the main looper. setUp
 * removes three MMKV keys, which persist between calls, so every test starts without them. popup
 * returns the latest PopupWindow, which shows whether a denial led to the settings prompt.
 */
package com.fenralia.app.model.interfaces;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.reslib.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private AppCompatActivity activity;
    private final List<String> answers = new ArrayList<>();
    /**
     * Each callback appends one word, so a whole sequence of outcomes can be checked as a single
     * list string.
     */
    private final IPermissionsAgree call = new IPermissionsAgree() {
        public void hasPermissions() { answers.add("has"); }
        public void onAgree() { answers.add("agree"); }
        public void onRefuse() { answers.add("refuse"); }
    };

    @Before
    public void setUp() {
        // MMKV storage outlives the activity, so without this removal, state recorded by one test
        // would carry into the next.
        for (String key : new String[]{"PERMISSION_RECORD_FIRST_TIME", "PERMISSION_ACTIVITY_RECOGNITION_FIRST_TIME", "REFRESH_LOCATION"}) {
            MMKV.defaultMMKV().removeValueForKey(key);
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The system answers the pending request with result for every permission. */
    private void answer(int result) {
        // A request must be pending: otherwise the fragment or getLastRequestedPermission is null
        // and this method throws.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("RxPermissionsFragment");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Builds one result per requested permission, all set to the same value.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // When granting, the shadow activity also records the permissions as held; the location
        // test's second call relies on this to get has.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity).grantPermissions(asked);
        f.onRequestPermissionsResult(42, asked, results);
        // Drains the main looper so callbacks posted while handling the result reach the listener
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Most recent PopupWindow shown in the application, or null if none has been shown yet.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void locationIsExplainedThenAskedAndGranted() {
        // The first location request shows an AlertDialog whose message is a fixed prefix followed
        // by the given reason; the request is answered after its positive button is clicked.
        PermissionUtil.INSTANCE.invokeLocationPermission(activity, "用于获取当前位置", call);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("APP需获取手机定位权限用于获取当前位置", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[agree]", answers.toString());
        // Now that the permission is held, a second call reports has.
        PermissionUtil.INSTANCE.invokeLocationPermission(activity, "用于获取当前位置", call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[agree, has]", answers.toString());
    }

    @Test
    public void eachPermissionKeepsItsOwnSilentFirstDenial() {
        // One denial from sprotPermission shows no popup.
        PermissionUtil.INSTANCE.sprotPermission(activity, call);
        answer(PackageManager.PERMISSION_DENIED);
        assertNull(popup());
        // The first denial of recording is also silent, regardless of the earlier sprotPermission
        // denial.
        PermissionUtil.INSTANCE.invokeRecordPermission(activity, call);
        answer(PackageManager.PERMISSION_DENIED);
        assertNull("the first permanent denial of recording stays silent", popup());
        // The second denial of recording shows the popup with note_give_permission, and its tx_set
        // button opens the app-details settings.
        PermissionUtil.INSTANCE.invokeRecordPermission(activity, call);
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(popup().isShowing());
        assertEquals(activity.getString(R.string.note_give_permission),
                ((TextView) popup().getContentView().findViewById(R.id.tx_content)).getText().toString());
        popup().getContentView().findViewById(R.id.tx_set).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsPopupOpensTheLocationSettings() {
        // Title and message go straight into the popup; tx_set dismisses it and starts the
        // location-source settings.
        PermissionUtil.INSTANCE.showGPSPop(activity, "定位服务未开启", "请打开GPS定位服务");
        assertEquals("定位服务未开启", ((TextView) popup().getContentView().findViewById(R.id.tx_title)).getText().toString());
        popup().getContentView().findViewById(R.id.tx_set).performClick();
        assertFalse(popup().isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
