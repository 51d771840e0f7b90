/*
 * Loads one of three server-provided HTML texts, chosen by the "type" argument, into a WebBrowser
 * view and drives the BaseFragment state view around each request. initView shows the "loading"
 * state and finds the WebBrowser. initOther starts the request for the type, and its callbacks
 * close the state view or switch it to "network" or "noContent". Type 0 is the statement, type 1
 * the privacy policy and type 2 the account-logout explanation, which also reveals an agreement
 * checkbox and a logout button. The button stays faded and unclickable until the box is checked,
 * and a click opens UserLogoutActivity and finishes the current activity.
 */
package com.fenralia.app.appfactory.fragment.user.agreement;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.appfactory.activity.sign.UserLogoutActivity;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class UserAgreementFragment extends BaseFragment {

    /**
     * Puts the type in the arguments bundle so initOther can read it, including after the
     * framework recreates the fragment.
     */
    public static UserAgreementFragment getInstance(int type) {
        UserAgreementFragment fragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_user_agreement_detail;
    }

    WebBrowser webBrowser;

    @Override
    public void initView() {
        // The state view starts in "loading" mode before any request; only the callbacks in
        // initOther close it or switch it to an error mode.
        initStateView();
        showStateView("loading", false);

        // The request callbacks write into this field, so it has to be set before any response
        // arrives.
        webBrowser = (WebBrowser) findViewById(R.id.wb_user_agreement_content);
    }

    @Override
    protected void initOther() {
        super.initOther();
        try {
            // A missing arguments bundle throws here and the outer catch only prints it, so the
            // loading state stays up; a type outside 0 to 2 starts no request.
            int type = getArguments().getInt("type");
            switch (type) {
                case 0://声明
                    DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
                        @Override
                        public void Success(BaseMessageReciver data) {
                            // When state is false or data is absent nothing changes, so the
                            // loading state remains visible.
                            if (data.state) {
                                JSONObject data1 = data.orginData.optJSONObject("data");
                                if (data1 != null) {
                                    try {
                                        String statement = data1.optString("statement", "");
                                        webBrowser.loadDataWithBaseURL("about:blank", statement, "text/html", "UTF-8", null);
                                        // Closed only after the content is handed to the view; an
                                        // exception before this point shows "noContent" instead.
                                        closeStateView();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showStateView("noContent", false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void Failure(Object msg) {
                            // A transport failure maps to the "network" state, while otherData
                            // just closes the state view without loading any content.
                            showStateView("network", false);
                        }

                        @Override
                        public void otherData(String msg) {
                            closeStateView();
                        }
                    }, new BaseMessageReciver());
                    break;
                case 1://隐私政策
                    DataInvokeUtil.getLanmeLorApi().getPrivacyPolicy().compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull JSONObject jsonObject) {

                            Log.d(TAG, "getPrivacyPolicy success");
                            boolean b = jsonObject.optBoolean("state");
                            if (b) {
                                try {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        // The text is read from data.meta.privacy; a missing meta
                                        // object throws, which is caught and shown as "noContent".
                                        JSONObject meta = data.optJSONObject("meta");
                                        String privacy = meta.optString("privacy");
                                        webBrowser.loadDataWithBaseURL("about:blank", privacy, "text/html", "UTF-8", null);
                                        closeStateView();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showStateView("noContent", false);
                                }

                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.e(TAG, "getPrivacyPolicy onError ");
                            showStateView("network", false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                case 2://注销账户说明
                    DataInvokeUtil.getLanmeLorApi().getLogoutIllustrate().compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            Log.d(TAG, "get Logout  success");
                            boolean b = jsonObject.optBoolean("state");
                            if (b) {
                                try {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        JSONObject meta = data.optJSONObject("meta");
                                        // Follows the same data.meta path as the privacy policy,
                                        // but the text is stored under account_log_off.
                                        String privacy = meta.optString("account_log_off");
                                        webBrowser.loadDataWithBaseURL("about:blank", privacy, "text/html", "UTF-8", null);
                                        closeStateView();

                                        // These views are part of the fragment's layout, and only
                                        // the type 2 path makes them visible.
                                        AppCompatCheckBox check_agree = (AppCompatCheckBox) findViewById(R.id.check_agree);
                                        check_agree.setVisibility(View.VISIBLE);
                                        Button logout_account = (Button) findViewById(R.id.logout_account);
                                        // The login_button_bg drawable must be a GradientDrawable
                                        // for this cast; its fill is recolored in place, and the
                                        // checkbox listener below reuses the same instance.
                                        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(logout_account.getContext(), R.drawable.login_button_bg);
                                        // Uses the same RGB as the enabled color 0xFF7095F7 but
                                        // alpha 0x66 instead of 0xFF, so the disabled button looks
                                        // faded.
                                        background.setColor(0x667095F7);
                                        logout_account.setBackground(background);

                                        logout_account.setVisibility(View.VISIBLE);
                                        // Setting a click listener makes a view clickable, so the
                                        // setClickable(false) that follows must come after this
                                        // call. A click reports the view to AutoTrackerAgent,
                                        // opens UserLogoutActivity and finishes the host activity,
                                        // so going back does not return to this explanation.
                                        logout_account.setOnClickListener(v -> {
                                            AutoTrackerAgent.onViewClick(v);
                                            startActivity(new Intent(getActivity(), UserLogoutActivity.class));
                                            getActivity().finish();
                                        });
                                        // The logout button only becomes usable once the agreement is checked
                                        logout_account.setClickable(false);
                                        // Changes clickability and fill alpha together, so the
                                        // button's look always matches whether a tap is accepted;
                                        // unchecking returns it to the faded, unclickable state.
                                        check_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked) {
                                                    logout_account.setClickable(true);
                                                    background.setColor(0xFF7095F7);
                                                    logout_account.setBackground(background);
                                                } else {
                                                    logout_account.setClickable(false);
                                                    background.setColor(0x667095F7);
                                                    logout_account.setBackground(background);
                                                }
                                            }
                                        });

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showStateView("noContent", false);
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "getPrivacyPolicy onError ");
                            showStateView("network", false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the head, the content with each line feed replaced by a br tag, and the tail; "x\ny"
     * yields the head followed by "x<br>y</font></html>". Null content throws on replaceAll.
     */
    protected String buildHtml(String content) {
        String head = "<html><title></title><body></body><font size=\"13\">";
        String tail = "</font></html>";
        content = content.replaceAll("\n", "<br>");
        return head + content + tail;
    }
}
