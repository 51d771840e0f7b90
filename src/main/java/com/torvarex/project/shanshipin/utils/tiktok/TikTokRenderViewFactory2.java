/*
 * A RenderViewFactory whose render view is a TextureRenderView. After its own sizing, it forwards
 * the video size to the IVideoSizeChange given to create, which is the only way to build the
 * factory. A null listener is allowed and simply receives nothing.
 */
package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;

import com.torvarex.project.shanshipin.activity.IVideoSizeChange;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * A texture render view that tells the listener the video's size.
 */
public class TikTokRenderViewFactory2 extends RenderViewFactory {
    private final IVideoSizeChange sizeChange;

    private TikTokRenderViewFactory2(IVideoSizeChange sizeChange) {
        this.sizeChange = sizeChange;
    }

    public static TikTokRenderViewFactory2 create(IVideoSizeChange sizeChange) {
        return new TikTokRenderViewFactory2(sizeChange);
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context) {
            @Override
            public void setVideoSize(int videoWidth, int videoHeight) {
                super.setVideoSize(videoWidth, videoHeight);
                // Zero sizes are skipped, so 0x0 is dropped but 720x1280 is passed on.
                if (sizeChange != null && videoWidth > 0 && videoHeight > 0) sizeChange.onVideoSize(videoWidth, videoHeight);
            }
        };
    }
}
