/*
 * Keeps the LockActivity passed to its constructor so that its methods can reach that screen.
 */
package me.selvinix.timelogger.main.lock.presenter;

import me.selvinix.timelogger.bean.BookkeepingBean;
import me.selvinix.timelogger.main.lock.LockActivity;

public class LockPresenter {

    LockActivity activity;

    public LockPresenter(LockActivity activity){
        this.activity = activity;
    }

    public void addBookkeeping(BookkeepingBean bookkeepingBean) {
    }
}
