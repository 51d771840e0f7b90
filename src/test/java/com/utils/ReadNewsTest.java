/*
 * Tests the news reader's floating player together with its full-screen page, and the bottom
 * action sheet, under Robolectric with no server. Time moves only when the main looper is idled,
 * which also drives playback under ShadowMediaPlayer.
 */
package com.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.lzf.easyfloat.EasyFloat;
import com.utils.read.ReadNewsActivity;
import com.utils.read.ReadNewsObject;
import com.utils.read.ReadNewsSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsTest {
    /**
     * Records which sheet row's listener ran.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, with no real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void floatingReaderOpensTheFullScreenPlayerThatMirrorsIt() {
        String url = "http://127.0.0.1:18080/files/read-42.mp3";
        // Robolectric's media player needs this entry to accept the URL; it gives a 65000 ms
        // length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ArticleItem article = new ArticleItem();
        article.setId(42);
        article.setTitle("台风登陆");
        article.setText_audio_url(url);
        ReadNewsObject reader = ReadNewsObject.getInstance(RuntimeEnvironment.getApplication());
        reader.setCompleted(false);
        // The article with its audio URL is set before show and play.
        reader.setArticleItem(article);
        reader.show();
        reader.play();
        idle(2000);
        // The floating view is found by its tag AUDIO_READ_NEWS, and its play box is checked once
        // playback runs.
        View floatView = EasyFloat.getAppFloatView("AUDIO_READ_NEWS");
        assertTrue(((CheckBox) floatView.findViewById(R.id.floatPlay)).isChecked());
        // Tapping the title hides the float and starts the full-screen page with the article id as
        // NEWS_ID.
        floatView.findViewById(R.id.floatTitle).performClick();
        assertEquals(View.GONE, floatView.getVisibility());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(42, open.getLongExtra("NEWS_ID", 0));

        ActivityController<ReadNewsActivity> page = Robolectric.buildActivity(ReadNewsActivity.class, open).setup();
        ReadNewsActivity screen = page.get();
        assertEquals("台风登陆", ((TextView) screen.findViewById(R.id.newsTitle)).getText().toString());
        ReadNewsSeekBar bar = screen.findViewById(R.id.mSeekBar);
        // The seek bar's max equals the 65000 ms length, so its progress is in milliseconds.
        assertEquals(65000, bar.getMax());
        idle(3000);
        assertTrue(bar.getProgress() >= 2000);
        // 65000 ms is 1 minute 5 seconds, so the time text ends in /01:05.
        assertTrue(bar.getText().endsWith("/01:05"));
        CheckBox control = screen.findViewById(R.id.mController);
        assertTrue(control.isChecked());
        // Pausing on the page also unchecks the float's play box.
        control.performClick();
        assertFalse(reader.getMPlayCheckBox().isChecked());
        control.performClick();
        // Idling for the full length lets the reading run to its end while playing.
        idle(65000);
        assertFalse("unchecked when the reading ends", control.isChecked());
        screen.findViewById(R.id.closeIco).performClick();
        assertTrue(screen.isFinishing());
        // Closing the page brings the float back.
        assertEquals(View.VISIBLE, floatView.getVisibility());
    }

    @Test
    public void actionSheetRunsTheTappedRow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheet.INSTANCE.show(activity, "分享到",
                new BottomSheet.Module("微信", "#333333", v -> calls.add("wechat")),
                new BottomSheet.Module("微博", "#E05050", v -> calls.add("weibo")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("分享到", ((TextView) sheet.findViewById(R.id.titleTextView)).getText().toString());
        LinearLayout rows = sheet.findViewById(R.id.sheetItemContainer);
        // Three children for two modules; child 2, the last, runs the second module.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        assertEquals("[weibo]", calls.toString());
        assertFalse(sheet.isShowing());
    }
}
