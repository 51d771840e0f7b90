package com.fenralia.app.newsmodule.fragment.baoliao.model.polotics;

import java.util.List;

/**
 * The stored paths of uploaded images.
 */
public class PoliticsImageReturnData {
    /**
     * Null when the reply carries no returnPaths.
     */
    public List<String> returnPaths;

    public List<String> getReturnPaths() {
        return returnPaths;
    }
}
