package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import com.fenralia.app.newsmodule.activity.StyleSetActivity;

/** The detail of a tip-off (爆料); its comments are of type 5. */
public abstract class BaoLiaoDetailActivity extends StyleSetActivity {
}
