// Stand-in for MPAndroidChart's Easing: the easing options the charts' animations accept.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
