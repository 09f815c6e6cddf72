/*
 * Drives the to-do page through Robolectric, with tasks stored through TaskDao under the
 * "task_order" list. Assertions read row texts from the open and archived RecyclerViews and
 * compare them with what TaskDao returns. The first test adds a task from the lock page and
 * expects the home list to show it. It then ticks a row and uses the toolbar menu to move that row
 * into the archive and the "task_file_order" list. The second test checks that a finished task is
 * shown ticked and keeps its stored notifyTime.
 */
package me.selvinix.timelogger.main.task;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.main.MainActivityTest;
import me.selvinix.timelogger.main.lock.LockActivity;
import me.selvinix.timelogger.manager.TypeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskFragmentTest extends AppTestCase {

    /**
     * Stores a task in "task_order" with fixed create and notify times; isOver 1 marks it finished
     * and 0 leaves it open.
     */
    private static TaskBean add(String text, int isOver) {
        TaskBean task = new TaskBean();
        task.task = text;
        task.createTime = 1583370000000L;
        task.notifyTime = 1583370000000L;
        task.listName = "task_order";
        task.isOver = isOver;
        TaskDao.addTask(task);
        return task;
    }

    /**
     * Archived rows hold their text in tv_content and open rows in tv_task, so the view id is
     * chosen by which list is passed; row is a laid-out child index, not an adapter position.
     */
    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(list.getId() == R.id.rv_archived ? R.id.tv_content : R.id.tv_task))
                .getText().toString();
    }

    @Test
    public void lockPageToDoShowsUpAndACheckedOneIsArchived() {
        add("买菜", 0);
        MainActivity home = MainActivityTest.startHome();
        MainActivityTest.menu(home, "待办");
        TaskFragment fragment = (TaskFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView open = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        RecyclerView archived = (RecyclerView) fragment.getView().findViewById(R.id.rv_archived);
        assertEquals(1, open.getAdapter().getItemCount());

        TypeManager.getInstance().initType2DB();
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        ((EditText) lock.get().findViewById(R.id.et_input_task)).setText("写周报");
        click(lock.get().findViewById(R.id.btn_add_task));
        // The new row is asserted only after the lock activity is paused, stopped and destroyed
        // and the looper has idled.
        lock.pause().stop().destroy();
        idle();
        assertEquals(2, open.getAdapter().getItemCount());
        assertEquals("写周报", text(open, 1));

        // Ticking the first row marks 买菜 finished in storage, yet the open list still holds both
        // rows until the toolbar menu is pressed.
        click(open.getChildAt(0).findViewById(R.id.cb_item_task));
        assertEquals(1, TaskDao.getDatasFromListName("task_order").get(0).isOver);

        // Pressing the toolbar menu moves the ticked 买菜 to the archived list and to
        // "task_file_order", leaving 写周报 as the only open row.
        click(fragment.getView().findViewById(R.id.toolbar_menu));
        assertEquals(1, open.getAdapter().getItemCount());
        assertEquals("写周报", text(open, 0));
        assertEquals(1, archived.getAdapter().getItemCount());
        assertEquals("买菜", text(archived, 0));
        assertEquals("买菜", TaskDao.getDatasFromListName("task_file_order").get(0).task);
    }

    @Test
    public void showingAFinishedToDoLeavesItsRowUnchanged() {
        add("交房租", 1);
        MainActivity home = MainActivityTest.startHome();
        TaskFragment fragment = new TaskFragment();
        // This page is started directly instead of through the menu; the looper is idled so its
        // view exists before it is read.
        home.start(fragment);
        idle();
        RecyclerView open = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        assertTrue(((CheckBox) open.getChildAt(0).findViewById(R.id.cb_item_task)).isChecked());
        // notifyTime is still the fixed value set by add, so showing a finished task leaves it
        // untouched.
        assertEquals(1583370000000L, TaskDao.getAllTasks().get(0).notifyTime);
    }
}
