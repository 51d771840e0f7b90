package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.Call;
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

    @POST("api/like/add")
    Call<JSONObject> addLike(@Query("id") String id, @Query("userid") String userid, @Query("type") int type, @Query("nickname") String nickname, @Query("avatar") String avatar);

    @POST("api/like/cancel")
    Call<JSONObject> cancelLike(@Query("id") String id, @Query("userid") String userid, @Query("type") int type);

    @GET("api/like/status")
    Call<JSONObject> getArticleSupport(@Query("id") String id, @Query("userid") String userid, @Query("type") int type, @Query("isComment") int isComment);

    @POST("api/spider/auth")
    Observable<JSONObject> spiderAuth(@Query("token") String token, @Query("userid") String userid);

    @POST("api/spider/attention")
    Observable<JSONObject> spiderAttention(@Query("access_token") String accessToken, @Query("id") String id);

    @POST("api/spider/unattention")
    Observable<JSONObject> spiderUnAttention(@Query("access_token") String accessToken, @Query("id") String id);

    @GET("api/spider/check")
    Observable<JSONObject> checkIsAttentioned(@Query("id") String id, @Query("access_token") String accessToken);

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

    @GET("api/spider/judge")
    Call<JSONObject> judgeSpiderAttention(@Query("access_token") String accessToken, @Query("spider_userid") String spiderUserid, @Query("ids") String ids);
}
