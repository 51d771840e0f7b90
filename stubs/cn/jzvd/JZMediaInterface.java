// Stand-in for JiaoZiVideoPlayer's media engine base (cn.jzvd, not served).
package cn.jzvd;

public abstract class JZMediaInterface {
    public final JzvdStd jzvd;

    public JZMediaInterface(JzvdStd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void release();
}
