// Stand-in for MPAndroidChart's MPPointF: a point in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {
    private final float x;
    private final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
