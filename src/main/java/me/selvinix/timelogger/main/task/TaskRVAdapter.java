/*
 * Binds tasks to draggable list rows and lets the user tick them done from the row's checkbox.
 * Binding and each later redraw go through notifyItem. It colours the row by importance and
 * completion and shows or hides the deadline badge. A checkbox change updates the task's done flag
 * and its alarm, then saves the task. Only after a successful save is the row redrawn and the
 * registered listener told the task and its position.
 */
package me.selvinix.timelogger.main.task;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.event.TaskCheckedListener;
import me.selvinix.timelogger.manager.AlarmManager;

public class TaskRVAdapter extends BaseItemDraggableAdapter<TaskBean, BaseViewHolder> {


    private static final String TAG = TaskRVAdapter.class.getSimpleName();
    /**
     * Receives each task whose checked state was saved; it must be set before the user can toggle
     * a row.
     */
    private TaskCheckedListener taskCheckedListener;


    public TaskRVAdapter(List data) {
        super(R.layout.item_task, data);
    }

    public void setTaskCheckedListener(TaskCheckedListener taskCheckedListener) {
        this.taskCheckedListener = taskCheckedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        CheckBox cb = helper.getView(R.id.cb_item_task);
        // The old listener is removed and the row drawn before the new one is set, so binding the
        // stored state fires nothing; the new listener acts on the item now bound to this holder.
        cb.setOnCheckedChangeListener(null);
        notifyItem(helper, item);
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Done is stored as 1 and open as 0; a finished task loses its alarm and a reopened
            // one gets it back.
            item.isOver = (isChecked == true ? 1 : 0);
            if (item.isOver()) {
                AlarmManager.getInstance().deleteAlarmBroadcast(item);
            } else {
                AlarmManager.getInstance().setAlarmBroadcast(item);
            }
            // The row is redrawn and the listener called only when the database update reports
            // success.
            if (TaskDao.updateTask(item)) {
                notifyItem(helper, item);
                ALog.e(TAG, "helper.getLayoutPosition():" + helper.getLayoutPosition() + "");
                taskCheckedListener.checked(item, helper.getLayoutPosition());
            }
        });
    }

    /**
     * 由于任务布局类似，本方法用于更新单项布局数据
     */
    public void notifyItem(BaseViewHolder helper, TaskBean item) {

        if (item != null) {
            View view_significance = helper.getView(R.id.view_significance);
            // Order matters: significance 0 stays transparent even when done, a done task is grey
            // before its level is checked, and any other significance value leaves the background
            // untouched.
            if (item.significance == 0) {
                view_significance.setBackgroundResource(R.color.transparent);
            } else if (item.isOver()) {
                view_significance.setBackgroundResource(R.color.light_gray);
            } else if (item.significance == 1) {
                view_significance.setBackgroundResource(R.color.deadline_orange);
            } else if (item.significance == 2) {
                view_significance.setBackgroundResource(R.color.deadline_red);
            }
            ALog.e(TAG, "task:" + item.task);
            // Done tasks draw both texts in light grey; open ones use dark text and a mid-grey
            // time line.
            helper.setChecked(R.id.cb_item_task, item.isOver())
                    .setTextColor(R.id.tv_task, item.isOver() ? 0xFFCCCCCC : 0xFF222222)
                    .setTextColor(R.id.tv_notify_time, item.isOver() ? 0xFFCCCCCC : 0xFF999999)
                    .setText(R.id.tv_task, item.task)
                    .setText(R.id.tv_notify_time, "修改时间：" + DateUtils.formatYYYYMMDDHHMMSS(item.notifyTime));

            TextView tvDeadline = helper.getView(R.id.tv_deadline);
            // A deadline of 0 or less means none, so the badge is hidden; visibility is set both
            // ways because row views are reused.
            if (item.deadline > 0) {
                tvDeadline.setVisibility(View.VISIBLE);
                tvDeadline.setText(DateUtils.getTeambitionDateFormat(item.deadline) + " 截止");
                if (item.isOver()) {
                    tvDeadline.setBackgroundResource(R.drawable.shape_deadline_light_grey_bg);
                } else if (item.deadline < System.currentTimeMillis()) {
                    tvDeadline.setBackgroundResource(R.drawable.shape_deadline_red_bg);
                } else if (DateUtils.isToday(item.deadline)) {
                    tvDeadline.setBackgroundResource(R.drawable.shape_deadline_orange_bg);
                } else {
                    tvDeadline.setBackgroundResource(R.drawable.shape_deadline_blue_bg);
                }
            } else {
                tvDeadline.setVisibility(View.GONE);
            }
        }
    }
}
