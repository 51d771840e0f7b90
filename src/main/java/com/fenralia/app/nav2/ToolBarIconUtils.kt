package com.fenralia.app.nav2

import com.fenralia.app.user.broad.LoginBroadcast

/**
 * The home toolbar's user icon shows the signed-out state: its listeners hear a logout.
 */
fun noLoginUI() {
    // Sends false, the signed-out state, to the login UI listeners.
    LoginBroadcast.notifyLoginUi(false)
}
