package com.ralrevo.app

import com.fenralia.app.assembly.widget.media.MediaProxy
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** Seconds the splash waits for the ad image before going on without it. */
const val AD_IMAGE_TIMEOUT_SECONDS = 3L

/**
 * Fetches the start ad from the ad host. The splash images and the ad audio that it names are
 * handed to the global broadcast, which keeps them for the next start.
 */
fun prepareAdInfo(home: HomeActivity) {
    // The host is read from the server config only while it is unset, so a host set earlier is
    // kept.
    if (DataInvokeUtil.BMS_ADHOPST.isNullOrEmpty()) {
        DataInvokeUtil.BMS_ADHOPST = AppFactoryGlobalConfig.getAppServerConfigInfo(home).ad_host
    }
    val api = DataInvokeUtil.getAdApi()
    // With no API the splash still goes on: a null item leads to the guide or home.
    if (api == null) {
        adPrepared(home, null)
        return
    }
    api.startAd.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
        val data = json.optJSONObject("data")
        var item: StartAdItem? = null
        // A false state or a missing data object leaves item null, which is handled like a failed
        // request.
        if (json.optBoolean("state") && data != null) {
            data.optJSONObject("splash")?.let { splash ->
                MMKV.defaultMMKV().encode("starting_img_time", splash.optInt("duration", 1))
                val images = splash.optJSONArray("images")
                // The image URLs are joined by ",", e.g. ["a.jpg","b.jpg"] -> "a.jpg,b.jpg". With
                // no images array an empty string is passed.
                home.updateSplashService((0 until (images?.length() ?: 0)).joinToString(",") { images!!.optString(it) })
            }
            // Only the first meta entry is used.
            item = data.optJSONArray("meta")?.optJSONObject(0)?.let { Gson().fromJson(it.toString(), StartAdItem::class.java) }
            if (!item?.audio.isNullOrEmpty()) {
                home.updateAdvertAudioService(item!!.audio)
            }
        }
        adPrepared(home, item)
    }, { adPrepared(home, null) })
}

/**
 * The ad is only shown now if the splash has already asked for it (nextShowAd) and is not
 * finishing.
 */
private fun adPrepared(home: HomeActivity, item: StartAdItem?) {
    home.startAdItem = item
    home.adIsPrePared = true
    if (home.nextShowAd && !home.isFinishing) {
        loadStartImage(home)
    }
}

/**
 * Shows the prepared start ad with its audio, or goes on to the guide or home when there is none
 * or its image does not load in time.
 */
fun loadStartImage(home: HomeActivity) {
    // A new guide image clears GUIDE_PAGE_TAG.
    if (home.compareGuideImageIsNew()) {
        MMKV.defaultMMKV().encode("GUIDE_PAGE_TAG", false)
    }
    val item = home.startAdItem
    if (item == null || item.img_url.isNullOrEmpty()) {
        home.decideLauncher()
        return
    }
    // The local audio is found by the file name after the last '/'. An empty path means there is
    // no audio.
    val audio = home.getAudioFilePath(item.audio?.substringAfterLast('/') ?: "")
    if (audio.isNotEmpty()) {
        val player = MediaProxy(home)
        home.musicPlayer = player
        player.prepare(audio) {
            home.isAudioPrepared = true
            // Plays only if the image has already loaded and the timeout has not fired.
            if (home.isAdLoadFinish && !home.isAdTimeOut) player.start()
        }
    }
    // Once this fires before the image loads, isAdTimeOut stays set and keeps the audio from
    // starting here.
    home.mAdTimeOutDisposable = Observable.timer(AD_IMAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
        if (!home.isAdLoadFinish) {
            home.isAdTimeOut = true
            home.decideLauncher()
        }
    }
    home.adImageView.setImageUrl(item.img_url, home.AdImgLoadComplete(item.count, item.url, item.audio, item))
}
