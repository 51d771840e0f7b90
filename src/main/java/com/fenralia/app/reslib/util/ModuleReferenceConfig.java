package com.fenralia.app.reslib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment class of each home tab, by the type code of the config's navigation item.
 */
public class ModuleReferenceConfig {
    /**
     * Keys are type codes as strings, so "3" matches and the number 3 does not; a code with no
     * entry gives null. The classes are named only as text, so nothing here checks that they
     * exist.
     */
    public static final Map<String, String> moduleRefence = new HashMap<>();

    static {
        moduleRefence.put("3", "com.talberio.user.fragment.MineFragment");
        moduleRefence.put("20", "com.dralania.fragment.NavNeedToAskingPoliticsFragment");
        moduleRefence.put("4", "com.fenralia.app.appfactory.fragment.user.UserCenterFragment");
        // short videos and tip-offs (type 19, the tip-off type of the push payloads)
        moduleRefence.put("31", "com.fenralia.app.newsmodule.fragment.ugc.LiteAvListFragment");
        moduleRefence.put("19", "com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoFragment");
        // the short-video channel: live channels and authors' items
        moduleRefence.put("32", "com.torvarex.project.shanshipin.fragment.ShanShiPinFragment");
        // the topic ranking, with the search entry
        moduleRefence.put("33", "com.fenralia.app.quanzi.BangDanHomeFragment");
        // the circle's post feed (a tab titled "关注" shows the followed authors' posts)
        moduleRefence.put("2", "com.fenralia.app.quanzi.QuanZiDongTaiFragmentV2");
    }
}
