/*
 * Drives the home timeline (TimeLine2Fragment) and its split page through Robolectric, with
 * records written straight into TimeLineDao and summaries read back through SummaryDao. Each test
 * stores the types and saves its records, then opens the home page with home() and usually moves
 * to the fixed day with pickDate. It then clicks rows, checkboxes and dialogs and compares the
 * rendered rows, joined by "|", and the stored things, joined by ",", with expected strings. The
 * activity and page fields are set by home() and read by every view helper, so home() must run
 * before any lookup.
 */
package me.selvinix.timelogger.main.timeline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.itsite.abase.utils.DateUtils;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.SummaryBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.database.dao.SummaryDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.main.split.SplitFragment;
import me.selvinix.timelogger.manager.TypeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The timeline on the home, its split page and TimeLinePresenter's rules.
 * Data sits on the fixed past day 2020-3-5 unless a case is about today or a future day.
 */
public class TimeLineTest extends AppTestCase {
    /**
     * Uses the year-month-day form that bean splits on "-"; month and day carry no leading zero.
     */
    private static final String DAY = "2020-3-5";
    private MainActivity activity;
    private Fragment page;

    /**
     * Runs before each test so every typeId saved here has a stored type to show.
     */
    @Before
    public void saveTypes() {
        TypeManager.getInstance().initType2DB();
    }

    @Test
    public void showsTodayThenPickedDayBetweenSummariesAndSavesTheDaysTexts() {
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        save(today, 1, 0, 2, 0, 1, "今天的事");
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 10, 0, 11, 30, 2, "跑步");
        home();
        String[] t = today.split("-");
        // The expected title is built from the parts of today's formatted date, so it follows
        // whatever padding formatYYYYMMDD uses.
        assertEquals(t[0] + "年" + t[1] + "月" + t[2] + "日", text(R.id.tv_date));
        // Outside edit mode only the header, the stored records and the footer are shown, with no
        // gap rows; the header and footer show their placeholder texts until a summary is saved.
        assertEquals("晨间日志|01:00-02:00 今天的事|晚上总结", rows());

        pickDate(2020, 3, 5);
        assertEquals("2020年3月5日", text(R.id.tv_date));
        assertEquals("3月", text(R.id.tv_month));
        assertEquals("晨间日志|09:00-10:00 读书|10:00-11:30 跑步|晚上总结", rows());

        // Row 0 is the morning header and row 3 the evening footer here. Both texts land in a
        // single SummaryBean for the day, which is why one summary is stored after two saves.
        click(row(0).findViewById(R.id.tv_thing));
        typeAndConfirm(latestDialog(), "早起读书");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        click(row(3).findViewById(R.id.tv_thing));
        typeAndConfirm(latestDialog(), "跑了五公里");
        SummaryBean saved = SummaryDao.getSummaryFromDay(DAY);
        assertEquals("早起读书", saved.morningLog);
        assertEquals("跑了五公里", saved.eveningLog);
        assertEquals(1, SummaryDao.getAllDatas().size());

        // Moving to 3-6 and back checks that summaries belong to their day: 3-6 shows the
        // placeholders, while 3-5 shows the saved texts in the header and footer places.
        pickDate(2020, 3, 6);
        assertEquals("晨间日志|晚上总结", rows());
        pickDate(2020, 3, 5);
        assertEquals("早起读书|09:00-10:00 读书|10:00-11:30 跑步|跑了五公里", rows());
    }

    @Test
    public void editsARecordsTypeAndTextDeletesItAndRefusesToDeleteAnUnrecordedRow() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 10, 0, 11, 0, 2, "跑步");
        save(DAY, 12, 0, 13, 0, 3, "上班");
        home();
        pickDate(2020, 3, 5);

        // Row 0 is the header, so row 1 is the 09:00 读书 record, and its edit dialog opens
        // prefilled with that thing.
        click(row(1).findViewById(R.id.cv_thing));
        assertEquals("读书", ((EditText) latestDialog().findViewById(R.id.et_content)).getText().toString());
        typeAndConfirm(pickType(4), "吃早饭");
        TimeLineBean edited = TimeLineDao.getDatasFromDay(DAY).get(0);
        // Picking grid index 4 stores typeId 5, one above the index, as with index 5 and typeId 6
        // in the split test.
        assertEquals(5, edited.typeId);
        assertEquals("吃早饭", edited.thing);
        assertEquals("09:00-10:00 吃早饭", rowText(row(1)));
        assertEquals(edited.getType().name, ((TextView) row(1).findViewById(R.id.tv_type)).getText().toString());

        // Row 2 is 10:00 跑步; deleting it leaves three rows on screen and two records in storage.
        click(row(2).findViewById(R.id.cv_thing));
        click(latestDialog().findViewById(R.id.ll_delete));
        assertEquals("晨间日志|09:00-10:00 吃早饭|12:00-13:00 上班|晚上总结", rows());
        assertEquals(2, TimeLineDao.getDatasFromDay(DAY).size());

        // Edit mode now shows the 10:00-12:00 gap freed by the delete at position 3. Deleting that
        // unrecorded row is refused with a toast, and storage is unchanged.
        click(view(R.id.fab_edit));
        click(row(3).findViewById(R.id.cv_thing));
        assertEquals("10:00-12:00 未记录", rowText(row(3)));
        click(pickType(0).findViewById(R.id.ll_delete));
        assertEquals("未记录不可删", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TimeLineDao.getDatasFromDay(DAY).size());
    }

    @Test
    public void editModeFillsGapsMergesContinuousRowsAndFillsAGap() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        TimeLineBean b = bean(DAY, 10, 0, 11, 0, 2, "跑步");
        // A 20-second gap after 读书 still yields no 未记录 row below. In the today test a 31-second
        // gap does yield one, while a 30-second gap does not.
        b.startTime += 20 * DateUtils.ONE_SECOND;
        b.distractCount = 2;
        TimeLineDao.save(b);
        TimeLineBean c = bean(DAY, 12, 0, 13, 0, 3, "上班");
        c.distractCount = 3;
        TimeLineDao.save(c);
        home();
        pickDate(2020, 3, 5);

        // On a past day, edit mode shows the operator bar and row checkboxes, and fills every gap
        // from 00:00 to 23:59 with 未记录 rows.
        click(view(R.id.fab_edit));
        assertEquals(View.VISIBLE, view(R.id.ll_edit_operator).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.checkbox).getVisibility());
        assertEquals("晨间日志|00:00-09:00 未记录|09:00-10:00 读书|10:00-11:00 跑步|11:00-12:00 未记录"
                + "|12:00-13:00 上班|13:00-23:59 未记录|晚上总结", rows());

        // Positions 3, 4 and 5 are 跑步, the 11:00-12:00 gap and 上班; a gap row can be merged when
        // the checked rows are adjacent.
        check(3);
        check(4);
        check(5);
        click(view(R.id.tv_merge));
        assertEquals("合并编辑", ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString());
        typeAndConfirm(latestDialog(), "运动");
        assertEquals("晨间日志|00:00-09:00 未记录|09:00-10:00 读书|10:00-13:00 运动|13:00-23:59 未记录|晚上总结", rows());
        List<TimeLineBean> stored = TimeLineDao.getDatasFromDay(DAY);
        // The merged record keeps b's start, including its 20 seconds, and c's end. It adds the
        // distract counts (2 + 3 = 5) and keeps the first record's typeId 2; the gap row adds no
        // record, so two records remain stored.
        assertEquals(2, stored.size());
        TimeLineBean merged = stored.get(1);
        assertEquals(b.startTime, merged.startTime);
        assertEquals(c.endTime, merged.endTime);
        assertEquals(5, merged.distractCount);
        assertEquals(2, merged.typeId);

        // Row 1 is now the 00:00-09:00 gap; naming it stores a new record ahead of the others, so
        // things() starts with 睡觉.
        click(row(1).findViewById(R.id.cv_thing));
        typeAndConfirm(pickType(8), "睡觉");
        assertEquals("晨间日志|00:00-09:00 睡觉|09:00-10:00 读书|10:00-13:00 运动|13:00-23:59 未记录|晚上总结", rows());
        assertEquals("睡觉,读书,运动", things());

        // Leaving edit mode drops the remaining gap rows, such as 13:00-23:59, and hides the
        // operator bar.
        click(view(R.id.fab_edit));
        assertEquals(View.GONE, view(R.id.ll_edit_operator).getVisibility());
        assertEquals("晨间日志|00:00-09:00 睡觉|09:00-10:00 读书|10:00-13:00 运动|晚上总结", rows());
    }

    @Test
    public void mergeRefusesOneRowAndRowsWithAGapBetween() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 10, 0, 11, 0, 2, "跑步");
        save(DAY, 11, 0, 12, 0, 3, "上班");
        home();
        pickDate(2020, 3, 5);
        click(view(R.id.fab_edit));
        // In edit mode, position 1 is the leading gap, so 2 is 读书 and 4 is 上班. Checking 2 and then
        // 4 skips 跑步 at 3, so the second merge is refused as not continuous.
        check(2);
        click(view(R.id.tv_merge));
        assertEquals("必须选择2个以上的数据才能进行合并", ShadowToast.getTextOfLatestToast());
        check(4);
        click(view(R.id.tv_merge));
        assertEquals("必须选中连续的数据才能合并", ShadowToast.getTextOfLatestToast());
        assertEquals("读书,跑步,上班", things());
    }

    @Test
    public void secondMergeInOneEditSessionKeepsTheDaysOrder() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 10, 0, 11, 0, 2, "跑步");
        save(DAY, 11, 0, 12, 0, 3, "上班");
        save(DAY, 12, 0, 13, 0, 5, "午饭");
        save(DAY, 13, 0, 14, 0, 6, "游戏");
        home();
        pickDate(2020, 3, 5);
        click(view(R.id.fab_edit));
        // The first merge joins 跑步 and 上班 into one row at position 3; the second then joins 读书 at
        // 2 with it. The stored order must stay 上午, 午饭, 游戏.
        check(3);
        check(4);
        click(view(R.id.tv_merge));
        typeAndConfirm(latestDialog(), "跑步上班");
        check(2);
        check(3);
        click(view(R.id.tv_merge));
        typeAndConfirm(latestDialog(), "上午");
        assertEquals("上午,午饭,游戏", things());
    }

    @Test
    public void editModeFillsTodayUpToItsLastRecordAndNothingOnAFutureDay() {
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        // On today, b starts 30 seconds after 读书 ends and gives no gap row. c starts 31 seconds
        // after b ends and gives a 03:00-03:00 未记录 row, and nothing is filled after 上班.
        save(today, 1, 0, 2, 0, 1, "读书");
        TimeLineBean b = bean(today, 2, 0, 3, 0, 2, "跑步");
        b.startTime += 30 * DateUtils.ONE_SECOND;
        TimeLineDao.save(b);
        TimeLineBean c = bean(today, 3, 0, 4, 0, 3, "上班");
        c.startTime += 31 * DateUtils.ONE_SECOND;
        TimeLineDao.save(c);
        home();
        click(view(R.id.fab_edit));
        assertEquals("晨间日志|00:00-01:00 未记录|01:00-02:00 读书|02:00-03:00 跑步|03:00-03:00 未记录"
                + "|03:00-04:00 上班|晚上总结", rows());

        // A day two days ahead shows only the header and footer.
        LocalDate future = new LocalDate().plusDays(2);
        pickDate(future.getYear(), future.getMonthOfYear(), future.getDayOfMonth());
        assertEquals("晨间日志|晚上总结", rows());
    }

    @Test
    public void splitPageSplitsEditsAndDeletesPiecesThenSavesThemInTheRecordsPlace() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 10, 0, 11, 0, 2, "跑步");
        home();
        pickDate(2020, 3, 5);
        click(view(R.id.fab_edit));
        // Position 2 is 读书, since 1 is the leading gap; the split page opens with the record cut
        // into two equal halves.
        check(2);
        click(view(R.id.tv_split));
        SplitFragment split = fragment(activity, SplitFragment.class);
        assertEquals("09:00-09:30 读书|09:30-10:00 读书", pieces(split));

        // choose takes a piece and a menu item. As these steps show, item 3 halves the piece, 2
        // sets its end, 1 sets its start and 0 opens its edit dialog.
        choose(split, 0, 3);
        assertEquals("09:00-09:15 读书|09:15-09:30 读书|09:30-10:00 读书", pieces(split));
        choose(split, 0, 2);
        // Setting the first piece's end to 09:10 also moves the second piece's start, so the
        // pieces stay joined.
        setTime(9, 10);
        assertEquals("09:00-09:10 读书|09:10-09:30 读书|09:30-10:00 读书", pieces(split));
        choose(split, 2, 1);
        setTime(9, 40);
        assertEquals("09:00-09:10 读书|09:10-09:40 读书|09:40-10:00 读书", pieces(split));
        choose(split, 1, 0);
        typeAndConfirm(pickType(5), "休息");
        choose(split, 2, 3);
        // The 09:40-10:00 piece is halved and its first half deleted; the following piece takes
        // back the span, giving 09:40-10:00 again.
        choose(split, 2, 0);
        click(latestDialog().findViewById(R.id.ll_delete));
        assertEquals("09:00-09:10 读书|09:10-09:40 休息|09:40-10:00 读书", pieces(split));

        // Saving closes the split page and stores the three pieces in place of 读书, ahead of 跑步. 休息
        // has typeId 6 from grid index 5, and the pieces meet end to start.
        click(split.getView().findViewById(R.id.toolbar_menu));
        assertNull(fragment(activity, SplitFragment.class));
        assertEquals("读书,休息,读书,跑步", things());
        List<TimeLineBean> stored = TimeLineDao.getDatasFromDay(DAY);
        assertEquals(6, stored.get(1).typeId);
        assertEquals(stored.get(1).endTime, stored.get(2).startTime);
        assertEquals("晨间日志|00:00-09:00 未记录|09:00-09:10 读书|09:10-09:40 休息|09:40-10:00 读书"
                + "|10:00-11:00 跑步|11:00-23:59 未记录|晚上总结", rows());
    }

    @Test
    public void splitPageRefusesWhatWouldLoseTheRecordsEdges() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        home();
        pickDate(2020, 3, 5);
        click(view(R.id.fab_edit));
        // Checking two rows makes split refuse; checking row 1 again unticks the gap and leaves 读书
        // as the only checked row.
        check(1);
        check(2);
        click(view(R.id.tv_split));
        assertEquals("只能对一项数据进行拆分", ShadowToast.getTextOfLatestToast());
        check(1);
        click(view(R.id.tv_split));
        SplitFragment split = fragment(activity, SplitFragment.class);
        // The refusals below cover the first piece's start, the last piece's end, deleting either
        // of the two pieces, and a start earlier than the previous piece's start. The pieces stay
        // as first cut.
        choose(split, 0, 1);
        assertEquals("第一个不可编辑起始时间", ShadowToast.getTextOfLatestToast());
        choose(split, 1, 2);
        assertEquals("最后一个不可编辑结束时间", ShadowToast.getTextOfLatestToast());
        choose(split, 1, 0);
        click(latestDialog().findViewById(R.id.ll_delete));
        assertEquals("头和尾不能删哦", ShadowToast.getTextOfLatestToast());
        choose(split, 1, 1);
        setTime(8, 0);
        assertEquals("不能超过上一个任务的起始时间哦", ShadowToast.getTextOfLatestToast());
        assertEquals("09:00-09:30 读书|09:30-10:00 读书", pieces(split));
    }

    @Test
    public void splittingTheLeadingGapAfterAnotherSplitKeepsTheDaysOrder() {
        save(DAY, 9, 0, 10, 0, 1, "读书");
        save(DAY, 12, 0, 13, 0, 2, "跑步");
        home();
        pickDate(2020, 3, 5);
        click(view(R.id.fab_edit));
        // Position 3 is the 10:00-12:00 gap, between 读书 at 2 and 跑步 at 4; after that split,
        // position 1 is still the leading gap.
        splitGapAndNameFirstPiece(3, "午饭");
        assertEquals("读书,午饭,跑步", things());
        splitGapAndNameFirstPiece(1, "睡觉");
        assertEquals("睡觉,读书,午饭,跑步", things());
    }

    /**
     * A split of a gap row cannot be saved until at least one piece is a real task. The first
     * attempt is refused with a toast, then piece 0 gets grid type 4 and the text, and the save is
     * repeated.
     */
    private void splitGapAndNameFirstPiece(int row, String thing) {
        check(row);
        click(view(R.id.tv_split));
        SplitFragment split = fragment(activity, SplitFragment.class);
        click(split.getView().findViewById(R.id.toolbar_menu));
        assertEquals("至少有一个非未记录的任务", ShadowToast.getTextOfLatestToast());
        choose(split, 0, 0);
        typeAndConfirm(pickType(4), thing);
        click(split.getView().findViewById(R.id.toolbar_menu));
    }

    // ---- data

    private static TimeLineBean bean(String day, int h1, int m1, int h2, int m2, int typeId, String thing) {
        // Calendar is cleared so seconds and milliseconds are zero, and the month from the day
        // string is lowered by one because Calendar months start at 0. The end keeps the same date
        // and only changes hour and minute.
        String[] d = day.split("-");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), h1, m1);
        TimeLineBean bean = new TimeLineBean();
        bean.day = day;
        bean.startTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, h2);
        cal.set(Calendar.MINUTE, m2);
        bean.endTime = cal.getTimeInMillis();
        bean.typeId = typeId;
        bean.thing = thing;
        return bean;
    }

    private static TimeLineBean save(String day, int h1, int m1, int h2, int m2, int typeId, String thing) {
        TimeLineBean bean = bean(day, h1, m1, h2, m2, typeId, thing);
        TimeLineDao.save(bean);
        return bean;
    }

    /** The day's stored things in storage order, which is the order the timeline shows. */
    private static String things() {
        List<String> out = new ArrayList<>();
        for (TimeLineBean b : TimeLineDao.getDatasFromDay(DAY)) {
            out.add(b.thing);
        }
        return String.join(",", out);
    }

    // ---- screens

    private void home() {
        // setup takes the activity through creation and resume; the looper is idled before the
        // timeline fragment is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        page = fragment(activity, TimeLine2Fragment.class);
    }

    private View view(int id) {
        return page.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Picks a date through the calendar's header and its date picker. */
    private void pickDate(int year, int month, int day) {
        ((ViewGroup) view(R.id.ncalendar)).getChildAt(0).performClick();
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // DatePickerDialog months start at 0, so March is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lays the list out tall enough for every row. */
    private static RecyclerView laidOut(RecyclerView rv) {
        // A RecyclerView only binds holders for rows that fit, and
        // findViewHolderForAdapterPosition gives null for the rest. The list is therefore measured
        // and laid out at 1080 by 40000 px before positions are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv;
    }

    /** The row at an adapter position of the timeline (0 is the 晨间日志 header). */
    private View row(int position) {
        return laidOut((RecyclerView) view(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row) {
        TextView bucket = row.findViewById(R.id.tv_time_bucket);
        String thing = ((TextView) row.findViewById(R.id.tv_thing)).getText().toString();
        // The header and footer rows have no tv_time_bucket, so they show only their text.
        return bucket == null ? thing : bucket.getText() + " " + thing;
    }

    private static String rowsOf(RecyclerView rv) {
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(rowText(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return String.join("|", out);
    }

    private String rows() {
        return rowsOf((RecyclerView) view(R.id.recyclerView));
    }

    private static String pieces(SplitFragment split) {
        return rowsOf((RecyclerView) split.getView().findViewById(R.id.recyclerView));
    }

    /** Ticks the checkbox of the timeline row at an adapter position. */
    private void check(int position) {
        click(row(position).findViewById(R.id.checkbox));
    }

    /** Taps a piece on the split page and picks an item of its menu. */
    private static void choose(SplitFragment split, int piece, int item) {
        RecyclerView rv = laidOut((RecyclerView) split.getView().findViewById(R.id.recyclerView));
        click(rv.findViewHolderForAdapterPosition(piece).itemView);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
        // The looper is idled so the picked action takes effect before the next assertion.
        idle();
    }

    private static void setTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) latestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the type grid of the shown edit dialog, picks the type at an index, returns the edit dialog. */
    private static Dialog pickType(int index) {
        Dialog edit = latestDialog();
        click(edit.findViewById(R.id.ll_action_type));
        // The type grid opens in a second dialog, so latestDialog now returns it while edit still
        // holds the first. After the pick the edit dialog must still be showing.
        RecyclerView grid = laidOut((RecyclerView) latestDialog().findViewById(R.id.recyclerView));
        click(grid.findViewHolderForAdapterPosition(index).itemView);
        assertTrue(edit.isShowing());
        return edit;
    }

    /** Types into the dialog's et_content and presses its 确定. */
    private static void typeAndConfirm(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        click(dialog.findViewById(R.id.tv_comfirm));
    }
}
