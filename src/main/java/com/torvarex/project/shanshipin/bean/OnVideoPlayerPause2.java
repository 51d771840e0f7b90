package com.torvarex.project.shanshipin.bean;

/**
 * EventBus event: pause the video of a list.
 */
public class OnVideoPlayerPause2 {
}
