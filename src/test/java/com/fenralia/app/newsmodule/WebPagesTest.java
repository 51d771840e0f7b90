package com.fenralia.app.newsmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.assembly.util.StringSort;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.activity.LoginActivity;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages, the H5 bridge, face verification and gold-coin pay, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18080, "src/test/resources/web_seed.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        String config = new String(Files.readAllBytes(Paths.get("src/test/resources/web_seed.json")), StandardCharsets.UTF_8);
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(config).getJSONObject("config"), RuntimeEnvironment.getApplication());
        ModuleReferenceConfig.moduleRefence.put("5", "com.fenralia.app.newsmodule.fragment.webview.NavigateLinkFragment");
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void signIn(String mobile, String code) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginCode)).setText(code);
        login.findViewById(R.id.loginButton).performClick();
        settle(login::isFinishing);
    }

    private static WebBrowser web(Activity activity) {
        return activity.findViewById(R.id.mWebBrowser);
    }

    private static Intent page(String url, int tag) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewPageActivity.class).putExtra("url", url).putExtra("tag", tag);
    }

    @Test
    public void linkTabLoadsItsPageForTheSignedInUser() throws Exception {
        signIn("13800000001", "1234");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        settle(() -> web(home) != null && web(home).getUrl() != null);
        String url = shadowOf(web(home)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/h5/service?tenantid=ralrevo"));
        assertTrue(url, url.contains("userid=u1"));
        String html = fetch(url);
        assertTrue(html.contains("便民服务") && html.contains("小林"));
    }

    @Test
    public void loginGateShowsDialogAndReloadsAfterSignIn() throws Exception {
        WebViewPageActivity activity = Robolectric.buildActivity(WebViewPageActivity.class, page("http://127.0.0.1:18080/h5/member", 1)).setup().get();
        assertEquals(null, shadowOf(web(activity)).getLastLoadedUrl());
        View okay = findText(activity.getWindow().getDecorView(), "登录");
        okay.performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.loginMobile)).setText("13800000002");
        ((EditText) screen.findViewById(R.id.loginCode)).setText("0000");
        screen.findViewById(R.id.loginButton).performClick();
        settle(() -> ((TextView) screen.findViewById(R.id.loginMessage)).length() > 0);
        assertEquals("验证码错误", ((TextView) screen.findViewById(R.id.loginMessage)).getText().toString());
        ((EditText) screen.findViewById(R.id.loginCode)).setText("5678");
        screen.findViewById(R.id.loginButton).performClick();
        settle(screen::isFinishing);
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("userid=u2"));
        assertTrue(fetch(url).contains("阿青"));
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
