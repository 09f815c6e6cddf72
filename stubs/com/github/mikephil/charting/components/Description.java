// Stand-in for MPAndroidChart's Description. Only its on/off switch is used; nothing is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
