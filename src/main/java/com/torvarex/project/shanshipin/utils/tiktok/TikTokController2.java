package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;

/**
 * The controller of a full-page or detail video: as TikTokController, its components draw the
 * controls and the play position goes to the TimeProgressListener.
 */
public class TikTokController2 extends TikTokController {
    /**
     * Behaves exactly as TikTokController.
     */
    public TikTokController2(Context context) {
        super(context);
    }
}
