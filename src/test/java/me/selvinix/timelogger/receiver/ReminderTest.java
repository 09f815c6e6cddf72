/*
 * Checks task reminders end to end under Robolectric. A task bean goes to the app's AlarmManager
 * singleton, and the scheduled alarm is read back from the platform alarm service's shadow. A
 * fired alarm is then followed to the notification it posts and to the activity that notification
 * opens. Each test builds its beans with task(), whose list name is the preference key that holds
 * the task order read by resetBroadcast.
 */
package me.selvinix.timelogger.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.utils.DateUtils;
import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.manager.AlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task reminders through the alarm service and AlarmReceiver's notification. */
public class ReminderTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The platform class is fully qualified because the app's own AlarmManager is imported under
     * the same simple name.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The id given here is what the alarm and notification checks match against; the reset test
     * passes 0 and reads the stored id back instead.
     */
    private static TaskBean task(int id, String text, long deadline) {
        TaskBean bean = new TaskBean();
        bean.id = id;
        bean.task = text;
        bean.deadline = deadline;
        bean.listName = "task_order";
        return bean;
    }

    @Test
    public void alarmFiresAnHourBeforeTheDeadlineAndIsDeleted() {
        // Two hours ahead, so the trigger one hour before the deadline is still in the future;
        // e.g. now 10:00 gives deadline 12:00 and trigger 11:00.
        long deadline = System.currentTimeMillis() + 2 * DateUtils.ONE_HOUR;
        TaskBean bean = task(7, "交报告", deadline);
        AlarmManager.getInstance().setAlarmBroadcast(bean);

        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, set.get(0).getType());
        assertEquals(deadline - DateUtils.ONE_HOUR, set.get(0).getTriggerAtMs());
        // The alarm's PendingIntent is unwrapped to the broadcast it would send, whose extra
        // carries the whole serialized bean.
        Intent sent = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("交报告", ((TaskBean) sent.getSerializableExtra(AlarmManager.KEY_TASK_ALARMCLOCK)).task);

        // The same bean is passed so the deletion targets the alarm set above.
        AlarmManager.getInstance().deleteAlarmBroadcast(bean);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void resetRearmsTheListedTasksStillAhead() {
        long now = System.currentTimeMillis();
        TaskBean ahead = task(0, "交报告", now + 3 * DateUtils.ONE_HOUR);
        ahead.createTime = now - 1000;
        // An hour past its deadline, so its trigger time lies two hours in the past and it is
        // expected to get no alarm.
        TaskBean past = task(0, "开会", now - DateUtils.ONE_HOUR);
        past.createTime = now - 2000;
        TaskDao.addTask(ahead);
        TaskDao.addTask(past);
        // The task order is stored as createTime values joined by commas under the list's key;
        // both tasks are listed, so only the deadline decides which one is rearmed.
        SPCache.put(app, "task_order", ahead.createTime + "," + past.createTime);

        AlarmManager.getInstance().resetBroadcast();

        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(ahead.deadline - DateUtils.ONE_HOUR, set.get(0).getTriggerAtMs());
        // The database assigns the id on insert, so it is read back by createTime; the alarm's
        // request code must equal it.
        int aheadId = TaskDao.getDataFromCreateTime(ahead.createTime + "").id;
        assertEquals(aheadId, shadowOf(set.get(0).operation).getRequestCode());
    }

    @Test
    public void firedAlarmPostsANotificationThatOpensTheHome() throws Exception {
        long deadline = System.currentTimeMillis() + 2 * DateUtils.ONE_HOUR;
        AlarmManager.getInstance().setAlarmBroadcast(task(3, "交报告", deadline));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under the task's own id, 3 here.
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("交报告", shadowOf(notification).getContentText().toString());
        // The title shows the deadline as HH:mm, so a 12:00 deadline puts "12:00" in it.
        assertTrue(shadowOf(notification).getContentTitle().toString().contains(DateUtils.formatHHMM(deadline)));

        // The full-screen intent matches the content intent, so it must not cancel it.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
