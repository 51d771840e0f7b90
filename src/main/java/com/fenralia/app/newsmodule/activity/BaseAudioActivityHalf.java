/*
 * Base for a half-screen audio player screen that subclasses finish by supplying the playback,
 * service-binding and stream-line behaviour. onCreate runs a fixed sequence: find views, add
 * skeleton rows, read the article from a deep-link URI or intent extras, set up the paywall
 * through NormalPayUtil, report a read, then bind the audio service. Play state reaches the screen
 * as Boolean EventBus events, and network broadcasts drive checkNetType, which pauses playback and
 * shows a no-network or non-Wi-Fi dialog. Cleanup is split between finish and onDestroy. finish
 * stores an audio id in MMKV under AudioID, and getArgs compares it with the next opened article
 * to set continuePlay.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.jaeger.library.StatusBarUtil;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.pay.NormalPayUtil;
import com.fenralia.app.newsmodule.pay.PaidContentListener;
import com.fenralia.app.newsmodule.pay.PaidMetas;
import com.fenralia.app.newsmodule.service.AbsAudioPlayService;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.TopicListDataInvoker;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.mmkv.MMKV;
import com.utils.read.ReadNewsObject;
import com.utils.seek.TextSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must provide bindAudioService, showStreamLine, openProgramList, startPlay,
 * togglePauseAudio and onPaidAudio. They may override the empty network hooks netChangeStopPlay
 * and netChangePlay, and getPaidViews.
 */
public abstract class BaseAudioActivityHalf extends StyleSetActivity implements View.OnClickListener {
    /**
     * isFirst and isAutoPlay together decide whether the first tap on togglePauseBtn calls
     * startPlay directly or only toggles; see onClick.
     */
    protected boolean isFirst = true;
    protected boolean isAutoPlay = true;
    protected boolean isPlay = false; // 音乐是否在播放
    protected boolean isComplete = false;
    protected boolean getDeatils = false;
    /**
     * url and cdnEncrypt are not assigned in this class. onClick passes them to startPlay, and an
     * empty url makes startReadNews return without doing anything.
     */
    protected String url;
    protected String cdnEncrypt;
    protected NormalPayUtil normalPayUtil;
    public LinearLayout broccoliLayout;

    protected final int TYPE_NO_NETWORK = 0;
    protected final int TYPE_NOT_WIFI = 1;
    /**
     * -1 means no notice dialog has been built yet. showNoticeDialog compares this value with the
     * requested type so it does not show the same dialog twice.
     */
    protected int dialogType = -1;
    /**
     * When false, a switch to Wi-Fi in checkNetType does not call netChangePlay.
     */
    public boolean isGetDeatils = false;
    /**
     * MMKV key. finish writes AudioIDs or -1L under it, and getArgs reads it back to set
     * continuePlay.
     */
    public final String AudioID = "Audio_ID";
    public final String Audio = "Audio";

    /**
     * Page values sent with both requests in getComponentData.
     */
    protected int pageNum = 1;
    protected int pageSize = 15;

    protected boolean openLikeBtn;
    protected TextView payAmount;
    protected TextView tvVipPayHowmuch;
    protected RelativeLayout playPanelLayout;

    /**
     * 是否直接跳到页面就显示播放了
     */
    protected boolean fromAudioWinUtils = false;
    /**
     * True when the opened article's id equals the id stored under AudioID by an earlier finish.
     */
    protected boolean continuePlay = false;

    /**
     * Written under AudioID by finish only when audio is playing or the device is a tablet.
     */
    protected long AudioIDs;

    /**
     * Keeps the binder only while the service is connected. serviceBinder is null before the
     * connection arrives and again after a disconnect, so callers must check it.
     */
    protected ServiceConnection audioServiceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (AbsAudioPlayService.AudioPlayBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };
    /**
     * Called last in onCreate. onDestroy unbinds audioServiceConnect, so the binding made here has
     * to use that connection.
     */
    protected abstract void bindAudioService();
    protected AbsAudioPlayService.AudioPlayBinder serviceBinder;
    protected View mErrorView;
    private View cl_lyaout;
    protected TextView emptyTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView assigns broccoliLayout and titleView, getArgs builds
        // articleItem and catalogItem, and setBaseInfo and intPayViews then read both.
        super.onCreate(savedInstanceState);

        // Only asks for the permission; the result callback does nothing. sendShowFloaWinMsg
        // checks the permission again before showing the read-news player.
        getPermission();

        initView();

        // A server config content_list of "1" picks layout_broccoli21, and any other value picks
        // layout_broccoli22; either way three placeholder rows are added.
        boolean property = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list());
        if (broccoliLayout != null) {
            if (property) {
                for (int i = 0; i < 3; i++) {
                    broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli21,null));
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    broccoliLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli22,null));
                }
            }
        }

        StatusBarUtil.setLightMode(this);
        getArgs();
        setBaseInfo();
        intPayViews();
        // readStatus reads articleItem.getId(), so it is skipped when no article could be built.
        if (articleItem != null) {
            readStatus();
        }
        setListener();


        // Sends a local "HideAction" broadcast as soon as this screen is created.
        sendHideFloaWinMsg();

        // Replaces the field's initial true with the stored AUTO_PLAY preference, which defaults
        // to false, so by default the first tap on the play button starts playback.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);

        // Registered here and unregistered in finish, or in onDestroy when finish was not called.
        // Events stop arriving as soon as the activity starts finishing.
        EventBus.getDefault().register(this);
        AppfacBuyEnableUtils.refresh(this, false);
        showPageTransition();

        // Bound only after the article and views are ready.
        bindAudioService();

        // showMoreDes's selected state records whether the description is expanded. When
        // unselected, a tap shows all lines and rotates the arrow by 180; when selected, it
        // collapses to one line and rotates back by -180. Because the rotation is relative, the
        // arrow alternates on each tap.
        if (arrowIco != null) {
            arrowIco.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (showMoreDes.isSelected()) {
                    audioDes.setMaxLines(1);
                    arrowIco.animate().rotationBy(-180f).start();
                } else {
                    audioDes.setMaxLines(Integer.MAX_VALUE);
                    arrowIco.animate().rotationBy(180f).start();
                }
                showMoreDes.setSelected(!showMoreDes.isSelected());
            });
        }
    }

    /**
     * The floating-window check used here is the same one sendShowFloaWinMsg relies on.
     */
    private void getPermission() {
        if (!PermissionUtils.checkPermission(this)) {
            PermissionUtils.requestPermission(this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isGranted) {

                }
            });
        }

    }

    /**
     * Clears the window title so only titleView shows the article title. Needs articleItem to be
     * non-null.
     */
    protected void setBaseInfo() {
        setTitle("");
        titleView.setText(articleItem.getTitle());
    }

    /**
     * Both pay text views are given one GradientDrawable instance, with a corner radius of 90, so
     * any later change to that drawable appears on both. catalogItem must already be set by
     * getArgs.
     */
    private void intPayViews() {
        payAmount = (TextView) Utility.findViewById(mRootView, R.id.pay_how_much);
        tvVipPayHowmuch = (TextView) Utility.findViewById(mRootView, R.id.tv_vip_pay_how_much);
        GradientDrawable drawableVipPay = (GradientDrawable) tvVipPayHowmuch.getBackground();
        drawableVipPay.setCornerRadius(90f);
        drawableVipPay.setGradientRadius(90f);
        payAmount.setBackground(drawableVipPay);
        tvVipPayHowmuch.setBackground(drawableVipPay);
        playPanelLayout = (RelativeLayout) Utility.findViewById(mRootView, R.id.playPanelLayout);
        // NormalPayUtil is given payAmount as the view for buying and the view for opening. It is
        // given the play panel plus any subclass views as the content shown once paid. A paid
        // result is forwarded to onPaidAudio with the audio from PaidMetas.
        normalPayUtil = new NormalPayUtil(this, catalogItem, new NormalPayUtil.Others() {
            @Override
            public TextView getVipPayView() {
                return tvVipPayHowmuch;
            }

            @Override
            public String operation() {
                return getString(R.string.pay_buy_audio);
            }

            @Override
            public List<View> payView() {
                List<View> views = new ArrayList<>();
                views.add(payAmount);
                return views;
            }

            @Override
            public List<View> paidView() {
                List<View> views = new ArrayList<>();
                views.add(playPanelLayout);
                // A null or empty list from the hook adds nothing, leaving only playPanelLayout.
                List<View> views1 = getPaidViews();
                if (views1 != null && views1.size() != 0) {
                    views.addAll(views1);
                }
                return views;
            }

            @Override
            public TextView openView() {
                return payAmount;
            }
        }, new PaidContentListener() {
            @Override
            public void onPaidContent(PaidMetas option) {
                onPaidAudio(option.getAudio());
            }
        }, true);
    }

    /**
     * The views are looked up in mRootView; speedIv, togglePauseBtn and mErrorView are used right
     * away, so the layout must contain them.
     */
    protected void initView() {
        arrowIco = (ImageView) Utility.findViewById(mRootView, R.id.arrowIco);
        showMoreDes = (TextView) Utility.findViewById(mRootView, R.id.showMoreDes);
        tvPlayCount = (TextView) Utility.findViewById(mRootView, R.id.tvPlayCount);
        tvAuthor = (TextView) Utility.findViewById(mRootView, R.id.tvAuthor);
        tvPublishData = (TextView) Utility.findViewById(mRootView, R.id.tvPublishData);
        broccoliLayout = (LinearLayout) Utility.findViewById(mRootView, R.id.broccoliLayout);
        titleView = (TextView) Utility.findViewById(mRootView, R.id.titleView);
        logoView = (ImageView) Utility.findViewById(mRootView, R.id.image_toggle_bg);
        seekbar = (TextSeekBar) Utility.findViewById(mRootView, R.id.seekbar);
        loopModeBtn = (ImageButtonX) Utility.findViewById(mRootView, R.id.loopModeBtn);

        speedIv = (ImageView) Utility.findViewById(mRootView, R.id.speedIv);
        speedIv.setOnClickListener(null);
        togglePauseBtn = (CheckBox) Utility.findViewById(mRootView, R.id.togglePauseBtn);
        streamLineBtn = (TextView) Utility.findViewById(mRootView, R.id.streamLineBtn);
        audioDesTitle = (TextView) Utility.findViewById(mRootView, R.id.audioDesTitle);
        audioDes = (TextView) Utility.findViewById(mRootView, R.id.audioDes);
        cl_lyaout = Utility.findViewById(mRootView, R.id.cl_product);
        mErrorView = Utility.findViewById(mRootView, R.id.error_view);
        emptyTipsText = (TextView) Utility.findViewById(mRootView, R.id.emptyTipsText);

        // The error image loads from the server config network value, with net_not_give_force as
        // the fallback drawable.
        ImageView imageLoading = mErrorView.findViewById(R.id.image_loading);
        Drawable defaultImage = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
        FunKt.load(imageLoading, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNetwork(),defaultImage);

        // Looked up on the activity window rather than mRootView. Null is tolerated in the topic
        // callback.
        componentLinear = findViewById(R.id.linear_layout_relative_component);

        setTitleBarColor();

        initHalfScreenView();
    }

    /**
     * Same #FAFAFA as getStatusBarColor, so the title bar and status bar match.
     */
    protected void setTitleBarColor() {
        mTitileBar.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }

    @Override
    protected boolean needLoadTopBgSkin() {
        return false;
    }

    /**
     * Package-private view fields assigned in initView and shared with subclasses in this package.
     */
    TextView audioDesTitle;
    TextView audioDes;
    TextView streamLineBtn;
    TextView tvPlayCount;
    TextView showMoreDes;
    TextView tvAuthor;
    TextView tvPublishData;
    ImageView arrowIco;
    ImageView speedIv;
    TextView titleView;
    ImageButtonX loopModeBtn;
    CheckBox togglePauseBtn;
    TextSeekBar seekbar;
    ImageView logoView;

    /**
     * Used only by getPaletteColor, which returns opaque red 0xffff0000 when the palette is null
     * or has no vibrant swatch.
     */
    protected Palette palette;
    boolean loadedImg;

    /**
     * Creates topicListDataInvoker, so getComponentData only works after initView has run. On
     * success, every child of componentLinear is replaced with components built from the response;
     * on failure the call is only logged.
     */
    protected void initHalfScreenView() {
        mTitlebar_MoreContainer.setVisibility(View.GONE);
        topicListDataInvoker = new TopicListDataInvoker(new DataInvokeCallBack<TopicDetailDataReciver>() {
            @Override
            public void success(TopicDetailDataReciver res) {
                Log.d(TAG, "success");
                if (componentLinear != null) {
                    componentLinear.removeAllViews();
                    NewsDetailComponentUtils.addComponentList(componentLinear, res.componentItems, articleItem, BaseAudioActivityHalf.this, getSupportFragmentManager(), 1);
                }
            }

            @Override
            public void fault(Object error) {
                Log.e(TAG, "fault");
            }
        });
    }

    /**
     * Default of null adds no extra paid views; see paidView.
     */
    protected List<View> getPaidViews() {
        return null;
    }


    /**
     * togglePauseBtn is required, while streamLineBtn may be absent from the layout.
     */
    private void setListener() {
        togglePauseBtn.setOnClickListener(this);
        if (streamLineBtn != null)
            streamLineBtn.setOnClickListener(this);
    }

    protected void showInputComment() {
        // The dialog is given the current article before show, so comments attach to this article.
        commentDialogFram.articleItem = articleItem;
        commentDialogFram.show(mRootView);
    }

    protected TopicListDataInvoker topicListDataInvoker;
    protected LinearLayout componentLinear;

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#FAFAFA");
    }

    /**
     * Reads the article from one of two sources. A deep-link URI supplies articleid, title and
     * cname as query parameters. Otherwise the article and catalog come from the data and catalog
     * parcelable extras. Example: ?articleid=12&title=T gives an article with id 12 and title T. A
     * non-numeric articleid throws in Long.valueOf; that is swallowed, and the item keeps only its
     * title.
     */
    protected void getArgs() {

        Uri uri = getIntent().getData();

        if (uri != null) {
            String articleid = uri.getQueryParameter("articleid");
            String title = uri.getQueryParameter("title");
            String categoryName = uri.getQueryParameter("cname");
            uri.getQueryParameter("tag");

            catalogItem = new CatalogItem();
            catalogItem.setCatname(categoryName);

            articleItem = new ArticleItem();

            try {
                articleItem.setTitle(title);
                if (!TextUtils.isEmpty(articleid))
                    articleItem.setId(Long.valueOf(articleid));
            } catch (Exception e) {
            }
        } else {
            articleItem = getIntent().getParcelableExtra("data");
            catalogItem = getIntent().getParcelableExtra("catalog");
        }

        try {
            if (catalogItem == null) {
                catalogItem = new CatalogItem();
            }

            // Runs for both sources. An absent category or navigate_id extra sets the field to
            // null, even over a value carried by the parcelable catalog.
            catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
            catalogItem.setCatid(getIntent().getStringExtra("navigate_id"));

            // Fallback when there was no URI and no data parcelable.
            if (articleItem == null) {
                articleItem = new ArticleItem();
                // A missing or non-numeric article_id makes parseLong throw. The catch below takes
                // it, leaving articleItem as a new item with none of the remaining extras applied.
                articleItem.setId(Long.parseLong(getIntent().getStringExtra("article_id")));
                articleItem.setSummary(getIntent().getStringExtra("summary"));
                articleItem.setTitle(getIntent().getStringExtra("title"));
                articleItem.setUrl(getIntent().getStringExtra("url"));
                articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
                articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
                articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
                articleItem.setIsComment(getIntent().getStringExtra("isComment"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fromAudioWinUtils = getIntent().getBooleanExtra("fromAudioWinUtils", false);
            // When nothing is stored, decodeLong returns -1L, so continuePlay stays false for any
            // other article id.
            if (articleItem.getId() == MMKV.defaultMMKV().decodeLong(AudioID, -1L)) {
                continuePlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cid above 0 loads the topic detail by cid. Otherwise the article is loaded by its id
     * together with the user id and parentId. The result arrives in the callback set up in
     * initHalfScreenView.
     */
    protected void getComponentData() {
        if (articleItem.getCid() > 0) {
            topicListDataInvoker.getTopicDetailById(String.valueOf(articleItem.getCid()), pageNum, pageSize);
        } else {
            topicListDataInvoker.getArticleById(String.valueOf(articleItem.getId()), UserInfo.getUserInfo(this).getUserid(), articleItem.getParentId(), pageNum, pageSize);
        }
    }

    /**
     * Shows the please-login toast before starting the login flow.
     */
    protected void intoLogin(Context context) {
        ToastUtil.show(context, R.string.please_login);
        LoginUtils.invokeLogin(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_audio_player_half;
   }

    /**
     * For the play button: once the user has closed a network notice (isCloseNetQuest), a tap only
     * re-runs checkNetType. Otherwise, with auto-play off, the first tap stops other audio/video,
     * sets the flags and calls startPlay. Every later tap calls togglePauseAudio. Example:
     * isFirst=true and isAutoPlay=false means tap 1 calls startPlay, and tap 2 calls
     * togglePauseAudio.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);

        if (v.getId() == R.id.togglePauseBtn) {
            if (isCloseNetQuest) {
                checkNetType();
            } else {
                if (isFirst && !isAutoPlay) {
                    KillMusicUtils.stopAudioVod(this);
                    isAutoPlay = true;
                    isFirst = false;
                    isComplete = true;
                    startPlay(url, articleItem, cdnEncrypt);
                } else {
                    togglePauseAudio();
                }
            }
        } else if (v.getId() == R.id.streamLineBtn) {
            showStreamLine();
        }
    }

    /**
     * Decodes the resource into a new bitmap drawable and calls mutate, so the tint does not
     * change the shared state of other drawables loaded from the same resource.
     */
    protected Drawable tintDrawable(int res, int color) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), res);
        return Utility.tintDrawable(color, new BitmapDrawable(getResources(), bmp).mutate());
    }

    abstract void showStreamLine();

    abstract void openProgramList();

    protected int getPaletteColor() {
        if (palette == null) {
            return 0xffff0000;
        }
        return palette.getVibrantColor(0xffff0000);
    }

    public abstract void startPlay(String url, ArticleItem item, String cdnEncrypt);

    abstract void togglePauseAudio();

    /**
     * Mirrors isPlay onto the checkbox's checked state.
     */
    protected void updateToggleDrawable() {
        togglePauseBtn.setChecked(isPlay);
    }

    /**
     * Sets up the ReadNewsObject singleton with this article, using url as its text audio url,
     * marks it not completed and as video/audio, then shows it and plays. The article is set
     * before play.
     */
    private void startReadNews() {
        if(TextUtils.isEmpty(url)) return;

        articleItem.setText_audio_url(url);
        ReadNewsObject.Companion.getInstance(getApplicationContext()).setCompleted(false);
        ReadNewsObject.Companion.getInstance(getApplicationContext()).setArticleItem(articleItem);
        ReadNewsObject.Companion.getInstance(getApplicationContext()).setIsVideoOrAudio(true);
        ReadNewsObject.Companion.getInstance(getApplicationContext()).show();
        ReadNewsObject.Companion.getInstance(getApplicationContext()).play();
    }
    /**
     * Without the permission nothing is shown.
     */
    protected final void sendShowFloaWinMsg() {
        if(PermissionUtils.checkPermission(this)) {
            startReadNews();
        }
    }

    protected final void sendHideFloaWinMsg() {
        Intent intent = new Intent();
        intent.setAction("HideAction");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Cleans up when leaving: unregisters from EventBus, destroys the read-status invoker,
     * unregisters the network receiver and closes the comment dialog. AudioIDs is kept under
     * AudioID only if audio is playing or the device is a tablet; otherwise -1L is stored, so the
     * next getArgs leaves continuePlay false.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        // isRegistNet is cleared after unregistering, so the same check in onDestroy skips a
        // second unregister.
        if (receiver != null && isRegistNet) {
            unregisterReceiver(receiver);
            receiver = null;
            isRegistNet = false;
        }
        if (commentDialogFram != null) {
            commentDialogFram.dismiss();
            commentDialogFram.destory();
        }
        if (isPlay || DeviceInfo.getDeviceInfo(this).isPad()) {
            MMKV.defaultMMKV().encode(AudioID, AudioIDs);
        } else {
            MMKV.defaultMMKV().encode(AudioID, -1L);
        }
    }

    @Override
    protected void onDestroy() {
        // finish normally unregisters first, so this only unregisters when finish was not called.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (receiver != null && isRegistNet) {
            unregisterReceiver(receiver);
            receiver = null;
            isRegistNet = false;
        }
        super.onDestroy();
        // The service connection is released in onDestroy, after any cleanup that finish has
        // already run.
        unbindService(audioServiceConnect);
        audioServiceConnect = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12135 re-evaluates the pay views only when the result carries buyVip=true.
        // Every result is also passed on to SocialShareControl.
        if (requestCode == 12135 && data != null && data.getBooleanExtra("buyVip", false)) {
            normalPayUtil.judgeShowPayView(articleItem);
        }

        SocialShareControl.onActivityResult(requestCode,resultCode,data);
    }

    ReadStatusInvoker readStatusInvoker;
    /**
     * Sends a read statistic for the article. On success the analytics count uses the server's
     * virtualIncrement; on failure it counts 1.
     */
    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);
            }

            @Override
            public void fault(Object o) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });
        readStatusInvoker.readStatistics("" + articleItem.getId(), 1);
    }

    protected BaseAudioActivityHalf.NetChangeReceiver receiver;

    @Override
    protected void initNetStatusBroad() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        iFilter.addAction("android.net.wifi.STATE_CHANGE");
        iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new BaseAudioActivityHalf.NetChangeReceiver();
        registerReceiver(receiver, iFilter);
        isRegistNet = true;
    }

    /**
     * Every matching broadcast re-runs checkNetType, so each network change can pause playback and
     * show a dialog.
     */
    protected class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetType();
        }
    }

    /**
     * Empty hook, called when the network is lost or switches to mobile data.
     */
    public void netChangeStopPlay() {

    }

    /**
     * Empty hook, called on Wi-Fi once details are loaded or when the user chooses to continue on
     * mobile data.
     */
    public void netChangePlay() {

    }

    /**
     * True after the no-network dialog's first button or the non-Wi-Fi dialog's second button.
     * While true, the play button re-checks the network instead of playing.
     */
    private boolean isCloseNetQuest;
    boolean isRegistNet = false;

    /**
     * Mobile data always pauses and shows the non-Wi-Fi dialog. Wi-Fi resumes only when
     * isGetDeatils is true. Other available network types only set hasNetWork. No active network
     * pauses, calls noNetwork and shows the no-network dialog.
     */
    public void checkNetType() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable()) {
            //当前有可用网络
            hasNetWork = true;
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netChangeStopPlay();
                showNoticeDialog(TYPE_NOT_WIFI);
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (isGetDeatils) {
                    netChangePlay();
                }
            }
        } else {
            //当前无可用网络
            hasNetWork = false;
            netChangeStopPlay();
            noNetwork();
            showNoticeDialog(TYPE_NO_NETWORK);
        }
    }

    protected Dialog dialog;

    /**
     * type=0=>无网络，需要用户进行网络设置
     * type=1=>非wifi网络，提示用户是否继续播放并记录选择
     */
    void showNoticeDialog(final int type) {
        // A visible dialog of the same type is kept. A visible dialog of the other type is
        // dismissed and replaced; for example, the no-network dialog gives way to the non-Wi-Fi
        // dialog when mobile data appears.
        if (dialog != null && dialogType == type) {
            if (dialog.isShowing()) {
                return;
            }
        }
        dialogType = type;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.audio_notic,
                null);
        TextView audio_notice_title = (TextView) layout
                .findViewById(R.id.audio_notice_title);
        TextView audio_notice_btn_enter = (TextView) layout
                .findViewById(R.id.audio_notice_btn1);
        TextView audio_notice_btn_set = (TextView) layout
                .findViewById(R.id.audio_notice_btn2);

        dialog = null;
        // The click lambdas read the dialog field when clicked, and that field always points to
        // the newest dialog.
        dialog = new Dialog(this, R.style.loadingDialogStyle);
        dialog.setContentView(layout);
        if (type == TYPE_NO_NETWORK) {
            audio_notice_title.setText(R.string.audio_notice_noNetWork);
            audio_notice_btn_enter.setText(R.string.audio_notice_Got_it);
            audio_notice_btn_set.setText(R.string.audio_notice_Go_check);
            audio_notice_btn_enter.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                isCloseNetQuest = true;
                if (dialog.isShowing())
                    dialog.dismiss();
            });
            audio_notice_btn_set.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                isCloseNetQuest = false;
                // Opens the system wireless settings and clears isCloseNetQuest, so the next tap
                // plays normally.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                if (dialog.isShowing())
                    dialog.dismiss();
            });
        } else if (type == TYPE_NOT_WIFI) {
            audio_notice_title.setText(R.string.audio_notice_isNotWifi);
            audio_notice_btn_enter.setText(R.string.audio_notice_goON);
            audio_notice_btn_set.setText(R.string.audio_notice_close);
            audio_notice_btn_enter.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                isCloseNetQuest = false;
                // Continuing on mobile data resumes through the subclass hook.
                netChangePlay();
                if (dialog.isShowing())
                    dialog.dismiss();
            });
            audio_notice_btn_set.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                isCloseNetQuest = true;
                if (dialog.isShowing())
                    dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Receives every Boolean posted on the default EventBus on the main thread, while the screen
     * is registered, as the current play state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void togglePlayStatus(Boolean isPlay) {
        this.isPlay = isPlay;
        updateToggleDrawable();
    }

    /**
     * Does nothing when the layout has no cl_product view.
     */
    public void setCl_lyaoutVisiable(int visiable) {
        if (cl_lyaout != null) {
            cl_lyaout.setVisibility(visiable);
        }
    }

    public interface ChatRoomListener {
        public void chartRoom(boolean isOpen, String bee_liveid);
    }

    /**
     * Fetches the article detail and reports (true, Author or "") only when the response and its
     * chatRoom exist and isOpen is true. Every other outcome, including a request failure, reports
     * (false, null). Logged-in users are looked up with their uid.
     */
    public static void isChartRoom(Context context, String article_id, final ChatRoomListener listener) {
        NewsDetailInvoker invocker = new NewsDetailInvoker(new DataInvokeCallBack<ArticleItemReciver>() {
            @Override
            public void success(ArticleItemReciver res) {
                if (res != null) {
                    if (res.chatRoom != null) {
                        if (res.chatRoom.isOpen) {
                            String uid = "";
                            if (res.articleItem != null) {
                                if (res.articleItem.Author != null)
                                    uid = res.articleItem.Author;
                            }
                            listener.chartRoom(true, uid);
                        } else {
                            listener.chartRoom(false, null);
                        }
                    } else {
                        listener.chartRoom(false, null);
                    }
                } else {
                    listener.chartRoom(false, null);
                }
            }

            @Override
            public void fault(Object error) {
                listener.chartRoom(false, null);
            }
        });
        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (userInfo.isLogin())
            invocker.getArticleByIdWithUid(article_id + "", "", userInfo.getUserid());
        else
            invocker.getArticleById(article_id + "", userInfo.getUserid(), "");
    }


    /**
     * Receives the audio value from PaidMetas once NormalPayUtil reports paid content.
     */
    protected abstract void onPaidAudio(String uri);

    /**
     * Lists stream line names. A row view is inflated only when there is none to reuse, and each
     * item is shown as its string text.
     */
    class AuidoStreamLineAdaptor extends BaseAdaptor<String> {

        public AuidoStreamLineAdaptor(Context context, List<String> items) {
            super(context, items);
        }

        public AuidoStreamLineAdaptor(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_audioline_item, null);
            }

            TextView textView = (TextView) Utility.findViewById(convertView, R.id.audioLineItem);
            textView.setText((CharSequence) getItem(position));
            return convertView;
        }
    }
}
