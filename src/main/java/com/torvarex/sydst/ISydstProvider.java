package com.torvarex.sydst;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The regional statistics module, found through ARouter when it is installed.
 */
public interface ISydstProvider extends IProvider {
    /**
     * Location values are passed as strings, as the caller has them.
     */
    void statisticsLogin(String userId, String longitude, String latitude, String address);

    void statisticsBrowseMark();
}
