/*
 * Robolectric tests for the agreement and privacy screens, run against a local stub HTTP server on
 * port 18080. setUp starts the server from a seed file, sets the static DataInvokeUtil.ServerURL
 * to it and then calls initLanmeLorApi; tearDown stops the server. Each test drives the real UI:
 * it clicks a view or span, takes the Intent the host activity started, builds the target activity
 * from that Intent, and then polls with waitFor until the WebView's HTML or a view's state has the
 * expected value.
 */
package com.fenralia.app.appfactory.fragment.user.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.StartUserAgreementDetailActivity;
import com.fenralia.app.appfactory.activity.sign.UserAgreementDetailActivity;
import com.fenralia.app.appfactory.activity.sign.UserLogoutActivity;
import com.fenralia.app.appfactory.dialog.DialogUtils;
import com.fenralia.app.appfactory.dialog.UserPrivacyDialog;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.ralrevo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * A new server is started for each test; the network-failure test stops it before building its
     * page.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // The port must match the ServerURL set on the next line, and the seed file supplies the
        // page content the assertions look for.
        server = StandInServer.start(18080, "stubs/seed/start.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done every 50 ms for up to 30 s. Each round sleeps the test thread so background
     * threads can progress, then advances the main looper 50 ms so posted callbacks run. The final
     * assertTrue fails the test if the condition is still false when time runs out; a page that is
     * ready after about 400 ms passes after roughly 8 rounds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the HTML last given to the agreement WebView through loadDataWithBaseURL, as recorded
     * by ShadowWebView. Before any such load it returns an empty string, so waitFor conditions can
     * call contains without a null check.
     */
    private static String html(Activity a) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL last =
                shadowOf((android.webkit.WebView) a.findViewById(R.id.wb_user_agreement_content)).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }

    @Test
    public void privacyDialogLinksOpenPolicyAndStatement() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogUtils.showUserAgreeAndPrivacyDialog(home, null);
        UserPrivacyDialog dialog = (UserPrivacyDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.text_privacy);
        // Gets every ClickableSpan in the privacy text. The test expects exactly two: index 1
        // opens the policy with type 1, and index 0 opens the statement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(1, policy.getIntExtra("type", -1));
        // The page is built from the captured Intent so it gets the same extras as a real launch;
        // its content arrives asynchronously, hence the waitFor.
        Activity page = Robolectric.buildActivity(StartUserAgreementDetailActivity.class, policy).setup().get();
        waitFor(() -> html(page).contains("隐私政策"));
        links[0].onClick(text);
        // getNextStartedActivity removes Intents from the queue, so once the policy Intent has
        // been taken this returns the Intent that links[0] started.
        Activity statement = Robolectric.buildActivity(StartUserAgreementDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> html(statement).contains("本应用的新闻"));
        assertEquals("用户声明", ((TextView) statement.findViewById(R.id.agreement_title)).getText().toString());
    }

    @Test
    public void logOffNoticeNeedsTheAgreeBoxBeforeLogOff() throws Exception {
        // Opens the settings screen and clicks the log-off entry; the detail page is built from
        // the resulting Intent rather than from hand-made extras.
        Activity settings = Robolectric.buildActivity(com.talberio.user.SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logOffView).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserAgreementDetailActivity.class, intent).setup().get();
        View button = page.findViewById(R.id.logout_account);
        // The button's visibility is awaited before the notice HTML and the button's clickable
        // state are checked.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertTrue(html(page).contains("注销须知"));
        // Until the agree box is checked the button must not be clickable; one click on the box
        // makes it clickable.
        assertFalse(button.isClickable());
        page.findViewById(R.id.check_agree).performClick();
        assertTrue(button.isClickable());
        button.performClick();
        assertEquals(UserLogoutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Besides starting UserLogoutActivity, the page must finish itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPageShowsTheNetworkStateWhenTheServerIsDown() throws Exception {
        // The server is stopped before the page is built, so the page's content request cannot
        // reach it.
        server.stop();
        Activity page = Robolectric.buildActivity(UserAgreementDetailActivity.class, new Intent().putExtra("type", 1)).setup().get();
        waitFor(() -> hasText(page.findViewById(R.id.agreement_container), page.getString(R.string.state_network)));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly and which
     * isShown, meaning it and every ancestor are visible. Any other view type, or no match, gives
     * false.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(s) && v.isShown();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }
}
