/*
 * Gathers settings values and six record lists into one object: predict time, background, theme,
 * two order strings, then timeline, task, bookkeeping, plan, plan pool and summary rows.
 */
package me.selvinix.timelogger.bean;

import java.util.List;

public class BackupBean {
    public long predictTime;
    public String backgroundUrl;
    public int theme;

    public String taskFileOrder;
    public String taskOrder;
    public List<TimeLineBean> timeLineList;
    public List<TaskBean> taskList;
    public List<BookkeepingContentBean> bookkeepingContentList;
    public List<PlanBean> planList;
    public List<PlanDayPoolBean> planPoolList;
    public List<SummaryBean> summaryList;
}
