package com.fenralia.app.newsmodule.fragment.webview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.InnerDialogView;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.KunMingXinHuaSDK;
import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WBH5FaceVerifySDK;
import com.fenralia.app.newsmodule.activity.YouZanWebActivity;
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface;
import com.fenralia.app.user.model.UserInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

public class WebViewFragment extends HqyNavFragment {

    /**
     * Request codes for the two permission flows. enterSettingActivity reuses them as
     * startActivityForResult codes, so onActivityResult can re-run the matching permission request
     * when the user comes back from the settings screen.
     */
    private static final int PERMISSION_QUEST_CAMERA_RECORD_VERIFY = 11;
    private static final int  PERMISSION_QUEST_TRTC_CAMERA_VERIFY = 12;

    public static String TITLEACTION = "com.fenralia.app.resetnametitle";
    /**
     * Local broadcast action sent by setLoadImageGone each time the loading state is closed.
     */
    public static String ACTION = "com.fenralia.app.thiscontainerisvisible";
    /**
     * JavaScript interface names. initView registers them and onDestroy removes the same three
     * names, so a change to one list must be made in the other as well.
     */
    public static final String H5PAY = "H5APP";
    public static final String GETMFSIGN = "mfsign";
    public  static final String ANDROID = "android";

    protected ProgressBar webPageLoadProgress;
    protected WebBrowser mWebBrowser;
    protected final String ViewId = UUID.randomUUID().toString();

    /**
     * Held between onPermissionRequest and enterTrtcFaceVerify, so the page's request can be
     * granted once the runtime camera permission has been obtained.
     */
    private PermissionRequest mRequest;//trtc人脸识别回调的callback

    /**
     * Page address from the "url" argument. The loading-view retry click reloads it, and
     * onSaveInstanceState saves it.
     */
    protected String locationUrl = null;

    protected boolean flag = false;//true 是需要登录，但是没登录的时候需要弹框提示
    protected boolean delayLoginTag = false;//true 延迟登录标识

    public String newsType = "";
    protected boolean componentFirst = true;

    protected final int LOGIN_CODE = 999;
    /**
     * Login mode from the "tag" argument, defaulting to 2. Mode 0 loads at once. Mode 1 shows the
     * login dialog when logged out. Mode 2 loads without user data when logged out.
     */
    protected int needToken;

    protected ArticleItem articleItem;
    /**
     * URL last loaded after parameters were appended; initView and getLoginInfo set it.
     */
    protected String afterMgSignUrlOrgin;
    /**
     * Stops goTologin from launching login again until a LoginEvent clears it.
     */
    protected boolean isInvokedLogin;
    protected int invokeShouldLoaderUrlTimes = 0;
    /**
     * Login state recorded in onPause. onResultOrResumeHandle reloads only when this was false,
     * and it starts false, so an event that arrives before any pause also qualifies.
     */
    protected boolean beforePauseIsLogin = false;

    AlertDialog dialog;

    /**
     * Filled from the wmsdk-prefixed URL in checkWeiMeng. onResume loads it once and then sets
     * isLoadPayRedirectUrl.
     */
    private String lastRedirectUrl = "";//支付的重定向地址
    private boolean isLoadPayRedirectUrl = false; //是否已加载支付重定向地址
    /**
     * Chooser callbacks and parameters saved by the Chrome client, so enterOldModeFaceVerify can
     * answer them after permissions are granted. uploadMsg and acceptType serve the single-URI
     * path; filePathCallback and fileChooserParams serve the URI-array path.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;
    private String acceptType;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private boolean belowApi21;//是否是android 5.0以下

    //新闻是否读取结束
    protected boolean isComplete = false;

    protected InnerDialogView dialogView;

    /**
     * Placeholder view that closeStateView hides together with the state view.
     */
    View broccoli;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_link_webview;
    }
    @Override
    public void  initView() {
        webPageLoadProgress = findViewById(R.id.webPageLoadProgress);
        mWebBrowser = findViewById(R.id.mWebBrowser);
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        broccoli = Utility.findViewById(mRootView, R.id.broccoli);
        initStateView();
        // Tapping the loading or error view retries locationUrl, unless the state is already
        // "loading", which keeps repeated taps from stacking loads.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                if("loading".equals(currentState))
                    return;
                showStateView("loading",false);
                mWebBrowser.loadUrl(locationUrl);
            }
        });
        // One MJavaScriptInterface instance is exposed under two names, so page scripts can reach
        // it either as mfsign or as android.
        MJavaScriptInterface mjsi = new MJavaScriptInterface(getActivity(),mWebBrowser);
        mWebBrowser.addJavascriptInterface(mjsi, GETMFSIGN);
        mWebBrowser.addJavascriptInterface(mjsi, ANDROID);

        H5PayJavaScriptInterface hpjsi = new H5PayJavaScriptInterface(getActivity());
        mWebBrowser.addJavascriptInterface(hpjsi, H5PAY);

        setWebViewParam();

        setLoadImage();
        locationUrl = getFragmentArguments().getString("url");
        newsType = getFragmentArguments().getString("newsType", "");
        articleItem = getFragmentArguments().getParcelable("data");

        initWebViewClient();

        needToken = getFragmentArguments().getInt("tag", 2);//0 不需要登录  1 需要登录 ，需要提示 2不需要false就可以
        // Modes 1 and 2 hand the first load to getLoginInfo, which may append user data. Any other
        // value loads here with only the contract parameters, and only when the URL is not empty.
        if (needToken == 1) {
            flag = true;
            getLoginInfo();
        } else if (needToken == 2) {
            getLoginInfo();
        } else {
            if (!TextUtils.isEmpty(locationUrl)) {
                // When newsType is "100861", the URL is loaded exactly as given, with no contract
                // parameters added.
                if (!newsType.equals("100861")) {
                    locationUrl = WebUrlContractParam.getContract(locationUrl, getActivity());
                }
                afterMgSignUrlOrgin = locationUrl;
                mWebBrowser.loadUrl(locationUrl);
            }

        }

    }

    protected void setWebViewParam() {
        // Starts at 25 percent scale with a wide viewport. Pinch zoom is enabled and the on-screen
        // zoom buttons are hidden.
        mWebBrowser.setInitialScale(25);
        mWebBrowser.getSettings().setSupportZoom(true);
        mWebBrowser.getSettings().setBuiltInZoomControls(true);
        mWebBrowser.getSettings().setDisplayZoomControls(false);
        mWebBrowser.getSettings().setUseWideViewPort(true);//关键点

        //腾讯H5刷脸兼容配置
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(mWebBrowser, requireContext());
    }


    /**
     * 处理微盟相关的拦截
     * 微盟支付，生成订单前需要修改reqModify 在一次请求,
     * 由于weixin://h5 支付需要客户端去检测安装情况，如果没有安装微信，则无法拉起客户端，所以需要在第二步请求之后拦截weixin://、wmsdk.n.weimob.com://要么重回请求参数reqModify
     * */
    public boolean checkWeiMeng(String url, WebView mWebBrowser) {

        // Returns true when the URL was handled here and must not be loaded by the default client,
        // and false otherwise. Empty URLs and URLs that match none of the four prefixes return
        // false.
        if (TextUtils.isEmpty(url))
            return false;
        boolean result = true;

        // A pay-host URL that already carries wmReqModify=1 is never loaded. The view steps back
        // one page if it has history, and the URL counts as handled.
        if(url.startsWith("https://wx.tenpay.com/") && url.contains("wmReqModify=1")){
            if(mWebBrowser.canGoBack())
                mWebBrowser.goBack();
            return true;
        }else if(url.startsWith("https://wx.tenpay.com/") && !url.contains("wmReqModify=1")){//第二步请求的
            //获取生成订单url参数
            String []arrUrls = url.split("\\?");
            String beforeParamUrlt = "";
            if(arrUrls != null && arrUrls.length > 0){
                beforeParamUrlt = arrUrls[0];
            }
            Map<String, String> param = AnalysisURLUti.getUrlParam(url, false);



            // redirect_url is given the wmsdk scheme prefix, URL-encoded, and put back with
            // wmReqModify=1. The result is loaded with the decoded original redirect as Referer.
            // Example: base?a=1&redirect_url=R becomes base? followed by a=1,
            // redirect_url=encode(prefix+R) and wmReqModify=1, in whatever order insertParam
            // produces.
            String redirectUrl = param.get("redirect_url");

            if(param != null){
                try{
                    //修改redirect_url 拼接
                    String redirect_url = "wmsdk.n.weimob.com://" + redirectUrl;
                    param.put("redirect_url", URLEncoder.encode(redirect_url, "utf-8"));
                    //增加修改标志位
                    param.put("wmReqModify", "1");
                    String pramaStr = AnalysisURLUti.insertParam(param);
                    String queryUrl = url;
                    // If insertParam returns an empty string, the unchanged original URL is
                    // loaded.
                    if(!TextUtils.isEmpty(pramaStr))
                        queryUrl = beforeParamUrlt + "?" + pramaStr;

                    Map<String, String> referMap = new HashMap<>();
                    String referUrl = URLDecoder.decode(redirectUrl, "utf-8");
                    referMap.put("Referer", referUrl);
                    mWebBrowser.loadUrl(queryUrl, referMap);
                    isNeedPay = true;

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }else if(url.startsWith("weixin://")){ //由于weixin: 协议url只有一次请求，所以必须做isNeedPay的标识，因为客户端会吊起两次，所以做下标识，否则进入新闻详情后会吊两次微信
            if(!isNeedPay){
                mWebBrowser.goBack();//exam:新闻详情——点击详情-，再次吊出微信无需在吊起微信客户端
                isNeedPay = true;
                return true;
            }
            // Clearing isLoadPayRedirectUrl lets the next onResume load the redirect that was
            // stored from the wmsdk URL.
            isLoadPayRedirectUrl = false;
            isNeedPay = false;
            try{
                //解析此url
                Intent intent = Intent.parseUri(url.toString(),
                        Intent.URI_INTENT_SCHEME);
                // Component and selector are cleared and BROWSABLE is added, so the intent
                // resolves through its scheme and category, not through an explicit target written
                // into the URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);

                getActivity().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(url.startsWith("wmsdk.n.weimob.com://")){

            try{
                // The whole URL is decoded, then the prefix length is cut off, and the rest is
                // kept for onResume; the URL itself is never loaded. Example: the prefix followed
                // by "a%2Fb" stores "a/b".
                String singleWeiMonRedirectUrl = URLDecoder.decode(url, "utf-8");
                lastRedirectUrl = singleWeiMonRedirectUrl.substring("wmsdk.n.weimob.com://".length());

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            result = false;
        }

        if(result)
            return result;
        return false;

    }

    /**
     * When the KunMingXinHuaSDK detail is present, it is initialised here first and later notified
     * of page finish, activity results and pause.
     */
    protected void initWebViewClient() {
        if (KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail() != null) {
            KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail().init(mWebBrowser);
        }

        mWebBrowser.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key release, and only when the WebView has history.
                // Otherwise false lets the key reach other handlers.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mWebBrowser.canGoBack()) {
                            mWebBrowser.goBack();//返回上一页面
                            return true;
                        }
                    }
                }
                return false;
            }

        });

        mWebBrowser.setWebChromeClient(new WebBrowser.WebChrome(getActivity(), mWebBrowser, this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 marks a new load and clears isComplete; while isComplete is true,
                // updates are ignored. Values below 100 post message 1 with the percentage, and
                // 100 posts message 0 to hide the bar.
                if (newProgress == 0) {
                    isComplete = false;
                }
                if (isComplete) {
                    return;
                }
                if (newProgress < 100) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = newProgress;
                    getHandler().sendMessage(message);
                } else {
                    getHandler().sendEmptyMessage(0);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("test", "onReceivedTitle:"+title);
                super.onReceivedTitle(view, title);
                // Forwards every received title to the onSetTitle hook.
                onSetTitle(title);
            }

            //腾讯H5 TRTC H5人脸验证
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    // Only a request whose origin the face-verify SDK recognises is stored and
                    // sent on to the runtime camera check.
                    if(request!=null&&request.getOrigin()!=null&&WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString())){
                        Log.d(TAG,"onPermissionRequest 收到腾讯h5刷脸页面的相机授权");
                        mRequest = request;//记录此时request
                        if(getActivity()!=null) {
                            requestCameraPermission();
                        }
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                    // Returns true in both branches. For a recognised page, mWebBrowser is set to
                    // the calling view, so recordVideoForApi21 later acts on that same view.
                    if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView,fileChooserParams,null)){
                        mWebBrowser = (WebBrowser) webView;
                        filePathCallback = filePath;
                        WebViewFragment.this.fileChooserParams = fileChooserParams;
                        if(getActivity()!=null) {
                            //请求相机等权限
                            requestCameraAndSomePermissions(false);
                        }
                    }else{
                        super.onShowFileChooser(webView,filePath,fileChooserParams);
                    }
                    return true;
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    // Passes true so that, after the grant, enterOldModeFaceVerify uses uploadMsg
                    // and acceptType.
                    if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(null,null,acceptType)){
                        uploadMsg = valueCallback;
                        WebViewFragment.this.acceptType = acceptType;
                        if(getActivity()!=null) {
                            //android 5.0以下系统，请求权限
                            requestCameraAndSomePermissions(true);
                        }
                    }else {
                        super.openFileChooser(valueCallback, acceptType, capture);
                    }
                }

        });

        mWebBrowser.setWebViewClient(new WebBrowser.WebClient(getActivity(), mWebBrowser) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL with no host skips this test and goes straight to checkWeiMeng.
                if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().endsWith("youzan.com")) {
                    // shop pages open in the shop's own screen
                    startActivity(new Intent(getActivity(), YouZanWebActivity.class).putExtra("url", url).putExtra("data", articleItem));
                    return true;
                }
                // checkWeiMeng runs first. The default WebClient decides only when checkWeiMeng
                // returns false.
                return checkWeiMeng(url, view) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Also posts message 0, so the bar is hidden even when the last progress callback
                // stopped below 100.
                setLoadImageGone();

                getHandler().sendEmptyMessage(0);
                if (KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail() != null) {
                    KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail().onPageFinished(view);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isComplete = false;
            }

            @Override
            protected void pageError() {

                // Closing the loading state here also sends the ACTION broadcast through
                // setLoadImageGone.
                super.pageError();

                setLoadImageGone();

            }
        });
    }

    private boolean isNeedPay = true;//微信支付第二步操作是支付还是根据重定向地址请求第二部生成订单接口，做下标记确认操作
    //TRTC刷脸：授予网页相机权限
    public void enterTrtcFaceVerify() {
        // Runs only above API level 21. A stored request from a recognised origin is granted every
        // resource it asked for.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (mRequest != null && mRequest.getOrigin() != null) {
                if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(mRequest.getOrigin().toString())) {
                    mRequest.grant(mRequest.getResources());
                    mRequest.getOrigin();
                }
            }else if (mRequest==null){
                Log.d(TAG, "enterTrtcFaceVerify request==null");
                //返回重刷
                if (mWebBrowser!=null&&mWebBrowser.canGoBack()) {
                    mWebBrowser.goBack();
                }
            }
        }
    }


    //录制老式H5刷脸
    public boolean enterOldModeFaceVerify(boolean belowApi21) {
        if (belowApi21) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, getActivity())) {
                return true;
            }
        } else {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(mWebBrowser, filePathCallback, getActivity(), fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the WebBrowser and the SDK detail first. Codes 17 to 19 then go to
        // the face-verify SDK. The two permission codes come back from the settings screen and
        // re-run the matching permission check.
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebBrowser != null) {
            mWebBrowser.onActivityResult(requestCode, resultCode, data);
        }
        if (KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail() != null) {
            KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail().onActivityResult(requestCode, resultCode, data);
        }

        //授权回调
        if (requestCode == 17||requestCode==18||requestCode==19) {
            if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
                return;
            }
        }else if (requestCode==PERMISSION_QUEST_TRTC_CAMERA_VERIFY){//trtc刷脸
            requestCameraPermission();
        }else if (requestCode==PERMISSION_QUEST_CAMERA_RECORD_VERIFY){//录制视频
            requestCameraAndSomePermissions(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail() != null) {
            KunMingXinHuaSDK.SingleInstance.getKunMingXinHuaSheSDKDetail().onPause();
        }

        if (mWebBrowser != null) {
            mWebBrowser.onPause();
        }
        // Read after the WebView pauses and compared in onResultOrResumeHandle.
        beforePauseIsLogin = UserInfo.getUserInfo(getActivity()).isLogin();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWebBrowser != null) {
            mWebBrowser.onResume();
        }

        if(!isLoadPayRedirectUrl && !TextUtils.isEmpty(lastRedirectUrl) && mWebBrowser != null){
            mWebBrowser.loadUrl(lastRedirectUrl);
            lastRedirectUrl = "";
            isLoadPayRedirectUrl = true;
        }

    }
   @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultOrResumeHandle(LoginEvent msg) {
        isInvokedLogin = false;

        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        if (needToken != 0 && !beforePauseIsLogin && (needToken != 2 || userInfo.isLogin())) {
            //收到登录通知后按登录要求重新加载
            if (dialogView != null) {
                dialogView.dismiss();
                dialogView = null;
            }
            if (needToken == 1) {
                flag = true;
                getLoginInfo();
            } else if (needToken == 2) {
                delayLoginTag = false;
                getLoginInfo();
            }
        }

    }

    @Override
    public void onDestroy() {

        // Pending progress messages are removed first, so handleMessage never touches views after
        // teardown.
        if (getHandler() != null) {
            getHandler().removeMessages(0);
            getHandler().removeMessages(1);
        }

        // The bridges are removed, then the page is blanked, stopped and destroyed before the
        // superclass call. The AlertDialog is only dismissed afterwards.
        if (mWebBrowser != null) {
            mWebBrowser.removeJavascriptInterface(GETMFSIGN);
            mWebBrowser.removeJavascriptInterface(ANDROID);
            mWebBrowser.removeJavascriptInterface(H5PAY);
            mWebBrowser.loadUrl("about:blank");
            mWebBrowser.stopLoading();
            mWebBrowser.destroy();
        }

        if (dialogView != null) {
            dialogView.dismiss();
            dialogView.dialogListener = null;
            dialogView = null;
        }

        super.onDestroy();

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }

    /**
     * Last percentage shown by message 1. It decides whether later values are dropped.
     */
    protected int lastProgress = 0;
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {

            int progress = msg.arg1;
            if (lastProgress >= 25) {
                if (progress > lastProgress) {
                    return false;
                } else if (progress < lastProgress) {
                    lastProgress = 0;
                }
            }

            webPageLoadProgress.setProgress(progress);
            webPageLoadProgress.setVisibility(View.VISIBLE);
            if (msg.arg1 >= 25) {
                getHandler().sendEmptyMessage(0);
            }
            lastProgress = progress;
        } else if (msg.what == 0) {
            webPageLoadProgress.setVisibility(View.GONE);
            setLoadImageGone();
        }
        return true;
    }

    /**
     * Empty hook that receives each page title, for subclasses to override.
     */
    protected void onSetTitle(String title) {
    }
    /**
     * Logged in: loads locationUrl with user data appended (skipped for newsType "100861") and
     * records it. Logged out: flag shows the dialog; otherwise delayLoginTag goes straight to
     * login; otherwise mode 2 loads with only contract parameters. An empty locationUrl loads
     * nothing.
     */
    protected void getLoginInfo() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        if (userInfo.isLogin()) {
            if (!TextUtils.isEmpty(locationUrl)) {
                String contractUserInfoUrl = locationUrl;
                if (!newsType.equals("100861")) {
                    contractUserInfoUrl = WebUrlContractParam.getContractUserInfoUrl(userInfo, locationUrl, getActivity());
                }
                afterMgSignUrlOrgin = contractUserInfoUrl;
                mWebBrowser.loadUrl(contractUserInfoUrl);
            }
        } else {
            if (flag) {
                showLoginDialog();
            } else {
                if (delayLoginTag) {
                    //这里是准备跳转到登录页面
                    goTologin();
                } else {   //不需要登陆的那种，添加通行证后进入深度填写资料的页面
                    if ((needToken == 2) && !TextUtils.isEmpty(locationUrl)) {
                        String contractUrl = locationUrl;
                        if (!newsType.equals("100861")) {
                            contractUrl = WebUrlContractParam.getContract(locationUrl, getActivity());
                        }
                        mWebBrowser.loadUrl(contractUrl);
                    }
                }
            }
        }
    }

    protected void showLoginDialog() {
        // Any previous dialog is dismissed and its listener cleared before a new one is attached,
        // so at most one is attached at a time. The Activity is preferred as its context, with
        // getContext as the fallback.
        setLoadImageGone();
        if (dialogView != null) {
            dialogView.dismiss();
            dialogView.dialogListener = null;
            dialogView = null;
        }
        if (getActivity() != null) {
            dialogView = new InnerDialogView(getActivity());
        } else {
            dialogView = new InnerDialogView(getContext());

        }

        dialogView.attachView(getRealyContentView());

        dialogView.setTitle(getContext().getResources().getString(R.string.mediacloudapp_no_login_msg));
        dialogView.setOkayLabel(R.string.go_to_login);
        dialogView.setCancelLabel(R.string.cancel);
        dialogView.setDialogContent(R.string.mediacloudapp_no_login_msg);
        dialogView.dialogListener = new InnerDialogView.InnerDialogListener() {
            @Override
            public void innerDialogOkAction() {
                dialogView.dismiss();
                dialogView = null;
                //登录后，跳转
                goTologin();
            }

            @Override
            public void innerDialogCancelAction() {
                // Inside NavigateLinkFragment, cancel dismisses the dialog and re-runs
                // getLoginInfo. Anywhere else it finishes the host activity.
                FragmentActivity ctx = getActivity();
                if (WebViewFragment.this instanceof NavigateLinkFragment) {
                    dialogView.dismiss();
                    dialogView = null;
                    getLoginInfo();
                } else {
                    ctx.finish();
                }
            }
        };
    }
    /**
     * Synchronized together with the isInvokedLogin check, so two quick calls launch login only
     * once. The flag stays set until a LoginEvent arrives, and the request uses LOGIN_CODE.
     */
    protected synchronized void goTologin() {
        if (isInvokedLogin) {
            return;
        }
        isInvokedLogin = true;
        Intent intent = new Intent();
        intent.putExtra("id", FGTag.TagID);
        LoginUtils.invokeLogin(getActivity(), intent, LOGIN_CODE);
    }

    /* 保存登录标识和页面地址 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys that initView reads from the fragment arguments.
        outState.putInt("tag", needToken);
        outState.putString("url", locationUrl);
        super.onSaveInstanceState(outState);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 加载界面   ：刷新或者进入
    ///////////////////////////////////////////////////////////////////////////
    public void setLoadImage() {
        showStateView("loading", false);
    }

    /**
     * Each close of the loading state also sends ACTION through LocalBroadcastManager.
     */
    public void setLoadImageGone() {
        closeStateView();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION));
    }

    //定位界面，显示本身
    public void setLoadImageVisible() {
        // Posted to the root view, so the loading state is shown on its UI thread after the
        // current work finishes.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                setLoadImage();
            }
        });
    }

    @Override
    public void closeStateView() {
        super.closeStateView();
        if (broccoli!=null) {
            broccoli.setVisibility(View.GONE);
        }

    }
//////状态加载 end
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebBrowser == null)
            return;
        // Any exception from pausing or resuming is ignored, so a change of visibility never
        // throws from here.
        try {
            if (hidden) {
                mWebBrowser.onPause();
            } else {
                mWebBrowser.onResume();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void choosed() {
        super.choosed();
        // Selection in the host navigation maps to being shown, reusing onHiddenChanged to resume
        // the WebView.
        onHiddenChanged(false);
    }

    @Override
    public void unChosoed() {
        super.unChosoed();
        // Deselection maps to being hidden, which pauses the WebView.
        onHiddenChanged(true);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Final, so subclasses cannot change this dispatch. It returns early without an Activity,
        // because every branch below needs one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity()==null){
            return;
        }
        switch (requestCode) {
            // A camera grant enters verification. A denial with no rationale, meaning the user
            // chose not to be asked again, opens the settings dialog.
            case PERMISSION_QUEST_TRTC_CAMERA_VERIFY:
                if (grantResults.length>0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG,"onRequestPermissionsResult grant");
                        enterTrtcFaceVerify();
                    }else if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                        //用户拒绝此次授权。
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            // 用户选择了"不再提示"选项后，返回false。
                            // 检测到了no role重复授权，跳转系统setting重授权
                            Log.d(TAG,"onRequestPermissionsResult deny");
                            openAppDetail(PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
                        }
                    }
                }
                break;
            case PERMISSION_QUEST_CAMERA_RECORD_VERIFY:
                     if (grantResults.length>0) {
                         // The first two results are camera and audio, in request order, and both
                         // must be granted before recording starts with the stored belowApi21.
                         if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                             //权限1
                             if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                 //允许 相机和录制权限授权
                                 Log.d(TAG,"PERMISSION_QUEST_CAMERA_RECORD_VERIFY GRANTED ");
                                 enterOldModeFaceVerify(belowApi21);
                             }else {
                                 //没有授权 相机和录制权限授权
                                 if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.RECORD_AUDIO)){
                                     Toast.makeText(getActivity(), "请前往设置->应用->权限中打开录制权限，否则功能无法正常运行", Toast.LENGTH_LONG).show();
                                     openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                                 }
                             }
                         } else {
                             //没有授权 相机和录制权限授权
                             if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CAMERA)){
                                 Toast.makeText(getActivity(), "请前往设置->应用->权限中打开相机权限，否则功能无法正常运行", Toast.LENGTH_LONG).show();
                                 openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                             }

                         }
                     }

                break;

        }

        // Afterwards, if every requested permission is held, the WebBrowser allows camera access.
        // Otherwise the permissions are re-requested with their count as code, or rejected with a
        // settings dialog. Example: five missing face-verify permissions are re-requested with
        // code 5.
        if (PermissionUtils.hasSelfPermissions(getActivity(), permissions)) {
            if (mWebBrowser!=null) {
                mWebBrowser.alllowedCameraPermissons();
            }
        } else {
            //所需授权并未通过
            if (PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissions)) {
                //再次弹窗再次请求权限
                ActivityCompat.requestPermissions(getActivity(), permissions, permissions.length);
            } else {
                //不再询问
                if (mWebBrowser!=null) {
                    mWebBrowser.rejectCameraPermissons();
                    showRationaleDialog(R.string.note_give_permission);
                }
            }
        }

    }



    /*
     * 权限拒绝且不在提示弹窗，通过此弹窗告知用户去设置授予权限
     */
    final void showRationaleDialog(int messageResId) {
        // Cannot be cancelled. Allow opens the app's detail settings through Utility; deny only
        // closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.getAppDetailSettingIntent(getActivity());
                    }
                })
                .setNegativeButton(R.string.button_deny, null)
                .setCancelable(false)
                .setTitle(R.string.help)
                .setMessage(messageResId)
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SecondFloorHandlerKt.navPaddingTopMatch(this);
    }

    public void requestCameraPermission(){
        //权限校验，是否有权限
        if (checkSdkPermission(Manifest.permission.CAMERA) != 0) {
            Log.d(TAG, "checkSelfPermission false");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final String[] PERMISSION_CAMERAS = new String[]{
                            Manifest.permission.CAMERA
                    };

                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            //用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                            Log.d(TAG, "shouldShowRequestPermissionRationale true");
                            ActivityCompat.requestPermissions(getActivity(),
                                    PERMISSION_CAMERAS, PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
                        }else{
                            Log.d(TAG, "shouldShowRequestPermissionRationale false");
                            ActivityCompat.requestPermissions(getActivity(),
                                    PERMISSION_CAMERAS, PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
                        }

                } else {
                    //no role
                    openAppDetail(PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
                 }
        }else{
            Log.d(TAG, "checkSelfPermission true");
            enterTrtcFaceVerify();
        }
    }

    /**
     * 检查SDK权限
     * @param permission
     * @return
     */
    private int checkSdkPermission(String permission) {
        // Returns 0 when the permission is granted; callers compare against 0. From API 23 it asks
        // ContextCompat, and earlier it asks PackageManager for this package.
        int result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(getActivity(), permission);
            Log.d(TAG,"checkSdkPermission >=23 " + result + " permission="+permission);
        } else {
            PackageManager pm = getActivity().getPackageManager();
            result = pm.checkPermission(permission, getActivity().getPackageName());
            Log.d(TAG,"checkSdkPermission <23 =" + result+" permission="+permission);
        }
        return result;
    }

    private void openAppDetail(int requestCode) {
        // Only shows the warning dialog; requestCode is carried through to the settings screen.
        showWarningDialog(requestCode);
    }

    /**
     * 如果用户未授权，弹窗引导用户去设置页面打开权限
     */
    private void showWarningDialog(final int requestCode) {
        // Kept in dialog so that onDestroy can dismiss it. Confirm opens system settings with
        // requestCode for the retry in onActivityResult; cancel finishes the activity unless it is
        // already finishing.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("权限申请提示")
                .setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = null;
                        enterSettingActivity(requestCode);
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = null;
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * 直接跳转到系统设置界面
     */
    private void enterSettingActivity(int requestCode) {
        Uri packageURI = Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Started only when some activity resolves the settings intent. Otherwise nothing opens
        // and no result comes back.
        if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    //刷脸所需的相机、录制、存储、电话权限申请
    public void requestCameraAndSomePermissions(boolean belowApi21) {
        Log.d(TAG, "requestCameraAndSomePermissionsNew");
        // Stored so that onRequestPermissionsResult can pass it to enterOldModeFaceVerify. All
        // five permissions must already be granted to record at once; otherwise on API 23+ all
        // five are requested under one code, and below 23 the settings dialog is shown.
        this.belowApi21 = belowApi21;
        //相机权限+录制权限+写权限+读+电话权限校验
        if (checkSdkPermission(Manifest.permission.CAMERA)== 0
                && checkSdkPermission(Manifest.permission.RECORD_AUDIO) == 0
                &&checkSdkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== 0
                &&checkSdkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== 0
                &&checkSdkPermission(Manifest.permission.READ_PHONE_STATE)== 0
        ) {
            //!!!!!必须在申请sd卡操作权限后操作!!!!!
            enterOldModeFaceVerify(belowApi21);
            return;
        } else {
            Log.d(TAG, "checkSelfPermissionNew false");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    //用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                    Log.d(TAG, "shouldShowRequestPermissionRationale true");
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE, },
                            PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                } else {
                    Log.d(TAG, "shouldShowRequestPermissionRationale false");
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE, },
                            PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
                }

            } else {
                //no role
                openAppDetail(PERMISSION_QUEST_CAMERA_RECORD_VERIFY);
            }

        }

    }
}
