/*
 * Runs the app's launch screen, from privacy consent through the start ad to the guide or home
 * page. onCreate sets up tracking and networking, and then waits for privacy consent. After
 * consent, afterCreateView starts the server-config, theme and script requests and reads the
 * cached splash images; initView applies the optional fingerprint or password lock before
 * directInto starts the image slideshow. When the slideshow ends, afterSplashImages uses the flags
 * netConfigResult, netConfigSuccess and isWaitNetConfig to decide whether the network config, the
 * cached config or the packaged config drives the next step. That step is an update check, then
 * the start ad with its countdown, and finally decideLauncher. isFinish, set in finish, stops
 * later callbacks from opening another screen.
 */
package com.ralrevo.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torvarex.jgpush.IUmPushSdk;
import com.torvarex.sydst.ISydstProvider;
import com.torvarex.youzan.IYouZanProvider;
import com.eventTrack.ReportManager;
import com.example.sdk2.statisticssdk.Statistics2MainInit;
import com.google.gson.Gson;
import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.appfactory.dexapplication.SDKKitKt;
import com.fenralia.app.appfactory.dialog.DialogUtils;
import com.fenralia.app.appfactory.dialog.UserPrivacyDialog;
import com.fenralia.app.appfactory.utils.AfpStaticsUtils;
import com.fenralia.app.appfactory.utils.ServerConfigRx;
import com.fenralia.app.appfactory.utils.UpdateConfigs;
import com.fenralia.app.appfactory.view.FaceBookImage;
import com.fenralia.app.appfactory.view.FaceBookImgLoadingListener;
import com.fenralia.app.assembly.util.AndroidDisplayScaleUtils;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.CountDownTimerUtil;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.SystemFingerUnLock;
import com.fenralia.app.assembly.util.SystemPassWordUnLock;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.RoundProgressBar;
import com.fenralia.app.assembly.widget.media.MediaProxy;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.IPermissionsAction;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.newsmodule.fragment.cebian.ApiInvoker;
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.broadcast.AppGlobalBroadcast;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.SplashListImgData;
import com.fenralia.app.reslib.map.SLocation;
import com.fenralia.app.reslib.service.global.AppGlobalService;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.sobey.tmkit.dev.track2.AutoTracker;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.mmkv.MMKV;
import com.utils.statics.SobeyStatic;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the launch activity and, through IPermissionsAction, reports which permissions the
 * splash asks for: none are mandatory, and the normal ones come from PermissionUtil.
 */
public class HomeActivity extends AppCompatActivity implements IPermissionsAction {
    /**
     * Set by AdImgLoadComplete.onComplete as soon as the ad image finishes loading, including a
     * load that arrives after the timeout.
     */
    protected boolean isAdLoadFinish = false;
    /**
     * When true, AdImgLoadComplete ignores both a late success and a late failure, so a timed-out
     * ad never shows and never triggers a second navigation.
     */
    protected boolean isAdTimeOut = false;
    /**
     * Cancelled by whichever ad-image callback arrives first, and again in onDestroy, so the
     * timeout cannot fire after the ad has been handled or the page is gone.
     */
    protected Disposable mAdTimeOutDisposable;
    protected ImageView splash_imageView;
    FaceBookImage adImageView;
    protected RoundProgressBar splash_adv_ship;
    protected MediaProxy musicPlayer;
    /**
     * Created only in AdImgLoadComplete.onComplete; both ad click handlers cancel it before
     * leaving, so its onFinish does not call decideLauncher again.
     */
    protected CountDown countDownTimer;
    protected StartAdItem startAdItem;
    /**
     * Holds the config parsed from the MMKV cache or from the assets file; getSecondNav passes it
     * to serverRx.loadAllSecondNav.
     */
    JSONObject jsonObject;
    /**
     * Reset to false in onCreate; while false, afterCreateView starts pHuaweiPushInterface and
     * onStop stops it.
     */
    boolean isLeader;
    /**
     * Once set by finish, key events are swallowed, checkVersion reports true and decideLauncher
     * returns at once, so late timers and callbacks cannot start another screen.
     */
    private boolean isFinish;
    private JPluginPlatformInterface pHuaweiPushInterface;
    private String oldGuidImages;
    protected SplashLog splashLog;
    private View sysLockView;
    /**
     * These three flags form a handshake between the config request and the end of the slideshow:
     * whichever of the two finishes second carries the flow on, and the other only records its
     * state.
     */
    private boolean netConfigResult = false;// 网络数据获取结果标记
    private boolean netConfigSuccess = false;// 网络数据获取结果标记
    private boolean isWaitNetConfig = false;// 标记 是否等待缓存数据返回. true 直到网络数据返回超时, 进行下一步. false网络数据没有返回超时,缓存数据返回不做处理
    final String TAG = "APPTAG HomeActivity123";
    Drawable lastDrawable;
    /**
     * Position in splashImages of the image now shown; it is only advanced inside runOnUiThread,
     * so reads and writes stay on the UI thread.
     */
    private int imageIndex = 0;
    /**
     * Overwritten in afterCreateView from the stored seconds value: a stored 3 gives 3000 ms per
     * image.
     */
    private int splashImageShowDuration = 1000;//单张轮播图片显示时长
    /**
     * Recomputed in afterCreateView as per-image time times image count, for example 2000 ms × 3
     * images = 6000 ms; it becomes 0 when no cached images exist.
     */
    public long totalSplashImageShowDuration = 3000;//轮播图片总共显示时长
    /**
     * Filled once in afterCreateView from the cached START_IMAGE_ARR list and stays empty on a
     * first start, so directInto can choose between slideshow and immediate continuation.
     */
    private final ArrayList<String> splashImages = new ArrayList<>();
    private ServerConfigRx serverRx = new ServerConfigRx();
    /**
     * Reset to false in the loadServerConfig success path before the ad info is prepared again;
     * showStartAd only loads the start image while it is true.
     */
    protected boolean adIsPrePared = false;// 广告图数据是否已经准备好
    /**
     * Set by showStartAd before it checks adIsPrePared, so it records that the flow has reached
     * the ad step even when the ad is not ready yet.
     */
    protected boolean nextShowAd = false;
    /**
     * A single java.util.Timer drives both the slideshow and the no-image path; once cancelled it
     * cannot schedule again, so each path cancels it only when moving on.
     */
    private final Timer kaiPingTimer = new Timer();
    /**
     * When true at the moment the ad image finishes loading, onComplete starts musicPlayer
     * together with the ad.
     */
    protected boolean isAudioPrepared = false;
    /**
     * Set when an ad click is routed to the SDK jump; onResume then calls decideLauncher, so the
     * flow continues when the user comes back.
     */
    boolean isJumpMofun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking and statistics are set up before the consent check below, on every launch.
        initAutoTracker();
        isLeader = false;
        // Forces the light theme for this process whatever the system night-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppfacNetSDK.init(getApplication(), true);
        // When the launch only brought an existing task to the front, this screen finishes at once
        // and none of the setup below runs; finish copes with splashLog still being null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //刘海屏适配
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Short-edges cutout mode exists only from API 28, so older devices keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全屏显示，即使刘海区域也会显示内容
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The params object is a copy, so the cutout change only takes effect once it is written
        // back here.
        getWindow().setAttributes(params);

        //导航栏半透明
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Goes through getLayoutResID so that a subclass can supply a different splash layout that
        // keeps the same view ids.
        setContentView(getLayoutResID());
        // Push start-up only happens when consent was stored on an earlier run; on a first run
        // this is skipped and no later line here repeats it.
        boolean isAgree = MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false);
        if (isAgree) {
            IUmPushSdk umPushSdk = (IUmPushSdk) ARouter.getInstance().navigation(IUmPushSdk.class);
            if (umPushSdk != null) {
                umPushSdk.onAppStart(this);
            }
        }
        // The server URL has to be set before initLanmeLorApi, because getBaseJsString and
        // getThemeShow later call getLanmeLorApi on the client built here.
        DataInvokeUtil.ServerURL = getResources().getString(R.string.apihost);
        DataInvokeUtil.initLanmeLorApi();
        //是否同意隐私政策
        checkIsFirstIn();
    }

    /**
     * True when no consent had been stored when checkIsFirstIn ran; it stays true for this run
     * even after the user agrees, so afterCreateView then skips SDKKitKt.initThreadSDK.
     */
    boolean isFirst = false;

    /**
     * 未同意隐私政策时先弹窗，同意后再初始化
     */
    private void checkIsFirstIn() {
        // Reads the same PRIVACY_POLICY_KEY flag as onCreate; this method does not write it.
        isFirst = !MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false);
        if (!isFirst) {
            initParams();
        } else {
            // Nothing starts until the dialog answers: agreeing runs initParams, and disagreeing
            // finishes the activity with no further setup.
            DialogUtils.showUserAgreeAndPrivacyDialog(this, new UserPrivacyDialog.ClickListener() {
                @Override
                public void onClick() {
                    initParams();
                }

                @Override
                public void onDisagreeClick() {
                    finish();
                }
            });
        }
    }

    /**
     * 初始化AutoTracker等
     */
    private void initAutoTracker() {
        AutoTracker.enableClickEvent(true);
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Maps the detected network type to a label; 2G, 3G, 4G, 5G and WIFI have their own
        // labels, and any other type, including no network, gets the fallback label.
        String net = networkType == NetworkUtils.NetworkType.NETWORK_2G ? "2G" :
                networkType == NetworkUtils.NetworkType.NETWORK_3G ? "3G" :
                        networkType == NetworkUtils.NetworkType.NETWORK_4G ? "4G" :
                                networkType == NetworkUtils.NetworkType.NETWORK_5G ? "5G" :
                                        networkType == NetworkUtils.NetworkType.NETWORK_WIFI ? "WIFI" : "未知";
        Statistics2MainInit.SDKInit(getApplicationContext(), "YOUR_STATISTICS_APP_ID", "2.0.121", net, "channelName");
        AutoTracker.init(getApplication());
        UserInfo userInfo = UserInfo.getUserInfo(HomeActivity.this);
        //用户登录的时候设置
        if (userInfo.isLogin()) {
            com.sobey.tmkit.dev.track2.model.UserInfo mUserInfo = new com.sobey.tmkit.dev.track2.model.UserInfo();
            mUserInfo.mobile = userInfo.getMobile();
            mUserInfo.userName = userInfo.getUsername();
            mUserInfo.realName = userInfo.getRealName();
            mUserInfo.sex = userInfo.getSex();
            mUserInfo.headPic = userInfo.getAvatar();
            mUserInfo.userCode = userInfo.getUserid();
            mUserInfo.appId = getResources().getString(R.string.fc_auto_tracker_app_id);
            AutoTracker.getInstance().setUser(mUserInfo);

            Statistics2MainInit.appLogin(userInfo.getMobile(), 1);
        }
        // The app-start event is sent for every launch, logged in or not.
        Statistics2MainInit.appStart("channelName");
        //记录App开始运行的时间，用于计算统计
        SobeyStatic.INSTANCE.setStartTime(System.currentTimeMillis());
    }

    /**
     * 初始化数据
     */
    protected void initParams() {
        // The order matters: afterCreateView binds the views, creates splashLog and fills
        // splashImages, and initView may call directInto straight away, which reads all three.
        afterCreateView();
        initView();
    }

    /**
     * 结束页面，释放日志和配置请求，取消切换动画
     */
    @Override
    public void finish() {
        // Set first so that any timer or network callback already under way sees the page as
        // finishing and stops before navigating.
        isFinish = true;
        if (splashLog != null) {
            splashLog.d("SPLASH_PAGE", "home page finish");
            splashLog.destroy();
        }
        super.finish();
        // Cancels the config request so its callbacks stop touching this activity; serverRx is
        // nulled afterwards, so it must not be used after finish.
        if (serverRx != null && !serverRx.isDisposed()) {
            serverRx.dispose();
        }
        serverRx = null;
        // Zero animation ids remove the exit transition, so the next screen appears directly over
        // the splash.
        overridePendingTransition(0, 0);
    }

    /**
     * 开屏页屏蔽方向键，页面结束后拦截所有按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // After finish, every key is consumed, including back.
        if (isFinish) {
            return true;
        }
        // Consumes the four D-pad directions, the diagonals and centre while the splash runs;
        // other keys such as back pass through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
        ) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 在启动页按返回键时结束进程
     */
    @Override
    public void onBackPressed() {
        // The kill is posted to the decor view, so it runs after super.onBackPressed has handled
        // the back press; pressing back on the splash therefore ends the whole process.
        getWindow().getDecorView().post(() -> killP());
        super.onBackPressed();
    }

    /**
     * Synchronized so that two triggers, such as a permission denial and a back press, run finish
     * and the kill one at a time; killProcess ends the process, so no later step can be counted
     * on.
     */
    protected final synchronized void killP() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        AnalysisUtils.killAppAnalysis(this.getApplicationContext());
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Matches the onStart in afterCreateView; the null check covers a stop that happens before
        // consent, when the plugin was never created.
        if (!isLeader && pHuaweiPushInterface != null) {
            pHuaweiPushInterface.onStop(this);
        }
    }

    /**
     * 开始初始化数据
     */
    @Override
    public void afterCreateView() {
        // When no IYouZanProvider route is registered, module key "25" is pointed at the Null
        // fragment class so that lookups of that key still resolve to a class.
        if (ARouter.getInstance().navigation(IYouZanProvider.class) == null) {
            ModuleReferenceConfig.moduleRefence.put("25", "com.fenralia.app.newsmodule.fragment.youzan.YouZanNavigateWebFragmentNull");
        }
        // Key "5" is registered unconditionally and replaces any earlier entry for it.
        ModuleReferenceConfig.moduleRefence.put("5", "com.fenralia.app.newsmodule.fragment.webview.NavigateLinkFragment");
        TypeX.INSTANCE.initTypes();
        // Fullscreen is only applied here, after consent, so the consent dialog is shown without
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppInit.initNormal(this);

        // splashLog exists only from here on; every method that logs through it, such as
        // directInto and the config callbacks, depends on this line having run.
        splashLog = new SplashLog(this);
        splashLog.d("SPLASH_PAGE", "afterCreateView()方法开始");
        /// 启动全局服务
        startGlobalService();
        if (!isLeader) {
            pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
            pHuaweiPushInterface.onStart(this);
        }
        // Third-party SDKs start here only when consent was stored before this launch.
        if (!isFirst) {
            //初始化 第三方 sdk 全局
            SDKKitKt.initThreadSDK(getApplicationContext());
        }
        // 灰色模式
        int result = AppFactoryGlobalConfig.getAppServerConfigInfo(this).is_grey;
        if (result == 1) {
            useMoAi();
        }
        splash_adv_ship = Utility.findViewById(getWindow().getDecorView(), R.id.splash_adv_ship);
        splash_imageView = Utility.findViewById(getWindow().getDecorView(), R.id.splash_imageView);
        adImageView = Utility.findViewById(getWindow().getDecorView(), R.id.adImageView);
        // Kept for compareGuideImageIsNew, which compares this stored list with the guide images
        // in the current config.
        oldGuidImages = MMKV.defaultMMKV().getString("CACHE_GUID_IMAGES", "");
        String oldFisFisto = MMKV.defaultMMKV().getString("IS_TODAY_FIRST_START", "");
        String nowDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // isTodayFirst is true on the first launch of each calendar day: the stored yyyyMMdd
        // string differs from today's, and it is then overwritten so that later launches that day
        // see false.
        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst = !nowDate.equals(oldFisFisto);
        if (!nowDate.equals(oldFisFisto)) {
            MMKV.defaultMMKV().putString("IS_TODAY_FIRST_START", nowDate);
        }
        //单张图片显示时长
        splashImageShowDuration = MMKV.defaultMMKV().getInt("starting_img_time", 1) * 1000;
        SplashListImgData splashListImgData;
        // A failed decode is handled like a missing list, so the bundled splash image is used
        // instead.
        try {
            splashListImgData = MMKV.defaultMMKV().decodeParcelable("START_IMAGE_ARR", SplashListImgData.class);
        } catch (Exception e) {
            e.printStackTrace();
            splashListImgData = null;
        }

        // These three requests start together; only loadServerConfig feeds the netConfig flags
        // that afterSplashImages waits on, and the other two only write results to MMKV.
        getBaseJsString();
        getThemeShow();
        loadServerConfig();
        //设置加载完成时的渐入时间
        adImageView.setFadeDuration(450);
        //设置图片加载的默认图
        lastDrawable = ContextCompat.getDrawable(this, R.drawable.sbapp_homeimg);
        // On a first start, or when the cached list is missing or empty, only the bundled image is
        // shown and splashImages stays empty, which directInto treats as having nothing to show.
        if (MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true) || splashListImgData == null || splashListImgData.getDatss() == null || splashListImgData.getDatss().size() == 0) {
            splashLog.d("SPLASH_PAGE", "没有取到上次包里面的开屏图");
            Glide.with(this).load(R.drawable.splash_image).into(splash_imageView);
        } else {
            splashImages.addAll(splashListImgData.getDatss());
        }
        // For example, a 2000 ms image time and 3 cached images give 6000; with the empty list the
        // result is 0.
        totalSplashImageShowDuration = splashImageShowDuration * splashImages.size();
        ReportManager.getInstance().open_app();
    }

    @Override
    public void initView() {
        // With USE_SYS_LOCK set, fingerprint takes priority over password, and password needs API
        // 21 or later; with no usable lock the splash continues directly.
        if (MMKV.defaultMMKV().getBoolean("USE_SYS_LOCK", false)) {   // 是系统锁
            if (MMKV.defaultMMKV().getBoolean("USER_FINGER", false)) {// 是指纹
                View fingerView = ((ViewStub) findViewById(R.id.fingerappfac)).inflate();
                sysLockView = fingerView;
                TextView tips = fingerView.findViewById(R.id.tips);
                TextView nickName = fingerView.findViewById(R.id.nickName);
                UserInfo userInfo = UserInfo.getUserInfo(this);
                nickName.setText(userInfo.getNickname());
                ImageView head = fingerView.findViewById(R.id.head);
                FunKt.load(head, userInfo.getAvatar(), ContextCompat.getDrawable(this, R.drawable.new_user_logo_login));
                // On success the lock view is hidden and the flow continues; a failure marked as a
                // system lock falls back to the password screen when USE_PSW is on; any other
                // failure only updates the tips text and waits for another attempt.
                SystemFingerUnLock.instance(this).authenticate(new SystemFingerUnLock.FingerListener() {
                    @Override
                    public void onResult(boolean isOk, CharSequence content, boolean isSystemLock) {
                        tips.setText(content);
                        if (isOk) {
                            fingerView.setVisibility(View.GONE);
                            directInto();
                        } else if (isSystemLock) {
                            boolean usePsw = MMKV.defaultMMKV().getBoolean("USE_PSW", false);
                            if (usePsw && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                new SystemPassWordUnLock(HomeActivity.this).showAuthenticationScreen(HomeActivity.this);
                            }
                        }
                    }
                });
            } else if (MMKV.defaultMMKV().getBoolean("USE_PSW", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Nothing here continues the splash; in this class it is onActivityResult with
                // request code 12 and RESULT_OK that hides the lock view and calls directInto,
                // while any other result code for 12 kills the process.
                new SystemPassWordUnLock(this).showAuthenticationScreen(this);
            } else {
                directInto();
            }
        } else {
            directInto();
        }
    }

    /**
     * Shows one image per call and schedules the next call after splashImageShowDuration. For
     * example, 3 images at 1000 ms each are shown at 0, 1000 and 2000 ms, and afterSplashImages
     * runs at about 3000 ms.
     */
    private void intSplashImageSlide() {
        if (imageIndex < splashImages.size()) {
            String remotePath = splashImages.get(imageIndex);
            splashLog.d("SPLASH_PAGE", "splashImages " + remotePath);
            RequestOptions options = new RequestOptions();
            // Using the previous image as the placeholder lets the 400 ms cross-fade blend from
            // the old picture instead of from an empty view.
            if (lastDrawable != null) {
                options.placeholder(lastDrawable);
            }
            // Glide refuses to start a load for a destroyed activity, so the load is skipped then,
            // though the timer below is still scheduled.
            if (!isDestroyed()) {
                Glide.with(this).load(remotePath).transition(DrawableTransitionOptions.withCrossFade(400)).apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Remembered as the next placeholder; returning false lets Glide still set
                        // the image on the view.
                        lastDrawable = resource;
                        return false;
                    }
                }).into(splash_imageView);
            }
            kaiPingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts to the UI thread, so imageIndex and the Glide
                    // calls always run on the main thread.
                    runOnUiThread(() -> {
                        imageIndex++;
                        intSplashImageSlide();
                    });
                }
            }, splashImageShowDuration);
        } else {
            // The timer is cancelled before moving on, so no further slide can be scheduled on it.
            kaiPingTimer.cancel();
            afterSplashImages();
        }
    }

    /**
     * 准备广告数据并开始轮播开屏图，没有开屏图时等待一个时长后进入下一步
     */
    private void directInto() {
        // Ad data is prepared at the same time as the slideshow, so it can be ready by the time
        // showStartAd checks adIsPrePared.
        HomeExtKt.prepareAdInfo(this);
        getNativeLocation();
        splashLog.d("SPLASH_PAGE", "directInto splashImageShowDuration()" + "单张图片时长:" + splashImageShowDuration);
        // With no images the task has a delay of 0, so it runs at once; it cancels the repeating
        // schedule on its first run, so afterSplashImages is called once and right away rather
        // than after a full image duration.
        if (splashImages.size() == 0) {
            kaiPingTimer.schedule(new TimerTask() {
                                      @Override
                                      public void run() {
                                          runOnUiThread(() -> {
                                              kaiPingTimer.cancel();
                                              afterSplashImages();
                                          });
                                      }
                                  },
                    0,
                    splashImageShowDuration);
        } else {
            intSplashImageSlide();
        }

        // Fetches the navigate tags in parallel; CHANNEL_LIST is overwritten only when state is
        // true and meta is non-empty, and an error leaves the old value in place.
        ApiInvoker apiInvoker = new ApiInvoker();
        apiInvoker.getNavigateTag(new ApiInvoker.OnNavigateTagCallback() {
            @Override
            public void onSuccess(NavigateTagBean navigateTagBean) {
                if (navigateTagBean.state && navigateTagBean.data.meta != null && navigateTagBean.data.meta.size() != 0) {
                    String json = new Gson().toJson(navigateTagBean.data.meta);
                    MMKV.defaultMMKV().encode("CHANNEL_LIST", json);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Runs once the slideshow is over. On a first start it may wait: a successful config goes to
     * the update check and ad, a failed one to the cached config, and a result still pending sets
     * isWaitNetConfig so the config callback continues instead. On later starts it never waits,
     * and any result that has arrived counts whether or not it succeeded.
     */
    private void afterSplashImages() {
        if (MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true)) {
            if (netConfigResult) {
                if (netConfigSuccess) {  // 取到数据用网络配置信息
                    splashLog.d("SPLASH_PAGE", "afterSplashImages() 第一次启动APP 使用网络数据");
                    if (!checkVersion()) {  // 检测更新
                        showStartAd();
                    }
                } else {  // 没有取到数据(网络获取失败) 用系统缓存配置信息
                    splashLog.d("SPLASH_PAGE", "afterSplashImages() 第一次启动APP 使用缓存数据");
                    loadNativeServerCacheConfig();
                    getSecondNav(true);
                }
            } else {  // 获取配置信息未返回 等待网络或本地缓存提供配置信息,
                // Only this branch sets isWaitNetConfig, so on later starts a config result
                // arriving after this point is recorded but does not move the flow.
                isWaitNetConfig = true;
                splashLog.d("SPLASH_PAGE", "afterSplashImages() 第一次启动APP 等待网络数据");
            }
        } else {  //非第一次启动APP
            if (netConfigResult) {  // 取到数据用网络配置信息 取到成功或失败也不看
                splashLog.d("SPLASH_PAGE", "afterSplashImages() 使用网络数据");
                if (!checkVersion()) {  // 检测更新
                    showStartAd();
                }
            } else {  // 没有取到数据 用系统缓存配置信息
                splashLog.d("SPLASH_PAGE", "afterSplashImages() 使用缓存数据");
                loadNativeServerCacheConfig();
                getSecondNav(true);
            }
        }
    }


    /**
     * 获取位置信息，无论成功失败都上报打开应用
     */
    protected void getNativeLocation() {
        // Both outcomes report the app open, so the report does not depend on location permission
        // or on a location fix.
        PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
            @Override
            public void onLocation(SLocation location) {
                addShunYiOpenApp();
            }

            @Override
            public void onFail() {
                addShunYiOpenApp();
            }
        });
    }


    /**
     * Reports with the user id when logged in and with the device IMEI otherwise, along with the
     * coordinates and address held by AppFactoryGlobalConfig; without the provider only a log line
     * is written.
     */
    private void addShunYiOpenApp() {
        ISydstProvider iSydstProvider = (ISydstProvider) ARouter.getInstance().navigation(ISydstProvider.class);
        if (iSydstProvider != null) {

            UserInfo userInfo = UserInfo.getUserInfo(this);
            String userId;
            if (userInfo.isLogin()) {
                userId = userInfo.getUserid();
            } else {
                userId = DeviceInfo.getDeviceInfo(this).getMobileIMEI();
            }
            iSydstProvider.statisticsLogin(userId, AppFactoryGlobalConfig.getLongitude(), AppFactoryGlobalConfig.getLatitude(), AppFactoryGlobalConfig.getAddressStr());
        } else {
            splashLog.d("SPLASH_PAGE", "addShunYiOpenApp " + (iSydstProvider != null));
        }
    }

    /**
     * 获取基础js字符串
     */
    private void getBaseJsString() {
        // Runs off the main thread and stores the two script strings only on a true state with a
        // data object; a missing field is stored as an empty string, and errors leave the old
        // values.
        DataInvokeUtil.getLanmeLorApi().getBaseJsString().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json.optBoolean("state")) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                MMKV.defaultMMKV().putString("BASE_JS_STRING", data.optString("base_js_string", ""));
                                MMKV.defaultMMKV().putString("BASE_JS_STRING_HEAD", data.optString("base_js_string_head", ""));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取换肤配置
     */
    private void getThemeShow() {
        // Sends today's date as yyyy-MM-dd together with the id of the theme currently in use, or
        // an empty id when no theme is stored.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        ThemeMeta inUseTheme = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class);
        String oldThemeId = "";
        if (inUseTheme != null) {
            oldThemeId = inUseTheme.getId();
        }
        // Copied to a final variable so the anonymous observer can compare the server theme with
        // the theme that was in use before the request.
        String finalOldThemeId = oldThemeId;
        DataInvokeUtil.getLanmeLorApi().getThemeShow("" + today, oldThemeId).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (json.optBoolean("state")) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                try {
                                    JSONObject server_show = data.optJSONObject("server_show");
                                    ThemeMeta serverTheme = null;
                                    // A server or client theme counts only when its JSON object
                                    // has an id; otherwise it stays null and the branch below
                                    // treats it as absent.
                                    if (server_show != null && server_show.has("id")) {
                                        serverTheme = new Gson().fromJson(server_show.toString(), ThemeMeta.class);//服务端指定主题
                                    }
                                    JSONObject clientTheme = data.optJSONObject("client_id_show");
                                    ThemeMeta clientThemeMeta = null;
                                    if (clientTheme != null && clientTheme.has("id")) {
                                        clientThemeMeta = new Gson().fromJson(clientTheme.toString(), ThemeMeta.class);//用户设置主题
                                    }

                                    // ASK_THEME is cleared on every response that gets this far,
                                    // so only the decision below can set it again.
                                    MMKV.defaultMMKV().removeValueForKey("ASK_THEME");
                                    // With neither theme present, the stored theme is removed and
                                    // the app falls back to no theme.
                                    if (serverTheme == null && clientThemeMeta == null) {//后台没有配置 所以删除以前的皮肤
                                        MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");//删除当前默认的皮肤 没有设置皮肤
                                    } else if (clientThemeMeta == null && serverTheme != null) {
                                        // A use_type of 1 applies the server theme directly; any
                                        // other value only queues it in ASK_THEME as a candidate
                                        // for asking the user.
                                        if (serverTheme.getUse_type() == 1) {//强制服务端 设置下来的皮肤
                                            MMKV.defaultMMKV().encode("IN_USE_THEME", serverTheme);
                                        } else {
                                            // The key joins start time, end time and id with
                                            // underscores; start "s", end "e" and id "7" give
                                            // "s_e_7". A true value under that key, or a theme
                                            // that is already in use, keeps ASK_THEME unset.
                                            boolean result = MMKV.defaultMMKV().getBoolean(serverTheme.getUse_start_time() + "_" + serverTheme.getUse_end_time() + "_" + serverTheme.getId(), false);
                                            boolean sameTheme = serverTheme.getId().equals(finalOldThemeId);
                                            if (!result && !sameTheme) {
                                                MMKV.defaultMMKV().encode("ASK_THEME", serverTheme);
                                            }
                                        }
                                    } else if (serverTheme == null && clientThemeMeta != null) {
                                        // A client theme alone is applied without asking.
                                        MMKV.defaultMMKV().encode("IN_USE_THEME", clientThemeMeta);
                                    } else {
                                        //都不为空 看服务端
                                        if (serverTheme.getUse_type() == 1) {//强制服务端 设置下来的皮肤
                                            MMKV.defaultMMKV().encode("IN_USE_THEME", serverTheme);
                                        } else {//用户和服务端同时有皮肤  是否询问用户
                                            // With both present and the server theme not forced,
                                            // nothing is stored when the two ids match; otherwise
                                            // the same ask rules as above apply.
                                            boolean equals = serverTheme.getId().equals(clientThemeMeta.getId());
                                            if (!equals) {//不一样时
                                                boolean result = MMKV.defaultMMKV().getBoolean(serverTheme.getUse_start_time() + "_" + serverTheme.getUse_end_time() + "_" + serverTheme.getId(), false);
                                                boolean sameTheme = serverTheme.getId().equals(finalOldThemeId);
                                                if (!result && !sameTheme) {
                                                    MMKV.defaultMMKV().encode("ASK_THEME", serverTheme);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse error is only printed; by then ASK_THEME may already
                                    // have been removed while IN_USE_THEME is left unchanged.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载网络的基础配置项
     */
    protected void loadServerConfig() {
        splashLog.d("SPLASH_PAGE", "loadServerConfig() 异步准备配置项数据");
        // onBaseReady refreshes the loading image early; onAllReady and onFailed record the
        // outcome and, when afterSplashImages is already waiting, carry the flow on themselves.
        serverRx.loadServerConfig(new ServerConfigRx.ConfigSecondNavCallBack() {
            @Override
            public void onAllReady(JSONObject data) {
                //网络获取信息结束
                netConfigResult = true;
                // A missing state field counts as failure, which on a waiting first start leads to
                // the cached config.
                netConfigSuccess = data.optBoolean("state", false);
                splashLog.d("SPLASH_PAGE", "loadServerConfig onAllReady() netConfigSuccess=" + netConfigSuccess);
                if (isWaitNetConfig) {
                    if (netConfigSuccess) {
                        // adIsPrePared is cleared so that showStartAd waits for the ad info
                        // prepared again from the fresh config instead of using the earlier one.
                        adIsPrePared = false;
                        splashLog.d("SPLASH_PAGE", "prepareAdInfo() 更新广告数据-准备 ");
                        HomeExtKt.prepareAdInfo(HomeActivity.this);
                        // IS_FIRST_START is cleared only on this path, a successful config
                        // received while waiting, so a first start that fails keeps waiting for
                        // the network on the next launch.
                        MMKV.defaultMMKV().putBoolean("IS_FIRST_START", false);
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise, so the update dialog and the ad are always handled
                        // on the main thread.
                        runOnUiThread(() -> {
                            if (!checkVersion()) {
                                showStartAd();
                            }
                        });
                    } else {
                        splashLog.d("SPLASH_PAGE", " loadServerConfig onAllReady 使用缓存数据");
                        loadNativeServerCacheConfig();
                        getSecondNav(true);
                    }
                }
            }

            @Override
            public void onBaseReady(JSONObject data) {
                if (data.optBoolean("state", false)) {
                    splashLog.d("SPLASH_PAGE", "loadServerConfig onBaseReady() true");
                    loadDefaultLoadingImg();
                } else {
                    splashLog.d("SPLASH_PAGE", "loadServerConfig onBaseReady() false");
                }
            }

            @Override
            public void onFailed() {
                //网络获取信息结束
                netConfigResult = true;
                netConfigSuccess = false;
                if (isWaitNetConfig) {
                    splashLog.d("SPLASH_PAGE", "loadServerConfig onFailed() 拉取数据就失败了 使用缓存数据");
                    loadNativeServerCacheConfig();
                    getSecondNav(true);
                }
            }
        }, true);
    }

    /**
     * 加载本地缓存的基础配置项
     */
    protected void loadNativeServerCacheConfig() {
        splashLog.d("SPLASH_PAGE", "loadNativeServerCacheConfig()");
        // Falls back to the packaged assets config when the cache is empty or cannot be parsed.
        String cacheconfig = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", null);
        if (!TextUtils.isEmpty(cacheconfig)) {
            try {
                splashLog.d("SPLASH_PAGE", "loadNativeServerCacheConfig() 使用上次缓存的配置项");
                // Every space is removed before parsing, including spaces inside string values, so
                // a cached "a b" is read as "ab".
                cacheconfig = cacheconfig.replaceAll(" ", "");
                jsonObject = new JSONObject(cacheconfig);
                JSONObject values = jsonObject.optJSONObject("data");
                AppFactoryGlobalConfig.initServerConfig(values, this);
                Log.w("sb", "app配置初始化成功");
                boolean up = loadDefaultLoadingImg();
                if (!up) {
                    AppInit.loadServerDefaultLoadingImage(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                splashLog.d("SPLASH_PAGE", "loadNativeServerCacheConfig() 使用上次缓存的配置项失败");
                loadNativePackageConfig();
            }
        } else {
            loadNativePackageConfig();
        }
    }

    /**
     * 加载本地的基础配置项
     */
    protected void loadNativePackageConfig() {
        splashLog.d("SPLASH_PAGE", "loadNativePackageConfig() 使用Assets下的配置文件");
        // Reads the packaged config from the assets path given in resources; any failure, whether
        // a missing file or bad JSON, shows a toast and ends the process, since no config is left
        // to use.
        String path = getString(R.string.app_global_configpath);
        String config1 = AssetsManager.getTextFromAssetsFile(this, path);
        try {
            jsonObject = new JSONObject(config1);
            JSONObject values = jsonObject
                    .optJSONObject("data");
            AppFactoryGlobalConfig.initServerConfig(values, this);

            boolean up = loadDefaultLoadingImg();
            if (!up) {
                AppInit.loadServerDefaultLoadingImage(this);
            }
            Log.w("sb", "app配置缓存不存在 用包内默认");
        } catch (Exception e) {
            e.printStackTrace();
            splashLog.d("SPLASH_PAGE", "loadNativePackageConfig() 使用Assets下的配置文件出差关闭应用");
            Utility.showToast(this, R.string.getappconfig_error);
            killP();
        }
    }

    /**
     * 通过全局广播通知开屏地址
     *
     * @param url 开屏地址
     */
    protected void updateSplashService(String url) {
        // Sends code 1 with the URL as an implicit broadcast with no component set, unlike
        // updateAdvertAudioService below.
        Intent intent = new Intent();
        intent.setAction("AppGlobalBroadcast");
        intent.putExtra("pkg", getPackageName());
        intent.putExtra("code", 1);
        intent.putExtra("url", url);
        this.sendBroadcast(intent);
    }

    /**
     * 通过全局广播通知开屏声音地址
     */
    protected void updateAdvertAudioService(String url) {
        // Code 3 is addressed directly to AppGlobalBroadcast by component.
        Intent intent = new Intent();
        intent.putExtra("pkg", getPackageName());
        intent.setAction("AppGlobalBroadcast");
        intent.setComponent(new ComponentName(this, AppGlobalBroadcast.class));
        intent.putExtra("code", 3);
        intent.putExtra("url", url);
        this.sendBroadcast(intent);
    }

    /**
     * 启动全局Service
     */
    protected void startGlobalService() {
        // startService can throw, for example when background start limits apply, so a failure is
        // only logged and the splash continues without the service.
        try {
            Intent intent = new Intent();
            intent.setClass(this, AppGlobalService.class);
            getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * 开屏页面的默认图.可以服务器管控
     */
    protected boolean loadDefaultLoadingImg() {
        // As a side effect, this also copies the ad host from the config into
        // DataInvokeUtil.BMS_ADHOPST.
        DataInvokeUtil.BMS_ADHOPST = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getAd_host();
        String loadingImg = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getLoading_img();
        // Only the base name is used for the lookup, so "splash_bg.png" is searched as the
        // drawable "splash_bg"; an id of 0 or below falls back to default_loading.
        loadingImg = Utility.getFileNameNoSuffix(loadingImg);
        int resId = Utility.getResId(this, loadingImg, "drawable");
        if (resId <= 0) {
            resId = R.drawable.default_loading;
        }
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.default_loading);
        }
        AppFactoryGlobalConfig.defaultImageLoadDrawable = drawable;
        AppInit.loadServerDefaultLoadingImage(this);
        // Every path through this method returns true.
        return true;
    }

    protected void showStartAd() {
        nextShowAd = true;
        // When the ad is not ready, this method only logs; nextShowAd is already true at that
        // point.
        if (adIsPrePared) {
            splashLog.d("SPLASH_PAGE", "showStartAd() 广告数据准备好 直接下一步");
            HomeExtKt.loadStartImage(this);
        } else {
            splashLog.d("SPLASH_PAGE", "showStartAd() 广告没准备好 等待广告准备好后下一步");
        }
    }

    /**
     * Returns true when it has taken over the flow: the page is finishing, a forced update is
     * shown, or an optional update dialog will call showStartAd itself. Returns false when callers
     * should go on to showStartAd.
     */
    private boolean checkVersion() {
        if (isFinish) {
            return true;
        }
        splashLog.d("SPLASH_PAGE", "checkVersion() 检测更新");
        UpdateConfigs updateConfigs = new UpdateConfigs(this);
        AppFactoryGlobalConfig.ServerAppConfigInfo appConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this);
        // Checked before the version comparison, so is_force 1 shows the forced update even when
        // no newer version is configured, and nothing here leads on to the ad.
        if (appConfigInfo.getIs_force() == 1) {
            updateConfigs.forceUpdateInfo(HomeActivity.this);
            return true;
        } else if (updateConfigs.isNeedUpdate(appConfigInfo.getAndroid_update_versio())) {
            updateConfigs.updateInfo(this, () -> {
                showStartAd();
            });
            return true;
        }
        return false;
    }

    //获取缓存配置的二级导航数据
    public void getSecondNav(boolean isNomrlStart) {
        splashLog.d("SPLASH_PAGE", "getSecondNav() 获取缓存的配置的二级导航数据");
        try {
            serverRx.isLoadCachedData = true;// 使用缓存数据标识 true 不覆盖缓存
            serverRx.loadAllSecondNav(jsonObject, new ServerConfigRx.ConfigSecondNavCallBack() {
                @Override
                public void onAllReady(JSONObject data) {
                    if (isNomrlStart) {  //正常执行 尝试检测更新 弹开屏图
                        if (!checkVersion()) {  // 检测更新
                            showStartAd();
                        }
                    } else {  // 执行引导页和首页验证
                        decideLauncher();
                    }
                }

                @Override
                public void onFailed() {
                    if (isNomrlStart) {  // 同上
                        if (!checkVersion()) {  // 检测更新
                            showStartAd();
                        }
                    } else {  // 同上
                        decideLauncher();
                    }
                }

                @Override
                public void onBaseReady(JSONObject data) {

                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (isNomrlStart) {  // 同上
                if (!checkVersion()) {  // 检测更新
                    showStartAd();
                }
            } else {  // 同上
                decideLauncher();
            }
        }
    }

    /**
     * 决定进入引导页还是主页
     */
    protected synchronized void decideLauncher() {
        // Once the splash has moved on, a late call (such as the second-level navigation reload
        // after the ad page returns) must not open the next screen a second time.
        if (isFinish) {
            return;
        }
        splashLog.d("SPLASH_PAGE", "decideLauncher() 判断去引导页面还是主页?");

        // A non-empty value other than "1", such as "0", always opens the home page; an empty
        // value or "1" goes on to the guide checks.
        String need_guideimg = getResources().getString(R.string.need_guideimg);
        if (!TextUtils.isEmpty(need_guideimg) && !"1".equals(need_guideimg)) {
            initHomeActivity();
            return;
        }

        // This local isFinish hides the field and holds whether the guide has been seen; the field
        // was already checked above.
        boolean isFinish = MMKV.defaultMMKV().decodeBool("GUIDE_PAGE_TAG", false);//引导页是否已看过
        // With no guide images in the config, the guide is skipped even if it has never been seen.
        boolean isEmpty = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getGuide_img().size() == 0;//没有引导图 也不跳转
        if (!isFinish && !isEmpty) {
            splashLog.d("SPLASH_PAGE", "decideLauncher() 引导页面");
            initGuideActivity();
        } else {
            splashLog.d("SPLASH_PAGE", "decideLauncher() 进主页");
            initHomeActivity();
        }
    }

    /**
     * 引导图是否与上次不同
     */
    protected boolean compareGuideImageIsNew() {
        // Returns true when no old list is stored, when the comparison throws, or when
        // GuideActivity.compareGuideImage returns false for the old and new lists.
        boolean result;
        String newValue = "";
        if (!TextUtils.isEmpty(oldGuidImages)) {
            try {
                newValue = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getGuide_img_json().toString();
                result = GuideActivity.compareGuideImage(oldGuidImages, newValue);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
        return !result;
    }

    /**
     * 打开引导页面
     */
    protected void initGuideActivity() {
        // The guide is started before this screen finishes, so finish sets isFinish and any late
        // decideLauncher call returns.
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public String[] getMustPermissions() {
        return new String[0];
    }

    @Override
    public String[] getNormalPermissions() {
        return PermissionUtil.INSTANCE.getSplashNormalPermissions();
    }

    @Override
    public void someOnePermissionDenied() {
        // A denied permission ends the process after a 500 ms delay, which gives the screen time
        // to settle first.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                killP();
            }
        }, 500);
    }

    /**
     * 读取开屏声音文件路径，不存在时返回空串
     */
    protected String getAudioFilePath(String flieName) {
        // Returns a file URI only when external storage is mounted, the file exists under
        // advertAudio and the name ends in ".mp3"; in every other case, such as a ".wav" file, it
        // returns an empty string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/advertAudio/" + flieName;
            File file = new File(path);
            if (file.exists() && path.endsWith(".mp3")) {
                return "file:///" + path;
            }
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code of the ad detail page; because 10086 matches neither 10001 nor
        // 12, the final else also runs getSecondNav(false), and its decideLauncher call returns
        // once isFinish is set.
        if (requestCode == 10086) {
            decideLauncher();
        }
        if (requestCode == 10001) {
            // Forwards this result to the push plugin created in afterCreateView.
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (sysLockView != null) {
                    sysLockView.setVisibility(View.GONE);
                }
                directInto();
            } else {
                killP();
            }
        } else {
            // Every other request code reloads the cached second-level navigation and then calls
            // decideLauncher.
            getSecondNav(false);
        }
    }


    /**
     * 打开首页并结束启动页
     */
    protected void initHomeActivity() {
        // HomePageEntrance chooses which home screen intent to start; the splash finishes right
        // after starting it.
        startActivity(HomePageEntrance.getHomeActivity(this));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the ad timeout and frees the player; the slideshow Timer is not cancelled here.
        if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
            mAdTimeOutDisposable.dispose();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "splash resume:" + DateParse.formatDate(System.currentTimeMillis(), null));
        if (musicPlayer != null) {
            // Playback resumes whenever the page comes back to the foreground, matching the pause
            // in onPause.
            musicPlayer.start();
        }

        // Returning from the SDK jump started by an ad click continues to the guide or home page.
        if (isJumpMofun) {
            decideLauncher();
        }
        Log.w(TAG, "splash fragment onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * 广告图片加载完成监听
     */
    class AdImgLoadComplete implements FaceBookImgLoadingListener {
        /**
         * Ad display time in seconds; onComplete turns it into milliseconds.
         */
        private int count = 0;
        private String url;
        private String advertAudio;
        IAdResultItem afpAdvResult;
        /**
         * Passed to the ad detail page as the "tag" extra.
         */
        int tag = 2;

        AdImgLoadComplete(int count, String url, String advertAudio, IAdResultItem afpAdvResult) {
            this.count = count;
            this.url = url;
            this.advertAudio = advertAudio;
            this.afpAdvResult = afpAdvResult;
        }

        @Override
        public void onComplete() {
            // The finished flag and the timeout cancel happen before the isAdTimeOut check, so a
            // late image still stops the timer but is not shown.
            isAdLoadFinish = true;
            if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
                mAdTimeOutDisposable.dispose();
            }
            if (isAdTimeOut) {
                return;
            }
            // Hiding the splash image shows the ad image and the skip progress.
            splash_imageView.setVisibility(View.GONE);
            splashLog.d("SPLASH_PAGE", "AdImgLoadComplete onComplete() 广告图片加载成功");
            if (isAudioPrepared) {//如果声音准备好 就在广告加载成功时候播放声音
                musicPlayer.start();
            }
            splash_adv_ship.setVisibility(View.VISIBLE);

            // The skip button stops the countdown and pauses the audio only while it is playing,
            // then moves on to the guide or home page.
            splash_adv_ship.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                countDownTimer.cancel();
                // 4 为正在播放
                if (musicPlayer != null && musicPlayer.getState() == 4) {
                    musicPlayer.pause();
                }
                decideLauncher();
            });

            // Without a URL the ad image cannot be clicked and only the countdown or the skip
            // button move on.
            if (!TextUtils.isEmpty(url)) {
                adImageView.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    countDownTimer.cancel();
                    if (musicPlayer != null) {
                        musicPlayer.release();
                    }
                    AfpStaticsUtils.clickStatics(afpAdvResult);
                    // An SDK URL continues through onResume via isJumpMofun; any other URL opens
                    // the detail page with request code 10086 and continues in onActivityResult,
                    // and the skip button is hidden meanwhile.
                    if (SDKNewsItemJump.isMoreFunSDK(url)) {
                        isJumpMofun = true;
                        SDKNewsItemJump.jumpMoFunSDK(HomeActivity.this, url);
                    } else {
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setType(100861);
                        articleItem.setContent("95599");
                        articleItem.setLinkNews(false);
                        articleItem.setTitle(getResources().getString(R.string.adtitile));
                        articleItem.setUrl(url);

                        CatalogItem catalogItem = new CatalogItem();
                        catalogItem.setCatname(getResources().getString(R.string.adtitile));
                        Intent intent = new Intent(HomeActivity.this, StartAdInfoActivity.class);
                        intent.putExtra("data", articleItem);
                        intent.putExtra("catalog", catalogItem);
                        intent.putExtra("url", url);
                        intent.putExtra("tag", tag);
                        intent.putExtra("title", getResources().getString(R.string.adtitile));
                        intent.putExtra("share", true);
                        intent.putExtra("newsType", "100861");
                        startActivityForResult(intent, 10086);
                        splash_adv_ship.setVisibility(View.GONE);
                    }
                });
            }
            // A count of 0 gives 1000 ms and 5 gives 5000 ms, so the ad always shows for at least
            // one second.
            count = count == 0 ? 1000 : count * 1000;
            // The progress maximum equals the countdown length in milliseconds, so the bar is full
            // when the countdown ends.
            splash_adv_ship.setMax(count);
            countDownTimer = new CountDown(count);
            splashLog.d("SPLASH_PAGE", "AdImgLoadComplete onComplete()" + "开始广告计广告倒计时");
            countDownTimer.start();
        }

        @Override
        public void loadFailed() {
            // A failure after the timeout is ignored; otherwise the timeout is cancelled and the
            // flow goes straight to the guide or home page without an ad.
            if (isAdTimeOut) {
                return;
            }
            if (mAdTimeOutDisposable != null && !mAdTimeOutDisposable.isDisposed()) {
                mAdTimeOutDisposable.dispose();
            }
            decideLauncher();
        }
    }

    class CountDown extends CountDownTimerUtil {
        private long millisInFuture;

        public CountDown(long millisInFuture) {
            // Ticks every 10 ms over the given number of milliseconds.
            super(millisInFuture, 10);
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the time elapsed: with 3000 ms in total and 1200 ms left, the bar shows
            // 1800.
            splash_adv_ship.setProgress((int) (millisInFuture - millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // The end of the countdown frees the audio and moves on exactly as the skip button
            // does.
            splashLog.d("SPLASH_PAGE", "CountDown onFinish() 广告计时结束");
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            decideLauncher();
        }
    }

    /**
     * Greys the whole window by drawing the decor view through a hardware layer whose paint has
     * saturation 0.
     */
    protected void useMoAi() {
        //相当于获取DecorView
        View decorView = getWindow().getDecorView();
        //创建画笔
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        //饱和度 0为灰色，1为原色
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        //使用画笔绘制decorview
        paint.setColorFilter(f);
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public int getLayoutResID() {
        // Subclasses may return another layout, which must still contain the view ids looked up in
        // afterCreateView and initView.
        return R.layout.activity_splash_4jinan;
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through this wrapper, including the string
        // reads in onCreate and the drawable reads during splash setup.
        return AndroidDisplayScaleUtils.disabledDisplayDpiChange(super.getResources());
    }


}
