/*
 * Schedules a callback on the Android main thread using RxJava timers, either once after a delay
 * (startTimer) or repeatedly at a fixed period (startInterval). Both methods store their
 * subscription in one shared static handle, and each new start overwrites it. Because of this,
 * cancelTimer only reaches the subscription that was stored most recently.
 */
package com.calsavik.base.util;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 定时轮询器
 */

public class RxTimerUtil {

    /**
     * Shared by both timer kinds. Holds the subscription of whichever timer subscribed last.
     */
    private static Disposable disposable;

    /**
     * 延时执行
     *
     * @param ms       延时毫秒数
     * @param callback 回调
     */
    public static void startTimer(long ms, final IRxNext callback) {
        Observable.timer(ms , TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // This observer's own subscription, kept so that onComplete can tell whether
                    // the shared handle still points at this timer.
                    private Disposable own;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        own = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        dispatchTick(aLong);
                    }

                    public void dispatchTick(@NonNull Long aLong){
                        if (callback != null)
                            callback.onTick(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Disposes whatever subscription the shared handle holds at the moment of
                        // the error.
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        // Cancels only when no newer timer has replaced the shared handle, so
                        // finishing a one-shot timer cannot dispose a timer started after it.
                        if (disposable == own)
                            cancelTimer();
                    }
                });
    }

    /**
     * 循环定时
     *
     * @param ms       间隔毫秒数
     * @param callback 回调
     */
    public static void startInterval(long ms, final IRxNext callback) {
        // Emits 0, 1, 2, … every ms milliseconds, with the first tick after one full period. It
        // never completes on its own, so it runs until cancelTimer disposes it while it is still
        // the stored subscription.
        Observable.interval(ms , TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        dispatchTick(aLong);
                    }

                    public void dispatchTick(@NonNull Long aLong){
                        if (callback != null)
                            callback.onTick(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface IRxNext {
        void onTick(long aLong);
    }

    /**
     * Does nothing if no timer was ever started or the stored one is already disposed, so the log
     * line appears only for a real cancellation.
     */
    public static void cancelTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            LogUtil.log("====Rx定时器取消======");
        }
    }
}
