package com.talberio.common.tools

import android.content.Context
import com.fenralia.app.user.model.UserInfo

/** The signed-in user as the app stores it (empty token when signed out). */
class UserManager(private val context: Context) {
    /**
     * Read anew on each access, so a sign-in or sign-out shows at the next read.
     */
    val user: User
        get() = User(UserInfo.getUserInfo(context).token ?: "")

    class User(val accessToken: String)
}
