package me.selvinix.timelogger.main.plan.presenter;

import com.github.mikephil.charting.data.BarEntry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.main.plan.PlanDetailFragment;

public class PlanDetailPresenter {

    PlanDetailFragment fragment;

    public PlanDetailPresenter(PlanDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads every day record of the plan on the io thread and hands it to the fragment on the main
     * thread.
     */
    public void requestAllDataFromPlanId(int planId) {
        Observable.create((ObservableEmitter<List<PlanDayPoolBean>> oe) -> {
            oe.onNext(PlanDayPoolDao.getAllDateFromPlan(planId));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> fragment.responseData(data));
    }

    /**
     * One bar per recorded day, in the order the table returns them: x runs 1, 2, 3 ... and y is
     * that day's pooled time in ms. Runs on the calling thread.
     */
    public List<BarEntry> convertPool2BarEntry(int planId) {
        List<PlanDayPoolBean> pools = PlanDayPoolDao.getAllDateFromPlan(planId);
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < pools.size(); i++) {
            entries.add(new BarEntry(i + 1, pools.get(i).timePool));
        }
        return entries;
    }
}
