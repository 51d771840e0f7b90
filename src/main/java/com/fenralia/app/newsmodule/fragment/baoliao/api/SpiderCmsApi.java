package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The community/CMS server's API, on the config's spider_cms host (the API host while there is
 * none).
 */
public class SpiderCmsApi {

    public interface ISpiderCmsApi {
        @Multipart
        @POST("api/cms/upload/images")
        Call<PoliticsSubmitImageReturnData> uploadImages(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files, @Header("tenantId") String tenantId);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        String host = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;
        String base = TextUtils.isEmpty(host) ? DataInvokeUtil.ServerURL : host;
        return new Retrofit.Builder().baseUrl(base.endsWith("/") ? base : base + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ISpiderCmsApi.class);
    }
}
