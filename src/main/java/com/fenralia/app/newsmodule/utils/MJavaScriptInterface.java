/*
 * Exposes native features to JavaScript running in a WebBrowser page. Each @JavascriptInterface
 * method is called from the page on a non-UI bridge thread. It either returns a JSON string at
 * once, or answers later by loading a javascript: URL that calls a page function such as
 * getPhotos, uploadImageCallBack, qrcodeCallBack or locationCallBack. UI work is moved to the main
 * thread with webBrowser.post or runOnUiThread. State shared across calls is the constructor's
 * context and browser, the media selector with its upload flag and latch, and the browser's
 * request header map. Results of activities started for a result arrive through onActivityResult:
 * the media selector gets them first, then the QR scan request code is matched.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.torvarex.youzan.IYouZanProvider;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.GlideEngine;
import com.fenralia.app.assembly.util.StringSort;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.utils.WebViewUtils;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.model.view.WebBrowserCookie;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.map.SLocation;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.fenralia.app.user.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge object added to a WebBrowser. The host must forward activity results to onActivityResult
 * for the scan and image selection flows to finish.
 */
public class MJavaScriptInterface extends JAVAScriptInterfaceExt implements WebBrowser.IActivityOnResult4Js {

	/**
	 * Page context. Most methods look up the host Activity from it, and several do nothing unless
	 * it is an Activity or a WebViewPageActivity.
	 */
	Context mContext;
	WebBrowser webBrowser;
	/**
	 * Request code used when starting the scanner and matched again in onActivityResult.
	 */
	final int Qrcode = 20;
	/**
	 * Looked up through ARouter and possibly null, so loginOut checks it before use.
	 */
	private  IYouZanProvider provider;

	public MJavaScriptInterface(Context context, WebBrowser view) {
		mContext = context;
		webBrowser = view;
		provider = ARouter.getInstance().navigation(IYouZanProvider.class);
	}

	@JavascriptInterface
	public void refreshHTML(String type) {
		// Switching on a null type throws NullPointerException. "current" reloads only this page,
		// and any other value posts a LoginEvent to the default EventBus for its subscribers.
		switch (type) {
			case "current":
				webBrowser.reload();
				break;
			default:
				LoginEvent loginEvent = new LoginEvent();

				EventBus.getDefault().post(loginEvent);
				break;
		}

	}

	@JavascriptInterface
	public void morefunObjcClosePage() {
		// Only a WebViewPageActivity host is closed. For other contexts the call does nothing.
		if (mContext instanceof WebViewPageActivity) {
			WebViewPageActivity activity = (WebViewPageActivity) this.mContext;
			// backClicked touches views, so it is posted from the bridge thread onto the UI
			// thread.
			webBrowser.post(new Runnable() {
				@Override
				public void run() {
					activity.backClicked();
				}
			});
		}
	}

	//摩帆sign 生成
	@JavascriptInterface
	public String mfsign(String str){
		// The signature is built from the JSON's fields without mfSign, sorted by StringSort,
		// followed by "&" and the configured secret, then MD5-hashed and upper-cased. Malformed
		// JSON or any other exception returns an empty string.
		try {
			JSONObject jsonObject = new JSONObject(str);

			Iterator<String> iterator = jsonObject.keys();

			// Insertion order follows the JSON keys, and StringSort then fixes the final order.
			Map<String,String> map = new LinkedHashMap<>();
			while (iterator.hasNext()){
				String key = iterator.next();
				// optString turns every value into text, so a number 5 is signed as "5" and a
				// nested object as its JSON text.
				map.put(key,jsonObject.optString(key));
			}

			// The incoming mfSign field is dropped so the signature is never computed over itself.
			if (map.containsKey("mfSign")){
				map.remove("mfSign");
			}

			String signSortStr = StringSort.getMapSortKeyAndValue(map);

			String totalStr = signSortStr + "&" + AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.morefun_secret;

			// Upper-casing makes the hex digest case match whatever the page compares it with.
			return StringSort.MD5Convert(totalStr).toUpperCase();

		}catch (Exception e){


		}

		return  "";

	}

	/**
	 * 获取设备信息
	 */
	@JavascriptInterface
	public String getDeviceInfo() {
		//device_model设备型号   system_version系统版本  device_flag系统UUID
		JSONObject jsonObject = new JSONObject();
		// "deviceInfo" is only added at the very end, so any exception while filling the fields
		// returns "{}".
		try {
			DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
			JSONObject device = new JSONObject();
			// deviceModel is always the fixed text "android". The real model goes under
			// deviceType.
			device.put("deviceModel", "android");
			device.put("deviceType", device4SeverInfo.device_model);
			device.put("deviceVersion", device4SeverInfo.system_version);
			device.put("deviceId", device4SeverInfo.device_flag);
			device.put("ipAddress", DataInvokeUtil.NetIPforWeb);
			device.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
			device.put("networkType", NetWorkUtil.getProvider(mContext));
			jsonObject.put("deviceInfo", device);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Concatenating with "" serialises the object through toString.
		return jsonObject + "";
	}
	@JavascriptInterface
	public void showToast(String message){
		ToastUtil.show(mContext, message);
	}


	//获取系统相片
	@JavascriptInterface
	public void openPhotos(int maxNum){
		// PictureSelector needs an Activity. Other contexts return without ever calling getPhotos.
		if (!(mContext instanceof Activity)){
			return;
		}
		// 进入相册

		PictureSelector.create((Activity) mContext)
				.openGallery(0 + 1)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
				.imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
				.imageSpanCount(3)// 每行显示个数 int
				.enableCrop(false)// 是否裁剪 true or false
				.cropCompressQuality(70)// 裁剪压缩质量 int
				.compress(true)// 是否压缩 true or false
				.maxSelectNum(maxNum)// 最大图片选择数量 int
				.minimumCompressSize(800)// 小于800kb的图片不压缩
				.isGif(false)// 是否显示gif图片 true or false
				.previewImage(false)// 是否可预览图片 true or false
				.isCamera(true)// 是否显示拍照按钮 true or false
				.selectionMode(PictureConfig.MULTIPLE
				)// 多选模式
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(List<LocalMedia> localMedias) {
						List<String> localBase64 = new ArrayList<String>();
						// A null list still answers the page, with an empty array "[]".
						if (localMedias == null) {
							webBrowser.loadUrl("javascript:getPhotos('" + JSON.toJSONString(localBase64) + "')");
							return;
						}
						// Each file becomes a data URI whose MIME prefix comes from its extension.
						// The check is case-sensitive, so "photo.JPG" or any other extension is
						// left out of the array.
						for (int i = 0; i < localMedias.size(); i++) {
							if (localMedias.get(i).getRealPath().endsWith(".jpeg")){
								localBase64.add("data:image/jpeg;base64," + BitmapUtils.imageToBase64(localMedias.get(i).getRealPath()));
							}else if (localMedias.get(i).getRealPath().endsWith(".jpg")){
								localBase64.add("data:image/jpg;base64," + BitmapUtils.imageToBase64(localMedias.get(i).getRealPath()));
							}else if (localMedias.get(i).getRealPath().endsWith(".png")){
								localBase64.add("data:image/png;base64," + BitmapUtils.imageToBase64(localMedias.get(i).getRealPath()));
							}else if (localMedias.get(i).getRealPath().endsWith(".gif")){
								localBase64.add("data:image/gif;base64," + BitmapUtils.imageToBase64(localMedias.get(i).getRealPath()));
							}else if (localMedias.get(i).getRealPath().endsWith(".icon") || localMedias.get(i).getRealPath().endsWith(".ico")){
								localBase64.add("data:image/x-icon;base64," + BitmapUtils.imageToBase64(localMedias.get(i).getRealPath()));
							}

						}
						// The JSON array is wrapped in single quotes, so getPhotos receives it as
						// a string to parse.
						webBrowser.evaluateJavascript("javascript:getPhotos('" + JSON.toJSONString(localBase64) + "')", null);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	@JavascriptInterface
	public void backToHomePage() {
		// Home is started first, then the Activity hosting the browser is finished. If no host
		// Activity is found, the current page stays open.
		Intent intent = HomePageEntrance.getHomeActivity(mContext);
		mContext.startActivity(intent);

		Activity activity = ViewUtils.searchTintContextHostActivity(webBrowser.getContext());
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Kept in a field so onActivityResult can pass results to the selector created by the latest
	 * call.
	 */
	private PictureAndVideoSelectUtils mediaSelectUtils = null;
	/**
	 * Set while a batch is being prepared and uploaded. A second selection result arriving in that
	 * time is ignored.
	 */
	boolean isLoading = false;

	/**
	 * Counts files in the current batch that are still being prepared.
	 */
	CountDownLatch countDownLatch;
	@JavascriptInterface
	public void selectAndUploadImageFile() {
		// Each new call clears the flag, so a batch that never finished cannot block this one.
		isLoading = false;

			// A new selector is made on every call, replacing the one onActivityResult forwards
			// to.
			mediaSelectUtils = new PictureAndVideoSelectUtils(ViewUtils.searchTintContextHostActivity(mContext), 3);
			mediaSelectUtils.setSelectResultListener(lstsLocalMedia -> {
				// An empty selection does nothing, and the page gets no uploadImageCallBack.
				if (lstsLocalMedia.size()!=0){
					if (isLoading) {
						return;
					}
					isLoading = true;
					// fileList is emptied so only this batch is uploaded. Entries are keyed by the
					// selected item.
					fileList.clear();
					// The latch is sized to the number of items. Every branch below counts down
					// exactly once, failures included, so await returns only after each item is
					// handled.
					countDownLatch = new CountDownLatch(lstsLocalMedia.size());
					for (LocalMediaWithState localMediaWithState : lstsLocalMedia) {
						LocalMedia localMedia = localMediaWithState.getLocalMedia();
						String imageTargetPicPath;
						// The selector's compressed copy is preferred over the original path when
						// one exists.
						if (localMedia.isCompressed()) {
							imageTargetPicPath = localMedia.getCompressPath();
						} else {
							imageTargetPicPath = localMedia.getPath();
						}

						File imageTargetPic = new File(imageTargetPicPath);
						// Files under 500 * 1024 = 512000 bytes are used as is; a 300 KB file logs
						// "300KB". Larger ones are recompressed on a new thread into
						// "Compressed_<name>" in the same folder.
						if (imageTargetPic.length() < 500 * 1024) {
							Log.i("ImageCompressionUtil", "选中文件大小：" + imageTargetPic.length() / 1024 + "KB,无需压缩");
							fileList.put(localMediaWithState, imageTargetPic);
							countDownLatch.countDown();
						} else {
							File uFile = new File(imageTargetPic.getParentFile().getAbsolutePath() + "/" + "Compressed_" + imageTargetPic.getName());
							Thread thread = new Thread(() ->
									ImageCompressionUtil.compressAndSaveImage(
											imageTargetPic,
											uFile,
											new ImageCompressionUtil.CompressCallBack() {
												@Override
												public void onSuccess(File file) {
													fileList.put(localMediaWithState, file);
													countDownLatch.countDown();
												}

												@Override
												public void onFailed() {
													// A failed compression still counts down but adds
													// nothing, so that image is left out of the upload.
													countDownLatch.countDown();
												}
											}
									)
							);
							thread.start();
						}
					}
					// 等待所有图片处理完成后再上传
					try {
						// Blocks the thread that delivered the selection until every item is
						// ready. An interrupt is rethrown unchecked.
						countDownLatch.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					// The page is answered either way: success sends {"code":0,"images":[...]} and
					// failure sends {"code":-1,"message":msg}. isLoading is cleared in both so the
					// next selection is accepted.
					upLoadImageSingle(ViewUtils.searchTintContextHostActivity(mContext), new OnUpLoadListener() {
						@Override
						public void onSuccess(JSONArray result) {
							JSONObject object = new JSONObject();
							try {
								object.put("code", 0);
								object.put("images", result);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
							// The success reply is posted to the browser's thread. The failure
							// reply below loads directly on the calling thread.
							webBrowser.post(new Runnable() {
								@Override
								public void run() {
									webBrowser.loadUrl("javascript:uploadImageCallBack('" + object.toString() + "')");
								}
							});
							isLoading = false;
						}

						@Override
						public void onFailed(String msg) {
							JSONObject object = new JSONObject();
							try {
								object.put("code", -1);
								object.put("message", msg);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
							webBrowser.loadUrl("javascript:uploadImageCallBack('" + object.toString() + "')");
							isLoading = false;
						}
					});
				}
			});
		// The listener is registered first, so the selection that the permission check leads to
		// has somewhere to report. The check itself runs on the UI thread.
		ViewUtils.searchTintContextHostActivity(mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mediaSelectUtils.checkPermission(0, ViewUtils.searchTintContextHostActivity(mContext));
			}
		});
	}

	private BottomSheetDialog bottomSheetDialog = null;

	//获取登录相关信息
	@JavascriptInterface
	public String morefunObjcGetUserInfoFilterOriginData(boolean isNeedLogin) {
		boolean isLogin = UserInfo.isLogin(mContext);
		DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
		try {
			JSONObject infoJson = new JSONObject();
			JSONObject device = new JSONObject();
			device.put("deviceModel", "android");
			device.put("deviceType", device4SeverInfo.device_model);
			device.put("deviceVersion", device4SeverInfo.system_version);
			device.put("deviceId", device4SeverInfo.device_flag);
			device.put("ipAddress", DataInvokeUtil.NetIPforWeb);
			device.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
			device.put("networkType", NetWorkUtil.getProvider(mContext));
			infoJson.put("deviceInfo", device);

			JSONObject address = new JSONObject();
			address.put("latitude", AppFactoryGlobalConfig.getLatitude());
			// The key is spelled "longtitude" in the returned JSON. Renaming it changes what the
			// page receives.
			address.put("longtitude", AppFactoryGlobalConfig.getLongitude());
			// An empty address falls back to a localized notice string, so locationName is never
			// empty.
			if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
				address.put("locationName", AppFactoryGlobalConfig.getAddressStr());
			} else {
				address.put("locationName", mContext.getString(R.string.web_location_notice));
			}
			infoJson.put("userLocation", address);
			infoJson.put("tenantID", mContext.getString(R.string.tenantid));

			if (isLogin) {
				UserInfo userInfo = UserInfo.getUserInfo(mContext);
				// originData is set to null before serialising. fastjson leaves null fields out by
				// default, so that field is dropped from userInfo.
				userInfo.setOriginData(null);
				String user_json = JSON.toJSONString(userInfo);
				JSONObject userInfoJson = new JSONObject(user_json);
				infoJson.put("userInfo", userInfoJson);
			} else {
				if (isNeedLogin) {
//					未登录时带上noLogin参数重新加载页面
					webBrowser.post(new Runnable() {
						@Override
						public void run() {
							// Query parameters are rebuilt: the part before "?" is kept, existing
							// params are parsed, and the noLogin key is set to "true". For
							// "page?a=1" the base is "page" with a=1 kept. An empty URL gives an
							// empty base, so the result starts with "?".
							String url = webBrowser.getUrl();
							String nologin = mContext.getResources().getString(R.string.noLogin);
							String refreshCurrentPage = mContext.getResources().getString(R.string.refreshCurrentPage);
							String baseUrl = "";
							if (!TextUtils.isEmpty(url) && url.contains("?")) {
								baseUrl = url.substring(0, url.indexOf("?"));
							} else if (TextUtils.isEmpty(url)) {
								baseUrl = "";
							} else {
								baseUrl = url;
							}
							Map params = WebViewUtils.getUrlParms(url, 0);
							params.put(nologin, "true");
							url = baseUrl + "?" + WebUrlContractParam.parseMap2HTTPParam(params);
							// The URL is handed to the browser client's shouldOverrideUrlLoading
							// rather than loadUrl, so that client decides how it is loaded.
							webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, url);
                        }
                    });

				}
			}
			Log.w("WTF", "INFO_JSON：" + infoJson.toString());
			return infoJson.toString();
		} catch (Exception e) {

		}
		return "";
	}

	//获取登录相关信息
	@JavascriptInterface
	public String morefunObjcGetUserInfo(boolean isNeedLogin) {
		// The single-argument form never adds the refresh flag.
		return morefunObjcGetUserInfo(isNeedLogin, false);
	}

	//获取登录相关信息
	@JavascriptInterface
	public String morefunObjcGetUserInfo(boolean isNeedLogin, boolean isRefresh) {
		boolean isLogin = UserInfo.isLogin(mContext);
		DeviceInfo.Device4SeverInfo device4SeverInfo = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
		try {
			JSONObject infoJson = new JSONObject();
			JSONObject device = new JSONObject();
			device.put("deviceModel", "android");
			device.put("deviceType", device4SeverInfo.device_model);
			device.put("deviceVersion", device4SeverInfo.system_version);
			device.put("deviceId", device4SeverInfo.device_flag);
			device.put("ipAddress", DataInvokeUtil.NetIPforWeb);
			device.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
			device.put("networkType", NetWorkUtil.getProvider(mContext));
			infoJson.put("deviceInfo", device);

			JSONObject address = new JSONObject();
			address.put("latitude", AppFactoryGlobalConfig.getLatitude());
			address.put("longtitude", AppFactoryGlobalConfig.getLongitude());
			if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
				address.put("locationName", AppFactoryGlobalConfig.getAddressStr());
			} else {
				address.put("locationName", mContext.getString(R.string.web_location_notice));
			}
			infoJson.put("userLocation", address);
			infoJson.put("tenantID", mContext.getString(R.string.tenantid));
			// These values come from server-provided config and are empty or absent until that
			// config is loaded.
			infoJson.put("weimob_client_id", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.weimob_client_id);

			infoJson.put("app_id", mContext.getString(R.string.app_id));
			infoJson.put("app_api", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.app_api);


			if (isLogin) {
				infoJson.put("userInfo", getUserInfo(mContext));
			} else {
				if (isNeedLogin) {
//					未登录时带上noLogin参数重新加载页面
					webBrowser.post(new Runnable() {
						@Override
						public void run() {
							String url = webBrowser.getUrl();
							String nologin = mContext.getResources().getString(R.string.noLogin);
							String refreshCurrentPage = mContext.getResources().getString(R.string.refreshCurrentPage);
							String baseUrl = "";
							if (!TextUtils.isEmpty(url) && url.contains("?")) {
								baseUrl = url.substring(0, url.indexOf("?"));
							} else if (TextUtils.isEmpty(url)) {
								baseUrl = "";
							} else {
								baseUrl = url;
							}
							Map params = WebViewUtils.getUrlParms(url, 0);
							params.put(nologin, "true");
							if (isRefresh) {
								params.put(refreshCurrentPage, "true");
							}
							url = baseUrl + "?" + WebUrlContractParam.parseMap2HTTPParam(params);
							webBrowser.getWebBrowserClient().shouldOverrideUrlLoading(webBrowser, url);
						}
					});

				}
			}
			Log.w("WTF", "INFO_JSON：" + infoJson.toString());
			return infoJson.toString();
		} catch (Exception e) {

		}
		return "";
	}

	@JavascriptInterface
	public String morefunObjcGetUserInfo() {
		// isNeedLogin is false, so this form only reports data and never reloads the page.
		return morefunObjcGetUserInfo(false);
	}

	//用户信息
	@JavascriptInterface
	public String getUserInfo() throws JSONException {
		// JSONException is not caught here and propagates back through the bridge call.
		String jsonStr = getUserInfo(mContext) + "";
		return jsonStr;
	}

	protected JSONObject getUserInfo(Context context) throws JSONException {
		// The fastjson string is parsed again into org.json, so it can be nested inside the other
		// org.json objects.
		String ret = JSON.toJSONString(UserInfo.getUserInfo(context));
		JSONObject jsonObject = new JSONObject(ret);
		return jsonObject;
	}

	@JavascriptInterface
	public void share(String title, String summary, String ImgUrl, String url) {
		// The popup is anchored on the host Activity's decor view, so it is built on the UI
		// thread.
		webBrowser.post(new Runnable() {

			@Override
			public void run() {
				ArticleItem articleItem = new ArticleItem();

				articleItem.setTitle(title);
				articleItem.setSummary(summary);
				articleItem.setLogo(ImgUrl);
				articleItem.setUrl(url);
				ShareGridPopUtils.show(mContext, articleItem, new CatalogItem(), false, false, ViewUtils.searchTintContextHostActivity(mContext).getWindow().getDecorView());
			}
		});
	}

	//扫描二维码
	@JavascriptInterface
	public void qrcode() {
		webBrowser.post(new Runnable() {

			@Override
			public void run() {
				Intent openCameraIntent = new Intent();
				// The scanner is started by class name through the host Activity. Its result
				// returns with request code Qrcode.
				openCameraIntent.setClassName(mContext, "com.fenralia.app.cloud.qrcodescan.MipcaActivityCapture");
				ViewUtils.searchTintContextHostActivity(mContext).startActivityForResult(openCameraIntent, Qrcode);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selector sees only successful results and stops handling here when it claims them.
		// Everything else, including cancellations, falls through.
		if (mediaSelectUtils != null && resultCode == Activity.RESULT_OK && mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Qrcode: {
					if (data != null) {
						// The scanned text is read from the ATTACH_DATA extra. String.valueOf
						// turns a missing extra into "null", and JSONObject.quote escapes it into
						// a JS string literal, so a"b arrives as "a\"b".
						String result = data.getStringExtra("android.intent.action.ATTACH_DATA");
						webBrowser.loadUrl("javascript:qrcodeCallBack(" + JSONObject.quote(String.valueOf(result)) + ")");
					}
					break;
				}
			}
		}
	}

	@JavascriptInterface
	public void openNavigate(String navname, String navid, boolean isShowSub) {
		Intent it = new Intent();
		// The builder has no scheme or path, so the data URI is only a query string.
		// NavigateActivity reads id, showSecond ("true" or "false"), title and navname, with the
		// name sent twice.
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("id", navid);
		builder.appendQueryParameter("showSecond", isShowSub + "");
		builder.appendQueryParameter("title", navname);
		builder.appendQueryParameter("navname", navname);
		it.setData(builder.build());
		it.setClass(mContext, NavigateActivity.class);
		ViewUtils.searchTintContextHostActivity(mContext).startActivity(it);
	}

	@JavascriptInterface
	public void getLocation() {
		// Cached coordinates are used only when latitude and longitude are non-empty and an
		// address object exists. Otherwise a location request is made first.
		if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude()) && !TextUtils.isEmpty(AppFactoryGlobalConfig.getLongitude()) && (AppFactoryGlobalConfig.getAddress() != null)) {
			callResultLocation();
		} else {
			PermissionUtil.INSTANCE.getLocation(mContext, new ILocation() {
				@Override
				public void onLocation(SLocation sLocation) {
					// Results arriving after the browser is no longer shown are dropped without
					// calling the page.
					if (!webBrowser.isShown()) {
						return;
					}
					callResultLocation();
				}

				@Override
				public void onFail() {
					if (!webBrowser.isShown()) {
						return;
					}
					webBrowser.post(new Runnable() {
						@Override
						public void run() {
							// On failure the page receives an empty string instead of JSON.
							webBrowser.loadUrl("javascript:" + "locationCallBack('" + "" + "')");
						}
					});
				}
			});
		}
	}

	protected void callResultLocation() {
		// Globals are read when the posted task runs, so values updated by a just-finished
		// location request are included.
		webBrowser.post(new Runnable() {
			@Override
			public void run() {
				JSONObject infoJson = new JSONObject();
				try {
					JSONObject address = new JSONObject();
					address.put("latitude", AppFactoryGlobalConfig.getLatitude());
					address.put("longtitude", AppFactoryGlobalConfig.getLongitude());
					if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
						address.put("locationName", AppFactoryGlobalConfig.getAddressStr());
					} else {
						address.put("locationName", mContext.getString(R.string.web_location_notice));
					}
					infoJson.put("userLocation", address);
					webBrowser.loadUrl("javascript:" + "locationCallBack('" + infoJson.toString() + "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void loginOut(){
		// Logout runs on the UI thread. The user is read before UserInfo.loginOut, so
		// loginOutReLogin receives the details as they were before logout. Local state, cookies,
		// toolbar, SDK and optional provider are then reset before listeners are told and home is
		// opened.
		webBrowser.post(new Runnable() {
			@Override
			public void run() {
				//退出登录的时候调用reLogin
				UserInfo userInfo = UserInfo.getUserInfo(mContext);
				AppFacLiveModule.loginOutReLogin(userInfo,false);

				UserInfo.loginOut(mContext);
				WebBrowserCookie.clearCookie(mContext);
				ToolBarIconUtilsKt.noLoginUI();
				SDKUserTransfer.mofunLoginOut();
				if (null != provider){
					provider.userLogout(mContext);
				}

				// Listeners get a blank UserInfo together with the true flag.
				LoginBroadcast.sendLoginStatusBorad(new UserInfo(), mContext, true);

				LoginEvent event = new LoginEvent();
				EventBus.getDefault().post(event);
				Intent it = HomePageEntrance.getHomeActivity(mContext);
				// CLEAR_TOP finishes any activities above an existing home instance in the task
				// instead of stacking a new one on top.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ViewUtils.searchTintContextHostActivity(mContext).startActivity(it);
			}
		});

	}


	/**
	 * H5通知原生停止所有媒体播放的事件
	 */
	public static class H5CallStopNativeMedia {

	}

	@JavascriptInterface
	public void h5AuthAppfactory(final String smscode) {
		// "" + smscode turns a null code into the text "null", both here and in the result extra.
		Log.w("APPTAG", "" + smscode);
		webBrowser.post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				// The code is returned in the same extra key that the QR scan result uses, under
				// RESULT_OK, and the host is finished.
				data.putExtra("android.intent.action.ATTACH_DATA", "" + smscode);
				try {
					Activity contextActivity = ViewUtils.searchTintContextHostActivity(webBrowser.getContext());
					contextActivity.setResult(Activity.RESULT_OK, data);
					contextActivity.finish();
				} catch (Exception e) {
					// Failures, such as no host Activity being found, are only printed, and the
					// page stays open.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 给H5提供一个接口，给header赋值
	 */
	@JavascriptInterface
	public void addRequestHeader(String values){
		// Each key is copied with optString into the browser's header map, overwriting any
		// existing value for that key. Invalid JSON is printed and adds nothing.
		try {
			JSONObject jsonObject = new JSONObject(values);
			Iterator<String> iterator = jsonObject.keys();

			while (iterator.hasNext()){
				String key = iterator.next();
				webBrowser.header.put(key, jsonObject.optString(key));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void clearHeader(){
		// Empties the whole header map, not only the keys added through addRequestHeader.
		webBrowser.header.clear();
	}


	/**
	 * 暂停媒体播放操作
	 */
	@JavascriptInterface
	public void stopAppMediaPlay(){
		EventBus.getDefault().post(new H5CallStopNativeMedia());
	}

	/**
	 * 显示二级页面右上角更多图标
	 */
	@JavascriptInterface
	public void showMoreIcon(){
		// Works only when the host is a WebViewPageActivity, and the icon change is run on its UI
		// thread.
		Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
		if (activity != null && activity instanceof WebViewPageActivity){
			activity.runOnUiThread(() -> ((WebViewPageActivity)activity).showMoreIcon());
		}
	}

	/**
	 * 隐藏二级页面右上角更多图标
	 */
	@JavascriptInterface
	public void hideMoreIcon(){
		// The same host check and UI thread hop as showMoreIcon, used to hide the icon.
		Activity activity = ViewUtils.searchTintContextHostActivity(mContext);
		if (activity != null && activity instanceof WebViewPageActivity){
			activity.runOnUiThread(() -> ((WebViewPageActivity)activity).hideMoreIcon());
		}
	}
}
