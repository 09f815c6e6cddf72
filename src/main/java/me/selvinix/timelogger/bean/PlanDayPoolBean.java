/*
 * One day's pooled time and value for the plan with planId.
 */
package me.selvinix.timelogger.bean;

public class PlanDayPoolBean {
    public int id;
    public int planId;
    public String day;
    public long timePool;
    public double value;
}
