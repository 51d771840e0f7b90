/*
 * Tests small UI helpers in a blank Robolectric activity made fresh before each test: a choice
 * popup, a quality picker, a search bar, the second-floor list adapter, rich-text click spans and
 * an audio seek bar. Each listener adds a word to calls, so one assert on its string checks which
 * callbacks ran and in what order.
 */
package com.utils;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.adapter.SecondFloorAdapter;
import com.fenralia.app.assembly.views.SelectRate;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A fresh activity per test, the host for every widget here.
     */
    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void popKitAsksAndRunsTheChosenButton() {
        // A null title and two choice items.
        PopupWindow pop = PopKit.INSTANCE.chose(activity, null, "是否退出发布?",
                new PopKit.ChoseItem("取消", Color.GRAY, v -> calls.add("stay")),
                new PopKit.ChoseItem("退出", Color.RED, v -> calls.add("leave")));
        // While the popup shows, the window is dimmed to alpha 0.6, and it goes back to 1 once a
        // choice closes the popup.
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001);
        // The null title leaves the title view gone.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.tx_title).getVisibility());
        LinearLayout items = pop.getContentView().findViewById(R.id.itemLayout);
        assertEquals(3, items.getChildCount());
        // Three children for two items; child 2, the last, runs the 退出 item.
        items.getChildAt(2).performClick();
        assertEquals("[leave]", calls.toString());
        assertFalse(pop.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);
    }

    @Test
    public void selectRatePicksAQualityAndHides() {
        SelectRate rate = new SelectRate(activity);
        activity.setContentView(rate);
        rate.setOnRateSelectListener(i -> calls.add("" + i));
        // The three qualities are given as a JSON array of title objects.
        rate.setRatear("[{\"title\":\"标清\"},{\"title\":\"高清\"},{\"title\":\"超清\"}]");
        ListView list = rate.findViewById(R.id.list_rate);
        // Idling lets the ListView take its adapter rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 0);
        // After the tap on row 2 the listener has seen 0 and then 2.
        assertEquals("[0, 2]", calls.toString());
        assertEquals(View.GONE, rate.getVisibility());
        TextView chosen = (TextView) list.getAdapter().getView(2, null, list);
        // The chosen row's text takes the highlight colour 0xfff88b39.
        assertEquals(0xfff88b39, chosen.getCurrentTextColor());
        // Text that is not JSON adds no callback and throws nothing.
        rate.setRatear("not json");
        assertEquals("[0, 2]", calls.toString());
    }

    @Test
    public void cancelledSearchPutsBackTheTextItBeganWith() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        OnSearchViewEventListener events = new OnSearchViewEventListener() {
            public void onShowSearchRelativeView() { calls.add("show"); }
            public void onCloseSearchRelativeView() { calls.add("close"); }
            public void onStartImageClick() { calls.add("start"); }
            public void onCloseImageClick() { calls.add("clear"); }
        };
        SearchViewUtils search = new SearchViewUtils.SearchViewBuilder(activity).setSearchParent(parent, true)
                .setSearchViewEventListener(events).needSuspensionView(activity, true, 0, Color.parseColor("#80000000")).build();
        // Idling lets the built views attach before the box is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = search.getSearchEdit();
        box.setText("台风");
        // The text present when the related search opens, 台风, is what cancel later restores.
        search.showRelativeSearch();
        box.setText("台风路径");
        assertEquals(View.VISIBLE, search.getImageClose().getVisibility());
        // Cancel drops the edit made during the search and fires close after the earlier show.
        search.cancelSearch();
        assertEquals("台风", box.getText().toString());
        assertEquals("[show, close]", calls.toString());
        search.getImageStart().performClick();
        search.getImageClose().performClick();
        // The clear button empties the box.
        assertEquals("", box.getText().toString());
        assertEquals("[show, close, start, clear]", calls.toString());
    }

    @Test
    public void secondFloorRowsOpenTheirArticle() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        ArticleItem video = item(8, 5, "晚间视频");
        video.setUrl("http://127.0.0.1:18080/files/ad.html");
        SecondFloorAdapter adapter = new SecondFloorAdapter(Arrays.asList(item(7, 1, "早间新闻"), video,
                item(0, SecondFloorAdapter.FOOTER_PULLBACK, null)), activity);
        list.setAdapter(adapter);
        // An explicit measure and layout make the RecyclerView create the child views that
        // getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("晚间视频", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The footer row has no title view.
        assertNull(list.getChildAt(2).findViewById(R.id.title));
        list.getChildAt(1).performClick();
        android.content.Intent open = shadowOf(activity).getNextStartedActivity();
        // The video row opens StartAdInfoActivity by class name, with its title and URL as extras.
        assertEquals("com.fenralia.app.appfactory.StartAdInfoActivity", open.getComponent().getClassName());
        assertEquals("晚间视频", open.getStringExtra("title"));
        assertEquals("http://127.0.0.1:18080/files/ad.html", open.getStringExtra("url"));
    }

    @Test
    public void richTextSpansAndToolbarButtonsPassTheirTapsOn() {
        View view = new View(activity);
        new org.sylator.aztec.toolbar.ToolbarButtonClickListener(() -> calls.add("bold")).onClick(view);
        // The Kotlin function types expect a Unit result, so the Java lambdas return
        // Unit.INSTANCE.
        new org.sylator.aztec.spans.AztecMediaClickableSpan(new org.sylator.aztec.spans.AztecMediaSpan("a.png", m -> {
            calls.add(m.getSource());
            return kotlin.Unit.INSTANCE;
        })).onClick(view);
        new org.sylator.aztec.spans.UnknownClickableSpan(new org.sylator.aztec.spans.UnknownHtmlSpan(new StringBuilder("<x/>"), h -> {
            calls.add(h.toString());
            return kotlin.Unit.INSTANCE;
        })).onClick(view);
        // Each click reached its callback in order: the toolbar action, then the media span's
        // source, then the unknown span's HTML.
        assertEquals("[bold, a.png, <x/>]", calls.toString());
    }

    @Test
    public void audioSeekBarKeepsItsTimeAndCanRefuseDrags() {
        com.utils.seek.TextSeekBar bar = new com.utils.seek.TextSeekBar(activity);
        bar.setMax(180);
        bar.updateText("01:05/03:00");
        // The all-zero text is ignored, so the earlier 01:05/03:00 stays.
        bar.updateText("00:00/00:00");
        assertEquals("01:05/03:00", bar.getText());
        // A down event at 10,10 inside the bar.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
        bar.setEnableDrag(false);
        // With drags refused, the bar does not consume the touch.
        assertFalse(bar.onTouchEvent(down));
        bar.setEnableDrag(true);
        bar.setEnabled(true);
        // With drag allowed and the bar enabled, the same touch is consumed.
        assertTrue(bar.onTouchEvent(down));
    }

    /**
     * Builds a bare article with only id, type and title set.
     */
    private static ArticleItem item(long id, int type, String title) {
        ArticleItem item = new ArticleItem();
        item.setId(id);
        item.setType(type);
        item.setTitle(title);
        return item;
    }
}
