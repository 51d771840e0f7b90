package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import java.util.Map;

import retrofit2.Call;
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

    /** Short-video topics of a catalog type: {state, data:{meta:[{id, name}]}}. */
    @GET("api/ugc/catalogs")
    Observable<JSONObject> getCmsCatalogList(@Query("type") int type);

    /** Short videos of a topic (catalog_id) or a user (user_id), a page at a time: {state, data:{meta}}. */
    @GET("api/ugc/videos")
    Observable<JSONObject> getLiteAvList(@Query("catalog_id") String catalogId, @Query("user_id") String userId, @Query("page") int page);

    /** Publishes a short video whose files are uploaded: {state}. */
    @FormUrlEncoded
    @POST("api/tipoff/publish")
    Call<JSONObject> publishLiteAv(@FieldMap Map<String, String> params);

    /** The tip-off columns; a check-in mission's column has a missionId: {state, data:{meta}}. */
    @GET("api/tipoff/catalogs")
    Observable<JSONObject> getTipoffCatalogs();

    /** Sends a tip-off to a column: {state, message}. */
    @FormUrlEncoded
    @POST("api/tipoff/submit")
    Observable<JSONObject> submitTipoff(@FieldMap Map<String, String> params);
}
