/*
 * Fetches a pie chart bean for a date on an io thread, choosing among StatisticsManager's
 * whole-day, morning and afternoon queries by type. It then delivers the bean to PieChartFragment
 * on the main thread together with the date.
 */
package me.selvinix.timelogger.main.statistics.presenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.main.statistics.PieChartFragment;
import me.selvinix.timelogger.manager.StatisticsManager;

public class PieChartPresenter {
    PieChartFragment fragment;

    public PieChartPresenter(PieChartFragment fragment) {
        this.fragment = fragment;
    }

    public void getPieEntryList(String date, int type) {
        Observable.create(emitter -> {
            // Any type other than 0, 1 or 2 leaves this empty new bean, which is still emitted to
            // the fragment.
            PieChartListBean bean = new PieChartListBean();
            switch (type) {
                case 0:
                    bean = StatisticsManager.getInstance().getPieEntryList(date);
                    break;
                case 1:
                    bean = StatisticsManager.getInstance().getPieEntryMorningList(date);
                    break;
                case 2:
                    bean = StatisticsManager.getInstance().getPieEntryAfternoonList(date);
                    break;
                default:
                    break;
            }
            emitter.onNext(bean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // One value is emitted per call, and the cast recovers the bean from the
                    // untyped Observable.
                    fragment.responseData(date, (PieChartListBean) o);
                });
    }
}
