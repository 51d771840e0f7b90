/*
 * Robolectric tests that drive WebViewPageActivity and its WebBrowser through the bridges
 * registered as android and H5APP, the web client's URL interception, the chrome client's file
 * chooser, the shop page and the photo sheet. setUp starts the local stub server from
 * web_seed.json and loads that file's config object into AppFactoryGlobalConfig. It also maps
 * module key 5, signs out, and resets FileUtil.BUFFER and FileProvider's cache. The tests call
 * bridge methods or client callbacks directly and hand activity results back with receiveResult.
 * They then read the WebView's last loaded URL, extra headers or evaluated script, while settle
 * waits for asynchronous work. server.state() exposes what the stub received, such as uploads and
 * orders.
 */
package com.fenralia.app.newsmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.assembly.util.StringSort;
import com.fenralia.app.cloud.qrcodescan.MipcaActivityCapture;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.activity.YouZanWebActivity;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.PhotoSelectKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.activity.LoginActivity;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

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
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages, the H5 bridge, face verification and gold-coin pay, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Started per test in setUp; the upload test stops it partway through to make later uploads
     * fail.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The same seed file supplies both the stub's responses and the config object read below.
        server = StandInServer.start(18080, "src/test/resources/web_seed.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        String config = new String(Files.readAllBytes(Paths.get("src/test/resources/web_seed.json")), StandardCharsets.UTF_8);
        // The global config is loaded before any activity is built; the tenant id checked in the
        // link and bridge tests appears in both URLs and replies.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(config).getJSONObject("config"), RuntimeEnvironment.getApplication());
        ModuleReferenceConfig.moduleRefence.put("5", "com.fenralia.app.newsmodule.fragment.webview.NavigateLinkFragment");
        // Every test starts signed out; tests that need a user call SignIn.as themselves.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        // FileUtil and FileProvider keep the storage folders of the first test
        com.fenralia.app.assembly.util.FileUtil.BUFFER = android.os.Environment.getExternalStorageDirectory().getPath() + "/buffer/";
        // sCache is a private static map in androidx FileProvider, reached by reflection. Clearing
        // it makes FileProvider rebuild its path mapping on next use, which the face test's
        // content URI prefix depends on.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The same 30 s, 50 ms poll as elsewhere, except that it never asserts. When time runs out it
     * drains the main looper once more and returns, leaving the caller's next assertion to report
     * the failure.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole body of a URL as UTF-8 on the test thread. Tests use it to fetch straight
     * from the stub server the page the WebView was told to load, because the shadow WebView
     * records URLs without loading them.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns null while the activity's layout has no view with that id, which the home test's
     * settle condition allows for.
     */
    private static WebBrowser web(Activity activity) {
        return activity.findViewById(R.id.mWebBrowser);
    }

    /**
     * Builds a WebViewPageActivity Intent with url and tag extras. The login test passes tag 1,
     * where the member page waits for sign-in; openPage always passes 0.
     */
    private static Intent page(String url, int tag) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewPageActivity.class).putExtra("url", url).putExtra("tag", tag);
    }

    @Test
    public void linkTabLoadsItsPageForTheSignedInUser() throws Exception {
        SignIn.as("13800000001", "1234");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Waits until the home screen has a WebBrowser that has been given a URL.
        settle(() -> web(home) != null && web(home).getUrl() != null);
        String url = shadowOf(web(home)).getLastLoadedUrl();
        // The loaded URL carries tenantid and userid; u1 is the account signed in above.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/h5/service?tenantid=ralrevo"));
        assertTrue(url, url.contains("userid=u1"));
        String html = fetch(url);
        assertTrue(html.contains("便民服务") && html.contains("小林"));
    }

    @Test
    public void loginGateShowsDialogAndReloadsAfterSignIn() throws Exception {
        WebViewPageActivity activity = Robolectric.buildActivity(WebViewPageActivity.class, page("http://127.0.0.1:18080/h5/member", 1)).setup().get();
        // With tag 1 and no user, nothing is loaded before sign-in.
        assertEquals(null, shadowOf(web(activity)).getLastLoadedUrl());
        // Finds and clicks the visible view labelled with the login text anywhere in the
        // activity's view tree.
        View okay = findText(activity.getWindow().getDecorView(), "登录");
        okay.performClick();
        // The login screen is started for a result, and the test builds it from that Intent.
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
        // Once the login screen finishes, the page's latest URL carries user u2, and the stub's
        // page for it contains that user's name.
        settle(screen::isFinishing);
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("userid=u2"));
        assertTrue(fetch(url).contains("阿青"));
    }

    private WebViewPageActivity openPage(String path) {
        return Robolectric.buildActivity(WebViewPageActivity.class, page("http://127.0.0.1:18080" + path, 0)).setup().get();
    }

    private static java.io.File picture(String name, int size) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static LocalMedia media(java.io.File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType("image/png");
        return media;
    }

    @Test
    public void bridgeAnswersThePageAndSignsOut() throws Exception {
        WebViewPageActivity activity = openPage("/h5/member");
        // The object registered with the WebView under the JavaScript name android.
        MJavaScriptInterface bridge = (MJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("android");
        java.util.Map<String, String> sorted = new java.util.TreeMap<>();
        sorted.put("a", "1");
        sorted.put("b", "x");
        // For this input the expected value gives the rule: the mfSign entry is left out, the rest
        // sorted by key and joined as a=1&b=x&, and the MD5 of that string is upper-cased.
        assertEquals(StringSort.MD5Convert("a=1&b=x&").toUpperCase(), bridge.mfsign("{\"b\":\"x\",\"mfSign\":\"old\",\"a\":\"1\"}"));
        assertEquals("android", new JSONObject(bridge.getDeviceInfo()).getJSONObject("deviceInfo").getString("deviceModel"));
        // signed out, a page that needs the user is reloaded with noLogin=true
        JSONObject info = new JSONObject(bridge.morefunObjcGetUserInfo(true, true));
        // While signed out, the reply has the tenant id but no userInfo key.
        assertEquals("ralrevo", info.getString("tenantID"));
        assertFalse(info.has("userInfo"));
        // The reload is posted to the main looper, so the looper is drained before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("noLogin=true") && url.contains("refreshCurrentPage=true"));
        // A header added through the bridge is sent with this WebBrowser's later loadUrl calls, as
        // the next two lines check.
        bridge.addRequestHeader("{\"X-Page\":\"7\"}");
        web(activity).loadUrl("http://127.0.0.1:18080/h5/service");
        assertEquals("7", shadowOf(web(activity)).getLastAdditionalHttpHeaders().get("X-Page"));
        // After sign-in, getUserInfo reports u1; loginOut then signs the user out and starts
        // MainHomeActivity.
        SignIn.as("13800000001", "1234");
        assertEquals("u1", new JSONObject(bridge.getUserInfo()).getString("userid"));
        bridge.loginOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.isLogin(activity));
        assertEquals(MainHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Uses native graphics so the JPEG written below holds real pixels that the scanner can
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrcodeScansACameraPictureForThePage() throws Exception {
        WebViewPageActivity activity = openPage("/h5/member");
        ((MJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("android")).qrcode();
        shadowOf(Looper.getMainLooper()).idle();
        // qrcode starts the scanner for a result; the scanner, built from that Intent, in turn
        // starts the camera for a result with an EXTRA_OUTPUT URI.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera's picture: a QR code made here
        BitMatrix code = new QRCodeWriter().encode("https://q.example/1", BarcodeFormat.QR_CODE, 300, 300);
        // Copies the 300 by 300 bit matrix into pixels row by row: index i maps to x = i % 300 and
        // y = i / 300, so i = 301 is (1, 1). Set bits become black.
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        // The picture is written to the camera Intent's output URI, as a real camera would do,
        // before RESULT_OK is reported.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The scanner decodes the picture and finishes; its result code and Intent are then
        // delivered by hand to the page as the answer to the scan request.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The decoded text reaches the page as a qrcodeCallBack call with its slashes escaped as
        // in JSON.
        assertEquals("javascript:qrcodeCallBack(\"https:\\/\\/q.example\\/1\")", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void pickedImagesAreUploadedAndHandedToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewPageActivity activity = openPage("/h5/member");
        MJavaScriptInterface bridge = (MJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("android");
        bridge.selectAndUploadImageFile();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started with PictureConfig.TYPE_ALL as its request code.
        assertEquals(PictureConfig.TYPE_ALL, picker.requestCode);
        // Returns two PNGs, 40 and 60 pixels square, as the picker's result through
        // PictureSelector.putIntentResult.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Arrays.asList(media(picture("a.png", 40)), media(picture("b.png", 60))))));
        // String.valueOf turns a still-null URL into "null", so the startsWith check cannot throw
        // while the uploads are in flight.
        settle(() -> String.valueOf(shadowOf(web(activity)).getLastLoadedUrl()).startsWith("javascript:uploadImageCallBack"));
        String call = shadowOf(web(activity)).getLastLoadedUrl();
        // The call has the form javascript:uploadImageCallBack('...'), and the JSON is taken from
        // between the first (' and the last ').
        JSONObject result = new JSONObject(call.substring(call.indexOf("('") + 2, call.lastIndexOf("')")));
        assertEquals(0, result.getInt("code"));
        assertEquals(2, result.getJSONArray("images").length());
        // The stub records each upload it receives; the second image URL returned to the page must
        // end with the stored name of the second upload.
        JsonArray uploads = server.state().getAsJsonArray("uploads");
        assertEquals(2, uploads.size());
        assertTrue(result.getJSONArray("images").getString(1).endsWith(uploads.get(1).getAsJsonObject().get("name").getAsString()));
        // server gone: the page hears of the failure
        server.stop();
        Thread.sleep(1000); // the picker ignores a second open within a second
        bridge.selectAndUploadImageFile();
        shadowOf(Looper.getMainLooper()).idle();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media(picture("c.png", 30))))));
        // With the server gone, the page receives code -1 together with a failure message.
        settle(() -> String.valueOf(shadowOf(web(activity)).getLastLoadedUrl()).contains("\"code\":-1"));
        assertTrue(shadowOf(web(activity)).getLastLoadedUrl().contains("图片上传失败"));
    }

    @Test
    public void faceVerifyHandsTheAlbumPictureToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        WebViewPageActivity activity = openPage("/h5/face");
        // A one-element array lets the lambda store the URIs it is given.
        Uri[][] chosen = new Uri[1][];
        // Only getMode and getAcceptTypes return real values here; the other methods return false
        // or null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/webank"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(web(activity)).getWebChromeClient().onShowFileChooser(web(activity), uris -> chosen[0] = uris, params);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请选择上传方式", shadowOf(sheet).getTitle().toString());
        // Item 2 starts the album with request code 19, and the URI in the result data is passed
        // unchanged to the chooser callback.
        shadowOf(sheet).clickOnItem(2);
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(19, album.requestCode);
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
        // the camera writes its photo through the app's file provider
        shadowOf(web(activity)).getWebChromeClient().onShowFileChooser(web(activity), uris -> chosen[0] = uris, params);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(18, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertTrue(shot.toString(), shot.toString().startsWith("content://com.ralrevo.app.fileprovider/external/buffer/"));
    }

    @Test
    public void weChatPayRedirectIsRewrittenAndReloadedOnReturn() throws Exception {
        // The controller is kept so the activity can be paused and resumed later in the test.
        org.robolectric.android.controller.ActivityController<WebViewPageActivity> controller =
                Robolectric.buildActivity(WebViewPageActivity.class, page("http://127.0.0.1:18080/h5/member", 0)).setup();
        WebBrowser web = web(controller.get());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A pay checkout URL with redirect_url is intercepted: the page reloads with wmReqModify=1
        // and the redirect switched to the custom scheme host, and the original redirect target is
        // sent as the Referer header.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/checkmweb?prepay_id=wx1&redirect_url=https%3A%2F%2Fshop.example%2Forder%3Fid%3D7"));
        String rewritten = shadowOf(web).getLastLoadedUrl();
        assertTrue(rewritten, rewritten.contains("wmReqModify=1") && rewritten.contains("redirect_url=wmsdk.n.weimob.com"));
        assertEquals("https://shop.example/order?id=7", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // The app-scheme pay URL is intercepted and handed to the system as a started Intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("weixin", shadowOf(controller.get()).getNextStartedActivity().getData().getScheme());
        // The returning custom-scheme URL carries the encoded order URL; after pause and resume,
        // the decoded URL is loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "wmsdk.n.weimob.com://https%3A%2F%2Fshop.example%2Forder%3Fid%3D7"));
        controller.pause().resume();
        assertEquals("https://shop.example/order?id=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void goldCoinPayNeedsSignInThenOrdersUnpaid() throws Exception {
        WebViewPageActivity activity = openPage("/h5/member");
        H5PayJavaScriptInterface pay = (H5PayJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("H5APP");
        // While signed out, goldCoinPay starts LoginActivity.
        pay.goldCoinPay(9, "付费文章", "h5", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SignIn.as("13800000001", "1234");
        pay.goldCoinPay(9, "付费文章", "h5", false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.goodsList);
        // The wait needs both two adapter items and two child views, because the items arrive from
        // the stub and are laid out afterwards.
        settle(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("金币余额：30", ((TextView) dialog.findViewById(R.id.coinBalance)).getText().toString());
        dialog.findViewById(R.id.payButton).performClick();
        // Paying with nothing selected only shows a prompt in payStatus.
        assertEquals("请先选择一项", ((TextView) dialog.findViewById(R.id.payStatus)).getText().toString());
        // Clicking the second item selects its moneyNum view and leaves the first item unselected.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).findViewById(R.id.moneyNum).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.moneyNum).isSelected());
        dialog.findViewById(R.id.payButton).performClick();
        // The order is created on the stub for goods_id c30 and left unpaid; the page hears of
        // this through evaluateJavascript, with the quotes in the JSON escaped.
        settle(() -> ((TextView) dialog.findViewById(R.id.payStatus)).getText().toString().startsWith("订单"));
        assertEquals("订单O1未支付", ((TextView) dialog.findViewById(R.id.payStatus)).getText().toString());
        JsonObject order = server.state().getAsJsonObject("pay").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("c30", order.get("goods_id").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertTrue(shadowOf(web(activity)).getLastEvaluatedJavascript().contains("\\\"paid\\\":false"));
    }

    @Test
    public void rewardGridShowsTheAmounts() throws Exception {
        SignIn.as("13800000002", "5678");
        WebViewPageActivity activity = openPage("/h5/member");
        ((H5PayJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("H5APP")).goldCoinPay(9, "文章", "reward", true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.goodsList);
        settle(() -> list.getChildCount() == 2);
        assertEquals("5元", ((TextView) list.getChildAt(1).findViewById(R.id.moneyNum)).getText().toString());
        assertEquals("金币余额：0", ((TextView) dialog.findViewById(R.id.coinBalance)).getText().toString());
    }

    @Test
    public void shopLinkOpensTheShopPage() throws Exception {
        WebViewPageActivity activity = openPage("/h5/member");
        String shop = "https://shop1.m.youzan.com/v2/showcase/homepage?kdt_id=1";
        // Shop URLs are intercepted and opened in a separate activity, which loads the same URL in
        // its own browser.
        assertTrue(shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), shop));
        Intent started = shadowOf(activity).getNextStartedActivity();
        YouZanWebActivity page = Robolectric.buildActivity(YouZanWebActivity.class, started).setup().get();
        YouzanBrowser youzan = findBrowser(page.getWindow().getDecorView());
        assertEquals(shop, shadowOf(youzan).getLastLoadedUrl());
        // The received title becomes the visible title. The close button is absent on the first
        // page, appears after a navigation inside the shop, and back then finishes the page.
        shadowOf(youzan).getWebChromeClient().onReceivedTitle(youzan, "有赞微商城");
        assertNotNull(findText(page.getWindow().getDecorView(), "有赞微商城"));
        assertNull(findText(page.getWindow().getDecorView(), "关闭"));
        shadowOf(youzan).getWebViewClient().shouldOverrideUrlLoading(youzan, "https://shop1.m.youzan.com/v2/goods/1");
        assertNotNull(findText(page.getWindow().getDecorView(), "关闭"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void photoSheetOpensCameraAndCartoon() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewPageActivity host = openPage("/h5/member");
        // The camera click starts a result request with code 23023; faceCartoon starts
        // FaceCartoonActivity and leaves the sheet hidden.
        Dialog sheet = PhotoSelectKit.optBottomSheet(host, PictureConfig.TYPE_IMAGE, true, true);
        sheet.show();
        sheet.findViewById(R.id.camera).performClick();
        assertEquals(23023, shadowOf(host).getNextStartedActivityForResult().requestCode);
        sheet.show();
        sheet.findViewById(R.id.faceCartoon).performClick();
        assertEquals("com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isShowing());
    }

    /**
     * Depth-first search that returns the first YouzanBrowser in the view tree, or null if there
     * is none.
     */
    private static YouzanBrowser findBrowser(View root) {
        if (root instanceof YouzanBrowser) return (YouzanBrowser) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                YouzanBrowser b = findBrowser(((ViewGroup) root).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a shown TextView whose text matches character for character;
     * contentEquals accepts any CharSequence, so styled text also matches. Returns null when
     * nothing matches.
     */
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
