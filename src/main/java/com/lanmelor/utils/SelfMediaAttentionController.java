/*
 * Wraps follow, unfollow and follow-status checks for a media account behind one object that keeps
 * an Android loading dialog, the current user and two callback-driven invokers. Each public call
 * records which operation it is and the target id in shared fields, then either sends the request
 * with the cached access token or first fetches a token. The token callback reads those fields to
 * rerun the pending operation, and the result callbacks read them to choose toasts, listener calls
 * and LiveEventBus posts. Because that state is shared, only one request should be in flight at a
 * time.
 */
package com.lanmelor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.SdkRun;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.CptSubscribeSwitchStyle;
import com.fenralia.app.newsmodule.utils.SpiderAttention;
import com.fenralia.app.newsmodule.utils.SpiderAttentionInvoker;
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver;
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention;
import com.fenralia.app.newsmodule.utils.SpiderReceiver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.view.AttentionSimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.pdmi.module_uar.http.UarStatisticsUtils;

public class SelfMediaAttentionController {

    private Context context;
    /**
     * These three values are only tags stored in lastMethod so that the asynchronous callbacks
     * know which operation they are answering.
     */
    public static final int attention = 10;
    public static final int unAttention = 11;
    private static final int checkAttentionStatus = 12;
    /**
     * Shared by follow and unfollow and closed by closeDialog from every callback branch that ends
     * a request.
     */
    private AttentionSimpleDialog dialog;
    /**
     * Follow and unfollow requests go through invoker, and token requests go through tokenInvoker,
     * so each result arrives at its own callback class.
     */
    private SpiderAttentionInvoker invoker;
    private SpiderAttentionInvoker tokenInvoker;
    /**
     * Overwritten by each public call, so a second call made before the first one's callback
     * arrives makes that callback act as if it answered the second call.
     */
    private int lastMethod;
    private String attentionId;
    private UserInfo userInfo;
    private AttentionStatusListener statusListener;

    public interface AttentionStatusListener {
        void onSuccess(boolean isAttention);

        void onFail(String message);
    }

    /**
     * The dialog is made non-cancelable so the user cannot dismiss it while a request runs; the
     * user is read once here and only re-read by refreshUserInfo.
     */
    public SelfMediaAttentionController(Context context, AttentionStatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;
        dialog = new AttentionSimpleDialog(context);
        dialog.setCancelable(false);
        this.invoker = new SpiderAttentionInvoker(new SpiderFactoryCallBack());
        tokenInvoker = new SpiderAttentionInvoker(new AccessTokenCallBack());
        userInfo = UserInfo.getUserInfo(context);
    }

    /**
     * Reloads the stored user only while the cached one is logged out, so a login made after
     * construction is picked up while a logged-in snapshot is kept as is.
     */
    private void refreshUserInfo() {
        if (!userInfo.isLogin()) {
            userInfo = UserInfo.getUserInfo(context);
        }
    }

    public void attention(String attentionId) {
        attention(attentionId, true);
    }

    /**
     * A null id returns before any state changes, so no dialog, request or callback follows.
     */
    public void attention(String attentionId, boolean needLoading) {
        if (attentionId == null) {
            return;
        }
        if (needLoading) {
            dialog.show();
        }
        lastMethod = attention;
        this.attentionId = attentionId;
        refreshUserInfo();
        // Without a token, the follow is deferred: AccessTokenCallBack reruns it from lastMethod
        // and attentionId once a token is saved.
        if (TextUtils.isEmpty(userInfo.getAccess_token())) {
            getAccessToken();
        } else {
            // Statistics are recorded only when the tenant id resource matches this value, and on
            // a background task so the request is not delayed.
            if ("sydst".equals(context.getResources().getString(R.string.tenantid))) {
                SdkRun.addTask(() -> UarStatisticsUtils.statisticsFocus(true, 1, attentionId));
            }
            invoker.attention(userInfo.getAccess_token(), attentionId);
        }
    }

    public void unAttention(String attentionId) {
        unAttention(attentionId, true);
    }


    /**
     * Mirrors attention, with lastMethod set to unAttention and false passed to the statistics
     * call.
     */
    public void unAttention(String attentionId, boolean needLoading) {
        if (attentionId == null) {
            return;
        }
        if (needLoading) {
            dialog.show();
        }
        lastMethod = unAttention;
        this.attentionId = attentionId;
        refreshUserInfo();
        if (TextUtils.isEmpty(userInfo.getAccess_token())) {
            getAccessToken();
        } else {
            if ("sydst".equals(context.getResources().getString(R.string.tenantid))) {
                SdkRun.addTask(() -> UarStatisticsUtils.statisticsFocus(false, 1, attentionId));
            }
            invoker.unAttention(userInfo.getAccess_token(), attentionId);
        }
    }

    /**
     * Uses the login token and user id; the reply goes to AccessTokenCallBack, not to the caller.
     */
    public void getAccessToken() {
        tokenInvoker.spiderAuth(userInfo.getToken(), userInfo.getUserid());
    }


    /**
     * Guarded so callbacks can call it whether or not a dialog was shown, for example after
     * needLoading was false.
     */
    private void closeDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    class SpiderFactoryCallBack implements DataInvokeCallBack<SpiderFactoryReceiver> {

        @Override
        public void success(SpiderFactoryReceiver receiver) {
            closeDialog();
            // state decides success; the branch taken depends on the operation recorded when the
            // request started.
            if (receiver.state) {
                if (lastMethod == attention) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.add_attention_success), R.drawable.color_chosed);

                    if (statusListener != null) {
                        statusListener.onSuccess(true);
                    }

                    // The key includes the id, so an id of "42" posts on
                    // "SPIDER_USER_ATTENTION42", reaching only observers of that account; the
                    // shared key below carries 1 for follow and 0 for unfollow.
                    LiveEventBus.get("SPIDER_USER_ATTENTION" + attentionId).post(new SpiderAttention(attentionId, 1));
                    LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION").post(new SpiderMediaNumberAttention(attentionId, 1, false));
                } else if (lastMethod == unAttention) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.un_attention_success), R.drawable.color_chosed);

                    if (statusListener != null) {
                        statusListener.onSuccess(false);
                    }

                    LiveEventBus.get("SPIDER_USER_ATTENTION" + attentionId).post(new SpiderAttention(attentionId, 0));
                    LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION").post(new SpiderMediaNumberAttention(attentionId, 0, false));
                }
            } else {
                // A server message takes priority; otherwise a default is picked by operation, and
                // the same text goes to the toast and to onFail.
                String message = receiver.message;
                if (!TextUtils.isEmpty(receiver.message)) {
                    ToastUtil.showToast(context, message, R.drawable.attention_failed);
                } else if (lastMethod == attention) {
                    message = context.getResources().getString(R.string.sub_fail);
                    ToastUtil.showToast(context, message, R.drawable.attention_failed);
                } else {
                    message = context.getResources().getString(R.string.un_attention_failed);
                    ToastUtil.showToast(context, message, R.drawable.attention_failed);
                }

                if (statusListener != null) {
                    statusListener.onFail(message);
                }
            }
        }

        @Override
        public void fault(Object o) {
            closeDialog();
            if (statusListener != null) {
                statusListener.onSuccess(false);
            }
        }
    }

    class AccessTokenCallBack implements DataInvokeCallBack<SpiderFactoryReceiver> {

        @Override
        public void success(SpiderFactoryReceiver spiderReceiver) {
            Log.w("Appfac", spiderReceiver.state + "");
            if (spiderReceiver.state) {
                // Retrying happens only when a non-empty token arrives; it is stored in
                // configuration, in CptSubscribeSwitchStyle and in the saved user info.
                if (!TextUtils.isEmpty(spiderReceiver.access_token)) {
                    new ConfiguRation(context).shardString("access_token", spiderReceiver.access_token);
                    CptSubscribeSwitchStyle.setAccess_token(spiderReceiver.access_token);
                    userInfo.setAccess_token(spiderReceiver.access_token);
                    userInfo.saveUserInfo(context);

                    // Retry the request that was waiting for the token
                    if (lastMethod == attention) {
                        // The token is now non-empty, so the rerun goes straight to the invoker
                        // instead of fetching again; it uses the one-argument overload, so the
                        // dialog is shown even if the first call passed needLoading false.
                        attention(attentionId);
                    } else if (lastMethod == unAttention) {
                        unAttention(attentionId);
                    } else if (lastMethod == checkAttentionStatus) {
                        getAttentionStatus(attentionId);
                    }
                }
            } else {
                closeDialog();
                Log.w("Appfac", spiderReceiver.message + "");
                // For this code the message goes only to the listener and no toast is shown.
                if ("5001".equals(spiderReceiver.code)) {
                    if (statusListener != null) {
                        statusListener.onFail("" + spiderReceiver.message);
                    }
                    return;
                }
                // Only a follow gets the follow-failure text; unfollow and status checks both get
                // the unfollow-failure text.
                if (lastMethod == attention) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.sub_fail), R.drawable.attention_failed);
                } else {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.un_attention_failed), R.drawable.attention_failed);
                }
            }
        }

        /**
         * A network fault while fetching the token shows a toast, closes the dialog and reports
         * the failure to the listener.
         */
        @Override
        public void fault(Object o) {
            closeDialog();
            if (statusListener != null) {
                // A pending status check reports not-followed instead of a failure message.
                if (lastMethod == checkAttentionStatus) statusListener.onSuccess(false);
                else statusListener.onFail(context.getResources().getString(lastMethod == attention ? R.string.sub_fail : R.string.un_attention_failed));
            }
            if (lastMethod == attention) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.sub_fail), R.drawable.attention_failed);
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.un_attention_failed), R.drawable.attention_failed);
            }
        }
    }


    /**
     * No dialog is shown here, and a null id is ignored before lastMethod changes.
     */
    public void getAttentionStatus(String id) {
        if (id == null) {
            return;
        }
        lastMethod = checkAttentionStatus;
        this.attentionId = id;
        refreshUserInfo();
        if (TextUtils.isEmpty(userInfo.getAccess_token())) {
            getAccessToken();
        } else {
            DataInvokeUtil.checkIsAttentioned(id, userInfo.getAccess_token(), new LoadNetworkBack<SpiderReceiver>() {
                @Override
                public void Success(SpiderReceiver info) {
                    // 200 reports the follow state; 800 starts a token fetch, and since lastMethod
                    // is still checkAttentionStatus, AccessTokenCallBack reruns this method. Other
                    // states call no listener.
                    if (info.state == 200) {
                        if (info.isAttentend) {
                            if (statusListener != null) {
                                statusListener.onSuccess(true);
                            }
                            // The third argument is true here and false after a follow or
                            // unfollow, so observers of the shared key can tell a status check
                            // from a change.
                            LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION").post(new SpiderMediaNumberAttention(id, 1, true));
                        } else {
                            if (statusListener != null) {
                                statusListener.onSuccess(false);
                            }
                            LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION").post(new SpiderMediaNumberAttention(id, 0, true));
                        }
                    } else if (info.state == 800) {
                        getAccessToken();
                    }
                }

                @Override
                public void Failure(Object o) {
                    // Both network failure and unparsed data are reported as not-followed.
                    if (statusListener != null) {
                        statusListener.onSuccess(false);
                    }
                }

                @Override
                public void otherData(String result) {
                    if (statusListener != null) {
                        statusListener.onSuccess(false);
                    }
                }
            }, new SpiderReceiver());
        }
    }
}
