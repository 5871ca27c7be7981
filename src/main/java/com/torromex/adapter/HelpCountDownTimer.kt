/*
 * Counts down to the end of one order row's help period, writing the remaining time into the row's
 * countdown text every tick. When time runs out, it hides the help layout and shows the non-help
 * layout. It reaches those views only through the adapter's holder, so it writes to whatever the
 * holder's views currently show.
 */
package com.torromex.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torromex.R
import com.calsavik.base.util.TimeUtils

class HelpCountDownTimer(private val holder: OrderRecordAdapter.CountDownHolder, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        val helpLayout = holder.getView<LinearLayout>(R.id.helpLayout)
        helpLayout?.visibility = View.GONE
        val notHelpLayout = holder.getView<RelativeLayout>(R.id.notHelpLayout)
        notHelpLayout?.visibility = View.VISIBLE
        cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        var millisUntil = millisUntilFinished
        // Hours are not capped at 24: for example, 3,725,000 ms gives 1 hour, leaving 125,000 ms,
        // which gives 2 minutes, leaving 5,000 ms, which gives 5 seconds.
        val hours = millisUntil / (1000 * 60 * 60)
        millisUntil = millisUntil - hours * (1000 * 60 * 60)
        val minutes = millisUntil / (1000 * 60)
        millisUntil = millisUntil - minutes * (1000 * 60)
        val seconds = millisUntil / 1000

        holder.getView<TextView>(R.id.help_countDown)?.text = ""
        holder.getView<TextView>(R.id.help_countDown)?.text = TimeUtils.padTwo(hours.toString()) + ":" + TimeUtils.padTwo(minutes.toString()) + ":" + TimeUtils.padTwo(seconds.toString()) + " 后入账"
    }
}
