package com.jalbero.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LYRxJavaUtil {
    /** Work that runs on a background thread and reports on the main thread. */
    public interface OnRxAndroidListener {
        Object doInBackground() throws Exception;

        void onFinish(Object result);

        void onError(Throwable e);
    }

    /** A task run again and again on the main thread by {@link #loop}. */
    public interface OnRxLoopListener {
        void onLoop();
    }

    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    /** Runs the task on the main thread every periodMs ms, first after periodMs, until disposed. */
    public static Disposable loop(long periodMs, final OnRxLoopListener listener) {
        return Observable.interval(periodMs, periodMs, TimeUnit.MILLISECONDS)
                .observeOn(MAIN)
                .subscribe(tick -> listener.onLoop(), e -> LYLog.e("LYRxJavaUtil", "loop: " + e));
    }

    /** doInBackground on an io thread, then onFinish (its result may be null) or onError on the main thread. */
    public static void run(final OnRxAndroidListener listener) {
        Single.fromCallable(() -> new Object[]{listener.doInBackground()})
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN)
                .subscribe(result -> listener.onFinish(result[0]), listener::onError);
    }
}
