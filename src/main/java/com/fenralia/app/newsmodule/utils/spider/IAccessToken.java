package com.fenralia.app.newsmodule.utils.spider;

import com.fenralia.app.user.model.UserInfo;

/**
 * The result of fetching the user's spider token.
 */
public interface IAccessToken {
    /**
     * user already holds the new access_token, saved before this call.
     */
    void success(UserInfo user);

    void fail();
}
