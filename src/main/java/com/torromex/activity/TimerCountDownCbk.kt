package com.torromex.activity

/**
 * Receives TimerCountDown's ticks, split into days, hours, minutes and seconds, and its end.
 */
interface TimerCountDownCbk {
    fun onTick(day: Long, hour: Long, min: Long, second: Long)

    fun onFinish()
}
