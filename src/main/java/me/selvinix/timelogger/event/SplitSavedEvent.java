/*
 * Event passing a list of split time-log entries together with the single entry being changed.
 * Both fields are public and can be reassigned.
 */
package me.selvinix.timelogger.event;

import java.util.List;

import me.selvinix.timelogger.bean.TimeLineBean;

public class SplitSavedEvent {
    public List<TimeLineBean> splitDatas;//拆分的子列表
    public TimeLineBean splitBean;//绑定的将被改变的对象

    public SplitSavedEvent(List<TimeLineBean> splitDatas, TimeLineBean splitBean) {
        this.splitDatas = splitDatas;
        this.splitBean = splitBean;
    }
}
