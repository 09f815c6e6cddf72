/*
 * One day's morning and evening log text, keyed by the day string.
 */
package me.selvinix.timelogger.bean;

public class SummaryBean {
    public String day;
    public String morningLog;
    public String eveningLog;
}
