/*
 * Schedules a wake-up alarm for each task one hour before its deadline, or two seconds ahead when
 * less than an hour is left. It does this by handing the system alarm service a broadcast
 * PendingIntent aimed at AlarmReceiver with the TaskBean attached. Each task's alarm is keyed by
 * its id, so setting it again replaces it and deleteAlarmBroadcast cancels it. resetBroadcast
 * rebuilds every future alarm from the task order kept in SPCache.
 */
package me.selvinix.timelogger.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.receiver.AlarmReceiver;

public class AlarmManager {

    /**
     * Extra key for the TaskBean; AlarmReceiver reads it back under the same literal string with
     * getSerializableExtra.
     */
    public final static String KEY_TASK_ALARMCLOCK = "key_task_alarmclock";

    private static AlarmManager INSTANCE = null;
    private Context context = BaseApplication.getContext();
    public static final String TAG = AlarmManager.class.getSimpleName();

    public static AlarmManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AlarmManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AlarmManager();
                }
            }
        }
        return INSTANCE;
    }

    public void resetBroadcast() {
        // task_order holds task creation times joined by commas; an empty value leaves timeList
        // empty, so nothing is scheduled.
        String taskOrder = (String) SPCache.get(context, "task_order", "");
        ALog.e(TAG, "taskOrder:" + taskOrder);
        String[] timeList = new String[0];
        if (!TextUtils.isEmpty(taskOrder)) {
            timeList = taskOrder.split(",");
        }
        for (int i = 0; i < timeList.length; i++) {
            // Tasks missing from the database or already past their deadline are skipped.
            TaskBean taskBean = TaskDao.getDataFromCreateTime(timeList[i]);
            if (taskBean != null && taskBean.deadline > System.currentTimeMillis()) {
                setAlarmBroadcast(taskBean);
            }
        }
    }

    /**
     * 跟据时间设置闹钟
     */
    public void setAlarmBroadcast(TaskBean taskBean) {

        if (taskBean.deadline < System.currentTimeMillis()) {
            return;
        }

        // The task id as request code gives each task its own PendingIntent; with
        // FLAG_UPDATE_CURRENT a later call for the same id swaps in the new TaskBean, and am.set
        // then replaces the earlier alarm.
        Intent intent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
        intent.putExtra(KEY_TASK_ALARMCLOCK, taskBean);
        //FLAG_UPDATE_CURRENT：更新已存在的PendingIntent中的extras
        PendingIntent sender = PendingIntent.getBroadcast(context, taskBean.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAtTime = taskBean.deadline;
        if (triggerAtTime >= System.currentTimeMillis()) {
            // Example: a deadline at now+3h fires at now+2h; a deadline at now+30min is under an
            // hour away, so it fires in 2 seconds rather than in the past.
            if (triggerAtTime < System.currentTimeMillis() + DateUtils.ONE_HOUR) {
                triggerAtTime = System.currentTimeMillis() + 2000;
            } else {
                triggerAtTime = triggerAtTime - DateUtils.ONE_HOUR;
            }
            ALog.e(TAG, "setAlarmBroadcast:" + taskBean.task + "----id:" + taskBean.id + "--------cur:" + System.currentTimeMillis() + " tri:" + triggerAtTime);
            // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device to deliver the
            // broadcast.
            am.set(android.app.AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
        }
    }

    public void deleteAlarmBroadcast(TaskBean taskBean) {
        ALog.e(TAG, "deleteAlarmBroadcast:" + taskBean.task);

        Intent intent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
        // An Intent with the same target and request code matches the scheduled PendingIntent,
        // because matching ignores extras; cancel then drops that task's alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, taskBean.id, intent, 0);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
