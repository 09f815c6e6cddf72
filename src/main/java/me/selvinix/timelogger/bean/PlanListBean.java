/*
 * Pairs a plan with a day pool record.
 */
package me.selvinix.timelogger.bean;

public class PlanListBean {
    public PlanDayPoolBean poolBean;
    public PlanBean planBean;
}
