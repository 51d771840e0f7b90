/*
 * Streams a file to OkHttp in 8192-byte chunks and reports the percent sent after each chunk, then
 * onFinish on success, or onError before the exception is rethrown so the call still fails;
 * contentLength lets OkHttp send the file size as the length.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports how much of the file has been sent.
 */
public class ProgressRequestBody extends RequestBody {
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final MediaType type;
    private final UploadCallbacks callbacks;

    public ProgressRequestBody(File file, MediaType type, UploadCallbacks callbacks) {
        this.file = file;
        this.type = type;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                sent += n;
                // An empty file skips the updates, which avoids dividing by zero, yet still
                // reaches onFinish.
                if (callbacks != null && total > 0) {
                    // Long arithmetic keeps 100 * sent from overflowing; for a 20000-byte file the
                    // chunks give 40, 81 and then 100.
                    callbacks.onProgressUpdate((int) (100 * sent / total));
                }
            }
        } catch (IOException e) {
            if (callbacks != null) {
                callbacks.onError();
            }
            throw e;
        }
        if (callbacks != null) {
            callbacks.onFinish();
        }
    }
}
