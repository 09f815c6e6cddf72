/*
 * Header data for one date: the date text with its expense and income totals.
 */
package me.selvinix.timelogger.bean;

public class BookkeepingTitleBean {
    public String date;
    public float expend;
    public float income;
}
