// Stand-in for JiaoZiVideoPlayer's JzvdStd (cn.jzvd, not served): a player view without a decoder
// that shows its poster and a start button, and keeps its source and play state.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class JzvdStd extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;

    public ImageView posterImageView;
    public TextView startButton;
    public String url = "";
    public String title = "";
    public int screen;
    public int state = STATE_NORMAL;
    public JZMediaInterface mediaInterface;
    private Class<?> mediaInterfaceClass;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        posterImageView = new ImageView(context);
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setTextColor(0xFFFFFFFF);
        startButton.setBackgroundColor(0x80000000);
        startButton.setPadding(24, 12, 24, 12);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (state == STATE_PLAYING) pause(); else start();
        });
    }

    public void setUp(String url, String title, int screen, Class<?> mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        if (mediaInterface != null) mediaInterface.release();
        mediaInterface = null;
        setState(STATE_NORMAL);
    }

    public void start() {
        if (url == null || url.isEmpty() || mediaInterfaceClass == null) return;
        try {
            if (mediaInterface == null) {
                mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(JzvdStd.class).newInstance(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mediaInterface.start();
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (mediaInterface != null) mediaInterface.pause();
        setState(STATE_PAUSE);
    }

    protected void setState(int state) {
        this.state = state;
        startButton.setText(state == STATE_PLAYING ? "暂停" : "播放");
    }
}
