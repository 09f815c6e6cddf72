/*
 * Labels chart Y-axis values by truncating them to a long and passing that to
 * DateUtils.formatMaxUnit.
 */
package me.selvinix.timelogger.utils;

import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class AxisYFormatter implements IAxisValueFormatter {
    private DecimalFormat mFormat;

    public AxisYFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Fractions are dropped before formatting, so 1500.9 is formatted as 1500.
        return DateUtils.formatMaxUnit((long) value);
    }

    public int getDecimalDigits() {
        return 1;
    }
}
