/*
 * Caches LifeMonthBean records read from LifeMonthDao and writes each saved month to the database
 * before refreshing that cache.
 */
package me.selvinix.timelogger.manager;

import java.util.List;

import me.selvinix.timelogger.bean.LifeMonthBean;
import me.selvinix.timelogger.database.dao.LifeMonthDao;

public class LifeMonthManager {

    private static LifeMonthManager INSTANCE;
    private List<LifeMonthBean> data;

    public static LifeMonthManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LifeMonthManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LifeMonthManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Loads all months on the first call and then keeps that list; save() keeps it current.
     */
    public List<LifeMonthBean> getData() {
        if(data==null){
            return data = LifeMonthDao.getAllData();
        }
        return data;
    }

    public void save(LifeMonthBean bean){
        // A month is identified by year and month: an existing row is updated, otherwise a new one
        // is inserted.
        if(LifeMonthDao.exist(bean.year,bean.month)) {
            LifeMonthDao.updateLifeMonth(bean);
        }else{
            LifeMonthDao.addLifeMonth(bean);
        }
        // Going through getData() loads the list first if it was never read; removing before
        // adding keeps one copy of an equal entry and moves it to the end.
        getData().remove(bean);
        getData().add(bean);
    }
}
