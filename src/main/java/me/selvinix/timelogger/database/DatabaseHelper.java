/*
 * Opens the TimeLog SQLite database and builds its schema by calling each DAO's createTable;
 * onCreate makes all eight tables when the database is first created, while onUpgrade reruns
 * createTable for five of them.
 */
package me.selvinix.timelogger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.database.dao.LifeMonthDao;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.database.dao.SummaryDao;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.database.dao.TypeDao;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Any change to the database format *must* include update to this value.
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "TimeLog";

    public DatabaseHelper(Context context) {
        // Name and version go to SQLiteOpenHelper, which calls onCreate or onUpgrade on the first
        // open that needs it.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TimeLineDao.createTable(db);
        TypeDao.createTable(db);
        TaskDao.createTable(db);
        BookkeepingDao.createTable(db);
        LifeMonthDao.createTable(db);
        SummaryDao.createTable(db);
        PlanDao.createTable(db);
        PlanDayPoolDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Bookkeeping, LifeMonth and Plan use create table if not exists, so rerunning them keeps
        // those tables and their rows and adds a table only when it is absent.
        BookkeepingDao.createTable(db);
        LifeMonthDao.createTable(db);
        SummaryDao.createTable(db);
        PlanDao.createTable(db);
        PlanDayPoolDao.createTable(db);
    }
}
