package com.fenralia.app.newsmodule.fragment.ugc.publish

import com.fenralia.app.reslib.util.LanmeLorApi
import org.json.JSONObject
import retrofit2.Response

/** Posts a short video's metadata and waits for the answer. */
fun LanmeLorApi.publishRequest(params: Map<String, String>): Response<JSONObject> = publishLiteAv(params).execute()
