/*
 * Click callback for a stacked bar, reporting stack position, item position and value.
 */
package me.selvinix.timelogger.event;

public interface OnItemStackedBarClickListener {

    void onItemClick(int stackPosition, int itemPosition, float itemValue);
}
