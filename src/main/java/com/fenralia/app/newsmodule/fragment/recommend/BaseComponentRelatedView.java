/*
 * A base for news-detail component views: the constructor inflates the subclass's layout into a
 * vertical LinearLayout, lets the subclass look up its views, then hides itself, and nothing here
 * shows it again. load asks ComponentRelativeInvoker for the component's content with this view as
 * callback, and success and fault hand the answer on to the subclass.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;

/**
 * A news-detail component: inflates its layout, stays hidden until its content has loaded.
 */
public abstract class BaseComponentRelatedView extends LinearLayout implements DataInvokeCallBack<ArticleListData> {
    protected View mRootView;

    public BaseComponentRelatedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // setLayoutRes runs inside the super constructor, before subclass field initializers, so
        // implementations must not depend on their own fields.
        mRootView = inflate(context, setLayoutRes(), null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(mRootView, new LayoutParams(-1, -2));
        // initOtherViews runs only after mRootView is inflated and added, so subclasses can find
        // children on it.
        initOtherViews();
        setVisibility(GONE);
    }

    public abstract int setLayoutRes();

    public abstract void initOtherViews();

    public abstract void onDataSuccess(ArticleListData data);

    public abstract void onDataFault(Object object);

    /** Loads the component's first page for the article. */
    public void load(ComponentItem component, String articleId) {
        new ComponentRelativeInvoker(this).getContentComponent(component.getId(), articleId, null, null, component.getType(), 1, 10);
    }

    @Override
    public void success(ArticleListData data) {
        onDataSuccess(data);
    }

    @Override
    public void fault(Object data) {
        onDataFault(data);
    }
}
