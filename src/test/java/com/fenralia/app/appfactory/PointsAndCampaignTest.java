/*
 * Exercises the user-centre campaign popup, the points screen with its daily check-in, and the
 * test payment, against the usercenter seed with u1 signed in by UserCenterTestBase. Each test
 * opens screens with open, follows navigation with started, which takes the started intent off the
 * queue, and waits for server replies with until and settle. Assertions read the views as well as
 * the user's entry in the server state, so they rest on seed values such as u1's 120 points before
 * check-in and three point records.
 */
package com.fenralia.app.appfactory;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.TestPay;
import com.fenralia.app.appfactory.activity.UserCeneterHomeActivity;
import com.fenralia.app.appfactory.activity.albumsh.InteractActivity;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty;
import com.fenralia.app.appfactory.activity.integral.ScoreRecordActivity;
import com.ralrevo.app.SignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsAndCampaignTest extends UserCenterTestBase {

    /** The user-centre tab shows the campaign popup, which opens the campaign page; the user-centre page shows it as a dialog. */
    @Test
    public void userCentreCampaign() {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        // peek leaves the intent queued, so started can still take and check it next.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The home screen's first started activity is the campaign popup, opened from that intent.
        InteractActivity popup = open(InteractActivity.class, started(home, InteractActivity.class));
        click(popup.getWindow().getDecorView(), R.id.interact_thumb);
        Intent page = started(popup, StartAdInfoActivity.class);
        assertEquals("新春活动", page.getStringExtra("title"));
        assertEquals("http://127.0.0.1:18080/files/ad.html", page.getStringExtra("url"));
        // Tapping the thumbnail opens the campaign page and finishes the popup.
        assertTrue(popup.isFinishing());

        // The user-centre tab starts UserCeneterHomeActivity, which hides its own uc_home tab.
        click(home.getWindow().getDecorView(), R.id.uc_home);
        UserCeneterHomeActivity centre = open(UserCeneterHomeActivity.class, started(home, UserCeneterHomeActivity.class));
        assertFalse(centre.findViewById(R.id.uc_home).isShown());
        // There the campaign appears as a DialogFragment tagged "interact", added once the server
        // has replied.
        until(() -> centre.getSupportFragmentManager().findFragmentByTag("interact") != null);
        DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("interact");
        // Extra time so the fragment's dialog exists and is shown before its window is used.
        settle(200);
        click(dialog.getDialog().getWindow().getDecorView(), R.id.interact_thumb);
        assertEquals("新春活动", started(centre, StartAdInfoActivity.class).getStringExtra("title"));
        // After the tap the fragment is gone from the manager, so the dialog was dismissed.
        assertNull(centre.getSupportFragmentManager().findFragmentByTag("interact"));
    }

    /** Opening my points checks in once, shows the total and tasks, a task's detail, the records and the mall. */
    @Test
    public void checkInTasksRecordsAndMall() {
        MyIntegralActivty screen = open(MyIntegralActivty.class, new Intent(app, MyIntegralActivty.class).putExtra("title", "我的积分"));
        View page = screen.getWindow().getDecorView();
        // Opening the screen checks in; the wait needs both the result dialog and the total of
        // 130, that is u1's 120 plus the 10 points of this check-in.
        until(() -> ShadowDialog.getLatestDialog() != null && "130".equals(text(page, R.id.integral_text)));
        Dialog signed = ShadowDialog.getLatestDialog();
        assertEquals("签到成功，获得10积分，当前积分130，明日签到可得10积分", text(signed.getWindow().getDecorView(), R.id.tips));
        // One sign record on the server for this check-in.
        assertEquals(1, user("u1").getAsJsonArray("signs").size());
        // The screen sets its own REQUEST_CODE as its result code.
        assertEquals(MyIntegralActivty.REQUEST_CODE, shadowOf(screen).getResultCode());
        click(signed.getWindow().getDecorView(), R.id.closeView);
        assertFalse(signed.isShowing());

        ListView tasks = screen.findViewById(R.id.intagral_list);
        // Three tasks from the seed; the click at position 1 with id 1 opens that task's detail
        // dialog.
        assertEquals(3, tasks.getAdapter().getCount());
        tasks.performItemClick(null, 1, 1);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("阅读新闻任务", text(detail.getWindow().getDecorView(), R.id.tv_title));
        // The detail's rv_produce list holds two entries for this task.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_produce)).getAdapter().getItemCount());
        detail.dismiss();

        click(page, R.id.tv_record);
        // The records link starts ScoreRecordActivity from the points screen.
        ScoreRecordActivity records = open(ScoreRecordActivity.class, started(screen, ScoreRecordActivity.class));
        ListView list = records.findViewById(R.id.scoreRecordList);
        // A non-null adapter marks that the records have loaded.
        until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Records are maps with signed score strings: the check-in's +10 first, then -50.
        assertEquals("+10", ((Map<?, ?>) list.getAdapter().getItem(0)).get("score"));
        assertEquals("-50", ((Map<?, ?>) list.getAdapter().getItem(1)).get("score"));

        // The mall link opens the same ad page URL as the campaign.
        click(page, R.id.jinrujifenshangcheng);
        assertEquals("http://127.0.0.1:18080/files/ad.html", started(screen, StartAdInfoActivity.class).getStringExtra("url"));
    }

    /** A second visit the same day does not check in again; a refused check-in shows the fail dialog and the error toast. */
    @Test
    public void noSecondCheckInAndRefusedCheckIn() {
        // The first open makes the day's check-in and shows its dialog.
        open(MyIntegralActivty.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        // Reset so that a null from getLatestDialog later proves the second visit showed no
        // dialog.
        ShadowDialog.reset();
        MyIntegralActivty again = open(MyIntegralActivty.class, null);
        until(() -> "130".equals(text(again.getWindow().getDecorView(), R.id.integral_text)));
        assertNull(ShadowDialog.getLatestDialog());
        // Still 130, so no second 10 points were given.
        assertEquals(130, user("u1").get("integral").getAsInt());

        // Signing in as u2 and then overwriting u2's token on the server is how the test gets the
        // check-in refused.
        SignIn.as("13800000002", "5678");
        user("u2").addProperty("token", "signed-in-elsewhere");
        open(MyIntegralActivty.class, null);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowToast.getTextOfLatestToast() != null);
        // The fail dialog lacks the tips view the success dialog has.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tips));
        assertEquals(app.getString(R.string.getscore_error), ShadowToast.getTextOfLatestToast());
        // No sign record is kept for the refused check-in.
        assertEquals(0, user("u2").getAsJsonArray("signs").size());
    }

    /** The test payment waits in its dialog until the billing stand-in answers unpaid. */
    @Test
    public void testPayAnswersUnpaid() {
        TestPay pay = open(TestPay.class, null);
        // The pay button shows a waiting dialog at once.
        pay.findViewById(R.id.test_pay_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Within 200 ms of replies and looper time the unpaid answer arrives and the dialog is
        // gone.
        settle(200);
        assertFalse(waiting.isShowing());
    }
}
