// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's MultipleItemRvAdapter (com.chad.library, not
// served): each row's view type picks a registered BaseItemProvider, which gives the layout and binds it.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> mItemProviders;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call from the subclass constructor: registers the providers. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mItemProviders.get(viewType);
        if (provider == null) throw new IllegalStateException("no provider for view type " + viewType);
        return createBaseViewHolder(parent, provider.layout());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mItemProviders.get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        // Only binds: the library also sends item clicks to the provider's onClick/onLongClick
        // when no adapter listener is set, and sets mData once in finishInitialize, not per bind.
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }
}
