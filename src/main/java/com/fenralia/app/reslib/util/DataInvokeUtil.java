package com.fenralia.app.reslib.util;

import android.text.TextUtils;

import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.adaptor.component.CptSubscribeSwitchStyle;
import com.fenralia.app.newsmodule.utils.SpiderReceiver;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Network entry points of the app. The API host comes from R.string.apihost, the ad host from the
 * server config.
 */
public class DataInvokeUtil {
    /**
     * Must hold a full http(s) URL before the first API call. The API is built once from it, and a
     * later change takes effect only after initLanmeLorApi.
     */
    public static String ServerURL = "";
    public static String BMS_ADHOPST = "";
    /** The device's IP address as the web pages see it ("" until known). */
    public static String NetIPforWeb = "";
    /** The app id that the community CMS calls send as cmsAppId. */
    public static String Cms_App_Id = "1";

    /**
     * Built on first use and then reused.
     */
    private static LanmeLorApi lanmeLorApi;
    /**
     * One client for every API that create builds, so all of them share its timeouts and
     * connections.
     */
    private static OkHttpClient client;

    public static void initLanmeLorApi() {
        lanmeLorApi = create(ServerURL, LanmeLorApi.class);
    }

    public static LanmeLorApi getLanmeLorApi() {
        if (lanmeLorApi == null) {
            initLanmeLorApi();
        }
        return lanmeLorApi;
    }

    /**
     * The same API on the ad host, or null while the config has not given one.
     */
    public static LanmeLorApi getAdApi() {
        // Builds a new Retrofit on every call, though it reuses the shared client.
        return TextUtils.isEmpty(BMS_ADHOPST) ? null : create(BMS_ADHOPST, LanmeLorApi.class);
    }

    /**
     * The user statement: {state, data:{statement, statement_name}}.
     */
    public static void getDeclared(LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver reciver) {
        // Unlike invoke, this delivers the parsed receiver whatever its state.
        getLanmeLorApi().getDeclared().compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            reciver.parse(json);
            back.Success(reciver);
        }, e -> back.Failure(e.getMessage()));
    }

    /**
     * The check-in state of the user on date ("yyyy-MM-dd"): data.status 0 = not signed yet.
     */
    public static void integralSignStatus(String date, String userid, String type, LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver reciver) {
        invoke(getLanmeLorApi().integralSignStatus(date, userid, type), back, reciver);
    }

    /**
     * A points action of the user (1: the daily check-in): is_sign, data.day, integral, to_integral.
     */
    public static void integral(int action, String token, String userid, String type, LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver reciver) {
        invoke(getLanmeLorApi().integral(action, token, userid, type), back, reciver);
    }

    /**
     * The user's points total, the mall link and the point tasks: integral, jifen_url, data[].
     */
    public static void integraltask(String token, String userid, String username, String type, LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver reciver) {
        invoke(getLanmeLorApi().integraltask(token, userid, username, type), back, reciver);
    }

    /**
     * The user's like of an article: {state, data:{isSupport, supportCount}}.
     */
    public static void getArticleSupport(String articleId, String userid, int type, int isComment, retrofit2.Callback<JSONObject> callback) {
        getLanmeLorApi().getArticleSupport(articleId, userid, type, isComment).enqueue(callback);
    }

    /**
     * Whether the spider user of accessToken follows author id: {state: 200 or 800 (token expired), isAttentend}.
     */
    public static void checkIsAttentioned(String id, String accessToken, LoadNetworkBack<SpiderReceiver> back, SpiderReceiver reciver) {
        getLanmeLorApi().checkIsAttentioned(id, accessToken).compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            reciver.parse(json);
            back.Success(reciver);
        }, e -> back.Failure(e.getMessage()));
    }

    /**
     * The weather at lat, lng: {state, data:{xz_weather, today:{path, weather, temperature, weather_icon}}}.
     */
    public static void getWeather(String lat, String lng, String type, String source, LoadNetworkBack<BaseIJsonParseable> back, BaseIJsonParseable reciver) {
        getLanmeLorApi().getWeather(lat, lng, type, source).compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            reciver.parse(json);
            back.Success(reciver);
        }, e -> back.Failure(e.getMessage()));
    }

    /**
     * A page of recommended self-media accounts, each with whether the spider user of accessToken
     * (null: the token of the last spider auth) follows it: {data:{pageRecords}}.
     */
    public static void guanzhuliebiao(int page, int pageSize, String accessToken, okhttp3.Callback callback) {
        // An explicit token wins. With both tokens null, access_token is sent empty.
        String token = accessToken != null ? accessToken : CptSubscribeSwitchStyle.getAccess_token();
        // getLanmeLorApiHost also creates the client that the next statement uses, so it must run
        // first.
        HttpUrl url = HttpUrl.get(getLanmeLorApiHost() + "api/spider/recommend").newBuilder()
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("pageSize", String.valueOf(pageSize))
                .addQueryParameter("access_token", token == null ? "" : token).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** The API host with its trailing slash; makes the shared client. */
    private static String getLanmeLorApiHost() {
        getLanmeLorApi();
        return ServerURL.endsWith("/") ? ServerURL : ServerURL + "/";
    }

    /** A refused answer (state false) goes to otherData. */
    private static void invoke(Observable<JSONObject> call, LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver reciver) {
        call.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            reciver.parse(json);
            // A refused answer goes to otherData with the raw JSON, not to Failure.
            if (reciver.state) {
                back.Success(reciver);
            } else {
                back.otherData(json.toString());
            }
        }, e -> back.Failure(e.getMessage()));
    }

    /**
     * Synchronized, so that threads calling at once still make only one client.
     */
    public static synchronized <T> T create(String baseUrl, Class<T> api) {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return new Retrofit.Builder().baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").client(client)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(new JsonObjectConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(api);
    }

    /**
     * Reads response bodies as org.json objects.
     */
    static class JsonObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Null lets Retrofit try the next factory for other types.
            if (type != JSONObject.class) {
                return null;
            }
            return (Converter<ResponseBody, JSONObject>) body -> {
                try {
                    return new JSONObject(body.string());
                } catch (org.json.JSONException e) {
                    // Wrapped as an IOException, so bad JSON fails the call like a network error.
                    throw new java.io.IOException(e);
                } finally {
                    // The body is closed whether parsing succeeds or fails.
                    body.close();
                }
            };
        }
    }
}
