/*
 * A dialog in which the signed-in user buys an article with gold coins. onCreate picks one of two
 * adapters by vipBuy and then fetches the balance and goods list from the pay server. Tapping pay
 * reads the selection from that same adapter and posts an order. The outcome of the order is
 * written to the status view and passed to the BuyStatusListener, and only a paid order closes the
 * dialog. The views and adapter fields are assigned in onCreate, so loadGoods and pay rely on it
 * having run.
 */
package com.fenralia.app.newsmodule.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.pay.goodsinfo.Goods_list;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Pays for an article with gold coins: shows the user's balance and the packages (top-up
 * packages, or the reward amounts when vipBuy), and orders the chosen one from the pay server.
 */
public class GoldCoinPayDialog extends Dialog {

    /**
     * Retrofit endpoints on the pay server. vip is sent as 1 or 0, and both calls answer with a
     * JSONObject whose payload sits under data.
     */
    interface PayApi {
        @GET("api/pay/goods")
        Call<JSONObject> goods(@Query("article_id") long articleId, @Query("vip") int vip, @Query("user_id") String userId);

        @FormUrlEncoded
        @POST("api/pay/order")
        Call<JSONObject> order(@Field("user_id") String userId, @Field("token") String token, @Field("article_id") long articleId,
                               @Field("goods_id") String goodsId, @Field("source") String source);
    }

    private final ArticleItem articleItem;
    private final String source;
    private final BuyStatusListener listener;
    private final boolean vipBuy;
    /**
     * Built once per dialog against DataInvokeUtil.ServerURL.
     */
    private final PayApi api = DataInvokeUtil.create(DataInvokeUtil.ServerURL, PayApi.class);
    private TextView balance;
    private TextView status;
    /**
     * Only one of the two adapters is created, chosen by vipBuy, and the other stays null. Every
     * later use checks vipBuy before touching either one.
     */
    private GoldCoinChargeItemAdapter chargeAdapter;
    private GiveMoneyItemAdapter giveAdapter;

    public GoldCoinPayDialog(Context context, ArticleItem articleItem, String source, BuyStatusListener listener, boolean vipBuy) {
        super(context);
        this.articleItem = articleItem;
        this.source = source;
        this.listener = listener;
        this.vipBuy = vipBuy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_pay_dialog);
        ((TextView) findViewById(R.id.payTitle)).setText(articleItem.getTitle());
        balance = findViewById(R.id.coinBalance);
        status = findViewById(R.id.payStatus);
        RecyclerView list = findViewById(R.id.goodsList);
        // Goods are laid out three per row.
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (vipBuy) {
            giveAdapter = new GiveMoneyItemAdapter(getContext());
            list.setAdapter(giveAdapter);
        } else {
            chargeAdapter = new GoldCoinChargeItemAdapter(getContext());
            list.setAdapter(chargeAdapter);
        }
        findViewById(R.id.payButton).setOnClickListener(v -> pay());
        loadGoods();
    }

    private void loadGoods() {
        UserInfo user = UserInfo.getUserInfo(getContext());
        // Asks for the reward amounts with vip 1 or for the top-up packages with vip 0.
        api.goods(articleItem.getId(), vipBuy ? 1 : 0, user.getUserid()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                JSONObject data = body == null ? null : body.optJSONObject("data");
                // A missing body, as on an error response, and a body without data both count as
                // failure.
                if (data == null) {
                    status.setText(R.string.pay_goods_fail);
                    return;
                }
                balance.setText(getContext().getString(R.string.gold_coin_balance, data.optInt("balance")));
                Gson gson = new Gson();
                // An absent goods_list is parsed as an empty array, so nothing is added but the
                // adapter is still refreshed.
                String goods = data.optJSONArray("goods_list") == null ? "[]" : data.optJSONArray("goods_list").toString();
                if (vipBuy) {
                    // The same JSON is read as VipGood or as Goods_list depending on vipBuy,
                    // matching the adapter chosen in onCreate. Items are appended to the existing
                    // data, not replacing it.
                    giveAdapter.getData().addAll(Arrays.asList(gson.fromJson(goods, VipGoods.VipGood[].class)));
                    giveAdapter.notifyDataSetChanged();
                } else {
                    chargeAdapter.getData().addAll(Arrays.asList(gson.fromJson(goods, Goods_list[].class)));
                    chargeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                status.setText(R.string.pay_goods_fail);
            }
        });
    }

    private void pay() {
        String goodsId = null;
        // A negative select index means nothing is chosen. goodsId then stays null and no order is
        // sent.
        if (vipBuy && giveAdapter.getSelectIndex() >= 0) {
            goodsId = giveAdapter.getItem(giveAdapter.getSelectIndex()).id;
        } else if (!vipBuy && chargeAdapter.getSelectIndex() >= 0) {
            goodsId = chargeAdapter.getItem(chargeAdapter.getSelectIndex()).id;
        }
        if (goodsId == null) {
            status.setText(R.string.pay_choose_goods);
            return;
        }
        UserInfo user = UserInfo.getUserInfo(getContext());
        api.order(user.getUserid(), user.getToken(), articleItem.getId(), goodsId, source).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                JSONObject data = body == null ? null : body.optJSONObject("data");
                // paid is true only when data exists and its paid field is true.
                boolean paid = data != null && data.optBoolean("paid");
                // The message depends on what came back: with data, the paid or unpaid text
                // formatted with order_id; without data but with a body, the server's message;
                // with no body, the generic order-failure text.
                String message = data != null ? getContext().getString(paid ? R.string.pay_paid : R.string.pay_unpaid, data.optString("order_id"))
                        : body != null ? body.optString("message") : getContext().getString(R.string.pay_order_fail);
                status.setText(message);
                // The listener hears every outcome, paid or not, and the dialog stays open after
                // an unpaid reply.
                listener.buyStatus(paid, message);
                if (paid) {
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                status.setText(R.string.pay_order_fail);
                // A network failure reports false together with the generic failure text.
                listener.buyStatus(false, getContext().getString(R.string.pay_order_fail));
            }
        });
    }
}
