/*
 * Retrofit description of the live management calls: listing, deleting and timing a user's lives,
 * searching accounts and sending a room comment. Each call yields one JSONObject through an RxJava
 * Observable.
 */
package com.torvarex.moudle_live;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Live management calls on the API host; answers are {state, data:{meta}} or {state, message}.
 */
public interface LiveApi {
    @GET("api/live/manage/list")
    Observable<JSONObject> getLiveList(@Query("userId") String userId);

    @POST("api/live/manage/delete")
    Observable<JSONObject> deleteLive(@Query("userId") String userId, @Query("id") String id);

    @POST("api/live/manage/start_time")
    Observable<JSONObject> setStartTime(@Query("userId") String userId, @Query("id") String id, @Query("startTime") String startTime);

    @GET("api/live/number/search")
    Observable<JSONObject> searchNumber(@Query("keyWord") String keyWord);

    @POST("api/live/room/comment")
    Observable<JSONObject> sendComment(@Query("liveId") String liveId, @Query("userId") String userId,
                                       @Query("userName") String userName, @Query("content") String content);
}
