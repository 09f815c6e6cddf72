/*
 * Two int codes, one for a grey style and one for a green style.
 */
package me.selvinix.timelogger.config;

/**
 * 配置文件
 */

public class Configuration {
    public static final int STYLE_GREY = 1;
    public static final int STYLE_GREEN = 2;
}
