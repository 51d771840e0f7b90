/*
 * Builds a bottom tab bar from the server config's navigation items and swaps one fragment into
 * the container when a tab is tapped. onCreate keeps only items whose type has a class name in the
 * module map, putting each in tabs and its TextView in tabViews at the same index. selectTab uses
 * that index to recolour the bar and to create the tab's fragment by reflection under the tag
 * "tab_" plus the index.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateItem;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one tab for each navigation item of the config whose type has a module in
 * {@link ModuleReferenceConfig#moduleRefence}; the tab's fragment gets the item's id, title and
 * type as arguments.
 */
public class MainHomeActivity extends AppCompatActivity {
    /**
     * Kept items in bar order; an item's index here is also its index in tabViews and in its
     * fragment tag.
     */
    private final List<NavigateItem> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Fallback highlight colour, kept when reading the config's colour throws.
     */
    private int mainColor = Color.parseColor("#E60012");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(this);
        try {
            mainColor = config.getMainColor();
        } catch (Exception ignored) {
        }
        LinearLayout bar = findViewById(R.id.main_tabs);
        for (NavigateItem item : config.getNavigate()) {
            if (!ModuleReferenceConfig.moduleRefence.containsKey(item.type)) {
                Log.w("MainHomeActivity", "no module for navigation type " + item.type);
                continue;
            }
            // Taken before the add, and the click lambda captures this value. Skipped items leave
            // no gap: with types A, X, B where X has no module, B gets index 1.
            int index = tabs.size();
            tabs.add(item);
            TextView tab = new TextView(this);
            tab.setText(item.title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 splits the bar evenly among the kept tabs.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        findViewById(R.id.main_empty).setVisibility(tabs.isEmpty() ? View.VISIBLE : View.GONE);
        // After a recreate the fragment manager restores the shown fragment itself, so the first
        // tab is selected only on a fresh start.
        if (!tabs.isEmpty() && savedInstanceState == null) {
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        NavigateItem item = tabs.get(index);
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? mainColor : Color.DKGRAY);
        }
        // Because replace removes the previous fragment, a tag that is still found means this tab
        // is already shown, and tapping it again only recolours the bar.
        String tag = "tab_" + index;
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        try {
            // The module entry must name a Fragment subclass with a public no-argument
            // constructor; otherwise the exception is logged and the container keeps what it had.
            Fragment fragment = (Fragment) Class.forName(ModuleReferenceConfig.moduleRefence.get(item.type)).newInstance();
            Bundle args = new Bundle();
            args.putString("id", item.id);
            args.putString("title", TextUtils.isEmpty(item.title) ? "" : item.title);
            args.putString("type", item.type);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("MainHomeActivity", "tab " + item.type + " can't be created", e);
        }
    }

    /**
     * Tabs start screens for a result through this activity; each tab gets the results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
