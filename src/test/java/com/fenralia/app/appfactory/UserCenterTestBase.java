/*
 * Common ground for the user-centre tests: before each test it starts a StandInServer on port
 * 18080 from the usercenter seed, points the API and global config at it, clears the stored skin
 * and signs in u1; after each test it stops the server. The helpers open screens, follow started
 * intents, click and read views, and wait, each by alternating short real sleeps with advancing
 * the main looper so replies from server threads reach the UI. user hands out the live JSON
 * object, so tests can both check and change server state.
 */
package com.fenralia.app.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre tests' ground: the stand-in with usercenter.json, its config, user u1 signed in through the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserCenterTestBase {
    /**
     * Started afresh from the seed for each test, so state written by one test does not carry
     * over.
     */
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(18080, "src/test/resources/usercenter.json");
        app = RuntimeEnvironment.getApplication();
        DataInvokeUtil.ServerURL = app.getString(com.ralrevo.app.R.string.apihost);
        DataInvokeUtil.initLanmeLorApi();
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), app);
        // Removes any skin left in MMKV, such as the one ThemeAndCollectionTest stores.
        MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");
        // Signs in as u1; tests that need u2 call SignIn.as again.
        SignIn.as("13800000001", "1234");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user's live state on the stand-in. */
    protected JsonObject user(String id) {
        // Linear search by userid, so every user entry needs a userid field; an unknown id falls
        // through to null.
        for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("userid").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent is replaced by a plain one for the screen class; setup takes the activity
        // through create, start and resume until visible.
        T activity = Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
        // 300 ms lets the first requests answer before the caller reads views.
        settle(300);
        return activity;
    }

    /** The next screen this one started, checked to be screen. */
    protected Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // checked once and the next call sees the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or another class was.
        assertTrue("started " + next, next != null && screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        // performClick returns true only when a click listener ran, so a view without one fails
        // here, as does a missing or hidden view.
        assertTrue("can click " + view, view != null && view.isShown() && view.performClick());
        // Every click is followed by 300 ms for replies and looper work.
        settle(300);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets replies arrive (other threads) and the main looper run, until cond or 30 s. */
    protected void until(BooleanSupplier cond) {
        // The timeout is checked before each wait, so a condition true at the start returns at
        // once and a stuck one fails after about 30 s.
        for (long end = System.currentTimeMillis() + 30_000; !cond.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    protected void settle(long ms) {
        // Works in rounds of 50 ms: settle(200) runs four, a value not divisible by 50 rounds up
        // so settle(30) still runs one, and zero or less runs none.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Advances the main looper's clock by 50 ms, running posted and delayed tasks that
            // fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
