/*
 * Shows a web page inside a fragment and connects the base activity's title bar to it. onCreate
 * reads the "catalog" and "data" extras and sets the title. It then builds a YouZanWebFragmentStub
 * carrying the article and the "url" extra and commits it synchronously into R.id.webFragment, so
 * the fragment exists before any back or more press. A back press first steps back through the
 * page history and leaves the activity only when there is no history left; the more button opens
 * the fragment's share. The nested stub keeps a reference to the activity to update its title and
 * close button, and drops that reference in onDestroy.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.youzan.YouZanWebFragment;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.youzan.androidsdk.basic.web.plugin.ChromeClientWrapper;

/**
 * 有赞网页展示,外链
 */
public class YouZanWebActivity extends  BaseBackActivity {
    protected ArticleItem articleItem;
    /**
     * Static, so it is shared by all instances and overwritten by each onCreate; it is null when
     * the intent has no "catalog" extra.
     */
    static CatalogItem catalogItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catalogItem = getIntent().getParcelableExtra("catalog");
        articleItem = getIntent().getParcelableExtra("data");

        setNewsTitle();
        initFragment();
        initShare();
    }

    protected  void initShare(){
        // The more button is shown only if the base class provided its container.
        if (mTitlebar_MoreContainer!=null){
            mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        if (fragment!=null){
            try{
                // A failing share is logged and swallowed, so the more press does not crash the
                // activity.
                fragment.showShare();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    YouZanWebFragmentStub fragment;
    protected void initFragment() {
        fragment = new YouZanWebFragmentStub().setActivity(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", articleItem);
        bundle.putString("url", getIntent().getStringExtra("url"));
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.webFragment, fragment);
        fragmentTransaction.show(fragment);
        // Runs the transaction immediately, even after state has been saved, so fragment is
        // attached when onCreate returns.
        fragmentTransaction.commitNowAllowingStateLoss();
    }
    @Override
    public int getLayoutResID() {
        return R.layout.youzan_webactivity;
    }


    protected void setNewsTitle() {
        // Title precedence: a skinned top bar sets no title, then the server-configured title,
        // then the catalog name when the navigate title applies, then the article title.
        if (needLoadTopSecondBgSkin()) {
            return;
        }
        if (!TextUtils.isEmpty(getServerConfigTitle())) {
            setTitle(getServerConfigTitle());
            return;
        }
        if (isNavigateTitle() && catalogItem != null) {
            setTitle(catalogItem.getCatname());
        } else if (articleItem != null) {
            setTitle(articleItem.getTitle());
        }
    }

    @Override
    protected void backHandle() {
        // canGoBack has a side effect: when it returns true it has already moved the page back one
        // step.
        if (!canGoBack()) {
            super.backHandle();
        }
    }

    protected boolean canGoBack() {
        if (fragment != null) {
            if (fragment.youZanBrowser != null) {
                if (fragment.youZanBrowser.pageCanGoBack()) {
                    fragment.youZanBrowser.pageGoBack();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 返回 配置文件配置中的 链接类型导航栏样式
     */
    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        // A non-link article gets no bar style; a link article or a missing article gets the
        // configured link bar.
        if (articleItem!=null && !articleItem.isLinkNews()){
            return null;
        }
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getLinkNewsBar();
    }

    /**
     * 结束时移除fragment
     */
    @Override
    public void finish() {
        super.finish();
        if (fragment != null) {
            // Removed right after super.finish so the fragment and its browser are released
            // without waiting for destruction.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }


    public static class YouZanWebFragmentStub extends YouZanWebFragment {
        YouZanWebActivity activity;
        public YouZanWebFragmentStub setActivity(YouZanWebActivity activity) {
            this.activity = activity;
            return this;
        }

        public String getUrl() {
            return youZanBrowser.getUrl();
        }
        public String getTitle() {
            return youZanBrowser.getTitle();
        }

        @Override
        protected void initOther() {
            super.initOther();
            // Every URL load the client overrides makes the activity's close button visible, then
            // the decision is left to WebBrowser.WebClient.
            youZanBrowser.setWebViewClient(new WebBrowser.WebClient(getActivity(), youZanBrowser) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    activity.mTop_CloseContainer.setVisibility(View.VISIBLE);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            // The wrapper is attached to the browser and forwards Chrome-client events to the
            // inherited webChrome delegate.
            ChromeClientWrapper wrapper = new ChromeClientWrapper(youZanBrowser);
            wrapper.setDelegate(webChrome);
            youZanBrowser.setWebChromeClient(wrapper);
        }

        @Override
        protected void setTitle(String html) {
            // Titles from the page are copied to the host activity's title bar while it is
            // attached.
            super.setTitle(html);
            if (activity!=null){
                activity.setTitle(html);
            }
        }

        public void onDestroy() {
            super.onDestroy();
            // Clears the back-reference so the destroyed fragment no longer holds the activity.
            activity = null;
        }
    }
}
