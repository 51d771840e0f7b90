package com.talberio.config;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The talberio screens' view of the app config: the theme colours from the server config's main colour.
 */
public class AppConfigManager {
    /**
     * One shared instance. get() builds a new config each time, so a later server config shows at
     * the next call.
     */
    public static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** The current config; the main colour falls back to the app's red while none was loaded. */
    public AppConfig get() {
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(null).getMainColor();
        // Only the low 24 bits are kept, padded to six digits, e.g. 0xFF0A0B0C -> "#0A0B0C". This
        // is the form Color.parseColor reads.
        return new AppConfig(new Theme(String.format("#%06X", 0xFFFFFF & mainColor), "#FFFFFF"));
    }

    public static class AppConfig {
        public final Theme theme;

        AppConfig(Theme theme) {
            this.theme = theme;
        }
    }

    public static class Theme {
        /** Toolbar background; topbarColor: toolbar text and icons. */
        public final String color, topbarColor;

        Theme(String color, String topbarColor) {
            this.color = color;
            this.topbarColor = topbarColor;
        }
    }
}
