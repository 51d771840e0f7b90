/*
 * Uploads every file in fileList to the server in one multipart request, then reports either the
 * returned paths or a failure message through an OnUpLoadListener. A subclass fills fileList first
 * and then calls upLoadImageSingle. That method rebuilds imageProgressMap with one Progress per
 * fileList key and passes both maps to CMSApi.filesToMultipartBodyParts. It then enqueues the
 * request, and the result arrives later in the Retrofit callback. The API client is created on the
 * first upload and reused on later ones.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsImageReturnData
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import okhttp3.RequestBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

open class JAVAScriptInterfaceExt {
    /**
     * Created lazily from the activity passed to the first upload, then kept for every later
     * upload from this instance.
     */
    private var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null

    @JvmField
    var fileList: MutableMap<LocalMediaWithState, File> = HashMap<LocalMediaWithState, File>()
    /**
     * onSuccess receives the server's returnPaths as a JSONArray. onFailed always receives the
     * same localized failure string, whatever the cause.
     */
    interface OnUpLoadListener{
        fun onFailed(message: String)
        fun onSuccess(jsonArray: JSONArray)
    }
    /**
     * Keyed like fileList. It is rebuilt at the start of each upload, so it holds exactly one
     * callback per current file.
     */
    internal var imageProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> = HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>()

    internal inner class Progress(var localMedia: LocalMediaWithState) : ProgressRequestBody.UploadCallbacks {
        override fun onProgressUpdate(percentage: Int) {
        }

        override fun onError() {

        }

        override fun onFinish() {
        }
    }

    /**
     * Returns at once; the listener is called later from the enqueued request's callback, or not
     * at all if the activity is finishing or destroyed by then.
     */
    protected fun upLoadImageSingle(activity: Activity, uploadListener: OnUpLoadListener) {
        if (spiderCmsApi == null) {
            spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(activity)
        }

        val maps: MutableMap<String?, RequestBody?> = HashMap<String?, RequestBody?>()
        // Cleared first, so keys from an earlier upload whose files have since been removed from
        // fileList do not linger.
        imageProgressMap.clear()
        for (s in fileList.keys) {
            imageProgressMap.put(s, Progress(s))
        }
        // The file parts come from fileList paired with imageProgressMap, and the tenant id is
        // read from resources on each call.
        spiderCmsApi!!.uploadImages(maps, CMSApi.filesToMultipartBodyParts(fileList, imageProgressMap), activity.getResources().getString(R.string.tenantid)).enqueue(object : Callback<PoliticsSubmitImageReturnData?> {
            override fun onResponse(call: Call<PoliticsSubmitImageReturnData?>, response: Response<PoliticsSubmitImageReturnData?>) {
                // When the activity is closing or destroyed, neither onSuccess nor onFailed is
                // called, so callers waiting on the listener get no answer.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // Retrofit gives a null body for non-2xx HTTP responses, so those fail here
                // without showing a server message.
                if (response.body() == null) {
                    uploadListener.onFailed(activity.getResources().getString(R.string.baoliao_upload_image_fail))
                    return
                }
                // Only state 200 counts as success; any other state shows the server message as a
                // toast and then calls onFailed.
                if (response.body()!!.state == 200) {
                    // The body is read again with !! at each use; the null check above is what
                    // makes these reads non-null.
                    val returnData : PoliticsImageReturnData = response.body()!!.data
                    uploadListener.onSuccess(JSONArray(returnData.returnPaths))
                } else {
                    Utility.showToast(activity, response.body()!!.getMessage())
                    uploadListener.onFailed(activity.getResources().getString(R.string.baoliao_upload_image_fail))
                }
            }

            // Network errors and response-conversion errors arrive here, and the Throwable's
            // details are not passed on.
            override fun onFailure(call: Call<PoliticsSubmitImageReturnData?>, t: Throwable) {
                if (activity == null) {
                    return
                }
                uploadListener.onFailed(activity.getResources().getString(R.string.baoliao_upload_image_fail))
            }
        })
    }
}
