package com.fenralia.app.newsmodule.utils.spider;

/**
 * The answer of a follow toggle or a follow status query on a spider account.
 */
public interface IAttentionCall {
    /**
     * attention is true when the account is followed.
     */
    void onAttentionResult(boolean attention);

    void onAttentionFail();
}
