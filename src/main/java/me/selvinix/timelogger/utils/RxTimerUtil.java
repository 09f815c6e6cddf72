package me.selvinix.timelogger.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * One shared repeating timer. interval starts it and cancel stops it; the callback runs on the
 * main thread, so it may touch views.
 */
public class RxTimerUtil {

    private static Disposable mDisposable;

    /**
     * Calls next.doNext every milliseconds ms, first after one period. number counts the ticks
     * from 0.
     */
    public static void interval(long milliseconds, final IRxNext next) {
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> next.doNext(number));
    }

    public static void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
