package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.Call;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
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
    @GET("api/politics/group")
    Observable<JSONObject> getPoliticsMediaNumberTypeGroup();

    /** Optional filters: tag_id, username_by_like. */
    @GET("api/politics/authors")
    Observable<JSONObject> getPoliticsAuthorList(@QueryMap Map<String, String> params);

    /** Fields: catalog_id, plat_id, title, content, userid, nickname. */
    @FormUrlEncoded
    @POST("api/politics/submit")
    Observable<JSONObject> submitPolitics(@FieldMap Map<String, String> params);

    /** A channel's programs from before_days ago to next_days ahead: {state, data:{meta:[{date, week, programList}]}}. */
    @GET("api/live/programs")
    Observable<JSONObject> getLiveProgramList(@Query("id") long id, @Query("before_days") int beforeDays, @Query("next_days") int nextDays);

    @GET("api/politics/detail")
    Observable<JSONObject> getPoliticsDetail(@Query("id") String id);

    @FormUrlEncoded
    @POST("api/politics/score")
    Observable<JSONObject> politicsMarkScore(@Field("id") String id, @Field("score") int score, @Field("nickname") String nickname, @Field("userid") String userid);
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
    @POST("api/like/add")
    Call<JSONObject> addLike(@Query("id") String id, @Query("userid") String userid, @Query("type") int type, @Query("nickname") String nickname, @Query("avatar") String avatar);

    @POST("api/like/cancel")
    Call<JSONObject> cancelLike(@Query("id") String id, @Query("userid") String userid, @Query("type") int type);

    @GET("api/like/status")
    Call<JSONObject> getArticleSupport(@Query("id") String id, @Query("userid") String userid, @Query("type") int type, @Query("isComment") int isComment);

    /** A page of a news-detail component's content: {state, data:{more, meta, catalogs}}. */
    @GET("api/component/content")
    Observable<JSONObject> getContentComponent(@Query("component_id") String componentId, @Query("article_id") String articleId, @Query("userid") String userid,
                                               @Query("tipoff_catalogid") String tipoffCatalogId, @Query("type") int type, @Query("page") int page, @Query("perpage") int perPage);

    /** An image-text article with its components: {state, data:{article, components}}. */
    @GET("api/article/detail")
    Observable<JSONObject> getArticleDetail(@Query("id") String id, @Query("userid") String userid);

    /** The tippers of an article: {state, data:{meta}}. */
    @GET("api/reward/people")
    Observable<JSONObject> getGivenMoneyPeople(@Query("page") int page, @Query("cps_id") String cpsId);

    /** The weather at a place: {state, data:{xz_weather, today:{path, weather, temperature, weather_icon}}}. */
    @GET("api/weather")
    Observable<JSONObject> getWeather(@Query("lat") String lat, @Query("lng") String lng, @Query("type") String type, @Query("source") String source);

    @POST("api/spider/auth")
    Observable<JSONObject> spiderAuth(@Query("token") String token, @Query("userid") String userid);

    @POST("api/spider/attention")
    Observable<JSONObject> spiderAttention(@Query("access_token") String accessToken, @Query("id") String id);

    @POST("api/spider/unattention")
    Observable<JSONObject> spiderUnAttention(@Query("access_token") String accessToken, @Query("id") String id);

    @GET("api/spider/check")
    Observable<JSONObject> checkIsAttentioned(@Query("id") String id, @Query("access_token") String accessToken);

    /** A self-media author: {state, data:{meta:{userId, userNickName, userImage, description, fansNumber, attentionNumber, circlePraisedCount, hasAttention}}}. */
    @GET("api/spider/media_info")
    Observable<JSONObject> getSelfMediaNumberInfo(@Query("author_id") String authorId, @Query("access_token") String accessToken);

    /** A self-media author's articles and posts, newest first, 10 a page: {state, data:{meta:[{userId, userNickName, userImage, createTime_formate, description, commentNumber, pressNumber_formate, articleItem | dynamicContentDao}]}}. */
    @GET("api/spider/media_items")
    Observable<JSONObject> getSelfMediaItems(@Query("author_id") String authorId, @Query("page") int page);

    @GET("api/comment/list")
    Observable<JSONObject> getCommentList(@Query("type") int type, @Query("id") String id, @Query("page") int page, @Query("userid") String userid);

    @POST("api/comment/publish")
    Observable<JSONObject> publishComment(@Query("type") int type, @Query("id") String id, @Query("userid") String userid, @Query("nickname") String nickname,
                                          @Query("avatar") String avatar, @Query("content") String content, @Query("anonymous") int anonymous);

    @POST("api/comment/community_publish")
    Observable<JSONObject> publishCommunityComment(@Query("id") String id, @Query("access_token") String accessToken, @Query("content") String content,
                                                   @Query("comment_id") String commentId, @Query("reply_uid") String replyUid);

    @POST("api/comment/reply")
    Observable<JSONObject> replyComment(@Query("type") int type, @Query("id") String id, @Query("comment_id") String commentId, @Query("content") String content,
                                        @Query("userid") String userid, @Query("nickname") String nickname, @Query("avatar") String avatar,
                                        @Query("reply_uid") String replyUid, @Query("reply_nickname") String replyNickname, @Query("reply_avatar") String replyAvatar,
                                        @Query("anonymous") String anonymous);

    @POST("api/integral/add")
    Observable<JSONObject> addIntegral(@Query("userid") String userid, @Query("type") int type, @Query("isStudy") String isStudy);

    /** Counts a read of an article: {state, data:{reads, virtualIncrement}}. */
    @POST("api/article/read")
    Observable<JSONObject> articleRead(@Query("id") String id, @Query("type") int type);

    /** The components under a topic: {state, data:{componentItems}}. */
    @GET("api/topic/components")
    Observable<JSONObject> getTopicComponents(@Query("cid") String cid, @Query("page") int page, @Query("pageSize") int pageSize);

    /** The components under an article: {state, data:{componentItems}}. */
    @GET("api/article/components")
    Observable<JSONObject> getArticleComponents(@Query("id") String id, @Query("userid") String userid, @Query("parent_id") String parentId,
                                                @Query("page") int page, @Query("pageSize") int pageSize);

    /** Whether the user has bought a paid article: {state, data:{price, vip_price, paid, audio}}. */
    @GET("api/pay/status")
    Observable<JSONObject> payStatus(@Query("article_id") long articleId, @Query("user_id") String userId);

    /** The pay switch: {state, data:{enable}}. */
    @GET("api/pay/enable")
    Observable<JSONObject> payEnable();

    @GET("api/spider/judge")
    Call<JSONObject> judgeSpiderAttention(@Query("access_token") String accessToken, @Query("spider_userid") String spiderUserid, @Query("ids") String ids);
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

    @GET("api/collection/status")
    Call<JSONObject> collectionStatus(@Query("userid") String userid, @Query("id") String id);

    @POST("api/collection/toggle")
    Call<JSONObject> collectionToggle(@Query("userid") String userid, @Query("id") String id, @Query("title") String title);
    /** Counts a read of item id (readType 6: a community post): {state, data:{hitCount}}. */
    @POST("api/read/statistics")
    Observable<JSONObject> readStatistics(@Query("id") String id, @Query("type") int type, @Query("readType") int readType);
}
