/*
 * Checks StatisticsManager's day pie, half-day clock, whole-day clock, month text and bar figures
 * against records saved straight into TimeLineDao, with values in milliseconds. Before each test
 * the types are stored and the singleton's type list is initialised. Tests compare totals per
 * label of PieEntry values, where 未记录 is unrecorded time that has passed and 剩余时间 is time on today
 * or a future day not yet reached. Checks about today allow a few seconds of slack, since the test
 * and the manager read the clock at different moments.
 */
package me.selvinix.timelogger.manager;

import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.database.dao.TypeDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StatisticsManagerTest extends AppTestCase {
    /**
     * Both constants are in milliseconds, the unit of the pie values compared below.
     */
    private static final long H = DateUtils.ONE_HOUR;
    private static final long HALF_DAY = DateUtils.ONE_DAY / 2;
    private StatisticsManager manager;

    @Before
    public void saveTypes() {
        TypeManager.getInstance().initType2DB();
        manager = StatisticsManager.getInstance();
        manager.initListType();
    }

    /** Saves a finished record of the given type (1-based id) from..to on the day. */
    public static void record(String day, String from, String to, int typeId) {
        TimeLineBean bean = new TimeLineBean();
        bean.day = day;
        bean.startTime = DateUtils.formatTime2Long(day + " " + from);
        bean.endTime = DateUtils.formatTime2Long(day + " " + to);
        bean.typeId = typeId;
        bean.thing = "thing";
        TimeLineDao.save(bean);
    }

    public static Map<String, Double> byLabel(List<PieEntry> entries) {
        Map<String, Double> map = new HashMap<>();
        for (PieEntry e : entries) {
            // Entries sharing a label are added together, so the map holds one total per label.
            map.put(e.getLabel(), map.getOrDefault(e.getLabel(), 0d) + e.getValue());
        }
        return map;
    }

    private static double sum(PieChartListBean bean, boolean recordedOnly) {
        double sum = 0;
        for (PieEntry e : bean.pieEntrys) {
            // With recordedOnly set, the two filler labels are skipped, leaving only time covered
            // by typed records.
            if (!recordedOnly || !("未记录".equals(e.getLabel()) || "剩余时间".equals(e.getLabel()))) {
                sum += e.getValue();
            }
        }
        return sum;
    }

    /** Saves a record of type 1 still running (endTime 0) since start, and returns today. */
    private static String runningToday(long start) {
        // endTime is left at 0 to stand for a task still running.
        TimeLineBean running = new TimeLineBean();
        running.day = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        running.startTime = start;
        running.typeId = 1;
        TimeLineDao.save(running);
        return running.day;
    }

    private static String type(int id) {
        return TypeDao.getTypeFromId(id).name;
    }

    @Test
    public void dayPieSplitsUnrecordedAndRemainingForPastTodayAndFuture() {
        record("2020-3-5", "08:00:00", "10:00:00", 1);
        record("2020-3-5", "14:00:00", "15:00:00", 2);
        record("2020-3-5", "16:00:00", "17:00:00", 1);
        Map<String, Double> past = byLabel(manager.getPieEntryList("2020-3-5").pieEntrys);
        // Type 1 has 2 h + 1 h = 3 h, type 2 has 1 h, and the other 24 - 4 = 20 h are 未记录, giving
        // three labels.
        assertEquals(3, past.size());
        assertEquals(3 * H, past.get(type(1)), 10);
        assertEquals(H, past.get(type(2)), 10);
        assertEquals(20 * H, past.get("未记录"), 10);

        // Today, with only a running record (endTime 0), which counts nowhere.
        String today = runningToday(System.currentTimeMillis());
        Map<String, Double> now = byLabel(manager.getPieEntryList(today).pieEntrys);
        long passed = System.currentTimeMillis() - DateUtils.getTodayMinTimeMillis();
        // The running record counts nowhere, so today splits only into the time passed since
        // midnight and the rest of the day.
        assertEquals(2, now.size());
        assertEquals(passed, now.get("未记录"), 2000);
        assertEquals(DateUtils.ONE_DAY - passed, now.get("剩余时间"), 2000);

        String future = DateUtils.formatYYYYMMDD(System.currentTimeMillis() + 2 * DateUtils.ONE_DAY);
        Map<String, Double> later = byLabel(manager.getPieEntryList(future).pieEntrys);
        assertEquals(1, later.size());
        // A future day is all 剩余时间, one whole day.
        assertEquals(DateUtils.ONE_DAY, later.get("剩余时间"), 10);
    }

    @Test
    public void clockHalvesEachCoverTwelveHours() {
        // A morning with records and one record across noon.
        record("2020-3-5", "08:00:00", "10:00:00", 1);
        record("2020-3-5", "10:30:00", "11:00:00", 2);
        record("2020-3-5", "11:30:00", "13:00:00", 3);
        record("2020-3-5", "14:00:00", "15:00:00", 1);
        // A day whose first record starts after noon.
        record("2020-3-6", "14:00:00", "15:00:00", 1);
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        for (String day : new String[]{"2020-3-5", "2020-3-6", today}) {
            // Each half must total 12 h on a past day with a record across noon, on a day that
            // starts after noon, and on today.
            assertEquals(day, HALF_DAY, sum(manager.getPieEntryMorningList(day), false), 2000);
            assertEquals(day, HALF_DAY, sum(manager.getPieEntryAfternoonList(day), false), 2000);
        }
        // The morning holds 2 h + 0.5 h + 0.5 h (11:30-12:00) = 3 h. The afternoon holds 1 h
        // (12:00-13:00) + 1 h (14:00-15:00) = 2 h, and on 3-6 all of its 1 h falls in the
        // afternoon.
        assertEquals(3 * H, sum(manager.getPieEntryMorningList("2020-3-5"), true), 2000);
        assertEquals(2 * H, sum(manager.getPieEntryAfternoonList("2020-3-5"), true), 10);
        assertEquals(0, sum(manager.getPieEntryMorningList("2020-3-6"), true), 0);
        assertEquals(H, sum(manager.getPieEntryAfternoonList("2020-3-6"), true), 10);
    }

    @Test
    public void clockAndMorningCoverTheirSpanWithATaskStillRunningToday() {
        record("2020-3-5", "08:00:00", "10:00:00", 1);
        // The task has been running since one minute past today's midnight.
        String today = runningToday(DateUtils.getTodayMinTimeMillis() + DateUtils.ONE_MINUTE);
        for (String day : new String[]{"2020-3-5", today}) {
            double clock = 0;
            for (PieEntry e : manager.getPieEntryColckList(day)) {
                clock += e.getValue();
            }
            // The whole-day clock must add up to one day, within five seconds, both for a past day
            // and for today with the running task.
            assertEquals(day, DateUtils.ONE_DAY, clock, 5000);
        }
        assertEquals(HALF_DAY, sum(manager.getPieEntryMorningList(today), false), 2000);
    }

    @Test
    public void monthTotalsKeepUnrecordedAndRemainingBesideATenthTypeAndARunningTask() {
        TypeDao.save(new TypeBean("阅读", 0xFF000000, 0));
        // The static typeList is cleared after the tenth type is saved and before any month
        // figures are read; the record's typeId 10 matches that type.
        StatisticsManager.typeList = null;
        record("2020-3-5", "08:00:00", "10:00:00", 10);
        HashMap<String, Long> month = manager.getTextList(2020, 3);
        assertEquals(2 * H, (long) month.get("阅读"));
        // March has 31 days, so 744 h minus the 2 recorded hours is 未记录.
        assertEquals(31 * 24 * H - 2 * H, (long) month.get("未记录"));

        runningToday(System.currentTimeMillis());
        Calendar now = Calendar.getInstance();
        float[] today = manager.getBarEntry2List(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1)
                .get(now.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(0, today[0], 0);
        // getBarEntry2List is indexed by day of month minus one. In today's array the running type
        // 1 adds nothing at index 0, and index 11 holds the time left until the end of today.
        assertEquals(DateUtils.getTodayMaxTimeMillis() - System.currentTimeMillis(), today[11], 5000);
    }

    @Test
    public void textListSumsTheMonthPerType() {
        record("2020-3-5", "08:00:00", "10:00:00", 1);
        record("2020-3-5", "14:00:00", "15:00:00", 2);
        record("2020-3-20", "09:00:00", "10:00:00", 1);
        // The April record falls outside March and must not count.
        record("2020-4-1", "09:00:00", "10:00:00", 1);
        HashMap<String, Long> month = manager.getTextList(2020, 3);
        assertEquals(3 * H, (long) month.get(type(1)));
        assertEquals(H, (long) month.get(type(2)));
        // 744 h minus the 4 recorded hours leaves 740 h 未记录; a past month has no 剩余时间, and type 3,
        // which has no records, gets no key.
        assertEquals(31 * 24 * H - 4 * H, (long) month.get("未记录"));
        assertEquals(0, (long) month.get("剩余时间"));
        assertFalse(month.containsKey(type(3)));
    }
}
