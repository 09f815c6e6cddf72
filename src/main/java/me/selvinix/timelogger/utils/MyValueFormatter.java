package me.selvinix.timelogger.utils;

import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels a bar value that is a duration in ms, the same way AxisYFormatter labels the axis.
 */
public class MyValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return DateUtils.formatMaxUnit((long) value);
    }
}
