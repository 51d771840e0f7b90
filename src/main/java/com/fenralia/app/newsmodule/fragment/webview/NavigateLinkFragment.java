package com.fenralia.app.newsmodule.fragment.webview;

import android.os.Bundle;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateItem;

/**
 * A home tab that shows a web page: the link of its navigation item (argument "id").
 */
public class NavigateLinkFragment extends WebViewFragment {

    @Override
    public void initArgs() {
        Bundle args = getFragmentArguments();
        String id = args.getString("id");
        for (NavigateItem item : AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getNavigate()) {
            if (item.id != null && item.id.equals(id)) {
                // When several items share the id, the last one's url wins; with no match the url
                // argument stays as it was.
                args.putString("url", item.url);
            }
        }
    }
}
