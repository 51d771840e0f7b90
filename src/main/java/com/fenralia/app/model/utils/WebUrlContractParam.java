package com.fenralia.app.model.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.fenralia.app.reslib.R;
import com.fenralia.app.user.model.UserInfo;

import java.util.Map;

/**
 * Adds the app's contract parameters to the URL of an H5 page: the tenant, and for a signed-in
 * user who the user is.
 */
public class WebUrlContractParam {

    /** url with tenantid and app_id added (those already in the URL are kept). */
    public static String getContract(String url, Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return url;
        }
        // Index 0 keeps every parameter already in the URL. tenantid and app_id then replace any
        // values the URL carried for them.
        Map<String, String> params = WebViewUtils.getUrlParms(url, 0);
        params.put("tenantid", activity.getString(R.string.tenantid));
        params.put("app_id", activity.getString(R.string.app_id));
        // Any "#fragment" is kept after the rebuilt query.
        return replaceQuery(url, params);
    }

    /** The contract URL plus the user's id, token and nickname. */
    public static String getContractUserInfoUrl(UserInfo userInfo, String url, Activity activity) {
        String contract = getContract(url, activity);
        if (TextUtils.isEmpty(contract) || userInfo == null || !userInfo.isLogin()) {
            return contract;
        }
        // Read back from the contract URL, so the user's values follow tenantid and app_id in the
        // query.
        Map<String, String> params = WebViewUtils.getUrlParms(contract, 0);
        params.put("userid", userInfo.getUserid());
        params.put("token", userInfo.getToken());
        // An empty nickname is left out, not sent as "nickname=".
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            params.put("nickname", userInfo.getNickname());
        }
        return replaceQuery(contract, params);
    }

    /** "k=v&k2=v2" with the values URL-encoded. */
    public static String parseMap2HTTPParam(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded; keys go in as they are. A null value becomes "k=".
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue().toString()));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the query from params and keeps the fragment. For example, "a?x=1#f" with {x=2,
     * y=3} gives "a?x=2&y=3#f". A "?" is added even when params is empty.
     */
    private static String replaceQuery(String url, Map<String, String> params) {
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String noFragment = hash < 0 ? url : url.substring(0, hash);
        int q = noFragment.indexOf('?');
        String base = q < 0 ? noFragment : noFragment.substring(0, q);
        return base + "?" + parseMap2HTTPParam(params) + fragment;
    }
}
