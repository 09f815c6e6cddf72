/*
 * Callback reporting a checked task together with its position.
 */
package me.selvinix.timelogger.event;

import me.selvinix.timelogger.bean.TaskBean;

public interface TaskCheckedListener {
    void checked(TaskBean taskBean,int position);
}
