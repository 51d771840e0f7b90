package com.fenralia.app.reslib.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The news detail style from the server config: whether the top bar shows, the bottom bar's
 * buttons in order, and their custom icons.
 */
public class NewsDetailStyleConfig {
    private int show_top_bar;
    private List<String> bottom_button;
    private ShowIcon show_icon;

    /** The default: top bar shown, every bottom button. */
    public void initDefault() {
        show_top_bar = 1;
        bottom_button = new ArrayList<>();
        bottom_button.add("comment_box");
        bottom_button.add("comment_button");
        bottom_button.add("good_button");
        bottom_button.add("collection_button");
        bottom_button.add("share_button");
    }

    public boolean isShowTopBar() {
        // Any value other than 1, including 0 when the config leaves it out, hides the top bar.
        return show_top_bar == 1;
    }

    public LinkedHashSet<String> getLinkedHashSet() {
        // The set keeps the server's order and drops repeats. A null list gives an empty set,
        // which means no bottom buttons.
        return bottom_button == null ? new LinkedHashSet<>() : new LinkedHashSet<>(bottom_button);
    }

    public ShowIcon getShowIcon() {
        // The icons are created on first use so callers never get null. All their URLs are then
        // null, which keeps the built-in icons.
        if (show_icon == null) show_icon = new ShowIcon();
        return show_icon;
    }

    /** Icon URLs that replace the built-in ones; empty keeps the built-in icon. */
    public static class ShowIcon {
        public String collection_button_on_icon;
        public String collection_button_un_icon;
        public String share_button_un_icon;
        public String comment_button_un_icon;
    }
}
