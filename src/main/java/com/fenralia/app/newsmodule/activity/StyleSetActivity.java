/*
 * Base activity for article detail screens that builds a bottom action bar (back arrow, comment
 * box, comment list, like, collect, share) from a server-supplied style config, reorders its
 * buttons, keeps collect, like and comment state in sync, and watches connectivity. onCreate reads
 * the config, optionally switches the top title bar, creates the share panel, fixes the icon tint
 * mode, wires and orders every bottom button, then registers a network receiver. onResume lazily
 * creates the collection controller and re-queries like state, while refreshBottomStyle takes a
 * new article and like count and refreshes share data, like counts and the comment badge.
 * Subclasses customise behaviour by overriding openTitleBarSetting, setWhiteBottomButton and
 * noNetwork, and onDestroy releases the presenter, dialog and receiver.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvarex.project.shanshipin.activity.ShanShiPinVideoVodHorizontalStyleActivity;
import com.fenralia.app.SdkRun;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.BadgeView;
import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.OtherConfigUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.support.SupportManager;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements the collect status listener so the controller's answers arrive in onCollectionStatus,
 * onCollectionOk and onCollectionErr, which re-enable the collect button and repaint its icon.
 */
public abstract class StyleSetActivity extends HandleDataCollectActivity implements CollectionController.CollectStatusListener {
    protected View bottomBack;
    protected ViewGroup bottomBarLayout;
    public NewsDetailStyleConfig newsDetailStyleConfig;
    public NewsLikePresenter newsLikePresenter;
    protected TextView tvLetmeSay;
    /**
     * Starts true, so toggleTitleBar only acts when asked to hide the bar; initBottomView and
     * initBottomBack read it to decide whether the back arrow belongs at the bottom.
     */
    protected boolean titleBarIsOpen = true;
    protected BadgeView commentBadgeView;
    protected LikeBadgeView likeBadgeView;
    protected ImageView bottomCollectionBtn;
    protected ImageView bottomShareView;
    protected AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    protected ShareWrap shareWrap;
    /**
     * When true, every bottom icon is tinted with a light grey; setWhiteBottomButton resets it in
     * onCreate before any icon is built, so subclasses change it by overriding that method.
     */
    public boolean isWhiteColor = false;
    /**
     * Written by NetChangeReceiver; stays false until the receiver reports an available network.
     */
    protected boolean hasNetWork = false;
    /**
     * Registered in initNetStatusBroad and unregistered, then nulled, in onDestroy so it is never
     * unregistered twice.
     */
    private NetChangeReceiver receiver;
    /**
     * Created once, on the first onResume, with the catalog and article current at that moment.
     */
    protected CollectionController collectionController;
    /**
     * Handed unchanged to NewsLikePresenter.initLikes in setLikeButtonNumb, together with isLive.
     */
    public View.OnClickListener likeClickListener;
    public CatalogItem catalogItem;
    public boolean isLive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The server config may hold no detail style; defaults are only built below when
        // openTitleBarSetting returns true.
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this);
        newsDetailStyleConfig = serverAppConfigInfo.getNewsDetailConfig();

        if (openTitleBarSetting()) {
            if (newsDetailStyleConfig == null) {
                newsDetailStyleConfig = new NewsDetailStyleConfig();
                newsDetailStyleConfig.initDefault();
            }
            // Because titleBarIsOpen starts true, only a config that hides the top bar changes
            // anything here.
            toggleTitleBar(newsDetailStyleConfig.isShowTopBar());
        }
        shareWrap = new ShareWrap(this, this instanceof ImageTextDetailActivity2, false);
        // Must run before initBottomView, since the icon tints chosen there read isWhiteColor.
        setWhiteBottomButton();
        initBottomView();
        // Registered last, after the bar exists, because the receiver may show a dialog as soon as
        // it is registered.
        initNetStatusBroad();

    }

    /**
     * No-op when the requested state equals the current one; otherwise it records the new state,
     * hides the text size control and shows or hides the title bar.
     */
    protected void toggleTitleBar(boolean toggle) {
        if (toggle == titleBarIsOpen) {
            return;
        }
        titleBarIsOpen = toggle;
        if (textSizeCtl != null) {
            textSizeCtl.setVisibility(View.GONE);
        }
        showView(toggle, mTitileBar);
    }

    public void initBottomView() {
        // Looks the bar up only when a subclass has not already assigned it.
        if (bottomBarLayout == null) {
            bottomBarLayout = findViewById(R.id.linear_news_bottom_back_bar);
        }
        // With an empty button list and the top bar visible the whole bottom bar is hidden; if the
        // top bar is hidden the bar stays so the bottom back arrow remains reachable.
        if (newsDetailStyleConfig.getLinkedHashSet().size() == 0 && titleBarIsOpen) {//底部按钮列表为空，展示返回键在顶部
            bottomBarLayout.setVisibility(View.GONE);
            Log.d(TAG, "initBottomView bottom content is empty and back show on the top");
        }
        // Each init call finds its view and sets its visibility; initLetmeSay must precede
        // orderView because prepareOriginalViewMap reads tvLetmeSay, and orderView runs last since
        // it detaches and re-adds those same views.
        initBottomBack();
        initCollect();
        initShare();
        initCommentButton();
        initLikeButton();
        initLetmeSay();
        orderView();
    }

    /**
     * true gives each of the four button containers its content width plus an equal share of
     * leftover space, leaving room for the visible comment box; false uses width 0 and weight 1 so
     * the four split the bar's free width equally.
     */
    protected void layoutBottomView(boolean show) {
        if (show) {
            LinearLayout ll_comment = findViewById(R.id.linear_comment_layout);
            LayoutParams commentParams = (LayoutParams) ll_comment.getLayoutParams();
            commentParams.width = LayoutParams.WRAP_CONTENT;
            commentParams.weight = 1;
            ll_comment.setLayoutParams(commentParams);

            LinearLayout ll_like = findViewById(R.id.linear_like_layout);
            LayoutParams likeParams = (LayoutParams) ll_like.getLayoutParams();
            likeParams.width = LayoutParams.WRAP_CONTENT;
            likeParams.weight = 1;
            ll_like.setLayoutParams(likeParams);

            LinearLayout ll_collect = findViewById(R.id.linear_collect_layout);
            LayoutParams collectParams = (LayoutParams) ll_collect.getLayoutParams();
            collectParams.width = LayoutParams.WRAP_CONTENT;
            collectParams.weight = 1;
            ll_collect.setLayoutParams(collectParams);

            LinearLayout ll_share = findViewById(R.id.linear_share_layout);
            LayoutParams shareParams = (LayoutParams) ll_share.getLayoutParams();
            shareParams.width = LayoutParams.WRAP_CONTENT;
            shareParams.weight = 1;
            ll_share.setLayoutParams(shareParams);
        } else {
            LinearLayout ll_comment = findViewById(R.id.linear_comment_layout);
            LayoutParams commentParams = (LayoutParams) ll_comment.getLayoutParams();
            commentParams.width = 0;
            commentParams.weight = 1;
            ll_comment.setLayoutParams(commentParams);

            LinearLayout ll_like = findViewById(R.id.linear_like_layout);
            LayoutParams likeParams = (LayoutParams) ll_like.getLayoutParams();
            likeParams.width = 0;
            likeParams.weight = 1;
            ll_like.setLayoutParams(likeParams);

            LinearLayout ll_collect = findViewById(R.id.linear_collect_layout);
            LayoutParams collectParams = (LayoutParams) ll_collect.getLayoutParams();
            collectParams.width = 0;
            collectParams.weight = 1;
            ll_collect.setLayoutParams(collectParams);

            LinearLayout ll_share = findViewById(R.id.linear_share_layout);
            LayoutParams shareParams = (LayoutParams) ll_share.getLayoutParams();
            shareParams.width = 0;
            shareParams.weight = 1;
            ll_share.setLayoutParams(shareParams);
        }
    }

    /**
     * Keys match the strings the style config uses in its ordered set, so orderView can look views
     * up by config entry.
     */
    protected HashMap<String, View> prepareOriginalViewMap() {
        HashMap<String, View> hashMap = new HashMap<>();
        hashMap.put("collection_button", findViewById(R.id.linear_collect_layout));//收藏
        hashMap.put("share_button", findViewById(R.id.linear_share_layout));//分享
        hashMap.put("good_button", findViewById(R.id.linear_like_layout));//点赞
        hashMap.put("comment_button", findViewById(R.id.linear_comment_layout));//评论列表
        hashMap.put("comment_box", tvLetmeSay);//评论框
        return hashMap;
    }

    /**
     * Rebuilds the bar as back arrow, then config order, then leftovers; for a set of share_button
     * and collection_button it yields back, share, collect, and then the like, comment list and
     * comment box views in HashMap iteration order, which is unspecified.
     */
    protected void orderView() {
        HashMap<String, View> hashMap = prepareOriginalViewMap();
        LinkedHashSet<String> linkedHashSet = newsDetailStyleConfig.getLinkedHashSet();
        // Children are detached first because addView throws if a view still has a parent.
        bottomBarLayout.removeAllViews();
        bottomBarLayout.addView(bottomBack);//加上返回按钮
        for (String s : linkedHashSet) {
            // Removing instead of getting ensures each view is added once even if a key repeats,
            // and config keys with no matching view are skipped.
            View view = hashMap.remove(s);
            if (view != null) {
                bottomBarLayout.addView(view);
            }
        }
        // Views the config does not list are still attached, but show*WithConfig has already set
        // them to GONE.
        if (!hashMap.isEmpty()) {
            Set<Map.Entry<String, View>> set = hashMap.entrySet();
            for (Map.Entry<String, View> entry : set) {
                bottomBarLayout.addView(entry.getValue());
            }
        }
    }

    public void initLikeButton() {
        likeBadgeView = bottomBarLayout.findViewById(R.id.likeBadgeView);
        likeBadgeView.setTintIcon(isWhiteColor);
        likeBadgeView.setResDiss();

        //喜欢
        likeBadgeView.setmButtonClickLike(this);
        // The like button needs the article's tagsflag to equal 1 and a positive server support
        // value; articleItem is dereferenced without a null check, so it must be set before
        // onCreate reaches here.
        boolean support = articleItem.getTagsflag() == 1
                && serverAppConfigInfo.getOtherFunction() != null
                && serverAppConfigInfo.getOtherFunction().getSupport() > 0;
        showLikeButtonWithConfig(support);
    }

    public void initCommentButton() {
        commentBadgeView = bottomBarLayout.findViewById(R.id.commentBadgeView);
        // Opens the comment list with the article as extra; setContent(null) clears the content on
        // the activity's own article object before it is put in the intent.
        commentBadgeView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent();
            articleItem.setContent(null);
            intent.putExtra("data", articleItem);
            // Type 5 is the same value initLetmeSay puts on the comment dialog for this activity
            // type.
            if (this instanceof BaoLiaoDetailActivity) {
                intent.putExtra("type", 5);
            }

            intent.setClass(this, XCommentActivity.class);
            startActivity(intent);
        });
        // Shown by default here; setCommentData may hide it later when the article disallows
        // comments.
        showCommentButtonWithConfig(true);
    }

    private void initShare() {
        bottomShareView = bottomBarLayout.findViewById(R.id.image_bottom_share);
        bottomShareView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            shareWrap.show(mRootView);
        });
        showShareWithConfig(true);
    }

    private void initCollect() {
        bottomCollectionBtn = bottomBarLayout.findViewById(R.id.image_bottom_collect);
        bottomCollectionBtn.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The statistics call runs as a task through SdkRun only when a provider is present,
            // before the collect toggle.
            if (iSydstProvider != null) {
                SdkRun.addTask(() -> {
                    iSydstProvider.statisticsBrowseMark();
                });
            }

            this.bottomCollectionBtn.setEnabled(true);
            // The outcome arrives through onCollectionOk or onCollectionErr, which both re-enable
            // the button.
            collectionController.collection();
        });
        showCollectWithConfig(true);//默认有收藏按钮
    }

    private void initBottomBack() {
        bottomBack = bottomBarLayout.findViewById(R.id.view_bottom_back);

        bottomBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // The bottom back arrow is shown only when the top title bar is hidden, so exactly one
        // back control is visible.
        showBottomBack(!titleBarIsOpen);
    }

    public void initLetmeSay() {
        tvLetmeSay = bottomBarLayout.findViewById(R.id.tv_letme_say);
        tvLetmeSay.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Muted users get a toast instead of the comment dialog.
            if (OtherConfigUtil.isMuteUser(this)){
                ToastUtil.show(this,"禁言中");
            }else {
                // The dialog receives the current article on every click because
                // refreshBottomStyle may replace articleItem.
                commentDialogFram.articleItem = articleItem;
                if (this instanceof BaoLiaoDetailActivity) {
                    commentDialogFram.type = 5;
                }
                commentDialogFram.show(mRootView);
            }
        });
        showLetMeSayWithConfig(true);
    }

    protected void showBottomBack(boolean show) {
        showView(show, bottomBack);
    }

    protected void showLetMeSayWithConfig(boolean show) {
        // Visible only when the config lists comment_box and the caller allows it; the same flag
        // drives layoutBottomView so button widths follow the comment box.
        boolean bl = newsDetailStyleConfig.getLinkedHashSet().contains("comment_box") && show;
        showView(bl, tvLetmeSay);
        layoutBottomView(bl);
    }

    protected void showCollectWithConfig(boolean show) {
        show = newsDetailStyleConfig.getLinkedHashSet().contains("collection_button") && show;
        View view = bottomBarLayout.findViewById(R.id.linear_collect_layout);
        showView(show, view);
    }

    protected void showShareWithConfig(boolean show) {
        show = newsDetailStyleConfig.getLinkedHashSet().contains("share_button") && show;
        View view = bottomBarLayout.findViewById(R.id.linear_share_layout);
        showView(show, view);
        Drawable drawableResource;

        if (isWhiteColor) {//白底
            // In white mode the packaged icon is tinted light grey; otherwise it is used as is.
            drawableResource = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(this, R.drawable.common_share));
        } else {//黑底
            drawableResource = ContextCompat.getDrawable(this, R.drawable.common_share);
        }

        // With no remote icon URL the local drawable is used directly; otherwise the remote icon
        // is loaded and the local drawable is passed along for the failure path.
        if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().share_button_un_icon)) {
            bottomShareView.setImageDrawable(drawableResource);
        } else {
            // Effectively final copy so the anonymous listener can capture it.
            Drawable finalDrawableResource = drawableResource;
            FunKt.otherLoad(this, newsDetailStyleConfig.getShowIcon().share_button_un_icon
                    , drawableResource, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            bottomShareView.setImageDrawable(finalDrawableResource);
                            // Returning false leaves Glide's own failure handling in place after
                            // the fallback is set.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A remote icon is tinted the same way as the local one so both match
                            // in white mode.
                            if (isWhiteColor) {
                                bottomShareView.setImageDrawable(Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), resource));
                            } else {
                                bottomShareView.setImageDrawable(resource);
                            }
                            return false;
                        }
                    });
        }
    }

    protected void showCommentButtonWithConfig(boolean show) {
        show = newsDetailStyleConfig.getLinkedHashSet().contains("comment_button") && show;
        View view = bottomBarLayout.findViewById(R.id.linear_comment_layout);
        showView(show, view);
        Drawable drawableResource;
        if (isWhiteColor) {//白底
            drawableResource = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(this, R.drawable.common_comments));
        } else {//黑底
            drawableResource = ContextCompat.getDrawable(this, R.drawable.common_comments);
        }
        // Same choice as share: local icon unless a remote comment icon URL is configured, with
        // the local one restored on load failure.
        if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().comment_button_un_icon)) {
            commentBadgeView.setsetBadgeImageDrawable(drawableResource);
        } else {
            Drawable finalDrawableResource = drawableResource;
            FunKt.otherLoad(this, newsDetailStyleConfig.getShowIcon().comment_button_un_icon
                    , drawableResource, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            commentBadgeView.setsetBadgeImageDrawable(finalDrawableResource);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (isWhiteColor) {
                                commentBadgeView.setsetBadgeImageDrawable(Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), resource));
                            } else {
                                commentBadgeView.setsetBadgeImageDrawable(resource);
                            }
                            return false;
                        }
                    });
        }
    }

    protected void showLikeButtonWithConfig(boolean show) {
        // Visible only when the config lists good_button and the caller's support check passed.
        show = newsDetailStyleConfig.getLinkedHashSet().contains("good_button") && show;

        if (show) {
            // The presenter is created at most once, and only when the like button is shown.
            if (newsLikePresenter == null) {
                likeBadgeView.setArticleItem(articleItem);
                newsLikePresenter = new NewsLikePresenter(StyleSetActivity.this, likeBadgeView);
            }
        }
        View view = bottomBarLayout.findViewById(R.id.linear_like_layout);

        showView(show, view);

        // This video subclass switches the like view to its newer icons.
        if (this instanceof ShanShiPinVideoVodHorizontalStyleActivity) {//显示新的点赞图标
            likeBadgeView.needNewVideoIco = true;
            likeBadgeView.needNewIcon = true;
        }

    }

    protected void showView(boolean show, View view) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share panel and only finishes the screen when no panel is
        // showing.
        if (shareWrap.isShowing()) {
            shareWrap.dismiss();
            return;
        }
        super.onBackPressed();
    }



    /**
     * Default false skips both default-config creation and title bar toggling in onCreate;
     * subclasses override it to enable them.
     */
    protected boolean openTitleBarSetting() {
        return false;
    }

    /**
     * Keeps the comment box and the comment list button shown or hidden together.
     */
    protected void showCommentRelativeView(boolean show) {
        showLetMeSayWithConfig(show);
        showCommentButtonWithConfig(show);
    }


    protected boolean isShowComment(ArticleItem article) {
        // Only the exact string "1" enables comments; null or any other value returns false.
        return "1".equals(article.getIsComment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collectionController == null) {
            collectionController = new CollectionController(this, catalogItem, articleItem, this);
            // The current collect state comes back through onCollectionStatus, which repaints the
            // icon.
            collectionController.checkCollection();
        }

        // Like state is re-queried on every resume, not just the first.
        getLikeStatus();

    }

    /**
     * Any exception, including a null article, is caught and printed so resuming never fails here.
     */
    public void getLikeStatus() {
        try {
            if (likeBadgeView == null) {
                Log.e("CCCXXX", "1111111111111111111");
            }
            // The article id is turned into a string by concatenating it with an empty string.
            SupportManager.INSTANCE.initSupportViewState(this, 1, "" + articleItem.getId(), null, likeBadgeView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter, dialog and receiver are released before super.onDestroy; each is null-checked
        // because it may never have been created.
        if (newsLikePresenter != null) {
            newsLikePresenter.addLikeDataInvoke.destory();
        }
        if(commentDialogFram!=null){
            commentDialogFram.dismiss();
            commentDialogFram.destory();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Same support rule as initLikeButton, but null-safe on the article and independent of whether
     * the config lists good_button.
     */
    public boolean showLikeViews() {
        return articleItem != null
                && articleItem.getTagsflag() == 1
                && AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction() != null
                && AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().getSupport() > 0;
    }

    /**
     * Creates the presenter on demand, then pushes the article's like count and the given like
     * value into the like view; does nothing when like views are not supported.
     */
    private void setLikeButtonNumb(int like) {
        if (showLikeViews()) {
            if (newsLikePresenter == null) {
                likeBadgeView.setArticleItem(articleItem);
                newsLikePresenter = new NewsLikePresenter(StyleSetActivity.this, likeBadgeView);
            }
            likeBadgeView.setLikeNum(articleItem);
            NewsLikePresenter.initLikes(newsLikePresenter.addLikeDataInvoke, likeBadgeView, likeBadgeView.getBadgeTextView(), articleItem, this, like, isLive, likeClickListener);
        }
    }

    /**
     * Picks the collected or uncollected icon, tinted in white mode, and prefers a configured
     * remote icon, falling back to the packaged resource on load failure.
     */
    private void showCollectionBtnStatus(boolean isCollection) {
        Drawable drawableResource;
        if (isCollection) {
            if (isWhiteColor) {//白底
                drawableResource = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(this, R.drawable.common_collected));
            } else {//黑底
                drawableResource = ContextCompat.getDrawable(this, R.drawable.common_collected);
            }
            if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().collection_button_on_icon)) {
                bottomCollectionBtn.setImageDrawable(drawableResource);
            } else {
                FunKt.otherLoad(this, newsDetailStyleConfig.getShowIcon().collection_button_on_icon
                        , drawableResource, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                bottomCollectionBtn.setImageResource(R.drawable.common_collected);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (isWhiteColor) {
                                    bottomCollectionBtn.setImageDrawable(Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), resource));
                                } else {
                                    bottomCollectionBtn.setImageDrawable(resource);
                                }
                                return false;
                            }
                        });
            }
        } else {
            if (isWhiteColor) {//白底
                drawableResource = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(this, R.drawable.common_un_collect));
            } else {//黑底
                drawableResource = ContextCompat.getDrawable(this, R.drawable.common_un_collect);
            }
            if (TextUtils.isEmpty(newsDetailStyleConfig.getShowIcon().collection_button_un_icon)) {
                bottomCollectionBtn.setImageDrawable(drawableResource);
            } else {
                FunKt.otherLoad(this, newsDetailStyleConfig.getShowIcon().collection_button_un_icon
                        , drawableResource, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                bottomCollectionBtn.setImageResource(R.drawable.common_un_collect);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (isWhiteColor) {
                                    bottomCollectionBtn.setImageDrawable(Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), resource));
                                } else {
                                    bottomCollectionBtn.setImageDrawable(resource);
                                }
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public void onCollectionStatus(String collectId, boolean is_collection) {
        // Every collect callback re-enables the button first so it can be pressed again.
        this.bottomCollectionBtn.setEnabled(true);
        showCollectionBtnStatus(is_collection);
    }

    @Override
    public void onCollectionOk(String collectId, boolean is_collection, String message) {
        this.bottomCollectionBtn.setEnabled(true);
        showCollectionBtnStatus(is_collection);
    }

    @Override
    public void onCollectionErr(String collectId) {
        // An error leaves the icon as it was, since no new state is known.
        this.bottomCollectionBtn.setEnabled(true);
    }

    /**
     * articleItem is replaced first so share data, like counts and the comment badge all read the
     * new article.
     */
    public void refreshBottomStyle(ArticleItem article, int like) {
        articleItem = article;
        shareWrap.init(articleItem, catalogItem);
        setLikeButtonNumb(like);
        setCommentData();
    }

    @Override
    protected void moreClicked() {
        shareWrap.show(mRootView);
    }

    /**
     * With comments allowed and a count of 3 the badge shows "3"; with a count of 0 the text is
     * set but hidden; with comments disallowed both comment views are hidden.
     */
    protected void setCommentData() {
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true);
            // Badge background uses the dimen8 offset with red as its colour.
            commentBadgeView.setBadgeTextBgColor(getResources().getDimensionPixelOffset(R.dimen.dimen8), Color.RED);
            commentBadgeView.setBadgeText("" + articleItem.getCommentCount());
            if (articleItem.getCommentCount() > 0) {
                commentBadgeView.showBadgeText(true);
            } else {
                commentBadgeView.showBadgeText(false);
            }
        } else {
            showCommentRelativeView(false);
        }
    }

    /**
     * 需要白色底部按钮的在这里设置true
     */
    public void setWhiteBottomButton() {
        // Runs in onCreate before the buttons are built, so a subclass must override it to get the
        // white style.
        isWhiteColor = false;
    }

    /**
     * 需要自定义图标的在这里设置
     */
    public void setCustomIcom() {
    }

    protected void initNetStatusBroad() {
        // Any of the three Wi-Fi or connectivity broadcasts triggers the same availability check.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetChangeReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Empty hook called after the no-network dialog; subclasses override it to react.
     */
    public void noNetwork() {

    }

    /**
     * Inner class so it can write the activity's hasNetWork and call its dialog and hook methods.
     */
    protected class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) StyleSetActivity.this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // A null NetworkInfo means no active network, which counts as offline.
            if (info != null && info.isAvailable()) {
                hasNetWork = true;
            } else {
                hasNetWork = false;
                // Each offline broadcast shows the dialog and then calls noNetwork.
                showNetWorDialog();
                noNetwork();
            }
        }
    }

    public void showNetWorDialog() {
        Utility.showMessage(StyleSetActivity.this, getResources().getString(R.string.home_tishi), getResources().getString(R.string.network_checktips)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // Newer systems open the public wireless settings action; older ones
                        // target the settings component explicitly.
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                    }
                }, true);
    }

}
