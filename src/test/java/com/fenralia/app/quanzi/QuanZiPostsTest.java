/*
 * Robolectric tests of a post's likers tab, comments tab and all-comments bottom sheet, plus the
 * like state lookup, against a server on port 18080 seeded from quanzi/seed.json. setUp resets a
 * static click timer, starts the server, points the API at it and leaves the user signed out on a
 * bare AppCompatActivity host. show() attaches a fragment for a post id to that host, and waitFor
 * lets background network replies reach the main looper. Each test reads the result both from the
 * views and from the server state, copied by comments() under the state's lock.
 */
package com.fenralia.app.quanzi;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuanZiPostsTest {
    /**
     * A new server is started for each test and stopped in tearDown, so state written by one test
     * never reaches the next.
     */
    private StandInServer server;
    /**
     * Bare host activity whose content view receives the fragments under test and whose fragment
     * manager shows the sheet.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // The publish button's 500 ms double-click gate is static: a click of the previous test
        // must not swallow this test's first one.
        java.lang.reflect.Field lastClick = Class.forName("com.fenralia.app.assembly.util.FunKt").getDeclaredField("lastClickTime");
        // The field is private, so it is made accessible, and setLong takes a null target because
        // the field is static.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The server is running before the API base URL is set and initLanmeLorApi is called, the
        // order every test class here keeps.
        server = StandInServer.start(18080, "src/test/resources/quanzi/seed.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        AppFactoryGlobalConfig.initServerConfig(null, null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Every test starts signed out; the tests that comment or like sign in through SignIn.as,
        // and commentingSignedOutAsksToSignIn relies on this.
        UserInfo.loginOut(host);
    }

    @After
    public void tearDown() {
        // Stopping frees port 18080 for the next test's server.
        server.stop();
    }

    /**
     * Each pass sleeps 50 ms of real time so network threads can answer, then runs 50 ms of
     * main-looper time so their callbacks reach the views.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop ends as soon as the condition holds or 30 s of wall time have passed; a
        // condition met on the third pass costs about 150 ms.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition still false at the timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The post id travels in the "data" argument, the key the fragments read their post from.
     */
    private <T extends Fragment> T show(T fragment, long postId) {
        ArticleItem post = new ArticleItem();
        post.setId(postId);
        Bundle args = new Bundle();
        args.putParcelable("data", post);
        fragment.setArguments(args);
        // commitNow creates the fragment's view synchronously, so callers can use requireView
        // right after show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private JsonArray comments() {
        // Reads the state under its own lock, as every other state access in these tests does, and
        // returns a deep copy so later asserts see a fixed snapshot.
        synchronized (server.state()) {
            return server.state().getAsJsonArray("comments").deepCopy();
        }
    }

    @Test
    public void likersTabPagesThroughThePostsLikers() throws Exception {
        DongTaiDetailDianZanFragment tab = show(new DongTaiDetailDianZanFragment(), 1);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerview);
        // Post 1 has more likers than one page holds; the first page brings 10 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Idling lets the RecyclerView lay out its rows, otherwise findViewByPosition(0) would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("点赞人01", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2026-12-01 08:30", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
        // onLoadMore is called directly with the refresh layout, which stands for a pull-up, and
        // the second page adds two more rows, twelve in all.
        tab.onLoadMore(tab.requireView().findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void likersTabOfAPostWithoutLikesShowsNoContent() throws Exception {
        DongTaiDetailDianZanFragment tab = show(new DongTaiDetailDianZanFragment(), 2);
        TextView state = tab.requireView().findViewById(R.id.tv_state);
        // Post 2 has no likers, so the empty-state text appears.
        waitFor(() -> "暂无内容".contentEquals(state.getText()));
        // The loading view is left visible, holding the empty-state text, rather than being
        // hidden.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.mLoadingView).getVisibility());
    }

    @Test
    public void commentsTabListsCommentsAndSendsANewOne() throws Exception {
        SignIn.as("13800000100", "0100");
        DongTaiDetailCommentFragment tab = show(new DongTaiDetailCommentFragment(), 1);
        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView);
        // newest first: comment 2, then comment 1 with its reply and the reply count row
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Tapping the say bar opens the comment pop only because a user is signed in.
        tab.requireView().findViewById(R.id.lemesaylinly).performClick();
        assertTrue(tab.commentPop.isShowing());
        tab.commentPop.commentInputText.setText("写一条新评论");
        tab.commentPop.writeComment.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The server appends the new comment at index 2 of its array, after the two seeded ones,
        // while the list shows it at the top.
        JsonObject sent = comments().get(2).getAsJsonObject();
        assertEquals("写一条新评论", sent.get("content").getAsString());
        assertEquals("测试用户", sent.get("nickname").getAsString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Idling binds the refreshed list, so position 0 holds the new comment's row.
        shadowOf(Looper.getMainLooper()).idle();
        View top = list.getLayoutManager().findViewByPosition(0);
        assertEquals("写一条新评论", ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void tappingACommentRepliesToIt() throws Exception {
        SignIn.as("13800000100", "0100");
        DongTaiDetailCommentFragment tab = show(new DongTaiDetailCommentFragment(), 1);
        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the row of comment 1; tapping a comment opens the pop in reply mode.
        list.getLayoutManager().findViewByPosition(1).performClick(); // comment 1
        assertTrue(tab.commentPop.isReply);
        tab.commentPop.commentInputText.setText("我来回复");
        tab.commentPop.writeComment.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The server keeps comments oldest first, so index 0 is comment 1, and the new reply
        // follows its one seeded reply.
        JsonArray replays = comments().get(0).getAsJsonObject().getAsJsonArray("replays");
        assertEquals(2, replays.size());
        assertEquals("我来回复", replays.get(1).getAsJsonObject().get("content").getAsString());
        // The reply records the nickname of the comment it answers.
        assertEquals("评论人甲", replays.get(1).getAsJsonObject().get("replyNickName").getAsString());
    }

    @Test
    public void aBlankCommentIsRefusedAndNothingIsStored() throws Exception {
        SignIn.as("13800000100", "0100");
        DongTaiDetailCommentFragment tab = show(new DongTaiDetailCommentFragment(), 1);
        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        tab.requireView().findViewById(R.id.lemesaylinly).performClick();
        EditText input = tab.commentPop.commentInputText;
        // Spaces only count as blank, so the send fails with the failure toast.
        input.setText("   ");
        tab.commentPop.writeComment.performClick();
        waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was stored, and the input keeps the spaces rather than being cleared.
        assertEquals(2, comments().size());
        assertEquals("   ", input.getText().toString());
    }

    @Test
    public void commentingSignedOutAsksToSignIn() throws Exception {
        // No SignIn.as here, so the user stays signed out from setUp.
        DongTaiDetailCommentFragment tab = show(new DongTaiDetailCommentFragment(), 1);
        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        tab.requireView().findViewById(R.id.lemesaylinly).performClick();
        // The pop stays closed for a signed-out user and the server's two comments are unchanged.
        assertFalse(tab.commentPop.isShowing());
        assertEquals(2, comments().size());
    }

    @Test
    public void allCommentsSheetCountsAndWritesComments() throws Exception {
        SignIn.as("13800000100", "0100");
        DongTaiDetailFullBottomSheetCommentFragment sheet = new DongTaiDetailFullBottomSheetCommentFragment();
        Bundle args = new Bundle();
        ArticleItem post = new ArticleItem();
        post.setId(1);
        args.putParcelable("data", post);
        sheet.setArguments(args);
        // show() commits the sheet asynchronously, so the looper is idled before its dialog is
        // read.
        sheet.show(host.getSupportFragmentManager(), "comments");
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = sheet.getDialog().findViewById(R.id.tv_title);
        // The title carries the comment count in brackets; it moves from 2 to 3 once the new
        // comment is written.
        waitFor(() -> "全部评论(2)".contentEquals(title.getText()));
        sheet.getDialog().findViewById(R.id.tv_say).performClick();
        sheet.commentPop.commentInputText.setText("底部弹窗里的评论");
        sheet.commentPop.writeComment.performClick();
        waitFor(() -> "全部评论(3)".contentEquals(title.getText()));
        JsonObject post1 = null;
        // Finds post 1 in the server's dongtai list; post1 stays null, and the next line fails, if
        // the seed has no such post.
        for (JsonElement e : server.state().getAsJsonArray("dongtai")) if (e.getAsJsonObject().get("id").getAsInt() == 1) post1 = e.getAsJsonObject();
        // After the write the post record's commentCount is 1.
        assertEquals(1, post1.get("commentCount").getAsInt());
    }

    @Test
    public void likeStateComesFromTheServerWhenLikesCanBeTakenBack() throws Exception {
        // cancelSupport set to 1 lets likes be taken back, which is the case where the like state
        // is fetched from the server.
        AppFactoryGlobalConfig.getAppServerConfigInfo(host).cancelSupport = 1;
        View likeButton = new View(host);
        // The button starts selected so the first lookup is seen to change it.
        likeButton.setSelected(true);
        NewsLikePresenter presenter = new NewsLikePresenter(host, null);
        SignIn.as("13800000100", "0100");
        // User 0100 has not liked post 1, so the lookup clears the selection.
        LikeRefreshUtils.getLikeStatus(host, 1L, presenter, 10, likeButton);
        waitFor(() -> !likeButton.isSelected());
        // User 0003 has liked post 1, so the same lookup selects the button and stores 1 as the
        // presenter's support state.
        SignIn.as("13800000003", "0003");
        LikeRefreshUtils.getLikeStatus(host, 1L, presenter, 10, likeButton);
        waitFor(likeButton::isSelected);
        assertEquals(1, presenter.getIsSupport());
    }
}
