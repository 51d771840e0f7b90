/*
 * Plays a VR video article and shows its detail below the player. onCreate builds the article and
 * catalog from a deep-link URI or from intent extras, starts read counting and asks
 * VideoDetailControl for the detail, tagging the request with this instance's mark. The reply
 * comes back over EventBus to reciveVideoDetail, which passes only matching events to success.
 * success adds the bottom VideoVodDetailFragment once and loads the player with a playlist parsed
 * from the article's video JSON. finish stops the invokers, subscriptions and receiver and saves
 * the play position as read history.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.dgw.vrplay.ui.VRVideo;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.control.VideoDetailControl;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.eventbus.mdoel.afpvideo.AppVideoAdItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.PowerStateReciver;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment;
import com.fenralia.app.newsmodule.model.VideoPlayHistory;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.CollectionUtils;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.VideoAudioActivityRunningTask;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.user.model.UserInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.mmkv.MMKV;
import com.utils.statics.SobeyNewsInfoVisit;
import com.yoake.media.factoryvr.FVRPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoLiveVRDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver> {

	protected boolean isAutoPlay;
	/**
	 * Carries read counts to the fragment: a message with what 100 holds the count in arg1, and
	 * finish clears any that are still pending.
	 */
	protected Handler handler = new RecommendClickHandle();
	boolean isOutView = false;
	LinearLayout broccoliLayout;
	/**
	 * Boxed once per instance and compared by reference in reciveVideoDetail, so a detail event
	 * carrying any other mark object is ignored.
	 */
	Object mark = System.currentTimeMillis();
	VideoDetailControl videoDetailControl;
	VideoVodDetailFragment fragment;
	ReadStatusInvoker readStatusInvoker;
	public FVRPlayer vrPlayer;
	//PowerStateReciver 电量广播
	PowerStateReciver powerStateReciver;
	//是否已经添加了底下的fragmentui
	boolean hadAdded = false;
	//文章的显示开关
	ShowSwitch showSwitch;
	View vodBottomContent;
	NewsDetailInvoker newsDetailInvoker;
	/**
	 * JSON text of the address array that setVideoContent last parsed.
	 */
	public String mp4Data;
	private View mErrorView;
	private ImageView imagNowork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The control and the EventBus registration must exist before getVideoDetail runs further
		// down, or the reply event would have no subscriber here.
		videoDetailControl = new VideoDetailControl();
		EventBus.getDefault().register(this);
		// After both task lists are cleared, VideoActivity holds only this instance; finish clears
		// it again.
		VideoAudioActivityRunningTask.clearAllVideoTask();
		VideoAudioActivityRunningTask.clearAllAudioTask();
		VideoAudioActivityRunningTask.VideoActivity.add(this);
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();

		if (uri != null) {
			// The tag parameter is read but not used below.
			String articleid = uri.getQueryParameter("articleid");
			String title = uri.getQueryParameter("title");
			String catalog = uri.getQueryParameter("cname");
			String tagId = uri.getQueryParameter("tag");
			catalogItem = new CatalogItem();
			catalogItem.setCatname(catalog);
			articleItem = new ArticleItem();


			// A missing or non-numeric articleid makes Long.valueOf throw. The title is already
			// set at that point, and the id stays at its default.
			try {
				articleItem.setTitle(title);
				articleItem.setId(Long.valueOf(articleid));
			} catch (Exception e) {
			}
			;
		} else {
			catalogItem = getIntent().getParcelableExtra("catalog");
			articleItem = getIntent().getParcelableExtra("data");

			if (articleItem == null) {
				// Used when no "data" extra is present; the item is rebuilt from the raw intent
				// fields.
				articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 5);
			}

		}
		if (articleItem != null) {
			// Read counting needs the article id, so it starts only once an article exists.
			readStatus();
			showSwitch = articleItem.getmShowSwitch();
		}

		if (catalogItem == null) {
			catalogItem = new CatalogItem();
		}


		vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent);
		broccoliLayout = Utility.findViewById(mRootView, R.id.broccoliLayout);

		// A content_list of "1" picks the layout_broccoli21 placeholder rows; any other value
		// picks layout_broccoli22. Three rows are added either way, and hiddBroccoliLayout hides
		// them.
		if ("1".equals(serverAppConfigInfo.getContent_list())) {

			for (int i = 0; i < 3; i++) {
				View fview = LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null);
				broccoliLayout.addView(fview);
			}

		} else {
			for (int i = 0; i < 3; i++) {
				View fview = LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null);
				broccoliLayout.addView(fview);
			}
		}

		vrPlayer = Utility.findViewById(mRootView, R.id.vrPlayer);
		getLifecycle().addObserver(vrPlayer);

		this.mErrorView = Utility.findViewById(this.mRootView, R.id.error_view);
		this.imagNowork = mErrorView.findViewById(R.id.image_loading);
		Drawable placeHolder2 = ContextCompat.getDrawable(this, R.drawable.net_not_give_force);
		String picUrl = serverAppConfigInfo.getNetwork();
		FunKt.load(imagNowork, picUrl, placeHolder2);

		newsDetailInvoker = new NewsDetailInvoker(this);
		// The auto-play preference defaults to false when it has never been stored.
		isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
		vrPlayer.setAutoPlay(isAutoPlay);

		// Without an article, no request is sent, no receiver is registered and the placeholders
		// stay visible.
		if (articleItem == null) {
			return;
		}

		// The fragment is created here but only added to vodBottomContent on the first successful
		// detail reply.
		fragment = new VideoVodDetailFragment();
		fragment.handler = handler;

		KillMusicUtils.stopAudioPlay(this);

		vrPlayer.getMoreImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoTrackerAgent.onViewClick(v);
				moreClicked();
			}
		});

		getVideoDetail();

		// Registered only on this path, so onDestroy checks for null before unregistering.
		powerStateReciver = new PowerStateReciver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(powerStateReciver, iFilter);
		setNewsTitle();
		onPageStart();

		showPageTransition();

		new DisplayCutoutManager(this).set(1);

		swipeBackLayout.setSupportSwipe(false);

		SobeyNewsInfoVisit visit = new SobeyNewsInfoVisit(this, articleItem, catalogItem.getId());

	}

	public ArticleItem getArticleItem() {
		return articleItem;
	}


	// 根据后台配置的base决定标题内容
	protected void setNewsTitle() {
		// Base selects the title source, for example 1 shows the catalog name and 2 the article
		// title. Values outside 0 to 3 leave the title unchanged.
		int base = serverAppConfigInfo.getBase();
		if (base == 0) {
			setFrameTypeTitle();
		} else if (base == 1) {
			setTitle(catalogItem != null ? catalogItem.getCatname() : "");
		} else if (base == 2) {
			setTitle(articleItem != null ? articleItem.getTitle() : "");
		} else if (base == 3) {
			setTitle("");
		}
	}


	/**
	 * Needs a non-null articleItem. The catalog id comes from the "catalog" extra, else the
	 * "navigate_id" extra, else "". The user id and mark go with the request so the reply can be
	 * matched.
	 */
	protected void getVideoDetail() {

		CatalogItem catalogNeed = getIntent().getParcelableExtra("catalog");

		if (catalogNeed == null) {
			catalogNeed = new CatalogItem();
			String catid = getIntent().getStringExtra("navigate_id");
			catalogNeed.setCatid(catid != null ? catid : "");
		}

		String catalog = "";

		if (catalogNeed != null) {
			catalog = catalogNeed.getCatid();
		}

		UserInfo info = UserInfo.getUserInfo(getBaseContext());
		videoDetailControl.getVideoDetail("" + articleItem.getId(), catalog, info.getUserid(), mark);

	}

	@Override
	public void onBackPressed() {
		// While the share panel is open, back only closes it.
		if (shareWrap.isShowing()) {
			shareWrap.dismiss();
			isOutView = false;
			return;
		}

		// exitFullScreen returning false means the player was not full screen, so the page closes.
		// Otherwise back only leaves full screen.
		if (!vrPlayer.exitFullScreen()) {
			finish();
		}
	}


	@Override
	public void finish() {
		// Cleanup runs here rather than in onDestroy so history is saved while the player still
		// holds its position. onDestroy only releases the subscriptions if finish was not called.
		super.finish();
		// the read count posted with a delay must not reach the fragment removed below
		handler.removeCallbacksAndMessages(null);

		//停止readStatusInvoker
		if (readStatusInvoker != null) {
			readStatusInvoker.destory();
		}
		readStatusInvoker = null;

		//停止videoDetailControl
		if (videoDetailControl != null) {
			videoDetailControl.dispose();
			videoDetailControl = null;
		}
		// onDestroy checks isRegistered, so it will not unregister a second time after this.
		EventBus.getDefault().unregister(this);
		saveViewHistory();
		VideoAudioActivityRunningTask.VideoActivity.clear();

		if (newsDetailInvoker != null) {
			newsDetailInvoker.destory();
		}

		// If unregisterReceiver throws, the fragment removal in the same try block is skipped.
		try {

			unregisterReceiver(powerStateReciver);

			if (fragment != null) {
				FragmentTransaction mFragTrans = getSupportFragmentManager().beginTransaction();
				mFragTrans.remove(fragment);
				// commitNow removes the fragment at once instead of queueing the removal behind
				// the activity teardown.
				mFragTrans.commitNowAllowingStateLoss();
			}
		} catch (Exception E) {

		}
	}

	@Override
	public int getStatusBarColor() {
		// Full-screen playback gets a transparent status bar; every other case gets black.
		if (vrPlayer != null && vrPlayer.isFullScreen()) {
			return Color.TRANSPARENT;
		}

		return Color.BLACK;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.aappfactory_activity_videovod_vr_detail;
	}


	@Override
	public boolean showTitleBar() {
		return false;
	}

	/**
	 * Keeps the stored date, or today's if none parses, and sets the time to 0 so the next open
	 * starts from the beginning. The read record is written either way.
	 */
	protected void deleteHistoryPosition() {
		String str = "" + articleItem.extendField;

		if (!TextUtils.isEmpty(str)) {

			VideoPlayHistory vph = VideoPlayHistory.parse(str);
			if (vph == null) {
				vph = new VideoPlayHistory();
				vph.date = DateParse.getNowDate(null);
			}
			vph.time = 0;
			articleItem.extendField = vph;
		}
		CollectionUtils.addReadRecord(this, articleItem);
	}

	public void saveViewHistory() {
		// A finished video clears the saved position. Otherwise a position is stored only when it
		// is strictly between 0 and the duration, so 0 or a position at the very end is not saved.
		if (vrPlayer.isCompleted()) {
			deleteHistoryPosition();
		} else {

			if (vrPlayer.getIjk().getCurrentPosition() > 0 && vrPlayer.getIjk().getCurrentPosition() < vrPlayer.getIjk().getDuration()) {
				//记录缓存
				addViewHistory(vrPlayer.getIjk().getCurrentPosition());
			}
		}
	}

	protected void addViewHistory(long ms) {
		// Starts from the history stored in the earlier read record, if any. The date is
		// refreshed, and the time is replaced only when ms is positive. Example: stored time 30000
		// and ms 45000 give 45000; ms 0 keeps 30000.
		CollectionUtils.ReadNewsItem readItem = CollectionUtils.getReadItem(this, articleItem);
		VideoPlayHistory addItem = null;
		if (readItem != null) {
			ArticleItem item = ArticleItem.parse(readItem.newsContent);
			addItem = VideoPlayHistory.parse("" + item.extendField);
		} else {
			addItem = new VideoPlayHistory();
		}
		if (addItem == null) {
			addItem = new VideoPlayHistory();
		}
		addItem.date = DateParse.getNowDate(null);
		if (ms > 0)
			addItem.time = ms;
		articleItem.extendField = addItem.toString();


		// The catalog id is stored as the parent id, and the history is serialized into
		// extendField.
		articleItem.setParentId(catalogItem.getCatid());
		CollectionUtils.addReadRecord(this, articleItem);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reciveVideoDetail(VideoDetailEvent<List<AppVideoAdItem>, ArticleItemReciver> dataEVent) {
		// Only a ResultDetail event carrying this activity's mark reaches success().
		if (dataEVent.getType() != VideoDetailEvent.ResultDetail || dataEVent.getData().otherData != mark) {
			return;
		}
		this.success(dataEVent.getData());

	}

	//dataEVent.getData()加载成功
	@Override
	public void success(ArticleItemReciver state) {

		// A failed reply or one without an article leaves the page as it is, but the integral call
		// below still runs.
		if (state.state && state.articleItem != null) {
			articleItem = state.articleItem;
			refreshBottomStyle(state.articleItem, 1);
			UserRecommend.addItemKeyWord(articleItem, this);
			// The server item replaces the local one, so the display switch captured in onCreate
			// is carried over.
			articleItem.mShowSwitch = showSwitch;

			// On a repeat reply, for example after login, the fragment already exists and only
			// gets the new item. initDetailFragment then returns early.
			if (hadAdded) {
				fragment.setArticleItem(articleItem);
			}
			initDetailFragment(state, true);
			setVideoContent(articleItem.getVideo());
		}
		String isstudy = "0";
		// The study flag passed on is "1" only when the movie's study-content value is exactly
		// "1".
		if ("1".equals(articleItem.getMovie().getIsStudyContent())) {
			isstudy = "1";
		}
		Addintegral.addintegral(this, 2, isstudy);
	}


	public void hiddBroccoliLayout() {
		broccoliLayout.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
	}


	private void setVideoContent(String content) {
		try {

			// Any JSON error is logged, and if it happens before addPlayList the player keeps its
			// current list.
			JSONObject jsonObject = new JSONObject(content);
			String key = jsonObject.optString("cdnConfigEncrypt");
			// An empty poster falls back to the article logo below.
			String photo = jsonObject.optString("poster", "");

			JSONArray videoAddressAry = VideoAddressGet.getAddress(jsonObject);

			if (videoAddressAry != null) {
				mp4Data = videoAddressAry.toString();
			}

			List<VRVideo> vrVideos = new ArrayList<>();

			// Entries with an empty url are skipped. Example: three entries, one without url, give
			// two videos, and play(0) starts the first.
			for (int n = 0; videoAddressAry != null && n < videoAddressAry.length(); n++) {
				JSONObject jsonObject1 = videoAddressAry.optJSONObject(n);
				String src = jsonObject1.optString("url");

				if (!TextUtils.isEmpty(src)) {
					vrVideos.add(new VRVideo(articleItem.getTitle(), Uri.parse(src), true));
				}
			}

			if (TextUtils.isEmpty(photo)) {
				vrPlayer.getPoster().load(articleItem.getLogo(), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
			} else {
				vrPlayer.getPoster().load(photo, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut);
			}

			vrPlayer.addPlayList(vrVideos.toArray(new VRVideo[vrVideos.size()]));

			vrPlayer.play(0);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "" + e.getMessage());
		}
	}



	protected void initDetailFragment(ArticleItemReciver state, boolean appfacBuy) {

		//底部详情fragment只添加一次
		if (hadAdded) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putParcelable("data", state.articleItem);
		bundle.putParcelable("catalog", catalogItem);
		bundle.putBoolean("appfacBuy", appfacBuy);
		bundle.putParcelableArrayList("components", state.components);
		fragment.setArguments(bundle);


		FragmentTransaction mFragTrans = getSupportFragmentManager().beginTransaction();
		mFragTrans.replace(R.id.vodBottomContent, fragment);
		mFragTrans.show(fragment);
		// AllowingStateLoss lets the commit go through even if the reply arrives after the
		// activity state was saved.
		mFragTrans.commitAllowingStateLoss();
		hadAdded = true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to the share library so its login or share flows can complete.
		SocialShareControl.onActivityResult(requestCode, resultCode, data);

	}


	public void readStatus() {
		// On success the reads are recorded with the server's virtual increment. The reads count
		// is then cast to int and posted 2000 ms later as message 100 for the fragment.
		this.readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
			@Override
			public void success(ReadDataReciver readCounts) {

				AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readCounts.virtualIncrement);

				Message msg = new Message();
				msg.what = 100;
				msg.arg1 = (int) readCounts.reads;

				handler.sendMessageDelayed(msg, 2000);

			}

			@Override
			public void fault(Object errorMsg) {
				//请求失败时按1次阅读统计
				AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
			}
		});

		// The article id is sent as text; the 1 is passed through to readStatistics.
		readStatusInvoker.readStatistics("" + articleItem.getId(), 1);

	}

	protected class RecommendClickHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with what 0 carry nothing and are ignored.
			if (msg.what == 0) {
				return;
			}
			if (msg.what == 100) {
				// The fragment is created in onCreate, before this delayed message can arrive.
				// After this, processing continues into the try block, where a message without obj
				// returns.
				fragment.setVideoReades(msg.arg1);
			}
			try {
				ArticleItem newItem = (ArticleItem) msg.obj;
				if (newItem == null) return;
				if (newItem.getId() == newItem.getId()) {
					return;
				}

				vrPlayer.setAutoPlay(true);
				saveViewHistory();

				getVideoDetail();

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}

	@Override
	protected boolean getFitSystemWindow() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (articleItem != null) {
			UserInfo userInfo = UserInfo.getUserInfo(this);
			// readEnter and readExit send the same article fields, with the domain taken from the
			// article URL, so the two calls pair up as one visit.
			AcquisitionManager.getInstance().readEnter(
					userInfo,
					"" + articleItem.getId(),
					DomainUtil.getDomain(articleItem.getUrl()),
					articleItem.getUrl(),
					articleItem.getTitle(),
					articleItem.getContent());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (articleItem != null) {
			UserInfo userInfo = UserInfo.getUserInfo(this);
			AcquisitionManager.getInstance().readExit(
					userInfo,
					"" + articleItem.getId(),
					DomainUtil.getDomain(articleItem.getUrl()),
					articleItem.getUrl(),
					articleItem.getTitle(),
					articleItem.getContent());
		}
	}


	@Override
	protected void onDestroy() {
		// This covers destruction without finish. Both unregister steps are guarded, so running
		// after finish does no harm.
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (powerStateReciver != null) {
			try {
				unregisterReceiver(powerStateReciver);
			} catch (Exception e) {
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent event) {
		// Fetches the detail again after login so the result reflects the logged-in user id.
		UserInfo userInfo = UserInfo.getUserInfo(VideoLiveVRDetailActivity.this);
		boolean isLogin = userInfo.isLogin();
		if (isLogin) {
			getVideoDetail();
		}
	}

	@Override
	public void noNetwork() {
		// The error view becomes a retry button. With a network it refetches the detail, otherwise
		// it shows the network dialog.
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoTrackerAgent.onViewClick(v);
				if (hasNetWork) {
					getVideoDetail();
				} else {
					showNetWorDialog();
				}
			}
		});
	}

	/**
	 * Errors reported through this callback leave the page unchanged.
	 */
	@Override
	public void fault(Object errorMsg) {

	}
}
