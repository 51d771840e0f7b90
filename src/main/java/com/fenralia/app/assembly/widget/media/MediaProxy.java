/*
 * Wraps one MediaPlayer at a time and mirrors its lifecycle in state, so start and pause only call
 * the player in states where the calls are valid. The order is: prepare, then the prepared
 * callback (PREPARED), then start, then pause or start. Completion returns the proxy to PAUSED, so
 * start plays again. ERROR needs a new prepare. release is final: any later prepare does nothing.
 */
package com.fenralia.app.assembly.widget.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/** A MediaPlayer wrapper for the splash ad audio that tracks its own state. */
public class MediaProxy {
    private static final String TAG = "MediaProxy";

    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int PREPARING = 1;
    public static final int PREPARED = 2;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    public static final int RELEASED = 6;

    private final Context context;
    private MediaPlayer player;
    private int state = IDLE;

    public MediaProxy(Context context) {
        // Holds the application context when there is one, so the proxy does not keep the caller's
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts preparing url; onPrepared runs once it can play. */
    public void prepare(String url, final Runnable onPrepared) {
        // Once released, the proxy stays unusable.
        if (state == RELEASED) {
            return;
        }
        // Any earlier player is dropped before a new one is made, so only one exists at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a prepare still marked PREPARING is accepted, so a late callback after
                // release or an error cannot move the state or run onPrepared.
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                if (onPrepared != null) {
                    onPrepared.run();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra);
                state = ERROR;
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // PAUSED after completion lets start() accept the player again and play it from
                // the beginning.
                if (state == PLAYING) {
                    state = PAUSED;
                }
            }
        });
        try {
            player.setDataSource(context, android.net.Uri.parse(url));
            // The state must be PREPARING before prepareAsync, or onPrepared would ignore the
            // callback.
            state = PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "prepare " + url, e);
            state = ERROR;
        }
    }

    public void start() {
        if (player != null && (state == PREPARED || state == PAUSED)) {
            try {
                player.start();
                state = PLAYING;
            } catch (IllegalStateException e) {
                state = ERROR;
            }
        }
    }

    public void pause() {
        if (player != null && state == PLAYING) {
            try {
                player.pause();
                state = PAUSED;
            } catch (IllegalStateException e) {
                state = ERROR;
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Even with no player, the proxy becomes RELEASED and ignores later prepare calls.
        state = RELEASED;
    }

    public int getState() {
        return state;
    }
}
