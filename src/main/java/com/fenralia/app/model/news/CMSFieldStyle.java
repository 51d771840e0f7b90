package com.fenralia.app.model.news;

/**
 * A list row's custom CMS field style (the default style when empty).
 */
public class CMSFieldStyle {
}
