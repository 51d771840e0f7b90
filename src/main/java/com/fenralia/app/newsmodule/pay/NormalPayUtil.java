/*
 * Decides, for one paid article, whether its content or its price is shown. judgeShowPayView asks
 * the server for the pay status. showState then toggles the pay and paid views supplied by Others,
 * shows the VIP price only when one is set, and wires the buy taps. buy requires sign-in and the
 * stored pay switch before opening GoldCoinPayDialog, and a paid result calls judgeShowPayView
 * again, so the views refresh through the same path.
 */
package com.fenralia.app.newsmodule.pay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * The pay state of a paid item: free or bought shows the paid views (and hands the unlocked
 * content to the listener); otherwise the price views show, and a tap opens the gold-coin pay.
 */
public class NormalPayUtil {
    private final Activity activity;
    private final Others others;
    private final PaidContentListener listener;

    /**
     * Supplies the screen's own views and operation text; NormalPayUtil only toggles their
     * visibility and sets their labels.
     */
    public abstract static class Others {
        public abstract TextView getVipPayView();

        /** The word after the price ("购买音频"). */
        public abstract String operation();

        public abstract List<View> payView();

        public abstract List<View> paidView();

        /** The view whose tap buys. */
        public abstract TextView openView();
    }

    /** hideFirst: pay and paid views stay hidden until the state is known. */
    public NormalPayUtil(Activity activity, CatalogItem catalogItem, Others others, PaidContentListener listener, boolean hideFirst) {
        this.activity = activity;
        this.others = others;
        this.listener = listener;
        // With hideFirst, both view groups and the VIP button start hidden until showState sets
        // them.
        if (hideFirst) {
            show(others.payView(), false);
            show(others.paidView(), false);
            others.getVipPayView().setVisibility(View.GONE);
        }
    }

    /** The image-text detail's pay, of the detail itself. */
    public NormalPayUtil(ImageTextDetailActivity2 activity, CatalogItem catalogItem, Others others, PaidContentListener listener,
                         Boolean hideFirst, ImageTextDetailActivity2 detail) {
        // Delegates to the main constructor.
        this(activity, catalogItem, others, listener, hideFirst);
    }

    public void judgeShowPayView(ArticleItem item) {
        UserInfo user = UserInfo.getUserInfo(activity);
        // The status call runs through RxUtils' scheduler transformer. A reply without data
        // changes nothing, and errors are only printed.
        DataInvokeUtil.getLanmeLorApi().payStatus(item.getId(), user.getUserid())
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) showState(item, data);
                }, Throwable::printStackTrace);
    }

    private void showState(ArticleItem item, JSONObject data) {
        double price = data.optDouble("price", 0);
        // Open means free (price missing or not above 0) or already paid. For example, price 2.0
        // with paid false keeps the pay views, while price 0 opens the paid views whatever paid
        // says.
        boolean open = price <= 0 || data.optBoolean("paid");
        show(others.payView(), !open);
        show(others.paidView(), open);
        double vipPrice = data.optDouble("vip_price", 0);
        // The VIP button shows only while the item is locked and vip_price is positive.
        others.getVipPayView().setVisibility(!open && vipPrice > 0 ? View.VISIBLE : View.GONE);
        if (open) {
            // The unlocked content is passed on only for a priced item; a free item opens its
            // views without calling the listener. The whole data object is parsed as PaidMetas.
            if (price > 0) listener.onPaidContent(new Gson().fromJson(data.toString(), PaidMetas.class));
            return;
        }
        // The button text is formatted from the price and the operation word supplied by Others.
        others.openView().setText(activity.getString(R.string.pay_price_operation, price, others.operation()));
        others.getVipPayView().setText(activity.getString(R.string.pay_vip_price, vipPrice));
        // Both taps go through buy and differ only in the vip flag handed to the dialog.
        others.openView().setOnClickListener(v -> buy(item, false));
        others.getVipPayView().setOnClickListener(v -> buy(item, true));
    }

    private void buy(ArticleItem item, boolean vip) {
        // Sign-in is checked first, then the pay switch stored by AppfacBuyEnableUtils. The dialog
        // opens only when both pass.
        if (!UserInfo.getUserInfo(activity).isLogin()) {
            ToastUtil.show(activity, R.string.please_login);
            LoginUtils.invokeLogin(activity);
        } else if (!AppfacBuyEnableUtils.isEnable()) {
            ToastUtil.show(activity, R.string.pay_not_enable);
        } else {
            // operation() also serves as the order's source field.
            new GoldCoinPayDialog(activity, item, others.operation(), (paid, message) -> {
                // After a paid order the status is fetched again, so showState switches to the
                // paid views.
                if (paid) judgeShowPayView(item);
            }, vip).show();
        }
    }

    private static void show(List<View> views, boolean show) {
        // A null list is treated as empty.
        for (int i = 0; views != null && i < views.size(); i++) {
            views.get(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
