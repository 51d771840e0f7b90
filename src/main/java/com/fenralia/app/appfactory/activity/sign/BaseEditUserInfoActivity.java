package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * A user screen: a title bar ({@link #mTitileBar}, the activity title, tap to go back) above the
 * layout.
 */
public abstract class BaseEditUserInfoActivity extends BaseBackActivity {
    protected TextView mTitileBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = findViewById(android.R.id.content);
        content.removeView(mRootView);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        mTitileBar = new TextView(this);
        mTitileBar.setGravity(Gravity.CENTER);
        mTitileBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitileBar.setText(getTitle());
        mTitileBar.setOnClickListener(v -> finish());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        page.addView(mTitileBar, LinearLayout.LayoutParams.MATCH_PARENT, height);
        page.addView(mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(page);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitileBar != null) {
            mTitileBar.setText(title);
        }
    }
}
