/*
 * Robolectric tests for SimpleBottomSheetDialog and BigImageFlingTouchTips, each hosted by a bare
 * AppCompatActivity built by activity(). The sheet test shows three actions and taps the second
 * row. It checks that the callback receives the zero-based row and the tag set beforehand, and
 * that the sheet closes. The tip test clears default shared preferences first, then checks that
 * the tip counts as unseen until its close button is pressed.
 */
package com.fenralia.app.newsmodule.fragment;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.BigImageFlingTouchTips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;
import android.preference.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action list sheet and the big-image gesture tip. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailSheetsTest {

    private Activity activity() {
        // Builds a new resumed host activity on each call.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The sheet lists the actions; a tap closes it and reports the row and the tag. */
    @Test
    public void actionSheetReportsTappedRow() {
        // A final array lets the lambda hand back the index and the tag.
        Object[] got = new Object[2];
        SimpleBottomSheetDialog sheet = new SimpleBottomSheetDialog(activity(), (index, tag) -> {
            got[0] = index;
            got[1] = tag;
        });
        sheet.setTagData("post-7");
        sheet.show(new String[]{"举报", "删除", "复制"});
        // Runs the main looper's pending work so the rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = sheet.findViewById(R.id.bitemContainer);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals(1, got[0]);
        assertEquals("post-7", got[1]);
        assertFalse(sheet.isShowing());
    }

    /** The gesture tip counts as unseen until its close button is pressed. */
    @Test
    public void flingTipShownOnceUntilClosed() {
        Activity a = activity();
        // Clears the default preferences so no mark left by an earlier run can make the tip count
        // as seen.
        PreferenceManager.getDefaultSharedPreferences(a).edit().clear().commit();
        assertTrue(BigImageFlingTouchTips.isFirstOpen(a));
        BigImageFlingTouchTips tip = new BigImageFlingTouchTips(a);
        tip.show();
        tip.findViewById(R.id.close).performClick();
        assertFalse(tip.isShowing());
        assertFalse(BigImageFlingTouchTips.isFirstOpen(a));
    }
}
