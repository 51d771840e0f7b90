package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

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

    /** The account log-off notice: {state, data:{meta:{account_log_off}}}. */
    @GET("api/app/logout_illustrate")
    Observable<JSONObject> getLogoutIllustrate();

    /** A tap on a push notification, with the click's fields (unique_key, location). */
    @FormUrlEncoded
    @POST("api/push/click")
    Observable<JSONObject> pushClick(@FieldMap Map<String, String> params);

    /** A push log record, with its location fields. */
    @FormUrlEncoded
    @POST("api/push/log")
    Observable<JSONObject> pushLog(@FieldMap Map<String, String> params);
}
