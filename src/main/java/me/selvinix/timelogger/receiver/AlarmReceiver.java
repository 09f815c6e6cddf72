/*
 * Turns alarm broadcasts from AlarmManager into task reminder notifications. onReceive reads the
 * TaskBean stored under key_task_alarmclock. When one is present, notifycation posts a pop-up
 * notification showing the deadline time and task text, which opens MainActivity.
 */
package me.selvinix.timelogger.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.main.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra yields null and is ignored.
        TaskBean taskBean = (TaskBean) intent.getSerializableExtra("key_task_alarmclock");
        if (taskBean != null) {
            ALog.e("AlarmReceiver onReceive + bean:" + taskBean.task);
            notifycation(context, taskBean);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void notifycation(Context context, TaskBean taskBean) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent mIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
        //设置Builder的显示效果.
        builder.setContentIntent(pendingIntent);
        //设置Builder的图标
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setTicker("您有一个任务提醒！");
        // The title embeds the deadline, formatted as hours and minutes by DateUtils.formatHHMM,
        // and the body shows the task text.
        builder.setContentTitle("您" + DateUtils.formatHHMM(taskBean.deadline) + "有一个任务别忘咯");
        builder.setContentText(taskBean.task);
        builder.setWhen(System.currentTimeMillis());

        // setVisibility exists only from Lollipop on; public visibility shows the full content on
        // the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        //设置悬浮显示
        Intent hangIntent = new Intent();

        hangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hangIntent.setClass(context, MainActivity.class);
        PendingIntent hangPendingIntent = PendingIntent.getActivity(context, 0, hangIntent, 0);

        // The full-screen intent lets the system pop the reminder up over other apps, and it may
        // launch MainActivity directly.
        builder.setFullScreenIntent(hangPendingIntent, true);
        // Using the task id as the notification id keeps one notification per task, so a repeated
        // alarm for the same task replaces it.
        manager.notify(taskBean.id, builder.build());
    }
}
