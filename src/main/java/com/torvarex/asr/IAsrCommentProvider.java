package com.torvarex.asr;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The voice input of the comment box, found through ARouter when a speech module is built in.
 */
public interface IAsrCommentProvider extends IProvider {
    /**
     * listener gets the partial and exit results of the sessions started afterwards.
     */
    void init(Activity activity, AsrEventListener listener);

    void start(String savePath);

    void sendStop();

    void sendCancel();

    void release();
}
