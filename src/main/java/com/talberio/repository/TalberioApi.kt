package com.talberio.repository

import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The "mine" tab calls on the app's API host; every answer is {state, data | message}. */
interface TalberioApi {
    @GET("api/mine/profile")
    fun userInfo(@Query("token") token: String): Observable<JSONObject>

    /**
     * The description is sent as a query parameter, so it goes in the URL even on POST.
     */
    @POST("api/mine/intro")
    fun updateIntro(@Query("token") token: String, @Query("description") description: String): Observable<JSONObject>

    @GET("api/statistics/filter_items")
    fun filterItems(): Observable<JSONObject>

    /** The user's articles with their counts between start and end (yyyy-MM-dd); types: ids joined by ",". */
    @GET("api/statistics/articles")
    fun articles(
        @Query("token") token: String, @Query("types") types: String,
        @Query("start") start: String?, @Query("end") end: String?
    ): Observable<JSONObject>

    /** One article's daily counts of one statistics type between start and end. */
    @GET("api/statistics/article")
    fun article(
        @Query("token") token: String, @Query("id") id: String, @Query("type") type: Int,
        @Query("start") start: String, @Query("end") end: String
    ): Observable<JSONObject>

    @GET("api/material/images")
    fun materialImages(): Observable<JSONObject>

    companion object {
        // Built on the ServerURL current at the time of each call.
        fun get(): TalberioApi = DataInvokeUtil.create(DataInvokeUtil.ServerURL, TalberioApi::class.java)
    }
}
