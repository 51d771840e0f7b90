/*
 * Plain bean for the ranking reply; data starts as an empty list rather than null until setData
 * replaces it, and each DataBean exposes its fields directly.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import java.util.ArrayList;
import java.util.List;

/** A mission's check-in ranking: {success, data:[{nickName, createTime, accumulate}]}. */
public class RankData {
    private boolean success;
    private List<DataBean> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        public String nickName;
        public String createTime;
        public int accumulate;
    }
}
