package me.selvinix.timelogger.main.plan.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.main.plan.PlanEditFragment;

/**
 * Writes plans on the io thread. The fragment's success callback runs on the main thread, and
 * only when the DAO reports that the row was written.
 */
public class PlanEditPresenter {

    PlanEditFragment fragment;

    public PlanEditPresenter(PlanEditFragment fragment) {
        this.fragment = fragment;
    }

    public void requestSave(PlanBean plan) {
        Observable.create((ObservableEmitter<Boolean> oe) -> {
            oe.onNext(PlanDao.add(plan));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (success) {
                        fragment.responseSaveSuccess();
                    }
                });
    }

    public void requestUpdate(PlanBean plan) {
        Observable.create((ObservableEmitter<Boolean> oe) -> {
            oe.onNext(PlanDao.update(plan));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (success) {
                        fragment.responseUpdateSuccess();
                    }
                });
    }

    /**
     * Deletes the plan together with all of its day records. A plan without records is still
     * deleted, so only the plan row decides success.
     */
    public void requestDelete(int planId) {
        Observable.create((ObservableEmitter<Boolean> oe) -> {
            PlanDayPoolDao.deleteFromPlanId(planId);
            oe.onNext(PlanDao.deleteFromId(planId));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (success) {
                        fragment.responseDeleteSuccess();
                    }
                });
    }
}
