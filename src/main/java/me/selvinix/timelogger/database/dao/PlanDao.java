/*
 * Stores PlanBean rows in the Plan table, one column per bean field, through a lazily created
 * static DatabaseHelper. add inserts a new plan and lets the database pick its id, while insert
 * writes into the caller's open database and keeps the given id. Reads go through
 * parseCursor2Bean, which getAllPlans and getPlanFromId share. update and deleteFromId find the
 * row by id, and removeAll also resets the id counter.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class PlanDao {
    private static final String TAG = LifeMonthDao.class.getSimpleName();

    /**
     * createTime, finishTime, finishCount, needHour and endTime map to snake_case columns;
     * createTable, add, update, insert and parseCursor2Bean all use these constants, so a renamed
     * column needs only a change here.
     */
    private static final String TABLENAME = "Plan";
    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_DESC = "desc";
    private static final String COL_UNIT = "unit";
    private static final String COL_COLOR = "color";
    private static final String COL_IS_OVER = "isOver";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_FINISH_TIME = "finish_time";
    private static final String COL_FINISH_COUNT = "finish_count";
    private static final String COL_NEED_HOUR = "need_hour";
    private static final String COL_END_TIME = "end_time";

    /**
     * Created once from the application context and reused by every method that does not receive a
     * database.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    static DatabaseHelper helper = null;


    /**
     * Also run by DatabaseHelper.onUpgrade; if not exists keeps an existing Plan table and its
     * rows.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                COL_NAME + " TEXT  ," +
                COL_DESC + " TEXT  ," +
                COL_UNIT + " TEXT ," +
                COL_COLOR + " INTEGER  ," +
                COL_IS_OVER + " INTEGER  ," +
                COL_FINISH_COUNT + " DOUBLE  ," +
                COL_CREATE_TIME + " LONG ," +
                COL_FINISH_TIME + " LONG ," +
                COL_NEED_HOUR + " LONG ," +
                COL_END_TIME + " LONG  " +
                ");";
        database.execSQL(sql);
    }

    /**
     * The id is not put, so AUTOINCREMENT assigns it; success means insert returned a row id above
     * zero rather than -1.
     */
    public static boolean add(PlanBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, bean.name);
        values.put(COL_DESC, bean.desc);
        values.put(COL_UNIT, bean.unit);

        values.put(COL_COLOR, bean.color);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_FINISH_TIME, bean.finishTime);
        values.put(COL_FINISH_COUNT, bean.finishCount);
        values.put(COL_NEED_HOUR, bean.needHour);
        values.put(COL_END_TIME, bean.endTime);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();

        return insert > 0;
    }

    /**
     * Reads every row, logs the count, and returns an empty list for an empty table.
     */
    public static List<PlanBean> getAllPlans() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<PlanBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            PlanBean bean = parseCursor2Bean(cursor);
            datas.add(bean);
        }
        ALog.e(TAG, "getAllPlans:" + datas.size());
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Returns null when no row has this id; only the first matching row is read.
     */
    public static PlanBean getPlanFromId(int id) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_ID + "=?", new String[]{"" + id});
        PlanBean bean = null;
        if (cursor.moveToNext()) {
            bean = parseCursor2Bean(cursor);
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * Overwrites every column but id, createTime included, so the bean must carry the stored
     * values of any field it does not mean to change. Returns true when a row with bean.id
     * existed.
     */
    public static boolean update(PlanBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, bean.name);
        values.put(COL_DESC, bean.desc);
        values.put(COL_UNIT, bean.unit);

        values.put(COL_COLOR, bean.color);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_FINISH_TIME, bean.finishTime);
        values.put(COL_FINISH_COUNT, bean.finishCount);
        values.put(COL_NEED_HOUR, bean.needHour);
        values.put(COL_END_TIME, bean.endTime);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long result = db.update(TABLENAME, values, COL_ID + "=?", new String[]{bean.id + ""});
        ALog.e(TAG, "udpate id：" + bean.id + " result:" + result);
        db.close();

        return result > 0;
    }

    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[]{});
        // Deleting the Plan entry in sqlite_sequence resets AUTOINCREMENT, so new plans start
        // again from id 1.
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return delete != -1;
    }

    /**
     * Columns are looked up by name, so their order in the cursor does not matter, but every Plan
     * column must be present.
     */
    public static PlanBean parseCursor2Bean(Cursor cursor) {
        PlanBean bean = new PlanBean();
        bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        bean.name = cursor.getString(cursor.getColumnIndex(COL_NAME));
        bean.desc = cursor.getString(cursor.getColumnIndex(COL_DESC));
        bean.unit = cursor.getString(cursor.getColumnIndex(COL_UNIT));

        bean.color = cursor.getInt(cursor.getColumnIndex(COL_COLOR));
        bean.isOver = cursor.getInt(cursor.getColumnIndex(COL_IS_OVER));
        bean.createTime = cursor.getLong(cursor.getColumnIndex(COL_CREATE_TIME));
        bean.finishTime = cursor.getLong(cursor.getColumnIndex(COL_FINISH_TIME));
        bean.finishCount = cursor.getDouble(cursor.getColumnIndex(COL_FINISH_COUNT));
        bean.needHour = cursor.getLong(cursor.getColumnIndex(COL_NEED_HOUR));
        bean.endTime = cursor.getLong(cursor.getColumnIndex(COL_END_TIME));

        return bean;
    }

    /**
     * Uses the caller's database and leaves it open. Keeps the bean's id, so imported pool rows
     * still point at their plan.
     */
    public static void insert(SQLiteDatabase db, PlanBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, bean.id);
        values.put(COL_NAME, bean.name);
        values.put(COL_DESC, bean.desc);
        values.put(COL_UNIT, bean.unit);

        values.put(COL_COLOR, bean.color);
        values.put(COL_IS_OVER, bean.isOver);
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_FINISH_TIME, bean.finishTime);
        values.put(COL_FINISH_COUNT, bean.finishCount);
        values.put(COL_NEED_HOUR, bean.needHour);
        values.put(COL_END_TIME, bean.endTime);

        // If a row with this id already exists, the primary key conflict makes insert return -1
        // without throwing, and that result is ignored.
        db.insert(TABLENAME, null, values);
    }

    /**
     * Removes only the Plan row; rows in other tables that refer to planId are not touched here.
     * Returns true when a row was deleted.
     */
    public static boolean deleteFromId(int planId) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int result = db.delete(TABLENAME, COL_ID+"=?", new String[]{planId+""});
        db.close();

        return result>0;
    }
}
