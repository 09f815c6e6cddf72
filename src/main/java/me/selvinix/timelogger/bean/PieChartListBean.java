/*
 * Pairs chart pie entries with a list of colors for them.
 */
package me.selvinix.timelogger.bean;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChartListBean {
    public List<PieEntry> pieEntrys;
    public List<Integer> colors;
}
