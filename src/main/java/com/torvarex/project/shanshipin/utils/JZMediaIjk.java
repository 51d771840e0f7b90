/*
 * Adapts JiaoZi's JZMediaInterface to an IjkPlayer. The constructor runs prepare, which drops any
 * earlier player, builds and initialises a new IjkPlayer, hooks its events and starts async
 * preparation of the data source's current URL. Each ijk event is posted through a Handler, so the
 * Jzvd callbacks run on the looper of the thread that called prepare. The control methods forward
 * to the player and do nothing, or return 0 or false, once release has nulled it. The base class's
 * SAVED_SURFACE keeps the first SurfaceTexture so that a recreated texture view reuses it.
 */
package com.torvarex.project.shanshipin.utils;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import xyz.doikki.videoplayer.ijk.IjkPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * The player's ijk engine: JiaoZi's media interface over the ijk player. The player view makes it
 * when playback starts; it prepares the source at once (ijk takes its surface later, when the
 * view's texture is there) and reports prepared, render start, completion and errors back to the
 * player view.
 */
public class JZMediaIjk extends JZMediaInterface {
    private IjkPlayer ijkPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
        // Preparation starts as soon as the object exists, so jzvd.jzDataSource must already be
        // set when the view creates this engine.
        prepare();
    }

    @Override
    public void prepare() {
        // A repeated prepare first releases the old player and clears SAVED_SURFACE, so two
        // players never share the view.
        release();
        // A Handler built with no looper binds to the calling thread's looper, which is where the
        // posted Jzvd callbacks will run.
        handler = new Handler();
        ijkPlayer = new IjkPlayer(jzvd.getContext());
        ijkPlayer.initPlayer();
        ijkPlayer.setPlayerEventListener(new AbstractPlayer.PlayerEventListener() {
            @Override
            public void onError() {
                // The listener's onError carries no codes, so the fixed values 1 and 0 are passed
                // as what and extra.
                handler.post(() -> jzvd.onError(1, 0));
            }

            @Override
            public void onCompletion() {
                handler.post(() -> jzvd.onCompletion());
            }

            @Override
            public void onInfo(int what, int extra) {
                handler.post(() -> jzvd.onInfo(what, extra));
            }

            @Override
            public void onPrepared() {
                handler.post(() -> jzvd.onPrepared());
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                handler.post(() -> jzvd.onVideoSizeChanged(width, height));
            }
        });
        ijkPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString(), jzvd.jzDataSource.headerMap);
        ijkPlayer.setLooping(jzvd.jzDataSource.looping);
        // This call returns at once; onPrepared arrives later through the listener, and the
        // surface may be attached before or after it.
        ijkPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (ijkPlayer != null) ijkPlayer.start();
    }

    @Override
    public void pause() {
        if (ijkPlayer != null) ijkPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return ijkPlayer != null && ijkPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (ijkPlayer != null) ijkPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // A second release returns here and leaves SAVED_SURFACE as it is.
        if (ijkPlayer == null) return;
        ijkPlayer.release();
        ijkPlayer = null;
        // Clearing the saved texture lets the next onSurfaceTextureAvailable hand a fresh surface
        // to the next player.
        SAVED_SURFACE = null;
    }

    @Override
    public long getCurrentPosition() {
        return ijkPlayer != null ? ijkPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkPlayer != null ? ijkPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (ijkPlayer != null) ijkPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        if (ijkPlayer != null) ijkPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        if (ijkPlayer != null) ijkPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is saved and wrapped in a Surface for ijk. A later texture, for
        // example after the view is reattached, is replaced by the saved one, so the frames keep
        // going to the surface the player already has.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            setSurface(new Surface(surface));
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, which keeps
        // SAVED_SURFACE usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
