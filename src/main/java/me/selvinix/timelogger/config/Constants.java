/*
 * String keys for stored settings, plus the current theme background and color resources.
 */
package me.selvinix.timelogger.config;

import me.selvinix.timelogger.R;

/**
 * 配置文件
 */

public class Constants {
    public static final String SP_BIRTHDAY = "birthday";
    public static final String SP_KEY_TASK_ORDER = "task_order";
    public static final String SP_KEY_ARCHIVED = "task_file_order";
    public static final String SP_BACKGROUND_URL = "background_url";
    public static final String SP_THEME = "theme";
    public static final String SP_LOCK_PLAN = "lock_plan";
    public static final String SP_PREDICT_TIME = "predict_time";

    /**
     * 主题背景色
     */
    public static int theme_bg = R.drawable.bg_theme_0;
    /**
     * Not final, so both theme fields can be reassigned at run time; they start at theme 0.
     */
    public static int theme_color = R.color.theme_0;
}
