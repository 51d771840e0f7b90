package com.torvarex.project.shanshipin.bean;

/**
 * EventBus event: the comments of the item on screen changed.
 */
public class OnCommentUpdate {
}
