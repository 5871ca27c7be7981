/*
 * Counts down in one-second ticks, splits the remaining milliseconds into days, hours, minutes and
 * seconds for the callback, and passes the finish event on to the same callback.
 */
package com.torromex.activity

import android.os.CountDownTimer

class TimerCountDown(millisInFuture: Long, var callback: TimerCountDownCbk) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        callback.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Each unit takes whole multiples out of what the larger units left, so 90061000 ms gives
        // d=1, h=1, m=1, s=1.
        val d = millisUntilFinished / (1000 * 60 * 60 * 24);
        val h = (millisUntilFinished - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        val m = (millisUntilFinished - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60)) / (1000 * 60);
        val s = (millisUntilFinished - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60) - m * (1000 * 60)) / 1000;
        callback.onTick(d, h, m, s)
    }
}
