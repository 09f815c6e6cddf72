/*
 * Stores the types that time-log rows point to through their typeId column, in the SQLite table
 * Type with a name, a color and an image column. Rows are read back into TypeBean objects field by
 * field. getTypeFromId has an overload taking an open database, so TimeLineDao can resolve a type
 * while its own cursor is still open. Like TimeLineDao, it keeps its own lazily created helper
 * built from the application context.
 */
package me.selvinix.timelogger.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.DatabaseHelper;

public class TypeDao {
    private final static String TAG = TypeDao.class.getSimpleName();
    private final static String TABLENAME = "Type";
    static DatabaseHelper helper = null;

    private final static String COL_ID = "id";
    private final static String COL_NAME = "name";
    private final static String COL_IMG = "img";
    private final static String COL_COLOR = "color";

    public static DatabaseHelper getHelper() {
        if (null == helper)
            helper = new DatabaseHelper(BaseApplication.getContext());
        return helper;
    }

    /**
     * "if not exists" makes repeat calls harmless. Reads look columns up by name, so the column
     * order here does not matter elsewhere.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = "create table if not exists " +TABLENAME+" ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + COL_NAME + " TEXT " + " ,"//
                + COL_COLOR + " LONG " + " ,"//
                + COL_IMG + " LONG " + //
                " );";
        database.execSQL(sql);
    }

    /**
     * Inserts a new type and lets SQLite pick the id. Returns true when insert gives a row id
     * above 0, and false on the -1 failure value. Names are not checked, so two types can share a
     * name.
     */
    public static boolean save(TypeBean bean) {
        ALog.d(TAG, "save name:" + bean.name);
        ContentValues values = new ContentValues();
        values.put(COL_NAME, bean.name);
        values.put(COL_COLOR, bean.color);
        values.put(COL_IMG, bean.imageResources);


        SQLiteDatabase db = getHelper().getWritableDatabase();
        long insert = db.insert(TABLENAME, null, values);
        ALog.d(TAG, "insert:" + insert);
        return insert > 0 ? true : false;
    }

    /**
     * Returns all types in SQLite's row order; an empty table gives an empty list, not null.
     */
    public static List<TypeBean> getTypeList() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " +TABLENAME, null);
        TypeBean bean;
        List<TypeBean> datas = new ArrayList<>();
        while (dataCursor.moveToNext()) {
            bean = new TypeBean();
            bean.id = dataCursor.getInt(dataCursor.getColumnIndex(COL_ID));
            bean.name = dataCursor.getString(dataCursor.getColumnIndex(COL_NAME));
            bean.imageResources = dataCursor.getInt(dataCursor.getColumnIndex(COL_IMG));
            bean.color = dataCursor.getInt(dataCursor.getColumnIndex(COL_COLOR));
            datas.add(bean);
        }
        dataCursor.close();
        return datas;
    }

    /**
     * Opens a database for one lookup and closes it afterwards. Callers already holding a database
     * use the two-argument form, so their database is not closed under them.
     */
    public static TypeBean getTypeFromId(int id) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        TypeBean typeBean = getTypeFromId(id, db);
        db.close();
        return typeBean;
    }

    /**
     * Returns null when no row has this id. Only the first row is read, which is the only one
     * possible since id is the primary key. Leaves db open, as TimeLineDao.parseCursor2Bean needs.
     */
    public static TypeBean getTypeFromId(int id, SQLiteDatabase db) {
        Cursor dataCursor = db.rawQuery("SELECT * FROM " +TABLENAME+ " WHERE " + COL_ID + "=?", new String[]{id + ""});
        TypeBean bean = null;
        while (dataCursor.moveToNext()) {
            bean = new TypeBean();
            bean.id = dataCursor.getInt(dataCursor.getColumnIndex(COL_ID));
            bean.name = dataCursor.getString(dataCursor.getColumnIndex(COL_NAME));
            bean.imageResources = dataCursor.getInt(dataCursor.getColumnIndex(COL_IMG));
            bean.color = dataCursor.getInt(dataCursor.getColumnIndex(COL_COLOR));
            break;
        }
        dataCursor.close();
        return bean;
    }

    /**
     * Returns the first row whose name matches exactly, or null if none does. When several types
     * share the name, which one comes first is up to SQLite.
     */
    public static TypeBean getTypeFromName(String name) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor dataCursor = db.rawQuery("SELECT * FROM " + TABLENAME+ " WHERE " + COL_NAME + "=?", new String[]{name});
        TypeBean bean = null;
        while (dataCursor.moveToNext()) {
            bean = new TypeBean();
            bean.id = dataCursor.getInt(dataCursor.getColumnIndex(COL_ID));
            bean.name = dataCursor.getString(dataCursor.getColumnIndex(COL_NAME));
            bean.imageResources = dataCursor.getInt(dataCursor.getColumnIndex(COL_IMG));
            bean.color = dataCursor.getInt(dataCursor.getColumnIndex(COL_COLOR));
            break;
        }
        dataCursor.close();
        db.close();
        return bean;
    }

    /**
     * 清空数据
     */
    public static boolean removeAll() {
        // Once ids restart, typeId values still stored in TimeLine rows can match newly saved
        // types.
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int delete = db.delete(TABLENAME, null,new String[]{});
        db.delete("sqlite_sequence", "name =?", new String[] { TABLENAME });  //主键自增序列归零
        return delete != -1;
    }
}
