package com.fenralia.app.newsmodule.adaptor.comment.x;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.quanzi.DongTaiDetailCommentFragment;

/**
 * All comments of an item (extra "data"), on a page of their own: those of comment type "type"
 * (a news item's 1, a tip-off's 5), or a community post's 13 (formUIType "quanzi_dongtai").
 */
public class XCommentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id for the fragment transaction and for restoring the fragment
        // after recreation.
        container.setId(R.id.comment_container);
        setContentView(container);
        setTitle(R.string.comment_all);
        // On recreation the fragment is restored by the manager, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("data", getIntent().getParcelableExtra("data"));
            args.putBoolean("HIDE_COMMENT_ICO", true);
            // An explicit "type" extra wins; without one, the type is 13 for a community post and
            // 1 otherwise.
            args.putInt("commentType", getIntent().getIntExtra("type", "quanzi_dongtai".equals(getIntent().getStringExtra("formUIType")) ? 13 : 1));
            DongTaiDetailCommentFragment fragment = new DongTaiDetailCommentFragment();
            fragment.setArguments(args);
            // A plain commit is enough because nothing in onCreate reads the fragment afterwards.
            getSupportFragmentManager().beginTransaction().replace(R.id.comment_container, fragment).commit();
        }
    }
}
