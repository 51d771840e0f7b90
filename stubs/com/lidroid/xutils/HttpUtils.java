// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, library not served): only the file download
// that the app uses, done by HttpHandler over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
    /** autoRename (name taken from the response) is not done: the file always keeps the target name. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return new HttpHandler<File>().startDownload(url, target, autoResume, callback);
    }
}
