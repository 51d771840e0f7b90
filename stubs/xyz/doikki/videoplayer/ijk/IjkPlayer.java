// Stand-in for DKVideoPlayer's player-ijk IjkPlayer (xyz.doikki.videoplayer.ijk, not served; ijkplayer's
// native engine can't load on the JVM): a player without a decoder. It keeps the data source, the
// play/pause state and a play position that runs while playing, and reports prepared and "rendering
// started" to the VideoView as the engine would (an error for an empty source).
package xyz.doikki.videoplayer.ijk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean hasSource, prepared, playing, looping;
    private long position, startedAt;
    private float speed = 1f;

    public IjkPlayer(Context context) {
    }

    @Override
    public void initPlayer() {
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        url = path;
        hasSource = !TextUtils.isEmpty(path);
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        hasSource = fd != null;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void prepareAsync() {
        // Unlike the real player, which leaves preparation to the native engine and reports back
        // through its callbacks, this stub posts the results itself: onError when there is no
        // source, or else onPrepared, then its own start(), then rendering start.
        handler.post(() -> {
            if (mPlayerEventListener == null) return;
            if (!hasSource) {
                mPlayerEventListener.onError();
                return;
            }
            prepared = true;
            mPlayerEventListener.onPrepared();
            start();
            mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        hasSource = false;
        url = null;
        position = 0;
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long time) {
        position = Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed) : position;
    }

    /** Unknown without a decoder. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        return prepared ? 100 : 0;
    }

    /**
     * Surface, display and volume calls are ignored here, whereas the real player hands them to
     * its engine.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }
}
