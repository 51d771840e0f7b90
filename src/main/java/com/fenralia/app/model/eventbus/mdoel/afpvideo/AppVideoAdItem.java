package com.fenralia.app.model.eventbus.mdoel.afpvideo;

/** An ad shown before a video. */
public class AppVideoAdItem {
}
