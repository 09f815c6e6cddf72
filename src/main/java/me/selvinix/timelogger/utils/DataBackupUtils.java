/*
 * Exports and imports the app's data through the clipboard as one encrypted JSON string. backup
 * gathers the rows of six DAOs plus five preference values into a BackupBean, serialises it with
 * Gson, encrypts it with DesUtils and copies the result. importing reverses that path: it decrypts
 * the clipboard, parses a BackupBean, and on the main thread wipes and refills the tables in one
 * transaction before restoring preferences, rebuilding types and posting change events. Both
 * methods must share the key and the BackupBean layout for an export to import.
 */
package me.selvinix.timelogger.utils;

import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.google.gson.Gson;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.BackupBean;
import me.selvinix.timelogger.database.DatabaseHelper;
import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.database.dao.SummaryDao;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.database.dao.TypeDao;
import me.selvinix.timelogger.event.DataImportEvent;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.event.PlanChangedEvent;
import me.selvinix.timelogger.manager.TypeManager;

import org.greenrobot.eventbus.EventBus;

public class DataBackupUtils {
    /**
     * Used by both encrypt and decrypt, so changing it stops earlier exports from decrypting
     * correctly.
     */
    private static final String key = "YOUR_DES_KEY_HERE";
    private static final String TAG = DataBackupUtils.class.getSimpleName();

    public static void backup() {
        Gson gson = new Gson();
        BackupBean backupBean = new BackupBean();
        backupBean.planList = PlanDao.getAllPlans();
        backupBean.planPoolList = PlanDayPoolDao.getAllDatas();
        backupBean.taskList = TaskDao.getAllTasks();
        backupBean.timeLineList = TimeLineDao.getAllDatas();
        backupBean.summaryList = SummaryDao.getAllDatas();
        backupBean.bookkeepingContentList = BookkeepingDao.getAllDatas();
        backupBean.taskOrder = (String) SPCache.get(BaseApplication.getContext(), "task_order", "");
        backupBean.taskFileOrder = (String) SPCache.get(BaseApplication.getContext(), "task_file_order", "");
        backupBean.backgroundUrl = (String) SPCache.get(BaseApplication.getContext(), "background_url", "");
        // The casts assume each preference was stored with the same type as its default value.
        backupBean.predictTime = (Long) SPCache.get(BaseApplication.getContext(), "predict_time", 0L);
        backupBean.theme = (Integer) SPCache.get(BaseApplication.getContext(), "theme", 0);

        // Type rows are not part of the export; importing regenerates them through TypeManager
        // instead.
        String json = gson.toJson(backupBean);
        String enText = null;
        try {
            ALog.e(TAG, "加密前：" + json);
            enText = DesUtils.encrypt(json, key);
            ALog.e(TAG, "加密后：" + enText);
            ClipboadUtils.setText2Clipboard(enText);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(BaseApplication.getContext(), "数据导出失败");
        }
    }

    public static void importing() {
        String enText = ClipboadUtils.getText2Clipboard();

        Gson gson = new Gson();
        BackupBean backupBean;
        // Any exception from decryption or parsing leaves backupBean null, so both failure routes
        // end in the same toast below.
        try {
            String deText = DesUtils.decrypt(enText, key);
            backupBean = gson.fromJson(deText, BackupBean.class);
            ALog.e(TAG, "解密后：" + deText);
        } catch (Exception e) {
            backupBean = null;
        }

        if(backupBean == null){
            ToastUtils.showToast(BaseApplication.getContext(), "数据导入失败");
        }else{
            long startTime = System.currentTimeMillis();
            DatabaseHelper helper = new DatabaseHelper(BaseApplication.getContext());
            SQLiteDatabase database = helper.getWritableDatabase();
            if (!database.isOpen()) {
                ToastUtils.showToast(BaseApplication.getContext(), "数据导入失败");
            }else {
                // Copied into an effectively final local because the lambda cannot capture
                // backupBean, which the catch reassigns.
                BackupBean finalBackupBean = backupBean;
                // The import body is queued on the main handler, so importing returns before any
                // data is replaced, and callers cannot rely on the new data right after the call.
                BaseApplication.getMainHandler().post(() -> {
                    database.beginTransaction();
                    // 清除旧数据和写入新数据在同一个事务里：导入中途出错时一起回滚，旧数据不丢。
                    try {
                        /*清除旧数据*/
                        for (String table : new String[]{"Task", "TimeLine", "Type", "Bookkeeping", "Summary", "Plan", "PlanDayPool"}) {
                            database.delete(table, null, null);
                            // Removing the table's sqlite_sequence row resets its AUTOINCREMENT
                            // counter, so generated ids restart instead of continuing from the old
                            // data.
                            database.delete("sqlite_sequence", "name =?", new String[]{table});
                        }

                        // A list missing from the parsed JSON stays null and throws here, which
                        // rolls back the whole import.
                        for (int i = 0; i < finalBackupBean.taskList.size(); i++) {
                            TaskDao.insert(database, finalBackupBean.taskList.get(i));
                        }

                        for (int i = 0; i < finalBackupBean.timeLineList.size(); i++) {
                            TimeLineDao.insert(database, finalBackupBean.timeLineList.get(i));
                        }

                        for (int i = 0; i < finalBackupBean.bookkeepingContentList.size(); i++) {
                            BookkeepingDao.insert(database, finalBackupBean.bookkeepingContentList.get(i));
                        }

                        for (int i = 0; i < finalBackupBean.summaryList.size(); i++) {
                            SummaryDao.insert(database, finalBackupBean.summaryList.get(i));
                        }

                        for (int i = 0; i < finalBackupBean.planList.size(); i++) {
                            PlanDao.insert(database, finalBackupBean.planList.get(i));
                        }

                        for (int i = 0; i < finalBackupBean.planPoolList.size(); i++) {
                            PlanDayPoolDao.insert(database, finalBackupBean.planPoolList.get(i));
                        }
                        // Reached only when every insert succeeded; without it, endTransaction in
                        // finally rolls back the deletes and inserts.
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        ToastUtils.showToast(BaseApplication.getContext(), "数据导入失败");
                        // The return skips preferences, type rebuilding and events, but finally
                        // still ends the transaction and closes the database first.
                        return;
                    } finally {
                        database.endTransaction();
                        database.close();
                    }
                    ALog.e("insert datas time:" + (System.currentTimeMillis() - startTime));

                    // Preferences are written only after the commit, so a failed import leaves
                    // them unchanged.
                    SPCache.put(BaseApplication.getContext(), "task_order", finalBackupBean.taskOrder);
                    SPCache.put(BaseApplication.getContext(), "task_file_order", finalBackupBean.taskFileOrder);
                    SPCache.put(BaseApplication.getContext(), "predict_time", finalBackupBean.predictTime);
                    SPCache.put(BaseApplication.getContext(), "background_url", finalBackupBean.backgroundUrl);
                    SPCache.put(BaseApplication.getContext(), "theme", finalBackupBean.theme);

                    // The Type table was emptied above and nothing was inserted into it, so
                    // initType2DB runs before the type list is read again.
                    TypeManager.getInstance().initType2DB();
                    ALog.e(TAG, "taskOrder:" + finalBackupBean.taskOrder);
                    ALog.e(TAG, "TypeDao.getTypeList().size():" + TypeDao.getTypeList().size());
                    TypeManager.getInstance().getTypeList();

                    // The date event carries today's date string, so listeners move to the current
                    // day along with the import and plan refreshes.
                    EventBus.getDefault().post(new DateChangeEvent(DateUtils.formatYYYYMMDD(System.currentTimeMillis())));
                    EventBus.getDefault().post(new DataImportEvent());
                    EventBus.getDefault().post(new PlanChangedEvent());

                    ToastUtils.showToast(BaseApplication.getContext(), "数据导入成功");
                });
            }
        }
    }
}
