/*
 * Holds one app's usage figures: package name, display name, icon, total foreground time and last
 * foreground timestamp.
 */
package me.selvinix.timelogger.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用使用情况
 */

public class AppUsageBean {
    public String packageName;
    public String name;
    public Drawable icon;
    /**
     * 在前台的总时间
     */
    public long totalTimeInForeground;

    /**
     * 在前台最后一次的时间戳
     */
    public long lastTimeStamp;

}
