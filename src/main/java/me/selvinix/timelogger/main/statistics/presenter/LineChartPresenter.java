/*
 * Loads a month's line chart entry lists from StatisticsManager on an io thread and hands them to
 * LineChartFragment on the main thread, passing year and month back with the result.
 */
package me.selvinix.timelogger.main.statistics.presenter;

import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.selvinix.timelogger.main.statistics.LineChartFragment;
import me.selvinix.timelogger.manager.StatisticsManager;

public class LineChartPresenter {
    private LineChartFragment fragment;

    public LineChartPresenter(LineChartFragment fragment) {
        this.fragment = fragment;
    }

    public void getLineEntryList(int year, int month) {
        Observable.create(emitter -> {
            List<List<Entry>> list = StatisticsManager.getInstance().getLineEntryList(year, month);
            emitter.onNext(list);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The cast is needed because Observable.create here is untyped, so the emitted
                    // list arrives as Object.
                    fragment.responseData(year, month, (List<List<Entry>>) o);
                });
    }
}
