package com.torvarex.project.shanshipin.utils.tiktok;

/**
 * Receives the playable URL of a post's video; a caller takes either form.
 */
public interface UrlCallBack {
    /**
     * Both default to doing nothing, so an implementer overrides only the one it uses.
     */
    default void callBack(String url) {
    }

    default void onFinalUrl(String url) {
    }
}
