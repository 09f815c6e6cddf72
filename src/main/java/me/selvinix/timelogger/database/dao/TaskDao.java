/*
 * Persists to-do tasks in the Task table; each row holds a creation time, a list name, the task
 * text, a done flag, a significance, a deadline and a notify time. Static methods reach the
 * database through a lazily built DatabaseHelper, write beans through ContentValues, and read rows
 * back through parseCursor2Bean, which also logs every field it reads. Lookups go by list name,
 * creation time or id, and getLastTask finds the row with the highest id. updateTask stamps
 * notifyTime with the current time before saving, so the caller's bean changes as a side effect.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class TaskDao {
    private static final String TAG = TaskDao.class.getSimpleName();

    static DatabaseHelper helper = null;
    private static final String TABLENAME = "Task";
    private static final String COL_ID = "id";
    private static final String COL_CREATE_TIME = "createTime";
    private static final String COL_LIST_NAME = "listName";
    private static final String COL_TASK = "task";
    private static final String COL_IS_OVER = "isOver";
    private static final String COL_SIGNIFICANCE = "significance";
    private static final String COL_DEADLINE = "deadline";
    private static final String COL_NOTIFY_TIME = "notifyTime";

    /**
     * Creates the helper from the application context on the first call and hands back the same
     * instance afterwards.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    /**
     * isOver and significance are stored as integers. The LONG columns for times get numeric
     * affinity, so values written from Java longs come back through getLong unchanged.
     */
    public static void createTable(SQLiteDatabase database) {
        String task = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ," +
                COL_CREATE_TIME + " LONG " +
                " ," +
                COL_LIST_NAME + " TEXT " +
                " ," +
                COL_TASK + " TEXT " +
                " ," +
                COL_IS_OVER + " INTEGER " +
                " ," +
                COL_SIGNIFICANCE + " INTEGER" +
                " ," +
                COL_DEADLINE + " LONG" +
                " ," +
                COL_NOTIFY_TIME + " LONG " +
                " );";
        database.execSQL(task);
    }

    /**
     * Sorts by id descending and keeps one row; LIMIT 0,1 means offset 0 and count 1. With
     * autoincrement ids, this is the most recently inserted task still in the table. Returns null
     * when the table is empty.
     */
    public static TaskBean getLastTask(){
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLENAME+" ORDER BY " + COL_ID + " DESC LIMIT 0,1 ",new String[]{});
        TaskBean bean = null;
        if (cursor.moveToNext()){
            bean = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * id is left out so SQLite assigns it, and the new id is not written back into bean;
     * getLastTask can read it afterwards. Returns true only for a positive row id.
     */
    public static boolean addTask(TaskBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_LIST_NAME, bean.listName);
        values.put(COL_TASK, bean.task);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_SIGNIFICANCE, bean.significance);
        values.put(COL_DEADLINE, bean.deadline);
        values.put(COL_NOTIFY_TIME, bean.notifyTime);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();
        return insert <= 0 ? false : true;
    }

    /**
     * Inserts through the caller's database, ignoring the result, and leaves opening and closing
     * to the caller.
     */
    public static void insert(SQLiteDatabase db, TaskBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_LIST_NAME, bean.listName);
        values.put(COL_TASK, bean.task);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_SIGNIFICANCE, bean.significance);
        values.put(COL_DEADLINE, bean.deadline);
        values.put(COL_NOTIFY_TIME, bean.notifyTime);
        db.insert(TABLENAME, null, values);
    }

    /**
     * Rows are matched by id. Any notifyTime the caller set is discarded: both the bean and the
     * row get System.currentTimeMillis(). Returns false when no row has that id.
     */
    public static boolean updateTask(TaskBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_LIST_NAME, bean.listName);
        values.put(COL_TASK, bean.task);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_SIGNIFICANCE, bean.significance);
        values.put(COL_DEADLINE, bean.deadline);
        bean.notifyTime = System.currentTimeMillis();
        values.put(COL_NOTIFY_TIME, bean.notifyTime);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long update = db.update(TABLENAME, values, COL_ID + "=?", new String[]{bean.id + ""});
        db.close();
        return update <= 0 ? false : true;
    }

    /**
     * Returns true only if a row with that id existed and was deleted.
     */
    public static boolean removeTaskFromId(int id) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, COL_ID + "=?", new String[]{id + ""});
        return delete > 0;
    }


    /**
     * Deletes every row, but sqlite_sequence is left alone, so ids from later inserts keep
     * counting up from the highest id used. An empty table still returns true.
     */
    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[0]);
        return !(delete == -1);
    }

    /**
     * 返回事件
     */
    public static List<TaskBean> getDatasFromListName(String listName) {
        // Exact match on listName under SQLite's default binary collation, so case matters.
        // Returns an empty list when nothing matches.
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_LIST_NAME + "=?", new String[]{listName});
        List<TaskBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            TaskBean bean = parseCursor2Bean(cursor);
            datas.add(bean);
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Returns every task in table order, or an empty list.
     */
    public static List<TaskBean> getAllTasks() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, new String[]{});
        List<TaskBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            TaskBean bean = parseCursor2Bean(cursor);
            datas.add(bean);
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * 返回事件
     */
    public static TaskBean getDataFromCreateTime(String createTime) {
        // createTime arrives as a decimal string, e.g. "1500". Because the column has numeric
        // affinity, SQLite converts the bound text to a number before comparing, so it matches a
        // stored 1500. Returns the first match or null.
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_CREATE_TIME + "=?", new String[]{createTime});
        TaskBean bean = null;
        if (cursor.moveToNext()) {
            bean = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * id is bound as text and compared against the integer key the same way, so "3" finds id 3.
     * Returns null, and logs nothing, when no row has that id.
     */
    public static TaskBean getDataFromId(String id) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_ID + "=?", new String[]{id});
        TaskBean bean = null;
        if (cursor.moveToNext()) {
            ALog.e(TAG, "getDataFromId:" + id);
            bean = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return bean;
    }


    /**
     * Reads every column by name from the current cursor row. Each field is then logged at error
     * level, once per row read, by every query method.
     */
    private static TaskBean parseCursor2Bean(Cursor cursor) {
        TaskBean bean = new TaskBean();
        bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        bean.listName = cursor.getString(cursor.getColumnIndex(COL_LIST_NAME));
        bean.createTime = cursor.getLong(cursor.getColumnIndex(COL_CREATE_TIME));
        bean.task = cursor.getString(cursor.getColumnIndex(COL_TASK));
        bean.isOver = cursor.getInt(cursor.getColumnIndex(COL_IS_OVER));
        bean.significance = cursor.getInt(cursor.getColumnIndex(COL_SIGNIFICANCE));
        bean.deadline = cursor.getLong(cursor.getColumnIndex(COL_DEADLINE));
        bean.notifyTime = cursor.getLong(cursor.getColumnIndex(COL_NOTIFY_TIME));

        ALog.e(TAG, "parseCursorBean id:" + bean.id);
        ALog.e(TAG, "parseCursorBean listName:" + bean.listName);
        ALog.e(TAG, "parseCursorBean createTime:" + bean.createTime);
        ALog.e(TAG, "parseCursorBean task:" + bean.task);
        ALog.e(TAG, "parseCursorBean isOver:" + bean.isOver);
        ALog.e(TAG, "parseCursorBean significance:" + bean.significance);
        ALog.e(TAG, "parseCursorBean deadline:" + bean.deadline);
        ALog.e(TAG, "parseCursorBean notifyTime:" + bean.notifyTime);
        return bean;
    }
}
