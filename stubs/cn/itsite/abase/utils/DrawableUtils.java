package cn.itsite.abase.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Stand-in for the ABase library's DrawableUtils: tints a view's background drawable in place.
 */
public class DrawableUtils {

    /**
     * The drawable is mutated first, so views sharing the same resource keep their own colour.
     * Every caller passes false as the last argument; this stand-in does not use it.
     */
    public static void setTint(Drawable drawable, int color, boolean ignored) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }
}
