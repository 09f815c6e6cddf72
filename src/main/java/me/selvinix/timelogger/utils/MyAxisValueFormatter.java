/*
 * Chart axis formatter that prints a value with thousands grouping, one decimal place and a
 * trailing " $".
 */
package me.selvinix.timelogger.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter
{

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // With an English locale, 1234.56 becomes "1,234.6 $" and 0 becomes "0.0 $".
        return mFormat.format(value) + " $";
    }
}
