/*
 * Stores per-day records for a plan in the PlanDayPool table, each located by a day string plus a
 * plan id and carrying a long time_pool and a double value. Every method is static and reaches the
 * database through one lazily built DatabaseHelper. The public readers and add, update,
 * putPlanDayPoolValue and deleteFromPlanId open a database, run one statement and close it before
 * returning. Reads turn rows into beans through parseCursor2Bean. createTable and insert(db, bean)
 * instead take a database from the caller and neither open nor close it.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class PlanDayPoolDao {
    private static final String TAG = TaskDao.class.getSimpleName();

    static DatabaseHelper helper = null;
    private static final String TABLENAME = "PlanDayPool";
    private static final String COL_ID = "id";
    private static final String COL_DAY = "day";
    private static final String COL_PLAN_ID = "plan_id";
    private static final String COL_TIME_POOL = "time_pool";
    private static final String COL_VALUE = "value";

    /**
     * Builds the helper from the application context on the first call and hands back that same
     * instance afterwards; the field is declared separately in each DAO, so each DAO class holds
     * its own helper.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    /**
     * "if not exists" makes a repeat call on an existing database do nothing. SQLite picks column
     * affinity from the declared type name, so LONG columns get numeric affinity and DOUBLE gets
     * real affinity.
     */
    public static void createTable(SQLiteDatabase database) {
        String t = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ," +
                COL_DAY + " TEXT " +
                " ," +
                COL_PLAN_ID + " INTEGER " +
                " ," +
                COL_TIME_POOL + " LONG" +
                " ," +
                COL_VALUE + " DOUBLE " +
                " );";
        database.execSQL(t);
    }

    /**
     * Returns every row whose plan_id equals planId, or an empty list when none match; planId is
     * bound as text, e.g. 7 becomes "7".
     */
    public static List<PlanDayPoolBean> getAllDateFromPlan(int planId) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_PLAN_ID + "=?", new String[]{planId + ""});
        List<PlanDayPoolBean> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            PlanDayPoolBean bean = parseCursor2Bean(cursor);
            data.add(bean);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * The cursor must already sit on a row; columns are found by name through getColumnIndex, so
     * their order in the table does not matter.
     */
    private static PlanDayPoolBean parseCursor2Bean(Cursor cursor) {
        PlanDayPoolBean bean = new PlanDayPoolBean();
        bean.day = cursor.getString(cursor.getColumnIndex(COL_DAY));
        bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        bean.planId = cursor.getInt(cursor.getColumnIndex(COL_PLAN_ID));
        bean.timePool = cursor.getLong(cursor.getColumnIndex(COL_TIME_POOL));
        bean.value = cursor.getDouble(cursor.getColumnIndex(COL_VALUE));
        return bean;
    }

    /**
     * id is left out so SQLite assigns the next autoincrement value. insert returns the new row
     * id, or -1 on failure, so a positive result means success. Nothing here looks for an existing
     * row with the same day and planId.
     */
    public static boolean add(PlanDayPoolBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_PLAN_ID, bean.planId);
        values.put(COL_DAY, bean.day);
        values.put(COL_TIME_POOL, bean.timePool);
        values.put(COL_VALUE, bean.value);

        SQLiteDatabase db = getHelper().getWritableDatabase();

        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();
        return insert > 0;
    }

    /**
     * Rows are matched by day and planId, not by id, and every matching row is rewritten. Returns
     * false when no row matched, for example for a day that was never added.
     */
    public static boolean update(PlanDayPoolBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_PLAN_ID, bean.planId);
        values.put(COL_TIME_POOL, bean.timePool);
        values.put(COL_VALUE, bean.value);
        SQLiteDatabase db = getHelper().getWritableDatabase();

        long update = db.update(TABLENAME, values, COL_DAY + "=? AND " + COL_PLAN_ID + "=?", new String[]{bean.day, bean.planId + ""});
        db.close();
        return update > 0;
    }

    /**
     * Returns null when no row matches; if several rows share the day and planId, only the first
     * one the cursor yields is returned.
     */
    public static PlanDayPoolBean getPoolFromDay(String day, int planId) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=? AND " + COL_PLAN_ID + "=?", new String[]{day, planId + ""});
        PlanDayPoolBean bean = null;
        if (cursor.moveToNext()) {
            bean = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Differs from update by also writing the bean's id into the matched row, so the bean should
     * carry that row's own id, as one read back by getPoolFromDay does.
     */
    public static boolean putPlanDayPoolValue(PlanDayPoolBean poolBean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, poolBean.day);
        values.put(COL_ID, poolBean.id);
        values.put(COL_PLAN_ID, poolBean.planId);
        values.put(COL_VALUE, poolBean.value);
        values.put(COL_TIME_POOL, poolBean.timePool);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long update = db.update(TABLENAME, values, COL_PLAN_ID + " =? AND " + COL_DAY + "=?", new String[]{poolBean.planId + "", poolBean.day});
        db.close();
        return update > 0;
    }

    /**
     * Writes into the caller's database with the bean's id included and ignores the result.
     * SQLiteDatabase.insert returns -1 rather than throwing when the id already exists.
     */
    public static void insert(SQLiteDatabase db, PlanDayPoolBean poolBean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, poolBean.day);
        values.put(COL_ID, poolBean.id);
        values.put(COL_PLAN_ID, poolBean.planId);
        values.put(COL_VALUE, poolBean.value);
        values.put(COL_TIME_POOL, poolBean.timePool);
        db.insert(TABLENAME, null, values);
    }

    /**
     * Deletes every row, then drops this table's sqlite_sequence entry so the next autoincrement
     * id starts at 1 again. delete reports a row count, so an empty table still yields true.
     */
    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[0]);
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return !(delete == -1);
    }

    public static List<PlanDayPoolBean> getAllDatas() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<PlanDayPoolBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            PlanDayPoolBean bean = parseCursor2Bean(cursor);
            datas.add(bean);
        }
        cursor.close();
        db.close();

        return datas;
    }

    /**
     * Removes every row for planId and returns true only if at least one row was deleted.
     */
    public static boolean deleteFromPlanId(int planId) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        int delete = db.delete(TABLENAME, COL_PLAN_ID+"=?", new String[]{planId+""});
        db.close();
        return delete > 0;
    }
}
