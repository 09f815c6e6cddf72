/*
 * Pairs a theme's image resource with its color value.
 */
package me.selvinix.timelogger.bean;

public class ThemeBean {
    public int imageRes;
    public int color;

    public ThemeBean(int imageRes, int color) {
        this.imageRes = imageRes;
        this.color = color;
    }
}
