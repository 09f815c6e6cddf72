/*
 * Drives LockActivity under Robolectric against the app database. It checks how a running time
 * record is started, ticks and is finished, and how a record that crosses midnight is split into
 * one record per day. It also checks how the plan amount kept in the "lock_plan" preference is
 * added to that plan's day pool, and how the predicted-time reminder behaves. Each test seeds the
 * database and SPCache before open() builds the activity, so the activity finds that state while
 * it is set up. saveTypes() runs first because running() and the type assertions take ids and
 * names from TypeManager. stopTimer() cancels RxTimerUtil after each test so its one-second timer
 * does not run into the next one.
 */
package me.selvinix.timelogger.main.lock;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.utils.DateUtils;
import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.event.PlanChangedEvent;
import me.selvinix.timelogger.event.TaskEvent;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.manager.TypeManager;
import me.selvinix.timelogger.utils.RxTimerUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockActivityTest extends AppTestCase {

    /**
     * Set by open() to the controller of the activity built last, so that activity stays reachable
     * for the rest of the test.
     */
    private ActivityController<LockActivity> controller;

    /** Collects what endTask posts. */
    public static class Events {
        /**
         * Holds events in the order EventBus delivered them; the finish test checks both the count
         * and each index, so another subscriber method here would shift those checks.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(DateChangeEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(TaskEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(PlanChangedEvent e) {
            got.add(e);
        }
    }

    @Before
    public void saveTypes() {
        // Writes the default types to the database, which running() and the type-name assertions
        // read through TypeManager.
        TypeManager.getInstance().initType2DB();
    }

    @After
    public void stopTimer() {
        // RxTimerUtil.cancel() is a static call that stops the timer the activity started, so no
        // timer from one test keeps ticking into the next.
        RxTimerUtil.cancel();
    }

    private LockActivity open() {
        // setup() takes the activity through create, start and resume, so its views and any
        // running record it restored are ready when this returns.
        controller = Robolectric.buildActivity(LockActivity.class).setup();
        return controller.get();
    }

    private static String text(LockActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(LockActivity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The given hour of the day that lies daysAgo days before today. */
    private static long hourOfDay(int daysAgo, int hour) {
        // Starts from today's midnight rather than from now, so minutes and seconds are zero; for
        // example, hourOfDay(1, 22) is 22:00:00 yesterday.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getTodayMinTimeMillis());
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    /** A moment ago, but not before today's midnight. */
    private static long justNow() {
        // Just after midnight, now minus 2 s would fall on the day before and the record would be
        // split in two; the max keeps the start on today.
        return Math.max(System.currentTimeMillis() - 2000, DateUtils.getTodayMinTimeMillis());
    }

    /**
     * Saves an open record (endTime is left unset) and returns the record the database now holds
     * as the last one.
     */
    private static TimeLineBean running(long start, String thing) {
        TimeLineBean bean = new TimeLineBean();
        bean.startTime = start;
        // day must agree with startTime, because the split and pool checks compare it with
        // formatYYYYMMDD(start).
        bean.day = DateUtils.formatYYYYMMDD(start);
        bean.thing = thing;
        bean.typeId = TypeManager.getInstance().getTypeList().get(0).id;
        TimeLineDao.save(bean);
        return TimeLineDao.getLastTimeLine();
    }

    private static int addPlan() {
        PlanBean plan = new PlanBean();
        plan.name = "读书";
        plan.unit = "页";
        PlanDao.add(plan);
        // Takes the first plan, which is only right while this is the only plan; each test calls
        // addPlan at most once.
        return PlanDao.getAllPlans().get(0).id;
    }

    private static List<TimeLineBean> records() {
        List<TimeLineBean> all = TimeLineDao.getAllDatas();
        // Sorting by startTime puts the earliest day of a split record at index 0, whatever order
        // the DAO returns.
        Collections.sort(all, (x, y) -> Long.compare(x.startTime, y.startTime));
        return all;
    }

    /** Lets the 1 s timer tick once. */
    private static void tick() {
        try {
            // The timer runs on real time, so this sleeps 1.2 s; the extra 0.2 s makes sure a full
            // second has passed before idle() is called.
            Thread.sleep(1200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    @Test
    public void startSavesARunningRecordAndThePredictDialogStartsTheTask() {
        LockActivity a = open();
        List<TypeBean> types = TypeManager.getInstance().getTypeList();
        // With no running record, the type shown is index 4 of the type list and the button offers
        // to start.
        assertEquals(types.get(4).name, text(a, R.id.tv_type_name));
        assertEquals("开始", text(a, R.id.btn_over));

        type(a, R.id.et_thing, "读书");
        click(a.findViewById(R.id.boom));
        AlertDialog menu = (AlertDialog) latestDialog();
        // The type menu has one row per type; nine matches the count of default types that
        // SplashActivityTest expects in the type table.
        assertEquals(9, menu.getListView().getAdapter().getCount());
        // Picks position 2, so afterwards the shown type must be types.get(2).
        menu.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(types.get(2).name, text(a, R.id.tv_type_name));

        // Starting saves the record at once with endTime 0, which is how a running record is told
        // apart from a finished one.
        click(a.findViewById(R.id.btn_over));
        TimeLineBean saved = TimeLineDao.getLastTimeLine();
        assertEquals(0, saved.endTime);
        assertEquals("读书", saved.thing);
        assertEquals(types.get(2).id, saved.typeId);

        // Starting then opens the predict dialog; confirming 30 minutes stores the current time
        // plus 30 minutes as predict_time.
        Dialog predict = latestDialog();
        ((TextView) predict.findViewById(R.id.et_minute)).setText("30");
        // before, and the clock read after the click, bracket the stored target, since the
        // activity reads the clock between the two.
        long before = System.currentTimeMillis();
        click(predict.findViewById(R.id.tv_comfirm));
        assertFalse(predict.isShowing());
        long target = (Long) SPCache.get(a, "predict_time", 0L);
        assertTrue(target >= before + 30 * DateUtils.ONE_MINUTE && target <= System.currentTimeMillis() + 30 * DateUtils.ONE_MINUTE);
        assertEquals("任务已经开始", ShadowToast.getTextOfLatestToast());
        // Once a predicted time is set, the activity finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void reopenedTaskTicksAndFinishingEndsItAndPostsEvents() {
        // A start of just now keeps the record on today, so finishing yields a single record.
        long start = justNow();
        running(start, "写代码");
        int planId = addPlan();
        // lock_plan holds the plan id and the amount joined by a dash; for a plan id of 3 the
        // value would be 3-2.5.
        SPCache.put(RuntimeEnvironment.getApplication(), "lock_plan", planId + "-2.5");
        Events events = new Events();
        // Registered before open() so that every event posted on finish is caught.
        EventBus.getDefault().register(events);

        LockActivity a = open();
        assertEquals("完成", text(a, R.id.btn_over));
        assertEquals("写代码", text(a, R.id.et_thing));
        // The plan label is the plan name, two dashes, the amount and the plan unit.
        assertEquals("读书--2.5页", text(a, R.id.tv_plan));
        String shown = text(a, R.id.tv_duration);
        // At least one second passes here, so the duration text must differ from what was shown at
        // open.
        tick();
        assertNotEquals(shown, text(a, R.id.tv_duration));

        click(a.findViewById(R.id.btn_over));
        List<TimeLineBean> all = records();
        assertEquals(1, all.size());
        // An endTime of at least start + 1000 shows that finishing used the clock after the tick,
        // not the start time.
        assertTrue(all.get(0).endTime >= start + 1000);
        assertEquals("任务已标记完成", ShadowToast.getTextOfLatestToast());
        assertEquals("开始", text(a, R.id.btn_over));
        assertEquals("+添加目标", text(a, R.id.tv_plan));
        // The default "x" would come back if the key were missing, so an empty string shows the
        // key was set to empty rather than removed.
        assertEquals("", SPCache.get(a, "lock_plan", "x"));

        // The plan amount goes into a new pool row for the record's start day.
        List<PlanDayPoolBean> pool = PlanDayPoolDao.getAllDateFromPlan(planId);
        assertEquals(1, pool.size());
        assertEquals(DateUtils.formatYYYYMMDD(start), pool.get(0).day);
        assertEquals(2.5, pool.get(0).value, 0);
        // Finishing posts exactly three events: PlanChangedEvent first, then a DateChangeEvent for
        // the start day, then a TaskEvent.
        assertEquals(3, events.got.size());
        assertTrue(events.got.get(0) instanceof PlanChangedEvent);
        assertEquals(DateUtils.formatYYYYMMDD(start), ((DateChangeEvent) events.got.get(1)).getDateStr());
        assertTrue(events.got.get(2) instanceof TaskEvent);
    }

    @Test
    public void aTaskOverOneMidnightIsStoredAsTwoDays() {
        // A start at 22:00 yesterday, finished now, crosses one midnight.
        long start = hourOfDay(1, 22);
        running(start, "看书");
        LockActivity a = open();
        click(a.findViewById(R.id.btn_over));

        List<TimeLineBean> all = records();
        assertEquals(2, all.size());
        assertEquals(DateUtils.formatYYYYMMDD(start), all.get(0).day);
        assertEquals(start, all.get(0).startTime);
        // The first part keeps the original start and ends at getMaxFromSomeDay(start), the last
        // moment of the start day.
        assertEquals(DateUtils.getMaxFromSomeDay(start), all.get(0).endTime);
        assertEquals(DateUtils.formatYYYYMMDD(System.currentTimeMillis()), all.get(1).day);
        // The second part lies on today, ends after today's midnight and keeps the same thing
        // text.
        assertTrue(all.get(1).endTime > DateUtils.getTodayMinTimeMillis());
        assertEquals("看书", all.get(1).thing);
    }

    @Test
    public void aTaskOverTwoMidnightsIsStoredAsThreeDays() {
        long start = hourOfDay(2, 22);
        running(start, "看书");
        LockActivity a = open();
        click(a.findViewById(R.id.btn_over));

        List<TimeLineBean> all = records();
        assertEquals(3, all.size());
        for (int i = 0; i < 3; i++) {
            // Noon of each day is used only to name that day; the parts are ordered two days ago,
            // yesterday, then today.
            assertEquals(DateUtils.formatYYYYMMDD(hourOfDay(2 - i, 12)), all.get(i).day);
        }
        assertEquals(DateUtils.getMaxFromSomeDay(start), all.get(0).endTime);
    }

    @Test
    public void finishingIsRefusedWithoutAThingOrWithAPlanAmountOfZero() {
        running(justNow(), "写代码");
        // An amount of 0 is stored so that the plan check refuses the finish.
        SPCache.put(RuntimeEnvironment.getApplication(), "lock_plan", addPlan() + "-0");
        LockActivity a = open();

        // With a thing present, the zero amount is what refuses the finish.
        click(a.findViewById(R.id.btn_over));
        assertEquals("您的计划还没有输入数量呢！", ShadowToast.getTextOfLatestToast());
        // The thing check runs before the plan check: with both invalid, the thing message shows,
        // and a single space counts as no thing.
        type(a, R.id.et_thing, " ");
        click(a.findViewById(R.id.btn_over));
        assertEquals("请输入你将要做的事情", ShadowToast.getTextOfLatestToast());

        // Both refusals leave the record running, keep the finish label and write no pool row.
        assertEquals(0, TimeLineDao.getLastTimeLine().endTime);
        assertEquals("完成", text(a, R.id.btn_over));
        assertTrue(PlanDayPoolDao.getAllDatas().isEmpty());
    }

    @Test
    public void finishingAddsThePlanAmountToTheStartDaysPool() {
        long start = hourOfDay(1, 22);
        running(start, "看书");
        int planId = addPlan();
        // A pool row already exists for the start day, with value 1 and timePool 1000 ms.
        PlanDayPoolBean pool = new PlanDayPoolBean();
        pool.planId = planId;
        pool.day = DateUtils.formatYYYYMMDD(start);
        pool.value = 1;
        pool.timePool = 1000;
        PlanDayPoolDao.add(pool);
        SPCache.put(RuntimeEnvironment.getApplication(), "lock_plan", planId + "-2.5");

        LockActivity a = open();
        // The record from 22:00 yesterday is split, but the amount is credited only to the start
        // day's row.
        click(a.findViewById(R.id.btn_over));

        PlanDayPoolBean after = PlanDayPoolDao.getPoolFromDay(pool.day, planId);
        // 1 + 2.5 = 3.5, and the row count stays 1, so the existing row is updated rather than a
        // second one added.
        assertEquals(3.5, after.value, 0);
        // timePool grows by about the time elapsed since start; the 5000 ms slack covers the gap
        // between the activity's clock read and this one.
        assertTrue(after.timePool >= 1000 + System.currentTimeMillis() - start - 5000);
        assertEquals(1, PlanDayPoolDao.getAllDatas().size());
    }

    /** Waits (real time, as the timer's clock) until the predicted-time reminder shows. */
    private static AlertDialog waitForReminder() {
        // Tries up to five ticks of 1.2 s, about 6 s in all. The reminder counts as found once the
        // latest dialog is an AlertDialog and is showing.
        for (int i = 0; i < 5; i++) {
            tick();
            if (latestDialog() instanceof AlertDialog && latestDialog().isShowing()) {
                return (AlertDialog) latestDialog();
            }
        }
        throw new AssertionError("no reminder");
    }

    @Test
    public void atPredictedTimeTheScreenWakesVibratesAndYesEndsTheTask() {
        running(justNow(), "跑步");
        // predict_time is 1.5 s ahead, so the reminder arrives within the first two ticks.
        SPCache.put(RuntimeEnvironment.getApplication(), "predict_time", System.currentTimeMillis() + 1500);
        LockActivity a = open();
        // While a predicted time is pending, the button does not show the 预估时间 label; once the
        // reminder fires, the label returns.
        assertNotEquals("预估时间", text(a, R.id.btn_predict_time));

        AlertDialog reminder = waitForReminder();
        assertEquals("预估时间", text(a, R.id.btn_predict_time));
        // The reminder takes a wake lock tagged SimpleTimer, and the lock is no longer held when
        // the dialog shows.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("SimpleTimer", shadowOf(lock).getTag());
        assertFalse(lock.isHeld());
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(5000, shadowOf(vibrator).getMilliseconds());
        TextView message = reminder.findViewById(android.R.id.message);
        // The message names the running thing inside 【】.
        assertTrue(message.getText().toString().contains("【跑步】"));

        // Yes ends the running record the same way the finish button does, with the same toast.
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(TimeLineDao.getLastTimeLine().endTime > 0);
        assertEquals("任务已标记完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atPredictedTimeYesWithNoTaskRunningOnlyClosesTheReminder() {
        LockActivity a = open();
        type(a, R.id.et_thing, "跑步");
        // A predicted time can be set with no record running; no record is saved here.
        click(a.findViewById(R.id.btn_predict_time));
        ((TextView) latestDialog().findViewById(R.id.et_minute)).setText("1");
        click(latestDialog().findViewById(R.id.tv_comfirm));
        // The reminder comes in 1.5 s instead of the minute set.
        a.predictTime = System.currentTimeMillis() + 1500;

        AlertDialog reminder = waitForReminder();
        // With no record running, yes only closes the reminder and saves nothing.
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(reminder.isShowing());
        assertTrue(TimeLineDao.getAllDatas().isEmpty());
    }

    @Test
    public void atPredictedTimeNoAsksForANewTime() {
        running(justNow(), "跑步");
        SPCache.put(RuntimeEnvironment.getApplication(), "predict_time", System.currentTimeMillis() + 1500);
        LockActivity a = open();

        // No opens the predict dialog again, this time with an hour field.
        waitForReminder().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog predict = latestDialog();
        assertNotNull(predict.findViewById(R.id.et_hour));
        ((TextView) predict.findViewById(R.id.et_hour)).setText("1");
        click(predict.findViewById(R.id.tv_comfirm));
        assertNotEquals("预估时间", text(a, R.id.btn_predict_time));
        long target = (Long) SPCache.get(a, "predict_time", 0L);
        assertTrue(target > System.currentTimeMillis() + 59 * DateUtils.ONE_MINUTE);
        // Unlike the start flow, the record stays running and the activity stays open.
        assertEquals(0, TimeLineDao.getLastTimeLine().endTime);
        assertFalse(a.isFinishing());
    }

    @Test
    public void planIsPickedWithAnAmountAndCleared() {
        int planId = addPlan();
        LockActivity a = open();

        // The plan label opens the plan dialog, and tapping its name opens a second dialog that
        // lists the plans.
        click(a.findViewById(R.id.tv_plan));
        Dialog planDialog = latestDialog();
        click(planDialog.findViewById(R.id.tv_name));
        Dialog list = latestDialog();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand so that it creates child views that
        // can be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 500, 500);
        // Clicking the first row picks the only plan and closes the list dialog.
        rv.getChildAt(0).performClick();
        idle();
        assertFalse(list.isShowing());
        assertEquals("读书", ((TextView) planDialog.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) planDialog.findViewById(R.id.et_value)).setText(".");
        click(planDialog.findViewById(R.id.tv_comfirm));
        assertTrue(planDialog.isShowing());
        ((TextView) planDialog.findViewById(R.id.et_value)).setText("12");
        click(planDialog.findViewById(R.id.tv_comfirm));
        assertEquals("读书--12页", text(a, R.id.tv_plan));
        // The amount is stored as a double, so 12 is written as 12.0 in lock_plan while the label
        // shows 12.
        assertEquals(planId + "-12.0", SPCache.get(a, "lock_plan", ""));

        click(a.findViewById(R.id.tv_plan));
        Dialog again = latestDialog();
        // Reopening the dialog shows the saved amount in the field without the trailing .0.
        assertEquals("12", ((TextView) again.findViewById(R.id.et_value)).getText().toString());
        // Clear resets the label and sets lock_plan to an empty string.
        click(again.findViewById(R.id.tv_clear));
        assertEquals("+添加目标", text(a, R.id.tv_plan));
        assertEquals("", SPCache.get(a, "lock_plan", "x"));
    }

    @Test
    public void guillotineMenuAddsBookkeepingAndToDo() {
        LockActivity a = open();
        // The hamburger opens the guillotine menu, which holds the bookkeeping and to-do inputs.
        click(a.findViewById(R.id.content_hamburger));
        assertTrue(a.findViewById(R.id.et_bookkeeping_content).isShown());

        type(a, R.id.et_bookkeeping_content, "午饭");
        // Zero, a lone dot and an empty field each count as no amount, and none of them saves an
        // entry.
        type(a, R.id.et_bookkeeping_money, "0");
        click(a.findViewById(R.id.btn_bookkeeping_over));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_bookkeeping_money, ".");
        click(a.findViewById(R.id.btn_bookkeeping_over));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_bookkeeping_money, "");
        click(a.findViewById(R.id.btn_bookkeeping_over));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(BookkeepingDao.getAllDatas().isEmpty());
        type(a, R.id.et_bookkeeping_money, "25.5");
        click(a.findViewById(R.id.btn_bookkeeping_over));
        assertEquals("已记录", ShadowToast.getTextOfLatestToast());
        // A saved entry clears both fields, so the next click fails on the empty-content check.
        assertEquals("", text(a, R.id.et_bookkeeping_content));
        assertEquals("", text(a, R.id.et_bookkeeping_money));
        assertEquals(1, BookkeepingDao.getAllDatas().size());
        assertEquals("午饭", BookkeepingDao.getAllDatas().get(0).content);
        assertEquals(25.5, BookkeepingDao.getAllDatas().get(0).money, 0);
        click(a.findViewById(R.id.btn_bookkeeping_over));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // The to-do input starts empty, so adding is refused.
        click(a.findViewById(R.id.btn_add_task));
        assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(TaskDao.getAllTasks().isEmpty());
        type(a, R.id.et_input_task, "买菜");
        click(a.findViewById(R.id.btn_add_task));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.et_input_task));
        // The new to-do is stored under the list name task_order.
        List<TaskBean> tasks = TaskDao.getDatasFromListName("task_order");
        assertEquals(1, tasks.size());
        assertEquals("买菜", tasks.get(0).task);
    }

    @Test
    public void screenOnOpensTheLockPage() {
        // Once MainActivity is up, a screen-on broadcast is answered by starting LockActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
    }
}
