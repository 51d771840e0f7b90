package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The app's API on the host of {@link DataInvokeUtil#ServerURL} (and, for the ad calls, on the ad
 * host of the server config).
 */
public interface LanmeLorApi {
    @GET("api/app/config")
    Observable<JSONObject> getAppConfig();

    @GET("api/app/navigate/second")
    Observable<JSONObject> getSecondNav(@Query("id") String navigateId);

    @GET("api/app/base_js")
    Observable<JSONObject> getBaseJsString();

    @GET("api/app/theme_show")
    Observable<JSONObject> getThemeShow(@Query("today") String today, @Query("theme_id") String themeId);

    @GET("api/app/navigate_tag")
    Observable<JSONObject> getNavigateTag();

    @GET("api/app/declared")
    Observable<JSONObject> getDeclared();

    @GET("api/app/privacy_policy")
    Observable<JSONObject> getPrivacyPolicy();

    @GET("api/ad/start")
    Observable<JSONObject> getStartAd();

    @POST("api/ad/click")
    Observable<JSONObject> clickAd(@Query("id") String adId);

    @GET("api/integral/sign_status")
    Observable<JSONObject> integralSignStatus(@Query("date") String date, @Query("userid") String userid, @Query("type") String type);

    @POST("api/integral/sign")
    Observable<JSONObject> integral(@Query("action") int action, @Query("token") String token, @Query("userid") String userid, @Query("type") String type);

    @GET("api/integral/task")
    Observable<JSONObject> integraltask(@Query("token") String token, @Query("userid") String userid, @Query("username") String username, @Query("type") String type);

    @GET("api/integral/record")
    Observable<JSONObject> integralRecord(@Query("userid") String userid, @Query("page") int page);

    @GET("api/wallet/info")
    Observable<JSONObject> walletInfo(@Query("userid") String userid);

    @GET("api/wallet/record")
    Observable<JSONObject> walletRecord(@Query("userid") String userid, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("api/wallet/withdrawal")
    Observable<JSONObject> withdrawal(@Query("userid") String userid, @Query("money") String money);

    @GET("api/user/info")
    Observable<JSONObject> userInfo(@Query("token") String token, @Query("userid") String userid);

    @GET("api/user/outward")
    Observable<JSONObject> outwardList(@Query("token") String token, @Query("userid") String userid);

    @POST("api/user/outward/bind")
    Observable<JSONObject> bindOutward(@Query("token") String token, @Query("userid") String userid, @QueryMap Map<String, String> account);

    @POST("api/user/outward/unbind")
    Observable<JSONObject> unbindOutward(@Query("token") String token, @Query("userid") String userid, @Query("platform") String platform);

    @GET("api/interact/ambush")
    Observable<JSONObject> getAmbush(@Query("userid") String userid);

    @GET("api/app/themes")
    Observable<JSONObject> getThemeList();

    @POST("api/app/theme/use")
    Observable<JSONObject> useTheme(@Query("id") String themeId);

    @GET("api/collection/list")
    Observable<JSONObject> collectionList(@Query("userid") String userid, @Query("page") int page);

    @POST("api/collection/delete")
    Observable<JSONObject> collectionDelete(@Query("userid") String userid, @Query("ids") String ids);
}
