package com.torvarex.project.shanshipin.bean;

/**
 * EventBus event: pause the video that plays.
 */
public class OnVideoPlayerPause {
}
