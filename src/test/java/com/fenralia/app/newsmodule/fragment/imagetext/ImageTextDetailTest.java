/*
 * Robolectric tests of the image-text detail screen and the related views under its article, run
 * against the test server's state. seed() merges the config_flags of imagetext.json into the
 * server's config and re-initializes the app config from it. It stores the seed's articles and
 * articleDetail in server state and clears the static location. open(id) starts the detail for a
 * type-1 item and waits until its fragment holds the article. page() and component() then read the
 * loaded HTML and the related views, so every test begins with open.
 */
package com.fenralia.app.newsmodule.fragment.imagetext;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.MyCollectionActivity;
import com.fenralia.app.appfactory.UserCenterTestBase;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveLookBackView;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentRelatedNewsView;
import com.fenralia.app.newsmodule.pay.GoldCoinPayDialog;
import com.fenralia.app.newsmodule.view.RelatedVideoGrid;
import com.fenralia.app.newsmodule.view.RelatedVideoH;
import com.fenralia.app.newsmodule.widget.VerticalBannerView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.map.SAddress;
import com.fenralia.app.reslib.map.SLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image-text article (DetailKit in ImageTextDetailFragment2) and its related components, on imagetext.json. */
public class ImageTextDetailTest extends UserCenterTestBase {

    /**
     * Runs before each test, so every test sees the same article data and starts without a
     * location.
     */
    @Before
    public void seed() throws Exception {
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        JsonObject seed = JsonParser.parseReader(new FileReader("src/test/resources/imagetext.json")).getAsJsonObject();
        JsonObject config = server.state().getAsJsonObject("config");
        // JsonObject.add replaces a key that already exists, so each seeded flag overrides the
        // server's default of the same name.
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config_flags").entrySet()) config.add(e.getKey(), e.getValue());
        // The app config is rebuilt only after the merge; calling it earlier would leave the app
        // on the unmerged flags.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(config.toString()), app);
        // The seed's article list is nested as audioDetail.articles, the state key where
        // image-text articles are also added in SelfMediaTest.
        JsonObject audio = new JsonObject();
        audio.add("articles", seed.get("articles"));
        server.state().add("audioDetail", audio);
        server.state().add("articleDetail", seed.get("articleDetail"));
        // location is static, so without this reset the place set in weatherCard would carry into
        // later tests and break the unlocated case.
        AppFactoryGlobalConfig.location = null;
    }

    /**
     * Builds the item the detail reads from its "data" extra; only the id and type 1 are set, and
     * the rest comes from the server.
     */
    private ImageTextDetailActivity2 open(long id) {
        ArticleItem item = new ArticleItem();
        item.setId(id);
        item.setType(1);
        ImageTextDetailActivity2 detail = open(ImageTextDetailActivity2.class, new Intent(app, ImageTextDetailActivity2.class).putExtra("data", item));
        // The fragment's article receiver is still null until the article has loaded, so callers
        // may read the header, page and related views only after this wait.
        until(() -> detail.imageTextDetailFragment.mArticleItemReciver != null);
        return detail;
    }

    private String page(ImageTextDetailActivity2 detail) {
        // Reads the HTML of the last loadDataWithBaseURL call recorded by the shadow WebView, so
        // it reflects the article only after the page has been loaded.
        return shadowOf((WebView) detail.findViewById(R.id.articleWebView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Searches only the direct children of relateLayout and returns the first one of the requested
     * class; nested views are not found.
     */
    private <T extends View> T component(ImageTextDetailActivity2 detail, Class<T> type) {
        LinearLayout relate = detail.findViewById(R.id.relateLayout);
        for (int i = 0; i < relate.getChildCount(); i++) {
            if (type.isInstance(relate.getChildAt(i))) return type.cast(relate.getChildAt(i));
        }
        // Fails the test with the missing class's simple name, rather than returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A collected image-text item opens this detail; an article the server doesn't have says so. */
    @Test
    public void collectionItemOpensDetailAndMissingArticleFails() {
        // The collection screen starts with the test's null intent and lists the signed-in user's
        // collected items from the server.
        MyCollectionActivity screen = open(MyCollectionActivity.class, null);
        ListView list = screen.findViewById(com.fenralia.app.appfactory.R.id.collectionList);
        until(() -> list.getAdapter().getCount() == 3);
        // A ListView creates row views only when laid out, so it is measured and laid out at
        // 1080x1920 before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The third row is the collected image-text item; its id, 101, has no article on the
        // server.
        list.getChildAt(2).findViewById(com.fenralia.app.appfactory.R.id.rl_item).performClick();
        Intent next = started(screen, ImageTextDetailActivity2.class);
        assertEquals(101, ((ArticleItem) next.getParcelableExtra("data")).getId());
        // Robolectric only records a started activity, so the detail is built from the captured
        // intent to make it actually load.
        Robolectric.buildActivity(ImageTextDetailActivity2.class, next).setup();
        // The toast text is the one the screen shows when the article cannot be loaded.
        until(() -> "文章加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Header, page, keywords, disclaimer, editor and the tippers with the reward button. */
    @Test
    public void articleHeaderBodyAndReward() {
        // Article 9501 carries the full set of header, body, keyword, disclaimer, editor and
        // reward data.
        ImageTextDetailActivity2 detail = open(9501);
        View root = detail.getWindow().getDecorView();
        assertEquals("城市公园焕新开放", text(root, R.id.newsTitle));
        assertEquals("城市日报", text(root, R.id.mNewsSource));
        assertEquals("李明", text(root, R.id.authorName));
        // The read count arrives after the header, so it is waited for rather than asserted at
        // once.
        until(() -> "31浏览".equals(text(root, R.id.readNumber)));
        String html = page(detail);
        // The page HTML gives each image an android_imgindex attribute and replaces the video tag
        // with a plain link to the video file.
        assertTrue(html.contains("android_imgindex=\"1\""));
        assertTrue(html.contains("<a href=\"http://127.0.0.1:18080/files/v.mp4\">播放视频</a>"));
        assertFalse(html.contains("<video"));
        // The two indexed images are the ones the fragment reports as web images, which matches
        // the keyword count of two by chance only.
        assertEquals(2, detail.imageTextDetailFragment.getWebImages().size());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.keyContainer)).getChildCount());
        assertEquals("声明:本文仅供参考", text(root, R.id.mDisclaimer));
        assertEquals("责任编辑：王芳", text(root, R.id.mDuty));
        // The tipper list loads on its own, so the title is waited for before the adapter count of
        // three is checked.
        until(() -> text(root, R.id.giveMoneyTitle).contains("3 人打赏"));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.giveMoneyPeople)).getAdapter().getItemCount());
        // Tapping the reward button shows a GoldCoinPayDialog, found through ShadowDialog as the
        // latest dialog.
        click(root, R.id.giveMoney);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GoldCoinPayDialog && dialog.isShowing());
    }

    /** A paid article shows its price; once the user's order is paid, the full text shows. */
    @Test
    public void paidArticleUnlocks() {
        ImageTextDetailActivity2 detail = open(9505);
        // Both the price and the pay layout must be present before the trial text in the page is
        // checked.
        until(() -> detail.playHowMuch != null && detail.findViewById(R.id.pay_see_more_layout).isShown());
        assertTrue(page(detail).contains("试读"));
        // The order is added straight to server state under pay.orders, with user u1, article 9505
        // and paid set to true.
        JsonObject order = new JsonObject();
        order.addProperty("user_id", "u1");
        order.addProperty("article_id", "9505");
        order.addProperty("paid", true);
        JsonObject pay = new JsonObject();
        JsonArray orders = new JsonArray();
        orders.add(order);
        pay.add("orders", orders);
        server.state().add("pay", pay);
        // A second detail is opened so the article is fetched again with the paid order present;
        // the first activity keeps the trial page.
        ImageTextDetailActivity2 again = open(9505);
        until(() -> page(again).contains("全文"));
        assertFalse(again.findViewById(R.id.pay_see_more_layout).isShown());
    }

    /** Weather card: the weather of the located place, opening the weather page; no location asks for it. */
    @Test
    public void weatherCard() {
        // seed() has set location to null, so the city view shows the not-located placeholder.
        ImageTextDetailActivity2 unlocated = open(9501);
        assertEquals("未获取位置", text(unlocated.getWindow().getDecorView(), R.id.city));

        SLocation here = new SLocation();
        here.latitude = 30.6;
        here.longitude = 104.0;
        here.address = new SAddress();
        here.address.city = "成都市";
        here.address.district = "武侯区";
        // Setting the static location before open lets the new detail ask for the weather of these
        // coordinates.
        AppFactoryGlobalConfig.location = here;
        ImageTextDetailActivity2 detail = open(9501);
        View root = detail.getWindow().getDecorView();
        until(() -> "多云".equals(text(root, R.id.weather)));
        // The city line joins the city and district of the address with a single space.
        assertEquals("成都市 武侯区", text(root, R.id.city));
        assertEquals("18°", text(root, R.id.temperature));
        click(root, R.id.weatherView);
        // Tapping the weather card starts WeatherDetailH5Activity with the server's weather page
        // in the WEATHER_URL extra.
        assertEquals("http://127.0.0.1:18080/h5/weather", started(detail, WeatherDetailH5Activity.class).getStringExtra("WEATHER_URL"));
    }

    /** Related news, related catalogs and the related list load from the server and open their items. */
    @Test
    public void relatedNewsCatalogsAndList() {
        ImageTextDetailActivity2 detail = open(9501);
        ComponentRelatedNewsView news = component(detail, ComponentRelatedNewsView.class);
        LinearLayout rows = news.findViewById(R.id.container);
        // The related-news rows are added to the container after the server answers, three for
        // article 9501.
        until(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).performClick();
        // The first related row opens another image-text detail, for article 9502.
        assertEquals(9502, ((ArticleItem) started(detail, ImageTextDetailActivity2.class).getParcelableExtra("data")).getId());

        RecyclerView catalogs = component(detail, ComponentLiveLookBackView.class).findViewById(R.id.recycler_view_recommended_column_component);
        until(() -> catalogs.getAdapter().getItemCount() == 2);
        // RecyclerView binds child views only after layout, so it is measured and laid out before
        // getChildAt(0) is clicked.
        catalogs.measure(0, 0);
        catalogs.layout(0, 0, 1080, 600);
        catalogs.getChildAt(0).performClick();
        // The first catalog opens NavigateActivity with a data URI whose id query parameter is
        // "3".
        assertEquals("3", started(detail, NavigateActivity.class).getData().getQueryParameter("id"));

        ListView related = detail.findViewById(R.id.relatedListView);
        // The related list's adapter is set only after loading, so the null check comes before the
        // count of four.
        until(() -> related.getAdapter() != null && related.getAdapter().getCount() == 4);
    }

    /** Related videos (row and grid) with their times and tags, and the news ticker turning over. */
    @Test
    public void relatedVideosAndTicker() {
        ImageTextDetailActivity2 detail = open(9501);
        RecyclerView row = component(detail, RelatedVideoH.class).findViewById(R.id.hListView1);
        RecyclerView grid = component(detail, RelatedVideoGrid.class).findViewById(R.id.mRecyclerView);
        // Both video lists load asynchronously; the row holds two items and the grid three.
        until(() -> row.getAdapter().getItemCount() == 2 && grid.getAdapter().getItemCount() == 3);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1200);
        // Grid item 0 hides its time view while item 1 shows "03:20", so the time view's
        // visibility depends on the item's data.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tx_times).getVisibility());
        assertEquals("03:20", ((TextView) grid.getChildAt(1).findViewById(R.id.tx_times)).getText().toString());

        VerticalBannerView ticker = component(detail, VerticalBannerView.class);
        // The ticker shows two headlines per page, in tv_01 and tv_02.
        assertEquals("快讯：地铁延长运营", text(ticker, R.id.tv_01));
        assertEquals("快讯：图书馆夜间开放", text(ticker, R.id.tv_02));
        // Advancing the main looper by 3 seconds turns the ticker to its next page, which holds
        // one headline, so tv_02 is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("快讯：公交线路调整", text(ticker, R.id.tv_01));
        assertEquals(View.GONE, ticker.findViewById(R.id.tv_02).getVisibility());
        ticker.findViewById(R.id.tv_01).performClick();
        // Tapping the headline starts an activity whose data string is the server's service page.
        assertEquals("http://127.0.0.1:18080/h5/service", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
