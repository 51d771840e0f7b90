// Stand-in for DKVideoPlayer 3.3.x's generic VideoView<P> (xyz.doikki.videoplayer.player): the app writes
// VideoView<IjkPlayer>, but the only served dkplayer-java, 3.3.7, has a non-generic VideoView over
// BaseVideoView<P>. This class replaces 3.3.7's VideoView (same constructors) and keeps all playback in
// the served BaseVideoView.
package xyz.doikki.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView<P extends AbstractPlayer> extends BaseVideoView<P> {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 3.3.x declared the listener on VideoView. */
    public interface OnStateChangeListener extends BaseVideoView.OnStateChangeListener {
    }
}
