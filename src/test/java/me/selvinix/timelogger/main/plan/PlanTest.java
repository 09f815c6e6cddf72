/*
 * Runs the plan screens inside MainActivity under Robolectric. It covers the plan list, with each
 * plan's pooled time and amount for today and its daily target; adding, editing and deleting
 * plans; and the detail page's figures and bar chart. Before each test, the setup seeds types and
 * statistics lists and builds MainActivity. plan() and pool() write rows straight to the database,
 * and open() starts a fragment on the activity and returns its view. top() reads the fragment in
 * android.R.id.content, which is how the tests follow navigation between the list, edit and detail
 * pages.
 */
package me.selvinix.timelogger.main.plan;

import android.app.DatePickerDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.manager.StatisticsManager;
import me.selvinix.timelogger.manager.TypeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlanTest extends AppTestCase {
    /**
     * One hour in milliseconds, the unit that pool times and finish times are built from.
     */
    private static final long H = DateUtils.ONE_HOUR;
    private MainActivity activity;

    @Before
    public void saveTypesAndStartHome() {
        TypeManager.getInstance().initType2DB();
        StatisticsManager.getInstance().initListType();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Returns the last plan from getAllPlans(), taken to be the one just added, so callers get its
     * id; needHour 10 is what the detail page's remaining time is worked from.
     */
    private static PlanBean plan(String name, long finishTime, double count) {
        PlanBean plan = new PlanBean();
        plan.name = name;
        plan.desc = name + "计划";
        plan.unit = "页";
        plan.color = 0xFF2EA5E5;
        plan.needHour = 10;
        plan.finishCount = count;
        plan.createTime = System.currentTimeMillis();
        plan.finishTime = finishTime;
        PlanDao.add(plan);
        List<PlanBean> all = PlanDao.getAllPlans();
        return all.get(all.size() - 1);
    }

    /**
     * value is the amount done on that day and timePool the milliseconds spent on it.
     */
    private static void pool(int planId, String day, double value, long time) {
        PlanDayPoolBean pool = new PlanDayPoolBean();
        pool.planId = planId;
        pool.day = day;
        pool.value = value;
        pool.timePool = time;
        PlanDayPoolDao.add(pool);
    }

    /**
     * The fragment's view is read after idle(), once the start has run.
     */
    private View open(Fragment fragment) {
        activity.start(fragment);
        idle();
        return fragment.getView();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so this only
     * works for rows the list has laid out.
     */
    private static View row(View list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsTodaysPoolAndDailyTargetAndOpensAddEditDetail() {
        long now = System.currentTimeMillis();
        // Today's pool for 读书 holds 2 pages and one hour, which the row shows as its time and
        // count.
        PlanBean read = plan("读书", now + 36 * H, 10);
        pool(read.id, DateUtils.formatYYYYMMDD(now), 2, H);
        // 跑步 ends one hour from now and has no pool row, so its count is 0.
        plan("跑步", now + H, 10);

        View list = open(new PlanListFragment());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("读书", text(first, R.id.tv_name));
        assertEquals("读书计划", text(first, R.id.tv_desc));
        // The time column shows the pooled hour as 1小时.
        assertEquals("1小时", text(first, R.id.tv_time));
        assertEquals("2页", text(first, R.id.tv_count));
        // 10 over the 2 remaining days is 5 a day, 2 of them done.
        assertEquals("今日剩余3页", text(first, R.id.tv_remain_count));
        // Ends within a day: all 10 remain for today.
        assertEquals("0页", text(row(list, 1), R.id.tv_count));
        assertEquals("今日剩余10页", text(row(list, 1), R.id.tv_remain_count));

        // The toolbar menu opens the add page, the edit icon opens the edit page filled with the
        // plan, and the card opens the detail page.
        click(list.findViewById(R.id.toolbar_menu));
        assertEquals("添加计划", text(top().getView(), R.id.toolbar_title));
        back();
        click(row(list, 0).findViewById(R.id.iv_edit));
        assertEquals("修改计划", text(top().getView(), R.id.toolbar_title));
        assertEquals("读书", text(top().getView(), R.id.et_name));
        back();
        click(row(list, 0).findViewById(R.id.cd_layout));
        assertTrue(top() instanceof PlanDetailFragment);
    }

    @Test
    public void addRefusesAMissingDateThenSavesEditsAndDeletesWithItsPool() {
        PlanBean other = plan("跑步", System.currentTimeMillis() + 10 * DateUtils.ONE_DAY, 5);
        // A fixed createTime, so a later edit of this plan can be checked to leave it unchanged.
        other.createTime = 1583370000000L;
        PlanDao.update(other);
        // A pool row for the other plan, which deleting the new plan must leave in place.
        pool(other.id, "2020-3-5", 1, H);
        View list = open(new PlanListFragment());

        click(list.findViewById(R.id.toolbar_menu));
        View edit = top().getView();
        type(edit, R.id.et_name, "读书");
        type(edit, R.id.et_desc, "每天读");
        type(edit, R.id.et_unit, "页");
        type(edit, R.id.et_count, "300");
        // The unit typed is mirrored into tv_unit next to the count.
        assertEquals("页", text(edit, R.id.tv_unit));
        // Submitting without a finish date is refused, and the plan count stays 1.
        click(edit.findViewById(R.id.btn_submit));
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlanDao.getAllPlans().size());

        click(edit.findViewById(R.id.tv_finish_time));
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // updateDate takes a zero-based month, so month 0 appears as 1 in the label.
        date.updateDate(2030, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2030-1-15", text(edit, R.id.tv_finish_time));
        // A lone-dot count is refused, and the plan count stays 1.
        type(edit, R.id.et_count, ".");
        click(edit.findViewById(R.id.btn_submit));
        assertEquals(1, PlanDao.getAllPlans().size());
        type(edit, R.id.et_count, "300");
        click(edit.findViewById(R.id.btn_submit));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // get(1) because the new plan comes after the other plan in getAllPlans().
        PlanBean saved = PlanDao.getAllPlans().get(1);
        assertEquals("每天读", saved.desc);
        assertEquals("页", saved.unit);
        assertEquals(300, saved.finishCount, 0);
        assertEquals("2030-1-15", DateUtils.formatYYYYMMDD(saved.finishTime));
        // Saving goes back to the list, which already shows the new row.
        assertTrue(top() instanceof PlanListFragment);
        assertEquals("读书", text(row(list, 1), R.id.tv_name));

        click(row(list, 1).findViewById(R.id.iv_edit));
        type(top().getView(), R.id.et_name, "精读");
        click(top().getView().findViewById(R.id.btn_submit));
        assertEquals("精读", PlanDao.getPlanFromId(saved.id).name);
        assertEquals("精读", text(row(list, 1), R.id.tv_name));
        // Resubmitting the other plan unchanged keeps its original createTime.
        click(row(list, 0).findViewById(R.id.iv_edit));
        click(top().getView().findViewById(R.id.btn_submit));
        assertEquals(1583370000000L, PlanDao.getPlanFromId(other.id).createTime);

        // Two pool rows for the new plan, both of which its deletion must remove.
        pool(saved.id, "2020-3-5", 20, H);
        pool(saved.id, "2020-3-6", 30, 2 * H);
        click(row(list, 1).findViewById(R.id.iv_edit));
        // On the edit page, the toolbar menu deletes the plan after a confirming dialog.
        click(top().getView().findViewById(R.id.toolbar_menu));
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(PlanDao.getPlanFromId(saved.id));
        assertTrue(PlanDayPoolDao.getAllDateFromPlan(saved.id).isEmpty());
        // The other plan's pool row survives, and the list drops to one row.
        assertEquals(1, PlanDayPoolDao.getAllDateFromPlan(other.id).size());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsDaysTimeAmountsAndABarPerPooledDay() {
        PlanBean plan = plan("读书", System.currentTimeMillis() + 36 * H, 20);
        // Pools of 3 pages over 2 h and 4.5 pages over 1.5 h.
        pool(plan.id, "2020-3-5", 3, 2 * H);
        pool(plan.id, "2020-3-6", 4.5, 3 * H / 2);
        View v = open(PlanDetailFragment.newInstance(plan));
        // Two pool rows give two days of execution.
        assertEquals("2天\n执行天数", text(v, R.id.tv_day_count));
        // 2 h + 1.5 h = 3 h 30 min spent; needHour 10 minus that leaves 6 h 30 min.
        assertEquals("3小时30分钟\n所耗时长", text(v, R.id.tv_all_time));
        // 3 + 4.5 = 7.5 done, and 20 − 7.5 = 12.5 left.
        assertEquals("7.5页\n完成量", text(v, R.id.tv_total_count));
        // A finish time 36 hours ahead is shown as 2 days remaining.
        assertEquals("2天\n剩余天数", text(v, R.id.tv_remain_day));
        assertEquals("6小时30分钟\n剩余时长", text(v, R.id.tv_remain_time));
        assertEquals("12.5页\n剩余量", text(v, R.id.tv_remain_count));

        // One bar per pooled day; the second bar sits at x = 2, and its height is that day's time
        // in ms, 1.5 × H.
        IBarDataSet bars = ((BarChart) v.findViewById(R.id.bar_chart)).getData().getDataSetByIndex(0);
        assertEquals(2, bars.getEntryCount());
        BarEntry second = bars.getEntryForIndex(1);
        assertEquals(2f, second.getX(), 0);
        assertEquals(1.5 * H, second.getY(), 10);
        // The value formatter turns milliseconds into hours, so 1.5 × H reads 1.5小时.
        assertEquals("1.5小时", bars.getValueFormatter().getFormattedValue(second.getY(), second, 0, null));
    }
}
