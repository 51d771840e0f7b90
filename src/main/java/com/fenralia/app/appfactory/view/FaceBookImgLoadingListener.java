/*
 * Callbacks for FaceBookImage.setImageUrl: one for success, one for failure.
 */
package com.fenralia.app.appfactory.view;

public interface FaceBookImgLoadingListener {
    void onComplete();

    void loadFailed();
}
