/*
 * Checks the statistics screens inside MainActivity under Robolectric. These are the day pie chart
 * with its morning and afternoon clock halves, the month stacked bars, the month lines per type,
 * the text summaries, and the app usage list fed by a shadowed UsageStatsManager. Records are
 * written with StatisticsManagerTest.record, and pie slices are summed per label with byLabel. The
 * pie follows a posted DateChangeEvent, while the other screens take their date from a
 * DatePickerDialog that pickDate() drives. Times are compared in milliseconds with a small
 * tolerance, and time not covered by records shows under the 未记录 label.
 */
package me.selvinix.timelogger.main.statistics;

import android.app.DatePickerDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.database.dao.TypeDao;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.manager.StatisticsManager;
import me.selvinix.timelogger.manager.TypeManager;

import static me.selvinix.timelogger.manager.StatisticsManagerTest.byLabel;
import static me.selvinix.timelogger.manager.StatisticsManagerTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends AppTestCase {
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
     * Names are read from the database, so the expected labels follow whatever initType2DB()
     * stored for ids 1 and 2.
     */
    private String type(int id) {
        return TypeDao.getTypeFromId(id).name;
    }

    private View open(Fragment fragment) {
        activity.start(fragment);
        idle();
        return fragment.getView();
    }

    /** Picks the date in the date dialog that the view opens. */
    private static void pickDate(View opener, int year, int month, int day) {
        // month is zero-based, as the dialog expects, so 2 selects the third month.
        click(opener);
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the entries of the pie's single data set in order.
     */
    private static List<PieEntry> slices(PieChart chart) {
        List<PieEntry> list = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSet().getEntryCount(); i++) {
            list.add(chart.getData().getDataSet().getEntryForIndex(i));
        }
        return list;
    }

    @Test
    public void pieFollowsThePickedDayAndShowsClockHalves() {
        // Type 1 for 2 h in the morning and type 2 for 1 h in the afternoon of the same day.
        record("2020-3-5", "08:00:00", "10:00:00", 1);
        record("2020-3-5", "14:00:00", "15:00:00", 2);
        // The pie is looked up in MainActivity rather than started with open().
        View v = fragment(activity, PieChartFragment.class).getView();
        PieChart chart = v.findViewById(R.id.chart1);

        // The pie redraws for the day in the posted event and shows that day as its center text.
        EventBus.getDefault().post(new DateChangeEvent("2020-3-5"));
        idle();
        assertEquals("2020-3-5", chart.getCenterText().toString());
        Map<String, Double> day = byLabel(slices(chart));
        assertEquals(3, day.size());
        assertEquals(2 * H, day.get(type(1)), 10);
        assertEquals(H, day.get(type(2)), 10);
        // 24 h − 2 h − 1 h = 21 h unrecorded.
        assertEquals(21 * H, day.get("未记录"), 10);

        // The mode toggle shows the clock row with morning selected, which limits the pie to that
        // half of the day.
        click(v.findViewById(R.id.iv_changed_model));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_clock_modle).getVisibility());
        assertTrue(v.findViewById(R.id.btn_morning).isSelected());
        Map<String, Double> morning = byLabel(slices(chart));
        assertEquals(2 * H, morning.get(type(1)), 10);
        // The 12 h half minus 2 h leaves 10 h unrecorded, and type 2, recorded in the afternoon,
        // is absent.
        assertEquals(10 * H, morning.get("未记录"), 2000);
        assertFalse(morning.containsKey(type(2)));

        click(v.findViewById(R.id.btn_afternoon));
        assertTrue(v.findViewById(R.id.btn_afternoon).isSelected());
        Map<String, Double> afternoon = byLabel(slices(chart));
        assertEquals(H, afternoon.get(type(2)), 10);
        // The 12 h afternoon minus 1 h leaves 11 h, and the center text stays on the picked day.
        assertEquals(11 * H, afternoon.get("未记录"), 2000);
        assertEquals("2020-3-5", chart.getCenterText().toString());

        // Toggling again hides the clock row and brings back the three-slice full day.
        click(v.findViewById(R.id.iv_changed_model));
        assertEquals(View.GONE, v.findViewById(R.id.ll_clock_modle).getVisibility());
        assertEquals(3, byLabel(slices(chart)).size());
    }

    @Test
    public void stackedBarsShowAPickedMonthPerDay() {
        record("2020-3-1", "08:00:00", "10:00:00", 1);
        View v = open(new StackedBarFragment());
        // Any day of a month selects the whole month, which the toolbar labels as year-month.
        pickDate(v.findViewById(R.id.toolbar_menu), 2020, 2, 1);
        assertEquals("2020-3", text(v, R.id.toolbar_menu));
        RecyclerView list = v.findViewById(R.id.recyclerView);
        StackedBarRVAdapter adapter = (StackedBarRVAdapter) list.getAdapter();
        // One item per day of the 31-day month.
        assertEquals(31, adapter.getItemCount());
        float[] first = adapter.getData().get(0);
        // Each item is a float array with one slot per series: slot 0 is type 1, and slot 9 is the
        // unrecorded rest, 24 − 2 = 22 h on day 1 and a full 24 h on day 31; slot 10 stays 0.
        assertEquals(2 * H, first[0], 10);
        assertEquals(22 * H, first[9], 10);
        assertEquals(0, first[10], 0);
        assertEquals(24 * H, adapter.getData().get(30)[9], 10);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // On day 1, view1 is hidden, and clicking view11 reports slot 0's 2 h for type 1.
        assertEquals(View.GONE, row.findViewById(R.id.view1).getVisibility());
        click(row.findViewById(R.id.view11));
        assertEquals("1日 " + type(1) + "：2小时", text(v, R.id.tv_value));
    }

    @Test
    public void linesShowAPickedMonthPerType() {
        record("2020-3-1", "08:00:00", "10:00:00", 1);
        View v = open(new LineChartFragment());
        pickDate(v.findViewById(R.id.toolbar_menu), 2020, 2, 1);
        assertEquals("2020-3", text(v, R.id.toolbar_menu));
        List<ILineDataSet> sets = ((LineChart) v.findViewById(R.id.line_chart)).getData().getDataSets();
        // Eleven data sets in the same order as the stacked slots: set 0 for type 1 and set 9 for
        // 未记录.
        assertEquals(11, sets.size());
        assertEquals(type(1), sets.get(0).getLabel());
        assertEquals(31, sets.get(0).getEntryCount());
        assertEquals(2 * H, sets.get(0).getEntryForIndex(0).getY(), 10);
        assertEquals("未记录", sets.get(9).getLabel());
        // 2 h recorded on day 1 leaves 22 h unrecorded there, and day 2 is a full 24 h.
        assertEquals(22 * H, sets.get(9).getEntryForIndex(0).getY(), 10);
        assertEquals(24 * H, sets.get(9).getEntryForIndex(1).getY(), 10);
    }

    @Test
    public void textShowsAPickedDayAndItsMonth() {
        record("2020-3-1", "08:00:00", "10:00:00", 1);
        record("2020-3-5", "08:00:00", "11:00:00", 1);
        record("2020-3-5", "14:00:00", "15:00:00", 2);
        View v = open(new TextStatisticsFragment());
        // Picking day 5 fills the day result for that day and the month result for its whole
        // month.
        pickDate(v.findViewById(R.id.toolbar_menu), 2020, 2, 5);
        String day = text(v, R.id.tv_day_result);
        assertTrue(day, day.startsWith("2020-3-5"));
        assertTrue(day, day.contains(type(1) + "：3小时"));
        assertTrue(day, day.contains(type(2) + "：1小时"));
        // 24 − 3 − 1 = 20 h unrecorded on the picked day.
        assertTrue(day, day.contains("未记录：20小时"));
        // Type 1 is 2 h + 3 h = 5 h for the month; 31 × 24 = 744 h minus 6 h recorded is 738 h,
        // shown as 30天18小时; the remaining time is 0秒 for a month that has fully passed.
        assertEquals("2020年3月\n" + type(1) + "：5小时\n" + type(2) + "：1小时\n未记录：30天18小时\n剩余时间：0秒",
                text(v, R.id.tv_month_result));
    }

    @Test
    public void appUsageSincePickedDateSortsByUsageOrLastUse() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE));
        // app.old was last used 4 days ago, before the picked day, so it is left out.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats("app.old", now - 5 * DateUtils.ONE_DAY, now - 4 * DateUtils.ONE_DAY, H));
        // app.long is added twice, with 2 h and 1 h; the list merges them into 3 h and keeps the
        // later last-use time.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats("app.long", now - 30 * H, now - 26 * H, 2 * H));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats("app.short", now - 50 * H, now - 49 * H, 10 * DateUtils.ONE_MINUTE));
        // app.long again in an earlier interval, and an app used just after midnight of the picked day.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats("app.long", now - 60 * H, now - 58 * H, H));
        long pickedDay = DateUtils.getMinFromSomeDay(now - 3 * DateUtils.ONE_DAY);
        // app.early starts exactly at the picked day's midnight and is still counted.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats("app.early", pickedDay, pickedDay + DateUtils.ONE_MINUTE, 30 * DateUtils.ONE_MINUTE));

        View v = open(AppUsageTimeFragment.newInstance());
        RecyclerView list = v.findViewById(R.id.recyclerView);
        AppUsageTimeRVAdapter adapter = (AppUsageTimeRVAdapter) list.getAdapter();
        // Nothing is listed until a start date is picked.
        assertEquals(0, adapter.getItemCount());

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now - 3 * DateUtils.ONE_DAY);
        // Calendar months are zero-based like the picker's; the label adds 1.
        pickDate(v.findViewById(R.id.tv_start_date), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        assertEquals("开始时间：" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DAY_OF_MONTH), text(v, R.id.tv_start_date));
        assertEquals(3, adapter.getItemCount());

        // Option 0 sorts by foreground time, smallest first: app.short (10 min), then app.early
        // (30 min), then app.long (3 h).
        sortBy(v, 0);
        assertEquals("排序方式：使用时长", text(v, R.id.tv_sort));
        assertEquals("app.short", adapter.getData().get(0).packageName);
        // The name shown is the installed label, which is the package name without its first four
        // characters.
        assertEquals("short", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        assertEquals("使用时长：10分钟", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_foreground));
        assertEquals("app.long", adapter.getData().get(2).packageName);
        assertEquals(3 * H, adapter.getData().get(2).totalTimeInForeground);
        // Option 1 sorts by last use, most recent first, so app.long (last used 26 h ago) leads.
        sortBy(v, 1);
        assertEquals("app.long", adapter.getData().get(0).packageName);
        assertEquals("最后使用：" + DateUtils.formatYYYYMMDDHHMMSS(now - 26 * H),
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_last_time_stamp));
    }

    /**
     * Installs a package with a label and a plain icon so the adapter can load both, then builds
     * UsageStats with the given first, last and foreground times.
     */
    private UsageStats stats(String pkg, long first, long last, long foreground) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(4);
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF000000));
        return ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(first)
                .setLastTimeStamp(last).setTotalTimeInForeground(foreground).build();
    }

    /**
     * Opens the sort dialog and picks row which; 0 sorts by usage time and 1 by last use.
     */
    private static void sortBy(View v, int which) {
        click(v.findViewById(R.id.tv_sort));
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }
}
