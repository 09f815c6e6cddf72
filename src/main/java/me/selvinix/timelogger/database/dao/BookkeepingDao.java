/*
 * Reads and writes bookkeeping entries in the Bookkeeping table through one lazily created
 * DatabaseHelper held in a static field. The add, remove, removeAll and getAllDatas methods each
 * open the database themselves, while insert writes into a handle the caller already holds and
 * leaves it open. Rows come back as BookkeepingContentBean objects built by parseCursor2Bean.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.BookkeepingContentBean;
import me.selvinix.timelogger.database.DatabaseHelper;

/**
 * 记账本
 */
public class BookkeepingDao {

    private static final String TAG = TaskDao.class.getSimpleName();

    private static final String TABLENAME = "Bookkeeping";
    private static final String COL_ID = "id";
    private static final String COL_CREATE_TIME = "createTime";
    private static final String COL_CONTENT = "content";
    private static final String COL_MONEY = "money";
    private static final String COL_TYPE = "type";

    /**
     * Creates the helper on first call with the application context and returns the same one
     * afterwards; the field is static, so every caller of this class shares it.
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(BaseApplication.getContext());
        }
        return helper;
    }

    static DatabaseHelper helper = null;


    /**
     * Called from both DatabaseHelper.onCreate and onUpgrade; if not exists makes the second call
     * do nothing when the table is already there.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = "create table if not exists " + TABLENAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                COL_CREATE_TIME + " LONG  ," +
                COL_CONTENT + " TEXT  ," +
                COL_MONEY + " FLOAT  ," +
                COL_TYPE + " INTEGER   " +
                ");";
        database.execSQL(sql);
    }

    /**
     * The id column is left out so AUTOINCREMENT assigns it; insert returns the new row id, or -1
     * on failure, hence the > 0 test.
     */
    public static boolean add(BookkeepingContentBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_CONTENT, bean.content);
        values.put(COL_MONEY, bean.money);
        values.put(COL_TYPE, bean.type);

        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        db.close();

        return insert > 0;
    }


    /**
     * Same column mapping as add, but on the caller's database, which stays open; the insert
     * result is not checked.
     */
    public static void insert(SQLiteDatabase db, BookkeepingContentBean bean) {
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, bean.createTime);
        values.put(COL_CONTENT, bean.content);
        values.put(COL_MONEY, bean.money);
        values.put(COL_TYPE, bean.type);

        db.insert(TABLENAME, null, values);
    }

    public static boolean remove(int id) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int i = db.delete(TABLENAME, COL_ID + "=?", new String[]{"" + id});
        return i != -1;
    }

    public static boolean removeAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null, new String[]{});
        // Deleting this table's row in sqlite_sequence resets the AUTOINCREMENT counter, so the
        // next insert gets id 1 again.
        db.delete("sqlite_sequence", "name =?", new String[]{TABLENAME});
        return delete != -1;
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    public static List<BookkeepingContentBean> getAllDatas() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME, null);
        List<BookkeepingContentBean> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            BookkeepingContentBean bean = parseCursor2Bean(cursor);
            datas.add(bean);
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Columns are found by name, so their order in SELECT * does not matter.
     */
    private static BookkeepingContentBean parseCursor2Bean(Cursor cursor) {
        BookkeepingContentBean bean = new BookkeepingContentBean();
        bean.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        bean.createTime = cursor.getLong(cursor.getColumnIndex(COL_CREATE_TIME));
        bean.content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
        bean.money = cursor.getFloat(cursor.getColumnIndex(COL_MONEY));
        bean.type = cursor.getInt(cursor.getColumnIndex(COL_TYPE));
        return bean;
    }
}
