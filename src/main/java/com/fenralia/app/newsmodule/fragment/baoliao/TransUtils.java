package com.fenralia.app.newsmodule.fragment.baoliao;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import io.reactivex.ObservableTransformer;

/**
 * Rx helpers that turn the API's JSON responses into beans.
 */
public class TransUtils {

    /**
     * Parses each response with fastjson into an instance of clazz.
     */
    public static <T> ObservableTransformer<JSONObject, T> fastJSonTransform(Class<T> clazz) {
        // Each JSON is turned into a string and parsed again. A parse error ends the stream
        // through onError.
        return upstream -> upstream.map(json -> JSON.parseObject(json.toString(), clazz));
    }
}
