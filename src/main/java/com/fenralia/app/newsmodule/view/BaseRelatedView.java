/*
 * Base of a related-articles block. It inflates the layout a subclass names and loads a first page
 * of related articles through ComponentRelativeInvoker, with itself as the callback. It then
 * forwards the answer to the subclass hooks onNetDataSuccess and onNetDataFailure.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;

import java.util.List;

/**
 * Related articles of a news detail: inflates its layout and keeps the loaded articles.
 */
public abstract class BaseRelatedView extends FrameLayout implements DataInvokeCallBack<ArticleListData> {
    /**
     * Null until initView first runs.
     */
    protected View mView;
    protected Context mContext;
    /**
     * Null until the first success; each success replaces it with data.articleList.
     */
    protected List<ArticleItem> listArticles;

    public BaseRelatedView(Context context) {
        this(context, null);
    }

    public BaseRelatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initView runs inside the constructor chain, before a subclass's own field initializers, so
     * getViewLayOutId must not read subclass fields.
     */
    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    /** Inflates the layout once; a subclass that calls it again finds the same views. */
    public void initView() {
        // With this view as root the layout is attached here, and the returned view is this
        // FrameLayout itself, not the layout's top element.
        if (mView == null) mView = inflate(mContext, getViewLayOutId(), this);
    }

    abstract int getViewLayOutId();

    abstract void onNetDataSuccess(ArticleListData data);

    abstract void onNetDataFailure(Object data);

    /** Loads the related articles of the article. */
    public void load(ComponentItem component, String articleId) {
        // Asks for page 1 with 10 articles for the component's id and type and articleId, passing
        // null for the two other arguments. The answer comes back to success or fault, and
        // component must not be null.
        new ComponentRelativeInvoker(this).getContentComponent(component.getId(), articleId, null, null, component.getType(), 1, 10);
    }

    @Override
    public void success(ArticleListData data) {
        // listArticles is set before the hook so onNetDataSuccess can read it.
        listArticles = data.articleList;
        onNetDataSuccess(data);
    }

    @Override
    public void fault(Object data) {
        onNetDataFailure(data);
    }
}
