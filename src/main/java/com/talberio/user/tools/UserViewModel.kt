/*
 * Holds the signed-in user's profile as LiveData. fetch first shows the profile cached on disk, if
 * there is one, and then asks the server. A good server answer is written to the cache and
 * replaces what is shown. Otherwise an error is posted. updateIntro saves the intro and calls
 * fetch once the server accepts it.
 */
package com.talberio.user.tools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenralia.app.user.utils.RxUtils
import com.talberio.common.vo.Resource
import com.talberio.repository.TalberioApi
import com.talberio.repository.UserInfo
import org.json.JSONObject
import java.io.File

/**
 * The signed-in user's profile. The last answer is kept in cachePath and shown until the server
 * answers.
 */
class UserViewModel(private val token: String, cachePath: String) : ViewModel() {
    /**
     * The file name comes from the token's hash, so each token gets its own cache file.
     */
    private val cache = File(cachePath, "user_info_${token.hashCode()}.json")
    private val _userInfo = MutableLiveData<Resource<UserInfo>>()
    val userInfo: LiveData<Resource<UserInfo>> = _userInfo

    fun fetch() {
        if (cache.isFile) {
            // The cached profile is read and posted on the calling thread before the request is
            // made.
            _userInfo.value = Resource.success(UserInfo.parse(JSONObject(cache.readText())))
        }
        TalberioApi.get().userInfo(token).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            val data = json.optJSONObject("data")
            if (json.optBoolean("state") && data != null) {
                // Only good answers are cached, so an error never overwrites the last profile.
                cache.writeText(data.toString())
                _userInfo.value = Resource.success(UserInfo.parse(data))
            } else {
                // An error posted here reaches the observer even when a cached profile is already
                // on screen.
                _userInfo.value = Resource.error(json.optString("message"))
            }
        }, { _userInfo.value = Resource.error(it.message) })
    }

    /** Saves the intro; the profile is fetched again once the server took it. */
    fun updateIntro(description: String) {
        // A successful save runs fetch again, so the new intro is shown and cached.
        TalberioApi.get().updateIntro(token, description).compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            if (json.optBoolean("state")) fetch() else _userInfo.value = Resource.error(json.optString("message"))
        }, { _userInfo.value = Resource.error(it.message) })
    }

    /**
     * The Factory passes the token and the cache path in, because UserViewModel has no no-argument
     * constructor.
     */
    class Factory(private val token: String, private val cachePath: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel(token, cachePath) as T
    }
}
