/*
 * Runs an Alipay payment off the calling thread and reports the outcome through PayResult. pay
 * calls the SDK's payV2 on a new thread and posts the returned map as a message; handleMessage
 * then reads it on the looper of the thread that built this object, which therefore needs one.
 */
package com.torromex.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.torromex.logging.log
import com.torromex.data.PayData

class AlipayPay(act: Activity, payResult: PayManager.PayResult?) : IPay {
    val activity: Activity = act
    var payResult: PayManager.PayResult? = payResult
    // message id used to hand the Alipay result back to the main thread
    private val SDK_PAY_FLAG = 2000
    private var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val resultMap = msg.obj as Map<String, String>
                    val resultInfo = resultMap["result"]
                    val resultStatus = resultMap["resultStatus"]
                    val memo = resultMap["memo"]
                    // Success only when resultStatus equals "9000" exactly; a missing result is
                    // passed on as an empty string.
                    payResult?.onResult("alipay", resultStatus == "9000", resultInfo ?: "")
                    log(this, PayManager.tag, "alipay:" + resultStatus + "->" + resultInfo + "->" + memo)
                }
            }
        }
    }

    override fun pay(payData: PayData) {
        log(this, PayManager.tag, "start alipay")
        val orderInfo = payData.alipay.orderInfo
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message.obtain()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // sendMessage hands the result across threads instead of calling the callback from the
            // worker.
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
