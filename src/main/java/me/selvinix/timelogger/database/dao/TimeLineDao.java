/*
 * Stores and reads time-log entries in the SQLite table TimeLine. Each row holds a day string,
 * start and end times, a description, a distract count and a type id. Reads turn each cursor row
 * into a TimeLineBean through parseCursor2Bean, which also looks up the matching type row through
 * TypeDao on the same open database. Several public methods open a database from the shared,
 * lazily created helper and close it before returning. The overloads that take a SQLiteDatabase
 * leave it open for the caller. Queries rely on createTable having built the table first.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class TimeLineDao {
    private final static String TAG = TimeLineDao.class.getSimpleName();
    private final static String TABLENAME = "TimeLine";
    /**
     * Shared by every method of this class and built on first use by getHelper; TypeDao builds and
     * holds its own separate instance.
     */
    static DatabaseHelper helper = null;

    private final static String COL_ID = "id";
    private final static String COL_DAY = "day";
    private final static String COL_STARTTIME = "startTime";
    private final static String COL_ENDTIME = "endTime";
    private final static String COL_THING = "thing";
    private final static String COL_DISTRACT_COUNT = "distractCount";
    private final static String COL_TYPE_ID = "typeId";

    private final static String COL_DURATION = "duration";

    /**
     * Builds the helper from the application context on the first call and returns that same
     * instance on later calls.
     */
    public static DatabaseHelper getHelper() {
        if (null == helper)
            helper = new DatabaseHelper(BaseApplication.getContext());
        return helper;
    }

    /**
     * "if not exists" makes a repeat call on a database that already has the table do nothing.
     * Because id is AUTOINCREMENT, ids of deleted rows are not handed out again until removeAll
     * clears the sequence.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = "create table if not exists " + TABLENAME + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + COL_DAY + " TEXT " + " ,"//
                + COL_STARTTIME + " LONG " + " ,"//
                + COL_ENDTIME + " LONG " + " ,"//
                + COL_THING + " TEXT" + " ,"//
                + COL_DISTRACT_COUNT + " INTEGER" + " ,"//
                + COL_TYPE_ID + " INTEGER" + "  " //
                + " );";
        database.execSQL(sql);
    }

    /**
     * Returns the row with the highest id, or null when the table is empty. LIMIT 0,1 caps the
     * cursor at one row, and the break ends the loop after it.
     */
    public static TimeLineBean getLastTimeLine() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME + " ORDER BY " + COL_ID + " DESC LIMIT 0,1 ", null);
        TimeLineBean lastBean = null;
        while (dataCursor.moveToNext()) {
            lastBean = parseCursor2Bean(dataCursor, db);
            break;
        }
        dataCursor.close();
        // Closed only after parseCursor2Bean has run, because the type lookup inside it uses this
        // same db.
        db.close();
        return lastBean;
    }

    /**
     * Writes every column except id onto the row whose id equals bean.id, so the id never changes.
     * Returns true when at least one row was updated, and false when no row has that id.
     */
    public static boolean updateTimeLine(TimeLineBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_STARTTIME, bean.startTime);
        values.put(COL_ENDTIME, bean.endTime);
        values.put(COL_THING, bean.thing);
        values.put(COL_DISTRACT_COUNT, bean.distractCount);
        values.put(COL_TYPE_ID, bean.typeId);


        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.update(TABLENAME, values, COL_ID + "=?", new String[]{bean.id + ""});
        db.close();
        return insert > 0 ? true : false;
    }

    /**
     * Inserts bean as a new row; bean.id is only logged, and SQLite assigns the real id. insert
     * returns the new row id, or -1 on failure, so the first row after a reset gives 1 and returns
     * true.
     */
    public static boolean save(TimeLineBean bean) {
        ALog.e(TAG, "save save id:" + bean.id + " endTime:" + bean.endTime);
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_STARTTIME, bean.startTime);
        values.put(COL_ENDTIME, bean.endTime);
        values.put(COL_THING, bean.thing);
        values.put(COL_DISTRACT_COUNT, bean.distractCount);
        values.put(COL_TYPE_ID, bean.typeId);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();
        return insert > 0 ? true : false;
    }

    /**
     * Same insert as save, but on a database the caller passes in and keeps open. Nothing is
     * returned.
     */
    public static void insert(SQLiteDatabase db,TimeLineBean bean) {
        ALog.e(TAG, "save save id:" + bean.id + " endTime:" + bean.endTime);
        ContentValues values = new ContentValues();
        values.put(COL_DAY, bean.day);
        values.put(COL_STARTTIME, bean.startTime);
        values.put(COL_ENDTIME, bean.endTime);
        values.put(COL_THING, bean.thing);
        values.put(COL_DISTRACT_COUNT, bean.distractCount);
        values.put(COL_TYPE_ID, bean.typeId);
        db.insert(TABLENAME, null, values);
    }

    /**
     * True when the query finds a row with this id; only the presence of a first row is checked.
     */
    public static boolean isExist(int id) {
        SQLiteDatabase db = getHelper().getReadableDatabase();

        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_ID + "=?", new String[]{id + ""});
        boolean isExist = false;
        while (dataCursor.moveToNext()) {
            isExist = true;
            break;
        }
        dataCursor.close();
        db.close();
        return isExist;
    }

    /**
     * Deletes every row, then removes this table's entry from sqlite_sequence, so the next
     * AUTOINCREMENT id starts at 1 again.
     */
    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[]{});
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return delete != -1;
    }

    /**
     * Deletes at most one row, since id is the primary key.
     */
    public static boolean removeDataFromId(int removeId) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, "id=?", new String[]{removeId + ""});
        return delete != -1;
    }

    /**
     * Returns entries whose day column equals the given string exactly, leaving out rows whose
     * endTime is 0. With no ORDER BY, row order is whatever SQLite returns. The elapsed query time
     * is logged.
     */
    public static List<TimeLineBean> getDatasFromDay(String day) {
        ALog.e(TAG, "getDatasFromDay:" + day);
        long onStartTime = System.currentTimeMillis();
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        TimeLineBean bean;
        List<TimeLineBean> datas = new ArrayList<>();
        while (dataCursor.moveToNext()) {
            bean = parseCursor2Bean(dataCursor, db);
            if (bean.endTime != 0)
                datas.add(bean);
        }

        long onEndTime = System.currentTimeMillis();
        ALog.e(TAG, "end------------" + (onEndTime - onStartTime));

        dataCursor.close();
        return datas;
    }

    /**
     * Same query and endTime filter as the one-argument form, but on the caller's database, which
     * it does not close.
     */
    public static List<TimeLineBean> getDatasFromDay(SQLiteDatabase db, String day) {
        long onStartTime = System.currentTimeMillis();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME + " WHERE " + COL_DAY + "=?", new String[]{day});
        TimeLineBean bean;
        List<TimeLineBean> datas = new ArrayList<>();
        while (dataCursor.moveToNext()) {
            bean = parseCursor2Bean(dataCursor, db);
            if (bean.endTime != 0)
                datas.add(bean);
        }
        dataCursor.close();

        long onEndTime = System.currentTimeMillis();
        ALog.e(TAG, "end time----->" + (onEndTime - onStartTime));
        return datas;
    }

    /**
     * Reads columns by name, so it does not depend on the column order of SELECT *. bean.bean
     * stays null when no type row matches typeId, because getTypeFromId returns null then. The
     * type lookup runs on db while the caller's cursor is still open.
     */
    private static TimeLineBean parseCursor2Bean(Cursor dataCursor, SQLiteDatabase db) {
        TimeLineBean bean = new TimeLineBean();
        bean.id = dataCursor.getInt(dataCursor.getColumnIndex(COL_ID));
        bean.day = dataCursor.getString(dataCursor.getColumnIndex(COL_DAY));
        bean.startTime = dataCursor.getLong(dataCursor.getColumnIndex(COL_STARTTIME));
        bean.endTime = dataCursor.getLong(dataCursor.getColumnIndex(COL_ENDTIME));
        bean.thing = dataCursor.getString(dataCursor.getColumnIndex(COL_THING));
        bean.distractCount = dataCursor.getInt(dataCursor.getColumnIndex(COL_DISTRACT_COUNT));
        bean.typeId = dataCursor.getInt(dataCursor.getColumnIndex(COL_TYPE_ID));
        bean.bean = TypeDao.getTypeFromId(bean.typeId, db);
        return bean;
    }

    /**
     * Returns every row, including those with endTime 0 that getDatasFromDay leaves out. Each row
     * triggers one extra type query.
     */
    public static List<TimeLineBean> getAllDatas() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<TimeLineBean> datas = new ArrayList<>();
        while (dataCursor.moveToNext()) {
            datas.add(parseCursor2Bean(dataCursor, db));
        }
        dataCursor.close();
        db.close();
        return datas;
    }
}
