package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.imagetext.DetailKitKt;
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2;
import com.fenralia.app.newsmodule.pay.NormalPayUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

/**
 * The image-text article detail (extras "data" ArticleItem or a push's "article_id", "title"…;
 * "catalog"): the article in its fragment, the news-detail bottom bar, and the price of a paid
 * article; its share panel offers the poster.
 */
public class ImageTextDetailActivity2 extends StyleSetActivity {
    public TextView tvPayTips, playHowMuch, tvVipPayHowMuch;
    public View paySeeMoreLayout;
    public NormalPayUtil normalPayUtil;
    public ImageTextDetailFragment2 imageTextDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The article and catalog are set before super.onCreate, as the base builds the bottom bar
        // from them; without "data" the article comes from a push's extras with type 1.
        articleItem = getIntent().getParcelableExtra("data");
        if (articleItem == null) articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(), 1);
        catalogItem = getIntent().getParcelableExtra("catalog");
        super.onCreate(savedInstanceState);
        imageTextDetailFragment = new ImageTextDetailFragment2();
        Bundle args = new Bundle();
        args.putParcelable("data", articleItem);
        imageTextDetailFragment.setArguments(args);
        // commitNow attaches the fragment before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.imageTextContainer, imageTextDetailFragment).commitNow();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_image_text_detail2;
    }

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    /**
     * The loaded article: the bar takes its like flag (an item from the collection or a push has
     * none) and its counts; a paid article (payType "1") shows its price.
     */
    public void onArticle(ArticleItem article) {
        articleItem = article;
        showLikeButtonWithConfig(showLikeViews());
        refreshBottomStyle(article, article.getIsSupport());
        if ("1".equals(article.getPayType())) {
            // The pay views are only set up for the first paid article; later ones reuse them.
            if (normalPayUtil == null) DetailKitKt.initPayView(this);
            normalPayUtil.judgeShowPayView(article);
        }
    }

    /** A member (the user's "is_vip" 1) buys at the member price. */
    public boolean isMember() {
        try {
            // Missing or non-JSON user data counts as not a member.
            return new JSONObject(UserInfo.getUserInfo(this).getOriginData()).optInt("is_vip") == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
