package com.torvarex.project.shanshipin.activity;

import com.fenralia.app.newsmodule.activity.StyleSetActivity;

/** The horizontal video-on-demand detail; its like button uses the video icons. */
public abstract class ShanShiPinVideoVodHorizontalStyleActivity extends StyleSetActivity {
}
