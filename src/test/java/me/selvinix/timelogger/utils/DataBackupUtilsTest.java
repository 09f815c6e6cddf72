/*
 * Round-trips a full backup through the clipboard and checks that a bad import is refused without
 * touching stored data. fill() puts one row in every table and one preference of each stored type.
 * The home activity is then started, and export and import are driven through its menu by item
 * title. The toasts, the clipboard, the database and the default preferences are then read back
 * directly. The first test also checks that the home screen's timeline is reloaded after a
 * successful import.
 */
package me.selvinix.timelogger.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.utils.DateUtils;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.bean.BookkeepingContentBean;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.bean.SummaryBean;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.database.dao.SummaryDao;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.database.dao.TypeDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.main.MainActivityTest;
import me.selvinix.timelogger.main.timeline.TimeLine2Fragment;
import me.selvinix.timelogger.main.timeline.TimeLineRVAdapter;
import me.selvinix.timelogger.manager.TypeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DataBackupUtilsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores one known row per table and five preferences covering the String, Long and Integer
     * branches of SPCache.
     */
    private void fill() {
        TypeManager.getInstance().initType2DB();
        PlanBean plan = new PlanBean();
        plan.name = "游泳";
        // The first plan is added and then deleted, so the kept plan is not the first one stored.
        // The day pool points at plan id 2, and after import it is looked up through the restored
        // plan's id, so that link has to survive the round trip.
        PlanDao.add(plan);
        PlanDao.deleteFromId(1);
        plan.name = "跑步";
        plan.unit = "公里";
        plan.finishCount = 42.5;
        PlanDao.add(plan);
        PlanDayPoolBean pool = new PlanDayPoolBean();
        pool.planId = 2;
        pool.day = "2020-3-5";
        pool.value = 5.5;
        pool.timePool = 3600000L;
        PlanDayPoolDao.add(pool);
        TaskBean task = new TaskBean();
        task.task = "买菜";
        task.listName = "task_order";
        task.createTime = 1583370000000L;
        TaskDao.addTask(task);
        TimeLineBean line = new TimeLineBean();
        line.day = "2020-3-5";
        line.startTime = 1583370000000L;
        line.endTime = 1583373600000L;
        line.thing = "读书";
        line.typeId = 1;
        line.distractCount = 2;
        TimeLineDao.save(line);
        SummaryBean summary = new SummaryBean();
        summary.day = "2020-3-5";
        summary.morningLog = "早起";
        summary.eveningLog = "早睡";
        SummaryDao.insert(summary);
        BookkeepingContentBean money = new BookkeepingContentBean();
        money.createTime = 1583370000000L;
        money.content = "午饭";
        money.money = -30.5f;
        BookkeepingDao.add(money);
        SPCache.put(context, "task_order", "1583370000000");
        SPCache.put(context, "task_file_order", "1583300000000");
        SPCache.put(context, "background_url", "file:///bg.png");
        SPCache.put(context, "predict_time", 1583373600000L);
        SPCache.put(context, "theme", 3);
    }

    @Test
    public void exportThenWipeThenImportRestoresEveryTableAndSetting() {
        fill();
        MainActivity home = MainActivityTest.startHome();
        // Stored after the home shows today, so only a reload after the import can show it.
        TimeLineBean today = new TimeLineBean();
        // Starting at today's first millisecond keeps the record on today's date whatever time the
        // test runs.
        today.startTime = DateUtils.getTodayMinTimeMillis();
        today.endTime = today.startTime + 1000;
        today.day = DateUtils.formatYYYYMMDD(today.startTime);
        today.thing = "晨跑";
        today.typeId = 1;
        TimeLineDao.save(today);
        MainActivityTest.menu(home, "数据导出");
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // A plan name stored by fill() does not appear in the exported text, matching the DES
        // encryption the second test uses to build a backup.
        assertFalse(ClipboadUtils.getText2Clipboard().contains("跑步"));

        PlanDao.removeAll();
        PlanDayPoolDao.removeAll();
        TaskDao.removeAll();
        TimeLineDao.removeAll();
        SummaryDao.removeAll();
        BookkeepingDao.removeAll();
        // SPCache reads and writes the default SharedPreferences, so clearing them removes every
        // saved setting; the type table is left as it is.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

        MainActivityTest.menu(home, "数据导入");
        assertEquals("数据导入成功", ShadowToast.getTextOfLatestToast());
        PlanBean plan = PlanDao.getAllPlans().get(0);
        assertEquals("跑步", plan.name);
        assertEquals(42.5, plan.finishCount, 0);
        PlanDayPoolBean pool = PlanDayPoolDao.getPoolFromDay("2020-3-5", plan.id);
        assertEquals(5.5, pool.value, 0);
        assertEquals(3600000L, pool.timePool);
        assertEquals("买菜", TaskDao.getDataFromCreateTime("1583370000000").task);
        TimeLineBean line = TimeLineDao.getDatasFromDay("2020-3-5").get(0);
        assertEquals("读书", line.thing);
        assertEquals(1583373600000L, line.endTime);
        assertEquals(2, line.distractCount);
        assertEquals("早睡", SummaryDao.getSummaryFromDay("2020-3-5").eveningLog);
        assertEquals(-30.5f, BookkeepingDao.getAllDatas().get(0).money, 0);
        // Types were not wiped, so this count checks that the import leaves nine type rows rather
        // than adding to them.
        assertEquals(9, TypeDao.getTypeList().size());
        assertEquals("1583370000000", SPCache.get(context, "task_order", ""));
        assertEquals("1583300000000", SPCache.get(context, "task_file_order", ""));
        assertEquals("file:///bg.png", SPCache.get(context, "background_url", ""));
        assertEquals(1583373600000L, SPCache.get(context, "predict_time", 0L));
        assertEquals(3, SPCache.get(context, "theme", 0));
        // Only today's record should be listed. The 2020-3-5 record is on another day, and 晨跑 was
        // saved after the home screen loaded, so it shows only if the import reloads the list.
        RecyclerView rows = fragment(home, TimeLine2Fragment.class).getView().findViewById(R.id.recyclerView);
        String shown = null;
        for (TimeLineBean row : ((TimeLineRVAdapter) rows.getAdapter()).getData()) {
            // Joins the shown things with commas; an empty list leaves null and a duplicated row
            // adds a second name, so both fail the check below.
            shown = shown == null ? row.thing : shown + "," + row.thing;
        }
        assertEquals("晨跑", shown);
    }

    @Test
    public void clipboardWithoutABackupOrWithAPartOfOneIsRefusedAndTheDataKept() throws Exception {
        fill();
        MainActivity home = MainActivityTest.startHome();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText("不是备份");
        // Clipboard text that is not a backup must be refused and must leave the filled data in
        // place.
        MainActivityTest.menu(home, "数据导入");
        assertEquals("数据导入失败", ShadowToast.getTextOfLatestToast());
        assertEquals("买菜", TaskDao.getAllTasks().get(0).task);
        assertEquals(1, TimeLineDao.getAllDatas().size());

        // A backup holding only its to-do list fails part way through the import.
        Field key = DataBackupUtils.class.getDeclaredField("key");
        // The key is a private static field, so it is read by reflection to build a backup the
        // import can decrypt.
        key.setAccessible(true);
        // This decrypts to valid JSON holding only an empty to-do list, so the import gets past
        // decryption and is expected to fail on what is absent.
        ClipboadUtils.setText2Clipboard(DesUtils.encrypt("{\"taskList\":[]}", (String) key.get(null)));
        MainActivityTest.menu(home, "数据导入");
        assertEquals("数据导入失败", ShadowToast.getTextOfLatestToast());
        // The stored task, the timeline row and the nine types are all still present, so the
        // failed import neither emptied nor replaced them.
        assertEquals("买菜", TaskDao.getAllTasks().get(0).task);
        assertEquals(1, TimeLineDao.getAllDatas().size());
        assertEquals(9, TypeDao.getTypeList().size());
    }
}
