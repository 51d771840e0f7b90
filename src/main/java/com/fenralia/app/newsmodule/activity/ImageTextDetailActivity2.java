package com.fenralia.app.newsmodule.activity;

/** The image-text article detail; its share panel offers the poster. */
public abstract class ImageTextDetailActivity2 extends StyleSetActivity {
}
