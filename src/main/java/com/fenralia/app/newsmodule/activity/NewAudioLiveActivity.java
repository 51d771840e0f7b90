package com.fenralia.app.newsmodule.activity;

/** A live audio channel whose chat room is open (extra AUTHOR: the host's id). */
public class NewAudioLiveActivity extends AudioLiveDetailActivityHalf {
}
