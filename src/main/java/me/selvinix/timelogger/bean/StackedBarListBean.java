/*
 * Bundles chart bar entries with color and label arrays for a stacked bar chart.
 */
package me.selvinix.timelogger.bean;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class StackedBarListBean {
    public List<BarEntry> barEntries;
    public int[] colors;
    public String[] labels;
}
