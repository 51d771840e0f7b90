/*
 * Filters repeated clicks: a subclass puts its handling in onClickDeWeight, and onClick passes a
 * click on only when it hits a different view from the last one, or comes at least intervalTime
 * milliseconds after the last recorded time.
 */
package com.fenralia.app.assembly.views;

import android.view.View;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 防止点击事件短时间内响应多次(重写onClick改为onClickDeWeight)
 *
 */
public abstract class OnClickDeWeight implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        long bothClickTime = System.currentTimeMillis();
        // 判断两次点击间隔时间
        if (lastTime == 0) {
            lastTime = bothClickTime;
        }

        // With 700 ms, clicks on one view at 1000 and 1500 fire once. With isLock false, a click
        // at 1750 fires. With isLock true, the 1500 click moved lastTime, so 1750 is dropped too.
        if (v == lastView) {
            if (bothClickTime - lastTime < intervalTime) {
                // 如果两次间隔小于处理间隔，return或更新时间
                if (isLock) {
                    // true:更新间隔时间
                    lastTime = bothClickTime;
                }
                return;
            }
            // 处理点击事件
            onClickDeWeight(v);

        } else {
            // view改变的时候重新计时,不受时间控制
            onClickDeWeight(v);
        }
        // 重新记录view和间隔时间
        lastView = v;
        lastTime = bothClickTime;
    }

    private View lastView = null;
    private long lastTime  = 0;
    private long intervalTime = 700;
    private boolean isLock = false;  // 是否锁定间隔时间（如果为ture,一直点击间隔不变，如果为false）


    public OnClickDeWeight() {
    }

    public OnClickDeWeight(boolean isLock) {
        super();
        this.isLock = isLock;
    }

    public OnClickDeWeight(long interval) {
        super();
        intervalTime = interval;
    }

    public OnClickDeWeight(long interval, boolean isLock) {
        super();
        this.isLock = isLock;
        this.intervalTime = interval;
    }

    /**
     * 请使用这个方法监听事件
     */
    public abstract void onClickDeWeight(View v);

}
