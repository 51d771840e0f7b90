/*
 * Shows the signed-in user's short videos in a two-column grid and lets the user record a new one.
 * The camera is started with the RECORD request code, and onActivityResult hands the recorded file
 * on to LiveAvPublishActivity.
 */
package com.fenralia.app.appfactory.activity.smallvideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt;
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvListAdapter2;
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvListLoaderKt;
import com.fenralia.app.newsmodule.fragment.ugc.publish.LiveAvPublishActivity;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.user.model.UserInfo;

/**
 * My short videos, newest first, and the camera to record a new one, which goes on to the publish
 * screen.
 */
public class MySmallVIdeo extends BaseBackActivity {
    /**
     * Request code that picks out the camera's result in onActivityResult.
     */
    private static final int RECORD = 1001;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_my_small_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的作品");
        UserInfo user = UserInfo.getUserInfo(this);
        // Without a login the screen closes at once; the return keeps the list and the loader from
        // being set up.
        if (!user.isLogin()) {
            ToastUtil.show(this, "请先登录");
            finish();
            return;
        }
        LiteAvListAdapter2 adapter = new LiteAvListAdapter2(this);
        RecyclerView list = findViewById(R.id.mRecyclerView);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);
        findViewById(R.id.record).setOnClickListener(v -> CameraToolsKt.useCamera(this, RECORD, false));
        // Loads the first page for this user's id; the returned disposable goes into the base
        // activity's composite.
        mCompositeDisposable.add(LiteAvListLoaderKt.loadLiteAvPage(adapter, null, user.getUserid(), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path comes from CameraToolsKt.getFile(); a cancelled recording or a null file opens
        // nothing.
        if (requestCode == RECORD && resultCode == RESULT_OK && CameraToolsKt.getFile() != null) {
            Intent intent = new Intent(this, LiveAvPublishActivity.class);
            intent.putExtra("key_video_editer_path", CameraToolsKt.getFile().getAbsolutePath());
            intent.putExtra("local_camera", true);
            startActivity(intent);
        }
    }
}
