/*
 * Loads the text statistics off the main thread and hands them to the fragment given at
 * construction. Each request wraps a statistics-manager query in an Observable that runs on an
 * RxJava IO thread and emits one result. The result is switched to the Android main thread and
 * passed to the fragment callback together with the request's own parameters.
 */
package me.selvinix.timelogger.main.statistics.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.main.statistics.TextStatisticsFragment;
import me.selvinix.timelogger.manager.StatisticsManager;

public class TextStatisticsPresenter {

    TextStatisticsFragment fragment;

    public TextStatisticsPresenter(TextStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 获取天图表的数据
     *
     * @param date 指定某天
     */
    public void getDayResult(String date) {
        // The query runs only once subscribed, on the IO scheduler; the date goes back with the
        // result so the callback knows which day it describes.
        Observable.create((ObservableEmitter<PieChartListBean> oe) -> {
            PieChartListBean pieChartListBean = StatisticsManager.getInstance().getPieEntryList(date);
            oe.onNext(pieChartListBean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pieChartListBean -> fragment.responseDayResult(date, pieChartListBean));
    }

    /**
     * 获取月图表的数据
     *
     * @param year  年
     * @param month 月
     */
    public void getMonthResult(int year, int month) {
        // Same flow as the day query, but for a month: the year and month are passed back
        // alongside the map built for them.
        Observable.create((ObservableEmitter<HashMap<String, Long>> oe) -> {
            HashMap<String, Long> map = StatisticsManager.getInstance().getTextList(year, month);
            oe.onNext(map);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hashMap -> fragment.responseMonthResult(year, month, hashMap));
    }


}
