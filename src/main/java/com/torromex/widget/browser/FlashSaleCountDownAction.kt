/*
 * Restarts the home page's flash-sale countdown when invoked, using the page's views rather than
 * the Context argument: the existing flashSaleTimer is cancelled and replaced by a TimerCountDown
 * that writes the time left into flashSaleCountDown and calls the page's requestHomeFlashSale on
 * finish.
 */
package com.torromex.widget.browser

import android.content.Context
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.TimerCountDown
import com.torromex.activity.TimerCountDownCbk
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils

internal class FlashSaleCountDownAction constructor(private val page: HomeRebateFirstPage, private val countTime: Long) : ((Context) -> Unit) {
    override fun invoke(context: Context) {
        page.run {

            flashSaleTimer?.cancel()
            flashSaleTimer = null
            if (flashSaleTimer == null) {
                // The duration is countTime minus TimeManager's current time, so for example a
                // countTime of 9000 with a current time of 4000 starts a countdown of 5000.
                flashSaleTimer = TimerCountDown(countTime - TimeManager.getInstance().currentTime(), object : TimerCountDownCbk {
                    override fun onTick(day: Long, hour: Long, min: Long, second: Long) {
                        val hourxx = TimeUtils.padTwo(hour.toString())
                        val minxx = TimeUtils.padTwo(min.toString())
                        val secondxx = TimeUtils.padTwo(second.toString())
                        // The day value is not shown, so only hours, minutes and seconds reach the
                        // text view.
                        findViewById<TextView>(R.id.flashSaleCountDown).text = "$hourxx:$minxx:$secondxx"
                    }

                    override fun onFinish() {
                        requestHomeFlashSale()
                    }
                })
            }
            flashSaleTimer?.start()
        }
    }

}
