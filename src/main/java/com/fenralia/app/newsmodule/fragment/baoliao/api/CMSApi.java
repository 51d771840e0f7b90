/*
 * Turns a map of picked media to files into multipart parts for an upload, one part per entry in
 * the map's iteration order, all under the field name files with the file's own name and a generic
 * binary type.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * Helpers for the CMS uploads.
 */
public class CMSApi {

    /** One "files" part per file, each reporting its progress to the item's callbacks. */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMediaWithState, File> files,
                                                                     Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> progress) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<LocalMediaWithState, File> e : files.entrySet()) {
            File file = e.getValue();
            // Each body reports to the callbacks stored for the same media key; a key with no
            // callbacks gets null and reports nothing.
            ProgressRequestBody body = new ProgressRequestBody(file, MediaType.parse("application/octet-stream"), progress.get(e.getKey()));
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), body));
        }
        return parts;
    }
}
