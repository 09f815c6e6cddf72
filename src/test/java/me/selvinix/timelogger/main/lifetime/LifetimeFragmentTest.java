/*
 * Tests the lifetime grid of months. open pushes a fresh LifetimeFragment over the home on every
 * call and returns its grid, and month reads the bean the adapter holds at a position. The tests
 * cover the 900-month span from the birthday and picking a new birthday. They also cover saving a
 * month's title, description and colour so a new screen shows them, and getting the cell dialog
 * again after it was cancelled.
 */
package me.selvinix.timelogger.main.lifetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;

import cn.itsite.abase.cache.SPCache;
import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.LifeMonthBean;
import me.selvinix.timelogger.database.dao.LifeMonthDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.main.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class LifetimeFragmentTest extends AppTestCase {

    private MainActivity home;

    /**
     * Replaced on each open, so it always points at the newest screen.
     */
    private LifetimeFragment fragment;

    private RecyclerView open() {
        fragment = LifetimeFragment.newInstance();
        home.start(fragment);
        idle();
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    private static LifeMonthBean month(RecyclerView grid, int position) {
        return ((LifetimeRVAdapter) grid.getAdapter()).getItem(position);
    }

    @Test
    public void gridHas900MonthsFromThePickedBirthday() {
        home = MainActivityTest.startHome();
        RecyclerView grid = open();
        assertEquals(900, grid.getAdapter().getItemCount());
        // Before any pick, the birthday shown is "2000-12-31", and the grid starts at December
        // 2000.
        assertEquals(2000, month(grid, 0).year);
        assertEquals(12, month(grid, 0).month);

        TextView menu = (TextView) fragment.getView().findViewById(R.id.toolbar_menu);
        assertEquals("2000-12-31", menu.getText().toString());
        click(menu);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // The picker's month starts at 0, so 4 is May, which is saved as "1990-5-6".
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("1990-5-6", SPCache.get(home, "birthday", ""));
        assertEquals("1990-5-6", menu.getText().toString());
        assertEquals(900, grid.getAdapter().getItemCount());
        assertEquals(1990, month(grid, 0).year);
        assertEquals(5, month(grid, 0).month);
        // The last cell is 899 months after May 1990: 74 years and 11 months later gives April
        // 2065.
        assertEquals(2065, month(grid, 899).year);
        assertEquals(4, month(grid, 899).month);
    }

    @Test
    public void editedMonthIsSavedAndShownWhenTheScreenIsOpenedAgain() {
        home = MainActivityTest.startHome();
        RecyclerView grid = open();
        // Child 2 is two months after December 2000, which is February 2001, as the dialog title
        // shows.
        click(grid.getChildAt(2));
        Dialog dialog = latestDialog();
        assertEquals("2001年2月", ((TextView) dialog.findViewById(R.id.tv_date)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_title)).setText("毕业");
        ((EditText) dialog.findViewById(R.id.et_desc)).setText("离开学校");

        click(dialog.findViewById(R.id.fab_color));
        ColorPickerView colors = findPicker(latestDialog().getWindow().getDecorView());
        // Splits the picker width into four equal steps and taps the middle of the second step,
        // half a step down.
        float cell = colors.getWidth() / 4f;
        colors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell * 1.5f, cell / 2, 0));
        // The colour is read back after the tap, so the test does not depend on which colour sits
        // there.
        int picked = colors.getSelectedColor();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Leaving the screen here means the saved values below must come from the database.
        home.onBackPressed();
        idle();
        assertEquals(1, LifeMonthDao.getAllData().size());
        assertEquals("毕业", LifeMonthDao.getAllData().get(0).title);
        // A new screen reads the month from the database rather than from the old adapter.
        grid = open();
        LifeMonthBean saved = month(grid, 2);
        assertEquals("毕业", saved.title);
        assertEquals("离开学校", saved.desc);
        assertEquals(picked, saved.color);
        // The cell's background shows the saved colour.
        assertEquals(picked, ((ColorDrawable) grid.getChildAt(2).findViewById(R.id.view_grid).getBackground()).getColor());
    }

    @Test
    public void cellTapAfterTheDialogWasClosedWithBackShowsTheDialogAgain() {
        home = MainActivityTest.startHome();
        RecyclerView grid = open();
        click(grid.getChildAt(0));
        Dialog first = latestDialog();
        // cancel does what the back key does to a dialog.
        first.cancel();
        idle();

        click(grid.getChildAt(1));
        Dialog second = latestDialog();
        // A new dialog is shown for the next tap, not the cancelled one again.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // Child 1 is January 2001.
        assertEquals("2001年1月", ((TextView) second.findViewById(R.id.tv_date)).getText().toString());
    }

    /**
     * Depth-first search returning the first ColorPickerView found, or null if the tree has none.
     */
    private static ColorPickerView findPicker(View v) {
        if (v instanceof ColorPickerView) {
            return (ColorPickerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
