/*
 * Shows the user's points balance and a list of point-earning tasks, and runs a daily check-in
 * when the screen is created. onCreate asks the server whether today is already signed; if the
 * answer is 0 or the request fails, sign() posts a check-in and shows a success or failure dialog.
 * Both paths end in requestdata(), which also runs on every onResume, so the task list can be
 * requested twice at startup. Tapping a task opens a bottom sheet of its detail lines, and a mall
 * image opens a web page when the server sends a URL. Network callbacks return early when the
 * inherited isFinish flag is set, so they skip view updates and dialogs.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eventTrack.ReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.yft.mod.ScoreMod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegralActivty extends BaseBackActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to setResult as the result code, not used to start an activity; it is set together
     * with an isSign=true extra once a check-in succeeds.
     */
    public static final int REQUEST_CODE = 12315;
    public ListView intagral_list;
    public IntehrallistAdapter intehrallistAdapter;
    TextView integral_text;

    AlertDialog alertDialog;
    AlertDialog.Builder mDialogBuilder;
    /**
     * A single click listener reused across refreshes; each successful load overwrites its
     * jifen_url.
     */
    IntegralMall listener;
    /**
     * Starts empty and is replaced only when a response carries a "data" array, so a response
     * without one keeps the previous list.
     */
    List<ScoreMod> bannerData;
    View mLoadingView;
    TextView tv_record;

    boolean isSign = false;
    ImageView jinrujifenshangcheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's own iv_back view handles going back instead of the base title bar.
        mTitileBar.setVisibility(View.GONE);
        try {
            Intent intent = getIntent();

            String title = intent.getStringExtra("title");
            this.setTitle(title);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Both the success and failure dialogs are created from this one builder, so
        // setCancelable(false) set on the success path also applies to later create() calls.
        mDialogBuilder = new AlertDialog.Builder(this,R.style.CustomDatePickerDialog);
        initView();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // Called only from onCreate, so a check-in is tried once per activity creation, not on
        // each resume.
        getSignStatus(userInfo);
    }

    /**
     * Must run after alertDialog.show(), as both callers do, so the full-width size applies to the
     * shown window; the transparent background lets the inflated layout draw its own shape.
     */
    final void setDialogStyle(){
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width=WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height= WindowManager.LayoutParams.WRAP_CONTENT;//设置对话框高
        window.setAttributes(attributes);
    }


    private void getSignStatus(UserInfo userInfo){
        // Formats today's date as yyyy-MM-dd in the device's default time zone, so "today" follows
        // the phone's clock.
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DataInvokeUtil.integralSignStatus(format, userInfo.getUserid(), "1"
                , new LoadNetworkBack<BaseMessageReciver>() {
                    @Override
                    public void Success(BaseMessageReciver data) {
                        int status = 0;
                        try {
                            // If "data" is missing, optJSONObject returns null and the call
                            // throws; the catch leaves status at 0, which leads to a check-in
                            // attempt.
                            status = data.orginData.optJSONObject("data").optInt("status",0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Only 0 means not yet signed; any other value is treated as already
                        // signed and just refreshes the list.
                        if(status == 0) {
                            sign(userInfo);
                        } else {
                            isSign = true;
                            requestdata();
                        }
                    }

                    @Override
                    public void Failure(Object errorMsg) {
                        // A failed status query still attempts the check-in rather than skipping
                        // it.
                        sign(userInfo);
                    }

                    @Override
                    public void otherData(String jsonString) {

                    }
                }
                , new BaseMessageReciver());
    }
    private void sign(UserInfo userInfo){
        // The click event is reported before the request, whatever its outcome.
        ReportManager.getInstance().user_click_check_in("user_center","user_center","签到");
        DataInvokeUtil.integral(1, userInfo.getToken(), userInfo.getUserid(), "1"
            , new LoadNetworkBack<BaseMessageReciver>() {
                @Override
                public void Success(BaseMessageReciver data) {
                    JSONObject rootdata = data.orginData.optJSONObject("data");
                    // Read from the top level of the response, not from "data"; a missing key
                    // gives 0.
                    int issign = data.orginData.optInt("is_sign");
                    // The default of 10 is kept only when "data" is absent; if "data" exists
                    // without "day", optInt gives 0.
                    int dayScore = 10;
                    if (rootdata!=null){
                        dayScore = rootdata.optInt("day");
                    }
                    String total_score = data.orginData.optString("integral");
                    String to_integral = data.orginData.optString("to_integral");

                    // 1 shows the success dialog, 0 the failure dialog
                    if(data.state){
                        // Only runs when data.state is true; an is_sign value other than 0 or 1
                        // shows no dialog.
                        switch (issign){
                            case 1:
                                isSign = true;
                                Intent intent = new Intent();
                                intent.putExtra("isSign", true);
                                // The result is set before the isFinish check, so the caller gets
                                // isSign=true even if no dialog is shown.
                                setResult(REQUEST_CODE, intent);
                                // Breaking out still reaches requestdata() below the switch.
                                if (isFinish) {
                                    break;
                                }

                                //控制点击非布局可取消
                                mDialogBuilder.setCancelable(false);
                                View contentview = LayoutInflater.from(MyIntegralActivty.this).inflate(R.layout.sign_dialog_layout, null, false);
                                View closeView = contentview.findViewById(R.id.closeView);
                                TextView tips = contentview.findViewById(R.id.tips);
                                closeView.setOnClickListener((v)->{
                                    if(alertDialog != null)
                                        alertDialog.dismiss();
                                });
                                // Overwrites the field, and the close lambda reads the field when
                                // clicked, so it dismisses whichever dialog is current.
                                alertDialog = mDialogBuilder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setView(contentview);
                                // The message joins four string resources around three values;
                                // e.g. day 10, integral "120", to_integral "5" gives
                                // r1+"10"+r2+"120"+r3+"5"+r4, and a missing key adds an empty
                                // string.
                                tips.setText(getResources().getString(R.string.qiandao_chenggong_1)
                                        + dayScore + getResources().getString(R.string.qiandao_chenggong_2) + total_score
                                        + getResources().getString(R.string.qiandao_chenggong_3) + to_integral + getResources().getString(R.string.qiandao_chenggong_4));
                                alertDialog.show();
                                setDialogStyle();
                                break;
                            case 0:
                                showFailDialog();
                                break;
                        }
                    }
                    // Refreshes the task list after every successful response, with or without a
                    // dialog.
                    requestdata();
                }

                @Override
                public void Failure(Object errorMsg) {
                    // Failure and unparsed responses both refresh the list and then show the
                    // failure dialog.
                    requestdata();
                    showFailDialog();
                }

                @Override
                public void otherData(String jsonString) {
                    requestdata();
                    showFailDialog();
                }
            },new BaseMessageReciver());
    }
    final void showFailDialog(){
        // Skipping the dialog while finishing avoids showing a window over an activity that is
        // closing.
        if (isFinish) {
            return;
        }
        View contentview = LayoutInflater.from(MyIntegralActivty.this).inflate(R.layout.sign_dialog_fail_layout, null, false);
        View closeView = contentview.findViewById(R.id.closeView);
        closeView.setOnClickListener((v)->{
            if(alertDialog != null)
                alertDialog.dismiss();
        });
        alertDialog = mDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(contentview);
        alertDialog.show();
        setDialogStyle();
    }


    private void initView() {
        // These views are looked up once; requestdata() callbacks write to integral_text,
        // mLoadingView and jinrujifenshangcheng, so initView must run before any request is sent.
        intagral_list = (ListView) Utility.findViewById(mRootView, R.id.intagral_list);
        integral_text = (TextView) Utility.findViewById(mRootView, R.id.integral_text);
        tv_record = (TextView) Utility.findViewById(mRootView, R.id.tv_record);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        jinrujifenshangcheng = (ImageView) Utility.findViewById(mRootView, R.id.jinrujifenshangcheng);
        Utility.findViewById(mRootView,R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        tv_record.setOnClickListener(v -> {
            Intent intent = new Intent(MyIntegralActivty.this, ScoreRecordActivity.class);
            startActivity(intent);
        });
        // The adapter is bound with no rows; rows appear only after requestdata() gets a non-empty
        // list.
        intehrallistAdapter = new IntehrallistAdapter(this);
        intagral_list.setOnItemClickListener(this);
        listener = new IntegralMall();
        bannerData = new ArrayList<>();
        intagral_list.setAdapter(intehrallistAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again after returning from the score record or mall screens, so
        // the balance is re-read each time.
        requestdata();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_integral;
    }

    public void requestdata() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        DataInvokeUtil.integraltask(userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(), "1", new LoadNetworkBack<BaseMessageReciver>() {

            @Override
            public void Success(BaseMessageReciver data) {
                // Returns before touching views when the activity is finishing.
                if (isFinish) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                if (data.state) {
                    JSONArray rootdata = data.orginData.optJSONArray("data");
                    JSONObject jsonObject = data.orginData;
                    String integralString = jsonObject.optString("integral");
                    String jifen_url = jsonObject.optString("jifen_url");
                    // The balance is written as the raw string; a missing "integral" key gives an
                    // empty text.
                    integral_text.setText(integralString);
                    if (rootdata != null) {
                        // Parses the JSON array text into ScoreMod objects.
                        bannerData = FunKt.jsonToArrayList(rootdata.toString(), ScoreMod.class);
                    }
                    // An empty result leaves the adapter showing its previous rows.
                    if (bannerData.size() > 0) {
                        intehrallistAdapter.setListContentData(bannerData);
                        intehrallistAdapter.notifyDataSetChanged();
                    }
                    // An empty or missing jifen_url hides the mall image; otherwise the shared
                    // listener gets the new URL.
                    if (!TextUtils.isEmpty(jifen_url)) {
                        listener.jifen_url = jifen_url;
                        jinrujifenshangcheng.setOnClickListener(listener);
                    } else {
                        jinrujifenshangcheng.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void Failure(Object errorMsg) {
                // Sends failures through otherData so both paths hide the loading view and show
                // the same toast.
                otherData("");
            }

            @Override
            public void otherData(String jsonString) {
                if (isFinish) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(MyIntegralActivty.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the item from the clicked adapter at the tapped position and shows its details.
        IntehrallistAdapter adapter = (IntehrallistAdapter) adapterView.getAdapter();
        ScoreMod item = adapter.getItem(i);
        showBottomDialog(item);
    }

    @Override
    public int getStatusBarColor() {
        // The #AARRGGBB string has alpha FF, so the bar colour is fully opaque.
        return Color.parseColor("#FFF73546");
    }

    /**
     * Opens jifen_url as a type-4 ArticleItem through NewsItemClickUtils, with both title and
     * summary set to the mall string resource.
     */
    class IntegralMall implements View.OnClickListener {
        String jifen_url;

        @Override
        public void onClick(View v) {
            ArticleItem article = new ArticleItem();
            article.setType(4);
            article.setLinkNews(false);
            article.setTitle(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            article.setSummary(v.getContext().getResources().getString(R.string.mylntegtal_jifenshangcheng));
            article.setUrl(jifen_url);
            NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), article.getType(), article, null, 1, false, false);
        }
    }

    /**
     * 展示积分任务详情
     *
     * @param mod
     */
    private void showBottomDialog(ScoreMod mod) {
        // A new dialog is built on each tap and anchored to the bottom of the screen at full
        // width.
        final Dialog dialog = new Dialog(MyIntegralActivty.this, R.style.CustomDatePickerDialog);
        View view = View.inflate(MyIntegralActivty.this, R.layout.integral_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        //设置窗口弹出的动画效果
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        //设置窗口宽度为充满全屏，高度为包裹内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Views are found after show(); setContentView has already attached the layout, so the
        // lookups succeed.
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView mTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView mRecyclerView = dialog.findViewById(R.id.rv_produce);

        // The title is the task name followed by "任务", e.g. name "阅读" gives "阅读任务".
        mTitle.setText(String.format("%s任务", mod.getName()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyIntegralActivty.this));
        // Each string in mod.getDetail() becomes one row of the list.
        ProduceAdapter adapter = new ProduceAdapter(R.layout.item_produce, mod.getDetail());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    /**
     * Binds each detail string to the tv_content view of an item_produce row.
     */
    class ProduceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ProduceAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }
}
