/*
 * Opens one navigation entry from the app's server config on its own. The id from the data Uri
 * selects the entry, and the entry's type is mapped through ModuleReferenceConfig.moduleRefence to
 * a fragment class, which is created by reflection. When the id is missing, the type has no
 * mapping, or creation fails, only the not-found text is shown.
 */
package com.fenralia.app.newsmodule.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateItem;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;

/**
 * One navigation of the home, opened on its own: the data Uri's query names it ("id", "title",
 * "navname", "showSecond"); its module's fragment fills the screen.
 */
public class NavigateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate);
        Uri data = getIntent().getData();
        String id = data == null ? null : data.getQueryParameter("id");
        String title = data == null ? null : data.getQueryParameter("title");
        ((TextView) findViewById(R.id.navigateTitle)).setText(title);
        findViewById(R.id.navigateBack).setOnClickListener(v -> finish());
        NavigateItem item = null;
        // The loop does not stop at a match, so with duplicate ids the last one wins; a missing id
        // query matches nothing.
        for (NavigateItem n : AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNavigate()) {
            if (n.id != null && n.id.equals(id)) {
                item = n;
            }
        }
        TextView empty = findViewById(R.id.navigateEmpty);
        if (item == null || !ModuleReferenceConfig.moduleRefence.containsKey(item.type)) {
            // navname is used only for this message; with no Uri the name is empty.
            empty.setText(getString(R.string.navigate_not_found, data == null ? "" : data.getQueryParameter("navname")));
            return;
        }
        // After a re-creation the fragment manager restores the fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            try {
                Fragment fragment = (Fragment) Class.forName(ModuleReferenceConfig.moduleRefence.get(item.type)).newInstance();
                Bundle args = new Bundle();
                args.putString("id", item.id);
                args.putString("title", title);
                args.putString("type", item.type);
                // data cannot be null here, because item can only be found with an id taken from
                // it; anything but "true" (in any case) gives false.
                args.putBoolean("showSecond", Boolean.parseBoolean(data.getQueryParameter("showSecond")));
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.navigateContainer, fragment).commitNow();
            } catch (Exception e) {
                empty.setText(getString(R.string.navigate_not_found, item.title));
            }
        }
    }
}
