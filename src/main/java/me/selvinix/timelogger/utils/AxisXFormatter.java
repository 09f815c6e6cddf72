/*
 * Labels chart X-axis values as whole day numbers followed by the day character, logging each
 * value it formats.
 */
package me.selvinix.timelogger.utils;

import cn.itsite.abase.log.ALog;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class AxisXFormatter implements IAxisValueFormatter {
    private static final String TAG = AxisXFormatter.class.getSimpleName();
    private DecimalFormat mFormat;

    public AxisXFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        ALog.e(TAG, "getFormattedValue:" + value);
        // The int cast truncates toward zero, so 3.7 becomes "3 日" and -0.5 becomes "0 日".
        return ((int) value) + " 日";
    }
}
