/*
 * Checks the bookkeeping list. Entries are added through BookkeepingDao at fixed times in March
 * 2020, the screen is opened from the home menu, and rows are read by position. Each day has a
 * header row with the date and that day's income and expense totals, followed by its entries.
 */
package me.selvinix.timelogger.main.bookkeeping;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.BookkeepingContentBean;
import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.main.MainActivityTest;

import static org.junit.Assert.assertEquals;

public class BookkeepingFragmentTest extends AppTestCase {

    private static void add(int day, int hour, String content, float money) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so 2 is March, which the list shows as "2020-3-5".
        c.set(2020, 2, day, hour, 0, 0);
        BookkeepingContentBean bean = new BookkeepingContentBean();
        bean.createTime = c.getTimeInMillis();
        bean.content = content;
        bean.money = money;
        BookkeepingDao.add(bean);
    }

    /**
     * Reads a laid-out child, so the row must be on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void entriesAreGroupedByDayNewestFirstWithTheDaysIncomeAndExpense() {
        add(5, 9, "工资", 100f);
        add(6, 8, "车费", -20f);
        add(5, 12, "午饭", -30.5f);
        MainActivity home = MainActivityTest.startHome();
        MainActivityTest.menu(home, "记账");
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(R.id.recyclerView);

        // Three entries on two days give two header rows plus three entry rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("2020-3-6", text(list, 0, R.id.tv_date));
        // The 6th has only a spending entry, so its income total is 0.0 and its expense total is
        // -20.0.
        assertEquals("收入:0.0", text(list, 0, R.id.tv_income));
        assertEquals("支出:-20.0", text(list, 0, R.id.tv_expend));
        assertEquals("车费", text(list, 1, R.id.tv_content));
        assertEquals("2020-3-5", text(list, 2, R.id.tv_date));
        // For the 5th, positive amounts add up to income (100) and negative ones to expense
        // (-30.5).
        assertEquals("收入:100.0", text(list, 2, R.id.tv_income));
        assertEquals("支出:-30.5", text(list, 2, R.id.tv_expend));
        // Within a day the newest entry comes first: 12:00 lunch comes before the 9:00 wage.
        assertEquals("午饭", text(list, 3, R.id.tv_content));
        assertEquals("-30.5", text(list, 3, R.id.tv_money));
        assertEquals("工资", text(list, 4, R.id.tv_content));
    }
}
