/*
 * Builds and caches one Retrofit proxy for the community endpoints. getSpiderCmsApi reads the
 * spider_cms host from the server config on each call, falls back to ServerURL when it is empty,
 * and rebuilds the proxy only when the host differs from the cached one; the method is
 * synchronized because both static fields are read and written together. Replies are decoded by
 * Gson into the bean of each method's Call, and each caller supplies the tenantId header itself.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.quanzi.model.HuaTiBean;
import com.fenralia.app.quanzi.model.UserHomeHuiFu;
import com.fenralia.app.quanzi.model.PraiseUserInfo;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The community CMS (posts, topics, likes) on the config's spider_cms host; every call carries the
 * tenant id.
 */
public class SpiderCmsApi {
    /**
     * The cached proxy and the host it was built for; both are null until the first
     * getSpiderCmsApi call.
     */
    private static ISpiderCmsApi api;
    private static String apiHost;

    public static synchronized ISpiderCmsApi getSpiderCmsApi(Context context) {
        String host = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;
        if (TextUtils.isEmpty(host)) {
            host = DataInvokeUtil.ServerURL;
        }
        // Proxies handed out earlier keep working against their own host; only later callers get
        // the rebuilt one.
        if (api == null || !host.equals(apiHost)) {
            // Connects time out after 10 seconds and reads after 15.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
            // replies reach the callers on the main thread, as Retrofit does on Android
            Handler main = new Handler(Looper.getMainLooper());
            // Retrofit rejects a base URL without a trailing slash, so one is added; the relative
            // paths below then resolve under the host's path.
            api = new Retrofit.Builder().baseUrl(host.endsWith("/") ? host : host + "/").client(client).callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ISpiderCmsApi.class);
            apiHost = host;
        }
        return api;
    }

    public interface ISpiderCmsApi {
        /**
         * Sends params as named parts plus the file parts, such as those
         * CMSApi.filesToMultipartBodyParts builds.
         */
        @Multipart
        @POST("api/cms/upload/images")
        Call<PoliticsSubmitImageReturnData> uploadImages(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files, @Header("tenantId") String tenantId);

        /**
         * The list endpoints take a request body built by the caller and decode into
         * BaseDataListBean of the item type.
         */
        @POST("cms/dynamic/list")
        Call<BaseDataListBean<DongTaiBean>> getAllDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);

        /**
         * Detail lookups send id and userId as query parameters and decode into BaseDataBean.
         */
        @GET("cms/dynamic/detail")
        Call<BaseDataBean<DongTaiBean>> getDongtaiDetail(@Query("id") long id, @Query("userId") String userId, @Header("tenantId") String tenantId);

        @POST("cms/dynamic/video_list")
        Call<BaseDataListBean<DongTaiBean>> getVideoDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("cms/praise/list")
        Call<BaseDataListBean<PraiseUserInfo>> getPraiseListForArticleId(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("cms/topic/list")
        Call<BaseDataListBean<HuaTiBean>> getHuaTiList(@Body RequestBody body, @Header("tenantId") String tenantId);

        @GET("cms/topic/detail")
        Call<BaseDataBean<HuaTiBean>> getHuaTiDetail(@Query("id") long id, @Query("userId") String userId, @Header("tenantId") String tenantId);

        @POST("cms/follow/save")
        Call<BaseDataBean<String>> followHuaTi(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("cms/dynamic/author_list")
        Call<BaseDataListBean<DongTaiBean>> getAuthorDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);

        /**
         * The id goes as a query parameter while a body is also sent.
         */
        @POST("cms/dynamic/delete")
        Call<BaseDataBean<String>> deleteDongTai(@Body RequestBody body, @Query("id") long id, @Header("tenantId") String tenantId);

        @POST("cms/dynamic/public")
        Call<BaseDataBean<String>> modifyDongTaiPublic(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("cms/dynamic/add")
        Call<BaseDataBean<String>> addDongTai(@Body RequestBody body, @Header("tenantId") String tenantId);

        /** The posts that authorId liked. */
        @POST("cms/dynamic/praised_list")
        Call<BaseDataListBean<DongTaiBean>> getMyPraisedDongTaiList(@Body Map<String, Object> params, @Header("tenantId") String tenantId);

        /** Comments on userId's posts and replies to userId's comments, newest first. */
        @POST("cms/comment/user_reply_list")
        Call<BaseDataListBean<UserHomeHuiFu>> getUserHomeReplyList(@Body Map<String, Object> params, @Header("tenantId") String tenantId);
    }
}
