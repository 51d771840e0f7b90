/*
 * Shows one legal text, chosen by the integer "type" argument, inside a WebBrowser view for a
 * StartUserAgreementDetailActivity host. getInstance stores the type in the arguments bundle.
 * onCreateView inflates the layout, keeps the WebBrowser, starts the request through initOther and
 * hides the loading layout at once. Type 0 fetches the statement through
 * DataInvokeUtil.getDeclared and also sets the activity title, while type 1 subscribes to the
 * privacy-policy observable. Both paths render the returned HTML string into the same view, and
 * their errors are only printed.
 */
package com.fenralia.app.appfactory.fragment.user.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.StartUserAgreementDetailActivity;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class StartUserAgreementFragment extends Fragment {

    View rootView;

    /**
     * Keeps the type in the arguments bundle, which the framework restores when it recreates the
     * fragment, so initOther can always read it back.
     */
    public static StartUserAgreementFragment getInstance(int type) {
        StartUserAgreementFragment fragment = new StartUserAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    WebBrowser webBrowser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_agreement_detail, container, false);
        // Must be assigned before initOther runs, because both network callbacks write into this
        // view.
        webBrowser = (WebBrowser) rootView.findViewById(R.id.wb_user_agreement_content);
        initOther();
        // Hidden right away, without waiting for the request, so no loading indicator is shown
        // while the text downloads.
        rootView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        return rootView;
    }

    protected void initOther() {
        try {
            // With no arguments bundle this throws and the outer catch only prints it, leaving the
            // page empty; a type other than 0 or 1 matches no case and loads nothing.
            int type = getArguments().getInt("type");
            switch (type) {
                case 0://声明
                    DataInvokeUtil.getDeclared(new LoadNetworkBack<BaseMessageReciver>() {
                        @Override
                        public void Success(BaseMessageReciver data) {
                            // The response is used only when its state flag is true; otherwise,
                            // and on Failure or otherData, the view is left as it is.
                            if(data.state) {
                                JSONObject data1 = data.orginData.optJSONObject("data");
                                if (data1 != null) {
                                    try {
                                        // Missing keys fall back to an empty string instead of
                                        // throwing.
                                        String statement = data1.optString("statement", "");
                                        String statementName = data1.optString("statement_name", "");
                                        // The host must be StartUserAgreementDetailActivity; any
                                        // other host makes this cast throw, the catch prints it,
                                        // and the text below is not loaded because the title is
                                        // set first.
                                        StartUserAgreementDetailActivity activity1 = (StartUserAgreementDetailActivity) getActivity();
                                        activity1.setTitle(statementName);
                                        webBrowser.loadDataWithBaseURL("about:blank", statement, "text/html", "UTF-8", null);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void Failure(Object msg) {
                        }

                        @Override
                        public void otherData(String msg) {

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
                            boolean b = jsonObject.optBoolean("state");
                            if (b) {
                                try {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        // The privacy text sits two levels deep, at
                                        // data.meta.privacy; a missing meta object makes the next
                                        // call throw, and the catch only prints it.
                                        JSONObject meta = data.optJSONObject("meta");
                                        String privacy = meta.optString("privacy");
                                        webBrowser.loadDataWithBaseURL("about:blank", privacy, "text/html", "UTF-8", null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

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
     * Wraps plain text in a minimal HTML page with a size-13 font and turns each newline into a br
     * tag, so "a\nb" becomes the head string, then "a<br>b", then "</font></html>". The "\n" regex
     * matches only line feeds, so a "\r\n" pair keeps its carriage return.
     */
    protected String buildHtml(String content) {
        String head = "<html><title></title><body></body><font size=\"13\">";
        String tail = "</font></html>";
        content = content.replaceAll("\n", "<br>");
        return head + content + tail;
    }
}
