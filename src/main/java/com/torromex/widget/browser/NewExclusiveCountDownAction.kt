/*
 * Starts the new-exclusive countdown on HomeRebateFirstPage when invoked; the Context argument is
 * not read. It cancels any existing newExclusiveTimer and shows the newExclusive panel. A
 * TimerCountDown then writes days, hours, minutes and seconds into showCountDown on each tick and
 * hides the panel again when it finishes.
 */
package com.torromex.widget.browser

import android.content.Context
import android.view.View
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.TimerCountDown
import com.torromex.activity.TimerCountDownCbk
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils

internal class NewExclusiveCountDownAction constructor(private val page: HomeRebateFirstPage, private val countTime: Long) : ((Context) -> Unit) {
    override fun invoke(context: Context) {
        page.run {
            newExclusiveTimer?.cancel()
            newExclusiveTimer = null
            this.findViewById<View>(R.id.newExclusive).visibility = View.VISIBLE
            if (newExclusiveTimer == null) {
                // The duration is countTime minus TimeManager's current time, so a countTime
                // already in the past gives zero or a negative value, which goes straight to
                // TimerCountDown.
                newExclusiveTimer = TimerCountDown((countTime - TimeManager.getInstance().currentTime()), object : TimerCountDownCbk {
                    override fun onTick(day: Long, hour: Long, min: Long, second: Long) {
                        val hourxx = TimeUtils.padTwo(hour.toString())
                        val minxx = TimeUtils.padTwo(min.toString())
                        val secondxx = TimeUtils.padTwo(second.toString())
                        findViewById<TextView>(R.id.showCountDown).text = ("有效期:${day}天$hourxx" + "小时$minxx" + "分钟$secondxx" + "秒")
                    }

                    override fun onFinish() {
                        findViewById<View>(R.id.newExclusive).visibility = View.GONE
                    }
                })
            }
            newExclusiveTimer?.start()
        }
    }
}
