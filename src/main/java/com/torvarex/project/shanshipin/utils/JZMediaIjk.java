package com.torvarex.project.shanshipin.utils;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JzvdStd;

/**
 * The player's ijk engine: the JVM build has no decoder, so it keeps only whether it plays.
 */
public class JZMediaIjk extends JZMediaInterface {
    private boolean playing;

    public JZMediaIjk(JzvdStd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        playing = false;
    }
}
