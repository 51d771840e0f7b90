package com.talberio.repository

import org.json.JSONObject

/** The profile of api/user/info: meta holds the names and avatar, bg_img the header image. */
class UserInfo(val meta: Meta, val bg_img: String, val official_letter: String) {
    class Meta(val userNickName: String, val description: String, val userImage: String)

    companion object {
        fun parse(data: JSONObject): UserInfo {
            // A missing meta or key gives empty strings, so no field is ever null.
            val meta = data.optJSONObject("meta") ?: JSONObject()
            return UserInfo(
                Meta(meta.optString("userNickName"), meta.optString("description"), meta.optString("userImage")),
                data.optString("bg_img"),
                data.optString("official_letter")
            )
        }
    }
}
