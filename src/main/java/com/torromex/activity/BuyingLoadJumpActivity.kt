/*
 * Holds a rush-purchase order until its scheduled time, then opens the order link in the
 * Taobao/Tmall or JD app. The order arrives as a serialized extra set by start, which also ignores
 * launches within 800 ms of the last one. onCreate reads the order, labels the button by platform,
 * and starts a countdown measured against server time. When the countdown ends, or at once if the
 * time has already passed, the link opens and returnDialogPending is set. The next onResume then
 * shows QiangGouReturnDialog. The button also opens the link whenever it is tapped, and onDestroy
 * cancels the timer.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View

import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.QiangOrderInfo
import com.torromex.data.enums.Platform
import com.torromex.ext.lastClickTime
import com.torromex.manager.AlibcManager
import com.torromex.manager.JdJumpManager
import com.torromex.widget.QiangGouReturnDialog
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils

import kotlinx.android.synthetic.main.activity_buying_load_jump.*

class BuyingLoadJumpActivity : BaseActivity(), View.OnClickListener {
    private var orderInfo: QiangOrderInfo? = null
    private var countDownTimer: CountDownTimer? = null
    private var returnDialogPending = false

    companion object {
        var infoKey = "info_key"

        /**
         * lastClickTime is shared from the ext package and updated only after a successful start,
         * so any other code using it also affects this debounce.
         */
        fun start(context: Context, info: QiangOrderInfo) {
            val bundle = Bundle().apply {
                putSerializable(infoKey, info)
            }
            val currentTime = System.currentTimeMillis()
            // Ignore repeated starts within 800 ms
            if (currentTime - lastClickTime >= 800) {
                val intent = Intent(context, BuyingLoadJumpActivity::class.java).apply {
                    putExtras(bundle)
                    // A non-activity context has no task to start into, so NEW_TASK is added.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buying_load_jump)

        setSupportActionBar(toolbarBuyingLoad)

        readOrderInfo()
        updateJumpButton()
    }

    private fun readOrderInfo() {
        intent?.extras?.let { bundle ->
            orderInfo = bundle.getSerializable(infoKey) as QiangOrderInfo
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set only after a jump. The dialog appears once, 500 ms after the user comes
        // back, and clearing the flag stops it from showing again.
        if (returnDialogPending) {
            BaseActivity.handler?.postDelayed({
                QiangGouReturnDialog(this).show()
            }, 500L)
            returnDialogPending = false
        }
    }

    private fun updateJumpButton() {
        jumpBtn.setOnClickListener(this)
        startCountdown()

        val cName = orderInfo?.source
        // TB and TM share the Taobao label; any other or missing source gets a generic label.
        val name = if (cName == Platform.PLATFORM_TB.cName || cName == Platform.PLATFORM_TM.cName) {
            "打开淘宝"
        } else if (cName == Platform.PLATFORM_JD.cName) {
            "打开京东"
        } else {
            "打开平台"
        }
        jumpBtn.text = name
    }

    private fun startCountdown() {
        if (countDownTimer == null) {
            val timestamp = orderInfo?.timestamp ?: "0"
            var delay = timestamp.toLong()
            val currentTime = TimeManager.getInstance().serverTimeMillis()
            // delay = timestamp − server time − delayTime, so the jump fires delayTime ms early.
            // Example: timestamp 10,000,000, server 9,990,000, delayTime 2,000 gives 8,000 ms.
            delay = delay - currentTime - (orderInfo?.delayTime ?: 0L)

            // A zero delay still runs the timer, which finishes almost at once. A negative delay
            // jumps right away, posted to jumpBtn so it runs on the UI thread after the current
            // frame.
            if (delay < 0) {
                jumpBtn.post {
                    jumpToPlatform()
                    returnDialogPending = true
                }
                return
            }

            // Ticks every 39 ms so the millisecond digits change visibly.
            countDownTimer = object : CountDownTimer(delay, 39L) {
                override fun onTick(time: Long) {
                    // Splits the remaining ms into days, hours, minutes, seconds and ms. Example:
                    // 3,723,456 gives 0:1:2:3:456.
                    val day = time / (1000 * 60 * 60 * 24)
                    var hour = time - (day * (1000 * 60 * 60 * 24))
                    hour /= (1000 * 60 * 60)
                    var min = time - hour * (1000 * 60 * 60) - (day * (1000 * 60 * 60 * 24))
                    min /= (1000 * 60)
                    var sec =
                        time - min * (1000 * 60) - hour * (1000 * 60 * 60) - (day * (1000 * 60 * 60 * 24))
                    sec /= 1000
                    var msec = sec * 1000
                    msec = time - msec - min * (1000 * 60) - hour * (1000 * 60 * 60) - (day * (1000 * 60 * 60 * 24))
                    LogUtils.logDebug(
                        this, "jumpAct",
                        "$day:$hour:$min:$sec:$msec"
                    )
                    // Days and hours fold into the minute field, so 3,723,456 ms shows as 62 and
                    // 03.456 after padTwo and padThree.
                    val minTime = min + (hour * 60) + (day * 24 * 60)
                    minuteText.text = TimeUtils.padTwo(minTime.toString())
                    msecText.text = "${TimeUtils.padTwo(sec.toString())}.${
                        TimeUtils.padThree(msec.toString())
                    }"
                }

                override fun onFinish() {
                    minuteText.text = "00"
                    msecText.text = "00.000"
                    jumpToPlatform()
                    returnDialogPending = true
                }
            }
        }
        countDownTimer?.start()
    }

    private fun jumpToPlatform() {
        val cName = orderInfo?.source
        // Sources other than TB, TM or JD do nothing here, although returnDialogPending is still
        // set.
        if (cName == Platform.PLATFORM_TB.cName || cName == Platform.PLATFORM_TM.cName) {
            AlibcManager.openItemPage(
                this,
                orderInfo?.orderLink,
                "",
                "",
                delay = 0L
            )
        } else if (cName == Platform.PLATFORM_JD.cName) {
            JdJumpManager.openJdUrl(
                this,
                orderInfo?.orderLink ?: ""
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        if (v == jumpBtn) {
            jumpToPlatform()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish calls from touching views or opening the
        // link after the screen is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
