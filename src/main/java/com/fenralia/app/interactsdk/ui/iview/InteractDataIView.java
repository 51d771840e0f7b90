package com.fenralia.app.interactsdk.ui.iview;

import com.fenralia.app.interactsdk.model.AmbushDetail;

/**
 * A screen that shows the campaign the interact presenter found.
 */
public interface InteractDataIView {
    void showInteractData(AmbushDetail ambushDetail);

    /**
     * Called for no campaign, an unusable answer, or a failed request.
     */
    void noInteract();
}
