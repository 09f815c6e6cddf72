/*
 * Runs MainActivity end to end. startHome and menu are shared with other screens' tests: one
 * builds the home and idles so background loads post back, the other fires a toolbar entry by
 * title. The tests check the first two pager pages, the date shown, the pie data, the screen
 * on/off receiver and the alarm for a task that is due soon. They also check that each menu entry
 * pushes its screen onto android.R.id.content and back pops it, with a last back finishing the
 * activity. Finally they check that the theme pick is stored as an index and mapped to a colour.
 */
package me.selvinix.timelogger.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.utils.DateUtils;
import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.config.Constants;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.main.about.UpdateLogFragment;
import me.selvinix.timelogger.main.bookkeeping.BookkeepingFragment;
import me.selvinix.timelogger.main.lifetime.LifetimeFragment;
import me.selvinix.timelogger.main.plan.PlanListFragment;
import me.selvinix.timelogger.main.statistics.AppUsageTimeFragment;
import me.selvinix.timelogger.main.statistics.LineChartFragment;
import me.selvinix.timelogger.main.statistics.StackedBarFragment;
import me.selvinix.timelogger.main.statistics.TextStatisticsFragment;
import me.selvinix.timelogger.main.task.TaskFragment;
import me.selvinix.timelogger.manager.TypeManager;
import me.selvinix.timelogger.receiver.ScreenStatusReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /** Starts the home and lets its pages load. */
    public static MainActivity startHome() {
        // setup takes the activity through create, start, resume and visible.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Runs the toolbar menu entry with this title. */
    public static void menu(MainActivity home, String title) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // getTitle returns a CharSequence, so contentEquals compares the text and not the
            // object.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                // Runs the same handler a tap on the entry would run.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        // Fails the test when no entry has this title, rather than going on with the home
        // unchanged.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Builds the date text the way the home shows it: the three dash-separated parts of
     * formatYYYYMMDD's output get 年, 月 and 日 after them, in that order.
     */
    private static String shownDay(long millis) {
        String[] day = DateUtils.formatYYYYMMDD(millis).split("-");
        return day[0] + "年" + day[1] + "月" + day[2] + "日";
    }

    @Test
    public void startsWithTodaysTimelineAndPieRegistersScreenReceiverAndResetsAlarms() {
        Context context = RuntimeEnvironment.getApplication();
        TaskBean task = new TaskBean();
        task.task = "交报告";
        // createTime is also what the "task_order" order string below refers to, so the two values
        // must match.
        task.createTime = 1500000000000L;
        task.listName = "task_order";
        // A deadline five hours ahead is what the single scheduled alarm checked at the end is
        // expected to come from.
        task.deadline = System.currentTimeMillis() + 5 * 3600_000L;
        TaskDao.addTask(task);
        SPCache.put(context, "task_order", "1500000000000");
        // Taken before the start, so the check below passes even if midnight falls during startup.
        String before = shownDay(System.currentTimeMillis());

        MainActivity home = startHome();

        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        assertEquals("时间线", pager.getAdapter().getPageTitle(0));
        assertEquals("饼图", pager.getAdapter().getPageTitle(1));
        String shown = ((TextView) home.findViewById(R.id.tv_date)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(shownDay(System.currentTimeMillis())));
        assertNotNull(((PieChart) home.findViewById(R.id.chart1)).getData());

        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // |= lets any one registered receiver that handles both screen actions satisfy the
            // check.
            registered |= w.broadcastReceiver instanceof ScreenStatusReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(registered);
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void menuEntryOpensItsScreenOverTheHomeAndBackReturns() {
        // Writes the types to the database before the home starts.
        TypeManager.getInstance().initType2DB();
        MainActivity home = startHome();
        menu(home, "更新日志");

        // Menu screens are added over the content view, so this lookup gives the top screen, and
        // null means only the home is shown.
        UpdateLogFragment log = (UpdateLogFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(log);
        RecyclerView list = (RecyclerView) log.getView().findViewById(R.id.recyclerView);
        // The update log has 39 entries, and its first row is titled "未来".
        assertEquals(39, list.getAdapter().getItemCount());
        assertEquals("未来", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        home.onBackPressed();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // Pairs each menu title with the fragment class that it must open.
        Object[][] screens = {{"条形图", StackedBarFragment.class}, {"折线图", LineChartFragment.class},
                {"文字统计", TextStatisticsFragment.class}, {"使用时间", AppUsageTimeFragment.class},
                {"计划", PlanListFragment.class}, {"待办", TaskFragment.class}, {"记账", BookkeepingFragment.class},
                {"一生", LifetimeFragment.class}};
        for (Object[] screen : screens) {
            menu(home, (String) screen[0]);
            assertEquals(screen[1], home.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
            // Going back after each screen leaves only the home, so the next lookup can only find
            // the newly opened screen.
            home.onBackPressed();
            idle();
        }
        assertNull(home.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(home.isFinishing());
        // With no screen left over the home, back finishes the activity itself.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void themePickIsSavedRepaintsTheHomeAndIsAppliedOnStart() {
        MainActivity home = startHome();
        menu(home, "个性换肤");
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView items = dialog.getListView();
        // Eight choices, with position 0 being "无主题".
        assertEquals(8, items.getAdapter().getCount());
        assertEquals("无主题", items.getAdapter().getItem(0));

        // Picking position 3 stores 3 and paints the toolbar with theme_2, so position n uses
        // theme_(n-1).
        items.performItemClick(null, 3, 3);
        idle();
        assertEquals(3, SPCache.get(home, Constants.SP_THEME, 0));
        int color = home.getResources().getColor(R.color.theme_2);
        View toolbar = home.findViewById(R.id.toolbar);
        assertEquals(color, ((ColorDrawable) toolbar.getBackground()).getColor());
        // A themed pick also sets a background on ll_main.
        assertNotNull(home.findViewById(R.id.ll_main).getBackground());

        menu(home, "个性换肤");
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Position 0 removes the background and sets the toolbar back to white.
        assertNull(home.findViewById(R.id.ll_main).getBackground());
        assertEquals(home.getResources().getColor(R.color.white), ((ColorDrawable) toolbar.getBackground()).getColor());

        // Writing the index directly and starting a new home shows that the theme is applied at
        // start: 5 maps to theme_4.
        SPCache.put(home, Constants.SP_THEME, 5);
        Activity again = startHome();
        assertEquals(home.getResources().getColor(R.color.theme_4),
                ((ColorDrawable) again.findViewById(R.id.toolbar).getBackground()).getColor());
    }
}
