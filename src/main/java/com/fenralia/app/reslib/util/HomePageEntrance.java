/*
 * Points post-splash navigation at MainHomeActivity, both as an Intent to start it and as its
 * class name.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.appfactory.activity.home.MainHomeActivity;

import java.util.Collections;
import java.util.List;

/**
 * Where the app goes after the splash.
 */
public class HomePageEntrance {
    /**
     * The list holds exactly one name, so a check against it matches only MainHomeActivity.
     */
    public static final List<String> HomeActivityClasses = Collections.singletonList(MainHomeActivity.class.getName());

    public static Intent getHomeActivity(Context context) {
        return new Intent(context, MainHomeActivity.class);
    }
}
