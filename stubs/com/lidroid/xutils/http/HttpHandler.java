// Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils, library not served): runs one download with
// HttpURLConnection on a background thread and posts its callbacks to the main thread; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Downloads url into target; with autoResume an existing partial file is continued with a Range request. */
    @SuppressWarnings("unchecked")
    public HttpHandler<T> startDownload(String url, String target, boolean autoResume, RequestCallBack<T> callback) {
        post(callback::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                long done = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
                int code = c.getResponseCode();
                // A 416 reply to a Range request is taken as an already complete file and reported
                // as success, with total and current both the existing file length; xUtils 2
                // instead fails the request with an HttpException for 416.
                boolean alreadyComplete = code == 416 && done > 0;
                if (code >= 300 && !alreadyComplete) throw new HttpException(code, "HTTP " + code + " " + c.getResponseMessage(), null);
                if (code != HttpURLConnection.HTTP_PARTIAL && !alreadyComplete) done = 0;
                long length = alreadyComplete ? 0 : c.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                if (!alreadyComplete) try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buf = new byte[16 * 1024];
                    long lastPost = 0;
                    for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastPost > 200) {
                            lastPost = now;
                            long current = done;
                            post(() -> callback.onLoading(total, current, false));
                        }
                    }
                }
                // A cancelled download ends with no further callback, since post drops everything
                // after cancel; xUtils 2 calls onCancelled instead.
                if (cancelled) return;
                long current = done;
                post(() -> callback.onLoading(total < 0 ? current : total, current, false));
                ResponseInfo<T> info = new ResponseInfo<>((T) file, code);
                post(() -> callback.onSuccess(info));
            } catch (HttpException e) {
                if (!cancelled) post(() -> callback.onFailure(e, e.getMessage()));
            } catch (Exception e) {
                if (!cancelled) post(() -> callback.onFailure(new HttpException(0, e.toString(), e), e.toString()));
            } finally {
                HttpURLConnection c = connection;
                if (c != null) c.disconnect();
            }
        }, "xutils-download").start();
        return this;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!cancelled) r.run();
        });
    }
}
