/*
 * User-info screen on top of BaseEditUserInfoActivity that hides the base title bar, uses the
 * user-center layout, and closes through its own back image. As an InteractDataIView it receives
 * interaction data: showInteractData opens an InteractDialog whose tap either lets SDKNewsItemJump
 * handle the activity URL or opens that URL as a type-4 news item, and in both cases dismisses the
 * dialog. noInteract deliberately does nothing.
 */
package com.fenralia.app.appfactory.activity;

import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.BaseEditUserInfoActivity;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.ui.fragment.InteractDialog;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 用户信息
 */
public class UserCeneterHomeActivity extends BaseEditUserInfoActivity implements InteractDataIView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is cleared and hidden because the layout supplies its own back image,
        // wired up below.
        setTitle("");
        mTitileBar.setVisibility(View.GONE);

        getSupportFragmentManager().findFragmentById(R.id.userCenterFragment);

        // Light status-bar mode is switched on only when the bar text color is not the default
        // one.
        if (!getBarTextColorIsDefault()) {
            StatusBarUtil.setLightMode(this);
        }

        findViewById(R.id.image_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);

            finish();
        });
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_usercenter;
    }

    @Override
    public int getStatusBarColor() {
        // As an ARGB color, 0 is fully transparent.
        return 0;
    }

    @Override
    public void showInteractData(AmbushDetail ambushDetail) {
        InteractDialog interactDialog = new InteractDialog();
        try {
            // The listener is attached before show so the first tap is already handled.
            interactDialog.setAmbushClickListener(new InteractDialog.InteractClickObserver() {
                @Override
                public void triggerAmbush(AmbushDetail ambush) {
                    // When SDKNewsItemJump accepts the URL, the dialog is closed and the news-item
                    // path below is skipped.
                    if (SDKNewsItemJump.isMoreFunSDK(UserCeneterHomeActivity.this, ambush.getAct_url())) {
                        interactDialog.dismissAllowingStateLoss();
                        return;
                    }

                    // The activity's name and URL are wrapped in a throwaway ArticleItem; type 4
                    // is set on the item and also passed as the type argument, and the catalog
                    // carries only the name.
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setTitle(ambush.getAct_name());
                    articleItem.setUrl(ambush.getAct_url());
                    articleItem.setType(4);
                    CatalogItem catalogItem = new CatalogItem();
                    catalogItem.setCatname(ambush.getAct_name());
                    NewsItemClickUtils.OpenItemNewsHandle(UserCeneterHomeActivity.this, 4, articleItem,
                            catalogItem, 0, false, true);

                    // The state-loss variant lets the dialog close even after the activity has
                    // saved its state, where a plain dismiss would throw.
                    interactDialog.dismissAllowingStateLoss();
                }
            });

            // Any exception while setting up or showing the dialog is caught and ignored, so in
            // that case nothing is shown.
            interactDialog.show(getSupportFragmentManager(), ambushDetail);
        } catch (Exception e) {
        }
    }

    @Override
    public void noInteract() {
    }
}
