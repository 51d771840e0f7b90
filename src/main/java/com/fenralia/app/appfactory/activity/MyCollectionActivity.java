/*
 * Shows the collection list under its own simple title bar, whose right button toggles edit mode.
 */
package com.fenralia.app.appfactory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.CollectionFragment;
import com.fenralia.app.appfactory.utils.SimpleTitleUtil;
import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * My collection: the collection list, with "编辑" in the title bar for multi-select.
 */
public class MyCollectionActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is hidden, because SimpleTitleUtil draws the title bar used here.
        mTitileBar.setVisibility(View.GONE);
        CollectionFragment fragment = new CollectionFragment();
        // commitNow attaches the fragment at once, before the title button can call switchEdit.
        getSupportFragmentManager().beginTransaction().replace(R.id.collectionContainer, fragment).commitNow();
        // switchEdit's result picks the label: true shows "完成", and false shows "编辑" again.
        new SimpleTitleUtil(this, "我的收藏", "编辑", v -> ((TextView) v).setText(fragment.switchEdit() ? "完成" : "编辑"));
    }
}
