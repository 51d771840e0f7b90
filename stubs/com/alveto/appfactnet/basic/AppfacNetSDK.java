// Stand-in for the AppfacNet SDK (com.alveto.appfactnet.basic, not served by any registry): it keeps the
// Application and the flag it was started with; the app's own clients do the network calls.
package com.alveto.appfactnet.basic;

import android.app.Application;
import android.util.Log;

public class AppfacNetSDK {
    private static Application application;
    private static boolean flag;

    public static void init(Application app, boolean enabled) {
        application = app;
        flag = enabled;
        Log.d("AppfacNetSDK", "init " + (application != null ? application.getPackageName() : "null") + " flag=" + flag);
    }
}
