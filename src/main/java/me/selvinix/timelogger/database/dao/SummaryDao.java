/*
 * Keeps a per-day summary in the Summary table, with a morning log and an evening log stored
 * against the day string. Static methods share a lazily built DatabaseHelper. Reads turn rows into
 * SummaryBean through parseCursor2Bean, while writes build ContentValues from the bean's day and
 * its two logs. insert does not look for an existing row, so a caller that wants one row per day
 * can check isExist and then pick insert or update.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.SummaryBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class SummaryDao {
    private static final String TAG = LifeMonthDao.class.getSimpleName();

    static DatabaseHelper helper = null;

    private static final String TABLENAME = "Summary";
    private static final String COL_ID = "id";
    private static final String COL_DAY = "day";
    private static final String COL_MORNING_LOG = "morning_log";
    private static final String COL_EVENING_LOG = "evening_log";

    /**
     * Creates the helper from the application context on the first call and reuses it afterwards.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    /**
     * "if not exists" makes this safe to run against a database that already has the table. The id
     * column autoincrements, which is why removeAll also clears this table's sqlite_sequence
     * entry.
     */
    public static void createTable(SQLiteDatabase database) {
        String t = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ," +
                COL_DAY + " TEXT " +
                " ," +
                COL_MORNING_LOG + " TEXT " +
                " ," +
                COL_EVENING_LOG + " TEXT " +
                " );";
        database.execSQL(t);
    }

    /**
     * Returns null when the day has no row. If the day appears more than once, only the first row
     * the cursor yields is returned.
     */
    public static SummaryBean getSummaryFromDay(String day) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        SummaryBean summary = null;
        if (cursor.moveToNext()) {
            summary = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return summary;
    }

    /**
     * True as soon as the query yields one row for day, so it ignores how many rows share that
     * day.
     */
    public static boolean isExist(String day){
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        boolean isExist = false;
        if (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * id is left out so SQLite assigns it. Returns true when insert gives back a positive row id;
     * a failed insert gives -1.
     */
    public static boolean insert(SummaryBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_MORNING_LOG, bean.morningLog);
        values.put(COL_EVENING_LOG, bean.eveningLog);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long insert = db.insert(TABLENAME, null, values);

        return insert > 0;
    }

    /**
     * Uses the caller's open database and leaves opening, closing and any error handling to that
     * caller.
     */
    public static void insert(SQLiteDatabase db, SummaryBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_MORNING_LOG, bean.morningLog);
        values.put(COL_EVENING_LOG, bean.eveningLog);
        db.insert(TABLENAME, null, values);
    }

    /**
     * Matches on day, so every row with that day gets the new logs. Returns false when the day has
     * no row yet, in which case insert is the call needed.
     */
    public static boolean update(SummaryBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_MORNING_LOG, bean.morningLog);
        values.put(COL_EVENING_LOG, bean.eveningLog);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long update = db.update(TABLENAME, values, COL_DAY+"=?", new String[]{bean.day});

        return update > 0;
    }

    /**
     * Only day and the two logs are read; id is not copied, so the bean's id keeps whatever
     * SummaryBean starts it with.
     */
    private static SummaryBean parseCursor2Bean(Cursor cursor) {
        SummaryBean bean = new SummaryBean();
        bean.day = cursor.getString(cursor.getColumnIndex(COL_DAY));
        bean.morningLog = cursor.getString(cursor.getColumnIndex(COL_MORNING_LOG));
        bean.eveningLog = cursor.getString(cursor.getColumnIndex(COL_EVENING_LOG));
        return bean;
    }

    /**
     * Clears the table and its sqlite_sequence entry so new ids restart at 1. An empty table
     * counts as success.
     */
    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[0]);
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return !(delete == -1);
    }

    public static List<SummaryBean> getAllDatas() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<SummaryBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            SummaryBean b = parseCursor2Bean(cursor);
            datas.add(b);
        }
        cursor.close();
        db.close();

        return datas;
    }
}
