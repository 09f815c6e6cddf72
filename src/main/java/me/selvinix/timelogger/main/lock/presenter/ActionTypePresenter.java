/*
 * Fetches the type list from the TypeManager singleton on an RxJava io thread and passes it to the
 * dialog fragment given to the constructor. It calls that fragment's responseData on the Android
 * main thread.
 */
package me.selvinix.timelogger.main.lock.presenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.main.lock.ActionTypeDialogFragment;
import me.selvinix.timelogger.manager.TypeManager;

public class ActionTypePresenter {

    ActionTypeDialogFragment fragment;

    public ActionTypePresenter(ActionTypeDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void requestTimeLineFromDate() {
        // The list is read inside the emitter, so the TypeManager call runs on the io scheduler
        // picked by subscribeOn, not on the caller's thread.
        Observable.create(emitter -> {
            List<TypeBean> beans = TypeManager.getInstance().getTypeList();
            emitter.onNext(beans);
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(list -> fragment.responseData((List<TypeBean>) list));
    }
}
