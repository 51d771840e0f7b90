package com.fenralia.app.newsmodule.fragment.baoliao.api;

import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The member (points and missions) API on the app's host. */
public interface MemberApi {

    /** The check-in ranking of a mission, body {"missionId"}: {success, data:[{nickName, createTime, accumulate}]}. */
    @POST("api/member/mission/rankList")
    Observable<JSONObject> rankList(@Body RequestBody body);

    /**
     * Built on DataInvokeUtil.ServerURL, not the spider_cms host that SpiderCmsApi uses; paths are
     * relative to it.
     */
    static MemberApi getMemberApi() {
        return DataInvokeUtil.create(DataInvokeUtil.ServerURL, MemberApi.class);
    }
}
