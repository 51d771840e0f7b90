/*
 * Dialog-like overlay that shows one activity image taken from the AmbushDetail in the "data"
 * extra. onCreate sizes the image from the screen width minus side margins and loads it with
 * Glide; onStart stretches the window over the whole display with a translucent dark backdrop.
 * Tapping the image either hands the URL to SDKNewsItemJump or opens it as a type-4 news item and
 * then closes; the close button only closes. Every close goes through the overridden finish, so
 * the hide animation always plays.
 */
package com.fenralia.app.appfactory.activity.albumsh;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 活动信息显示窗口
 * 1、点击活动图片，【进入活动详情】，并关闭该弹窗
 * 2、点击关闭图标，关闭该窗口
 */
public class InteractActivity extends AppCompatActivity implements View.OnClickListener {
    View interact_dialog_closebtn;
    ImageView interact_thumb;
    AmbushDetail ambushDetail;//活动信息

    Animation startAnimation;//切换动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interact_dialog_layout);
        // If the extra is missing, ambushDetail is null and the Glide call and the image click
        // would throw.
        ambushDetail = getIntent().getParcelableExtra("data");
        startAnimation = AnimationUtils.loadAnimation(InteractActivity.this, R.anim.interact_dialog_show);

        interact_thumb = (ImageView) findViewById(R.id.interact_thumb);

        interact_thumb.setOnClickListener(this);

        interact_dialog_closebtn = findViewById(R.id.interact_dialog_closebtn);
        interact_dialog_closebtn.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixel margin taken off each side, so it is subtracted twice from the screen width.
        int marginval = getResources().getDimensionPixelSize(R.dimen.interact_dialog_marginlr);

        int Width = dm.widthPixels - marginval * 2;
        ViewGroup.LayoutParams lp = interact_thumb.getLayoutParams();
        // Dividing by 0.7142857142857143 multiplies by 1.4; for example, a 1080 px screen with 40
        // px margins gives Width 1000 and a height of 1400. The params object is changed in place
        // before the first layout pass, so no setLayoutParams call is needed.
        lp.height = (int) ((double)Width/0.7142857142857143);
        lp = interact_thumb.getLayoutParams();

        Glide.with(this).load(ambushDetail.getImg_url()).into(interact_thumb);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Done in onStart so the window covers the full display every time the activity becomes
        // visible.
        getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        // Alpha 0x80 makes the near-black backdrop about half opaque, so the screen underneath
        // still shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80010101));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that every close, including the ones after a jump, uses no
        // enter animation and the hide animation on exit.
        this.overridePendingTransition(0, R.anim.interact_dialog_hide);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.interact_thumb) {//进入交互界面
            // If SDKNewsItemJump takes the URL, the overlay just closes without opening a news
            // item.
            if (SDKNewsItemJump.isMoreFunSDK(this, ambushDetail.getAct_url())) {
                finish();
                return;
            }
            ArticleItem articleItem = new ArticleItem();
            articleItem.setTitle(ambushDetail.getAct_name());
            articleItem.setUrl(ambushDetail.getAct_url());
            articleItem.setType(4);
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatname(ambushDetail.getAct_name());
            NewsItemClickUtils.OpenItemNewsHandle(this, 4, articleItem,
                    catalogItem, 0, false, true);
            finish();
        } else if (v.getId() == R.id.interact_dialog_closebtn) {//关闭
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped and the animation cancelled so nothing keeps them alive once the
        // activity is gone.
        ambushDetail = null;
        interact_thumb = null;
        startAnimation.cancel();
        startAnimation = null;
    }
}
