/*
 * Keeps a text order value per day in the TaskOrder table, with the day string and the order
 * string stored side by side. Static methods share a lazily built DatabaseHelper, and each public
 * query or write opens a database, uses it and closes it. addOrder does not check for an existing
 * day, so a caller can test the day with isExist and then choose addOrder or updateOrder. The
 * three getters build TaskOrderBean inline from the id, order and day columns.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.TaskOrderBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class TaskOrderDao {
    private static final String TAG = TaskOrderDao.class.getSimpleName();

    static DatabaseHelper helper = null;
    private static final String TABLENAME = "TaskOrder";
    private static final String COL_ID = "id";
    private static final String COL_DAY = "day";
    private static final String COL_ORDER = "task_order";

    /**
     * Builds the helper from the application context on the first call and reuses it afterwards.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    /**
     * The order text lives in the task_order column; a bare column named order would clash with
     * the SQL keyword ORDER.
     */
    public static void createTable(SQLiteDatabase database) {
        String t = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ," +
                COL_DAY + " TEXT" +
                " ," +
                COL_ORDER + " TEXT" +
                " );";
        database.execSQL(t);
    }

    /**
     * Logs the day and order, then inserts without an id so SQLite assigns one. Returns true only
     * for a positive row id.
     */
    public static boolean addOrder(TaskOrderBean bean) {
        ALog.e(TAG, "add order-->day:" + bean.day + "  order:" + bean.order);
        ContentValues values = new ContentValues();
        values.put(COL_ORDER, bean.order);
        values.put(COL_DAY, bean.day);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();
        return insert > 0;
    }

    /**
     * exist starts true and flips to false only when the query yields no row for day.
     */
    public static boolean isExist(String day) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        boolean exist = true;
        if (cursor.moveToNext()) {

        } else {
            exist = false;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Matches on day, so every row for that day gets the new order. Returns false when the day has
     * no row, which calls for addOrder instead.
     */
    public static boolean updateOrder(TaskOrderBean bean) {
        ALog.e(TAG, "update order-->day:" + bean.day + "  order:" + bean.order);
        ContentValues values = new ContentValues();
        values.put(COL_ORDER, bean.order);
        values.put(COL_DAY, bean.day);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long update = db.update(TABLENAME, values, COL_DAY + "=?", new String[]{bean.day});
        db.close();
        return update > 0;
    }

    /**
     * Clears the table and resets its autoincrement counter through sqlite_sequence, so the next
     * id is 1. An empty table still returns true.
     */
    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[0]);
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return !(delete == -1);
    }

    /**
     * Returns null when no row has that id.
     */
    public static TaskOrderBean getOrderFromId(int id) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        // all columns are read below, so select them all
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_ID + "=?", new String[]{id + ""});
        TaskOrderBean bean = null;
        if (cursor.moveToNext()) {
            bean = new TaskOrderBean();
            bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            bean.order = cursor.getString(cursor.getColumnIndex(COL_ORDER));
            bean.day = cursor.getString(cursor.getColumnIndex(COL_DAY));
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Returns the first row for day, or null when the day has none.
     */
    public static TaskOrderBean getOrderFromDay(String day) {
        ALog.e(TAG, "get order-->day:" + day);
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        TaskOrderBean bean = null;
        if (cursor.moveToNext()) {
            bean = new TaskOrderBean();
            bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            bean.order = cursor.getString(cursor.getColumnIndex(COL_ORDER));
            bean.day = cursor.getString(cursor.getColumnIndex(COL_DAY));
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Returns every stored order in table order, or an empty list when the table is empty.
     */
    public static List<TaskOrderBean> getOrderList() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<TaskOrderBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            TaskOrderBean bean = new TaskOrderBean();
            bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            bean.order = cursor.getString(cursor.getColumnIndex(COL_ORDER));
            bean.day = cursor.getString(cursor.getColumnIndex(COL_DAY));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }
}
