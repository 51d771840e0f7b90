/*
 * Multi-type list adapter over DongTaiBean that picks a provider for each item. Items flagged
 * localGroup get the group provider and all others get the content provider, each bound through a
 * ZuopPinViewHolder.
 */
package com.fenralia.app.quanzi.adapter;

import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fenralia.app.quanzi.model.DongTaiBean;

import java.util.List;

public class MyZuoPinAdapter extends MultipleItemRvAdapter<DongTaiBean, ZuopPinViewHolder> {


    public static final int TYPE_CONTENT=0;
    public static final int TYPE_GROUP=1;

    public MyZuoPinAdapter(List<DongTaiBean> data) {
        super(data);
        // finishInitialize builds the provider delegate and calls registerItemProvider; without it
        // no provider is registered and rows cannot be created.
        finishInitialize();
    }

    @Override
    protected int getViewType(DongTaiBean data) {
        // Example: a bean with setLocalGroup(true) maps to TYPE_GROUP (1), and any other bean maps
        // to TYPE_CONTENT (0).
        if (data.isLocalGroup()){
            return TYPE_GROUP;
        }else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public void registerItemProvider() {
        // The view type each provider declares must match the value getViewType returns, or items
        // find no provider.
        mProviderDelegate.registerProvider(new MyZuoGroupItemProvider());
        mProviderDelegate.registerProvider(new MyZuoContentItemProvider());
    }



}
