/*
 * Keeps life-month rows in the LifeMonth table and maps them to LifeMonthBean, opening the
 * database through a lazily created static DatabaseHelper. Rows are found by year and month rather
 * than by id: exist checks for a month, addLifeMonth inserts without checking, and updateLifeMonth
 * rewrites the title, description and color of matching rows.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.LifeMonthBean;
import me.selvinix.timelogger.database.DatabaseHelper;

/**
 * 人生月计划
 */
public class LifeMonthDao {

    private static final String TAG = LifeMonthDao.class.getSimpleName();

    private static final String TABLENAME = "LifeMonth";
    private static final String COL_ID = "id";
    private static final String COL_YEAR = "year";
    private static final String COL_MONTH = "month";
    private static final String COL_TITLE = "title";
    private static final String COL_CONTENT = "content";
    private static final String COL_COLOR = "color";

    /**
     * Built once from the application context and reused; this class keeps its own helper,
     * separate from the fields in BookkeepingDao and PlanDao.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    static DatabaseHelper helper = null;


    /**
     * Also rerun by DatabaseHelper.onUpgrade; if not exists leaves an existing table and its rows
     * as they are.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                COL_YEAR + " INTEGER  ," +
                COL_MONTH + " INTEGER  ," +
                COL_TITLE + " TEXT  ," +
                COL_CONTENT + " TEXT  ," +
                COL_COLOR + " INTEGER " +
                ");";
        database.execSQL(sql);
    }

    public static boolean exist(int year, int month) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_YEAR + "=?" + " AND " + COL_MONTH + "=?", new String[]{year + "", month + ""});
        boolean exist = false;
        // Stops at the first matching row; year and month reach the ? placeholders as string
        // arguments.
        while (cursor.moveToNext()) {
            exist = true;
            break;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Inserts without looking for a row of the same month, so calling it twice adds two rows; desc
     * is stored in the content column.
     */
    public static boolean addLifeMonth(LifeMonthBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_YEAR, bean.year);
        values.put(COL_MONTH, bean.month);
        values.put(COL_TITLE, bean.title);
        values.put(COL_CONTENT, bean.desc);
        values.put(COL_COLOR, bean.color);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();

        return insert > 0;
    }

    /**
     * Only title, desc and color change; year and month pick the rows, and every row for that
     * month is updated. Returns true when at least one row changed.
     */
    public static boolean updateLifeMonth(LifeMonthBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, bean.title);
        values.put(COL_CONTENT, bean.desc);
        values.put(COL_COLOR, bean.color);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long update = db.update(TABLENAME, values, COL_YEAR + "=?" + " AND " + COL_MONTH + "=?", new String[]{bean.year + "", bean.month + ""});
        db.close();

        return update > 0;
    }

    /**
     * The over field has no column, so every returned bean has over false; an empty table gives an
     * empty list.
     */
    public static List<LifeMonthBean> getAllData() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<LifeMonthBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            LifeMonthBean bean = new LifeMonthBean();
            bean.year = cursor.getInt(cursor.getColumnIndex(COL_YEAR));
            bean.month = cursor.getInt(cursor.getColumnIndex(COL_MONTH));
            bean.color = cursor.getInt(cursor.getColumnIndex(COL_COLOR));
            bean.title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
            bean.desc = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
            datas.add(bean);
        }
        cursor.close();
        db.close();
        return datas;
    }
}
