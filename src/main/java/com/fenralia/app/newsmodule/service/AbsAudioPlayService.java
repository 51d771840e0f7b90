/*
 * A bound service that owns one MediaPlayer for one audio url at a time. Clients drive it through
 * AudioPlayBinder. play either resumes the loaded url or releases the old player and prepares a
 * new one asynchronously, starting it once prepared. Every start posts true on the default
 * EventBus, and every pause, completion or error posts false. The static running field is set in
 * onCreate and cleared in onDestroy, which lets pauseAll reach the live instance.
 */
package com.fenralia.app.newsmodule.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the audio of the audio detail screens. Each change of the playing state is posted on the
 * EventBus as a Boolean.
 */
public class AbsAudioPlayService extends Service {
    /**
     * Static reference to the created instance; null while the service is not running.
     */
    private static AbsAudioPlayService running;
    private final AudioPlayBinder binder = new AudioPlayBinder();
    private MediaPlayer player;
    private String url;
    /**
     * True only from onPrepared until release or an error. Until it is set, the getters return 0
     * and seekTo does nothing.
     */
    private boolean prepared;

    public class AudioPlayBinder extends Binder {
        /** Starts url from its beginning, or goes on with it when it is the one loaded. */
        public void play(String url) {
            // The same url with a prepared player resumes from the current position instead of
            // reloading.
            if (url.equals(AbsAudioPlayService.this.url) && prepared) {
                start();
                return;
            }
            release();
            AbsAudioPlayService.this.url = url;
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                start();
            });
            player.setOnCompletionListener(mp -> EventBus.getDefault().post(false));
            player.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                EventBus.getDefault().post(false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                Log.e("AudioPlay", "can't play " + url, e);
                EventBus.getDefault().post(false);
            }
        }

        public void toggle() {
            if (isPlaying()) pause();
            else if (prepared) start();
        }

        public void pause() {
            if (isPlaying()) {
                player.pause();
                EventBus.getDefault().post(false);
            }
        }

        public boolean isPlaying() {
            return player != null && prepared && player.isPlaying();
        }

        public int getDuration() {
            return prepared ? player.getDuration() : 0;
        }

        public int getPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        public void seekTo(int ms) {
            if (prepared) player.seekTo(ms);
        }
    }

    /** Pauses whatever this service plays. */
    public static void pauseAll() {
        if (running != null) running.binder.pause();
    }

    private void start() {
        player.start();
        EventBus.getDefault().post(true);
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        running = null;
        super.onDestroy();
    }
}
