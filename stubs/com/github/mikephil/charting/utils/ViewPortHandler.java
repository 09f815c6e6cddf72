// Stand-in for MPAndroidChart's ViewPortHandler. The charts pass one to value formatters; it
// carries nothing here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
