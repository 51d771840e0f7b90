/*
 * Covers the wallet: balance and records in MyRedEnvelopeActivityX, the checks and submit of
 * CashOutActivity, its result page, and binding and unbinding a payout account. u1's seed has a
 * balance of 35.5, 25 withdrawal records and a bound WeChat account; u2, signed in where needed,
 * has a balance not above the 10.0 threshold and no account. Assertions read the views as well as
 * the wallet, withdrawals and outward entries in the server state, and several checks on the
 * cash-out page only show after earlier ones have passed.
 */
package com.fenralia.app.appfactory;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashOutActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashResultActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashRuleActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashServerActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.MyRedEnvelopeActivityX;
import com.fenralia.app.appfactory.activity.redenvelopex.view.CashOutTipPop;
import com.ralrevo.app.SignIn;
import com.fenralia.app.view.XSmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends UserCenterTestBase {

    /** The wallet summary, 20 records a page with load-more and refresh, and the rules page. */
    @Test
    public void walletSummaryRecordsAndRules() {
        MyRedEnvelopeActivityX wallet = open(MyRedEnvelopeActivityX.class, null);
        View page = wallet.getWindow().getDecorView();
        RecyclerView records = wallet.findViewById(R.id.mRecyclerView);
        // The first page holds 20 records and the balance text fills once the summary arrives;
        // both are awaited.
        until(() -> records.getAdapter().getItemCount() == 20 && !text(page, R.id.surplusTv).isEmpty());
        assertEquals("35.5", text(page, R.id.surplusTv));
        // The cash-out condition uses a threshold of 10.0, also named on the rules page.
        assertEquals("账户余额大于10.0元可提现", text(page, R.id.v2));
        assertEquals("24.50", text(page, R.id.v3));
        assertEquals("60.00", text(page, R.id.v4));
        XSmartRefreshLayout refresh = wallet.findViewById(R.id.mRefreshLayout);
        // Load-more and refresh are called on the activity with its refresh layout instead of
        // through gestures.
        wallet.onLoadMore(refresh);
        // The second page adds 5, the rest of u1's 25 records, the same withdrawals a cash-out
        // below raises to 26.
        until(() -> records.getAdapter().getItemCount() == 25);
        wallet.onRefresh(refresh);
        // Refresh reloads only the first page, back to 20.
        until(() -> records.getAdapter().getItemCount() == 20);

        click(page, R.id.live_title_more);
        CashRuleActivity rule = open(CashRuleActivity.class, started(wallet, CashRuleActivity.class));
        assertTrue(text(rule.getWindow().getDecorView(), R.id.info).contains("大于10.0元"));

        click(page, R.id.cashOutTv);
        // With 35.5 above the threshold, cash-out starts CashOutActivity carrying the balance as
        // text.
        assertEquals("35.5", started(wallet, CashOutActivity.class).getStringExtra("USER_BALANCE"));
    }

    /** A balance not above the threshold shows the tip instead of the cash-out page. */
    @Test
    public void lowBalanceShowsTip() {
        // u2's balance is not above the threshold.
        SignIn.as("13800000002", "5678");
        MyRedEnvelopeActivityX wallet = open(MyRedEnvelopeActivityX.class, null);
        // Waits for the button to be enabled before clicking it.
        until(() -> wallet.findViewById(R.id.cashOutTv).isEnabled());
        click(wallet.getWindow().getDecorView(), R.id.cashOutTv);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip instanceof CashOutTipPop && tip.isShowing());
        // The tip replaces the cash-out page, so no activity was started.
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
        click(tip.getContentView(), R.id.cancel);
        assertFalse(tip.isShowing());
    }

    /** The amount is checked, then the cash-out is made and its result shown; customer service opens. */
    @Test
    public void cashOutChecksSubmitsAndShowsResult() {
        CashOutActivity cash = openCashOut("35.5");
        View page = cash.getWindow().getDecorView();
        assertEquals("林的微信", text(page, R.id.wechatTv));
        click(page, R.id.serviceTv);
        started(cash, CashServerActivity.class);
        EditText amount = cash.findViewById(R.id.cashEditText);
        // 300 is above the 200 limit of a single cash-out, so submit shows the range tip.
        amount.setText("300");
        click(page, R.id.submitButton);
        assertEquals("单次提现金额需在1~200元之间", text(page, R.id.tipTv));
        amount.setText("12.5");
        // Editing the amount hides the tip without a submit.
        assertFalse(cash.findViewById(R.id.tipTv).isShown());
        click(page, R.id.submitButton);
        until(() -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent result = started(cash, CashResultActivity.class);
        // 35.5 − 12.5 = 23.0 left on the server.
        assertEquals(23.0, user("u1").getAsJsonObject("wallet").get("balance").getAsDouble(), 0.001);
        // u1's 25 withdrawals plus this one.
        assertEquals(26, user("u1").getAsJsonArray("withdrawals").size());
        CashResultActivity shown = open(CashResultActivity.class, result);
        assertEquals("12.5", text(shown.getWindow().getDecorView(), R.id.outwayMoneyTv));
        click(shown.getWindow().getDecorView(), R.id.submitButton);
        assertTrue(shown.isFinishing());
        // Returning from the result page with code 0 and no data leaves the cash-out screen with
        // result 1001.
        shadowOf(cash).receiveResult(result, 0, null);
        assertEquals(1001, shadowOf(cash).getResultCode());
    }

    /** Binding WeChat through the sign-in, then following the official account, lifts each check in turn. */
    @Test
    public void bindWechatThenFollow() {
        // As u2 with no account, the first submit asks for a payout method.
        SignIn.as("13800000002", "5678");
        CashOutActivity cash = openCashOut("8.0");
        View page = cash.getWindow().getDecorView();
        click(page, R.id.submitButton);
        assertEquals("请选择到账方式", text(page, R.id.tipTv));
        // layout1 opens a bottom sheet, a DialogFragment that sheet finds by its empty tag.
        click(page, R.id.layout1);
        DialogFragment sheet = sheet(cash);
        click(sheet.requireView(), R.id.bindActionTv);
        // Binding is done when layout2 shows and the server holds one outward account for u2.
        until(() -> cash.findViewById(R.id.layout2).isShown() && user("u2").getAsJsonArray("outward").size() == 1);
        // The shown account name is the nickname the server stored.
        assertEquals(user("u2").getAsJsonArray("outward").get(0).getAsJsonObject().get("nickname").getAsString(), text(page, R.id.wechatTv));
        click(page, R.id.submitButton);
        // With an account but no followed official account, the next check blocks.
        assertEquals("关注公众号后可提现金额", text(page, R.id.tipTv));

        // Setting subWXOpenId on the server is how the test marks u2 as following.
        user("u2").addProperty("subWXOpenId", "oWX-u2");
        click(page, R.id.layout3);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        // Choosing action1 in the layout3 popup leads, once the server answers, to layout4 showing
        // and no tip.
        click(tip.getContentView(), R.id.action1);
        until(() -> cash.findViewById(R.id.layout4).isShown());
        assertFalse(cash.findViewById(R.id.tipTv).isShown());
    }

    /** Unbinding: the unbind sheet, then the confirm tip, removes the payout account. */
    @Test
    public void unbindWechat() {
        CashOutActivity cash = openCashOut("35.5");
        View page = cash.getWindow().getDecorView();
        click(page, R.id.layout1);
        DialogFragment sheet = sheet(cash);
        assertEquals("林的微信", text(sheet.requireView(), R.id.wechat_number));
        // For a bound account the sheet offers unbinding, and confirmTV opens a popup that must be
        // confirmed too.
        click(sheet.requireView(), R.id.confirmTV);
        click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.confirmTv);
        // v1 showing marks the unbound state; u1's outward list is then empty on the server.
        until(() -> cash.findViewById(R.id.v1).isShown());
        assertEquals(0, user("u1").getAsJsonArray("outward").size());
    }

    /** The cash-out page, for the user as the sign-in stored it. */
    private CashOutActivity openCashOut(String balance) {
        // The balance goes in as the USER_BALANCE string extra, the way the wallet passes it.
        return open(CashOutActivity.class, new Intent(app, CashOutActivity.class).putExtra("USER_BALANCE", balance));
    }

    private DialogFragment sheet(CashOutActivity cash) {
        // The sheet is added with an empty tag, so it is looked up by "".
        return (DialogFragment) cash.getSupportFragmentManager().findFragmentByTag("");
    }
}
