/*
 * Assembles on an io thread one StackedBarListBean holding a month's bar entries plus the type
 * colors and labels from StatisticsManager. It then passes the bean with year and month to
 * StackedBarFragment on the main thread.
 */
package me.selvinix.timelogger.main.statistics.presenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.selvinix.timelogger.bean.StackedBarListBean;
import me.selvinix.timelogger.main.statistics.StackedBarFragment;
import me.selvinix.timelogger.manager.StatisticsManager;

public class StackedBarPresenter {
    StackedBarFragment fragment;

    public StackedBarPresenter(StackedBarFragment fragment) {
        this.fragment = fragment;
    }

    public void getPieChartListBean(int year, int month) {
        Observable.create(emitter -> {
            StackedBarListBean bean = new StackedBarListBean();
            bean.barEntries = StatisticsManager.getInstance().getBarEntryList(year, month);
            // StackedBarRVAdapter reads the same colors for its segment backgrounds, so both draw
            // from one color source per index.
            bean.colors = StatisticsManager.getInstance().getBarEnptyTypeColors();
            bean.labels = StatisticsManager.getInstance().getBarEnptyTypeStrings();
            emitter.onNext(bean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    fragment.responseData(year, month, (StackedBarListBean) o);
                });
    }
}
