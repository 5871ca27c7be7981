/*
 * Shows a non-cancelable rebate popup for one RebateRecord: setParam stores the record, show
 * decides whether to display it, and onCreate, which runs on the first show, fills the views and
 * starts a one-second countdown. Because onCreate reads mRecord, setParam has to be called before
 * show. The buttons open the help-task or rebate-record screens, and dismiss stops the countdown
 * subscription.
 */
package com.torromex.widget.commission_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.activity.HelpTaskActivity
import com.torromex.activity.RebateRecordActivity
import com.torromex.analytics.GaManager
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.findActivity
import com.torromex.ext.lastClickTime
import com.calsavik.base.util.TimeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * @Desc 返利助力任务弹框
 */
class RebateCommissionNewDialog constructor(context: Context) : RebateRedEnvelope(context) {
    /**
     * Handle to the countdown subscription, captured in onSubscribe and disposed in dismiss.
     */
    private var mInterval: Disposable? = null
    private var mRecord: RebateRecord? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rebate_commission_help)
        setCancelable(false)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        findViewById<BLTextView>(R.id.toDoTask).setOnClickListener {
            GaManager.sendEvent("购物后做任务弹框", "点击做任务赚返利")
            //去做任务
            context.findActivity()?.let {
                // Falls back to id 0 when no record was set; if no activity is found for the
                // context, the dialog stays open.
                HelpTaskActivity.start(it, mRecord?.id ?: 0L)
                dismiss()
            }

        }
        findViewById<ImageView>(R.id.immediatelyView).setOnClickListener {
            GaManager.sendEvent("购物后做任务弹框", "点击查看返利")
            val bundle = Bundle()
            bundle.putInt("page", 0)
            // 800ms 内的重复点击不再打开页面
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, RebateRecordActivity::class.java)
                intent.putExtras(bundle)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
            dismiss()
        }
        findViewById<ImageView?>(R.id.springframe_close)?.setOnClickListener {
            dismiss()
        }
        // Emits at once and then every second, with onNext run on the main thread because it
        // updates views.
        Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        mInterval = d
                    }

                    override fun onNext(t: Long) {
                        val timer = mRecord?.helpEndTime ?: 0L
                        val timeList = TimeUtils.diffDhms(timer, System.currentTimeMillis())
                        if (timeList != null) {
                            // Only a four-element result is rendered, and element 0 is not
                            // displayed; elements 1 to 3 go to the hour, minute and second views
                            // through padTwo.
                            if (timeList.size == 4) {
                                findViewById<TextView>(R.id.countdownH).text = TimeUtils.padTwo(timeList[1].toString())
                                findViewById<TextView>(R.id.countdownM).text = TimeUtils.padTwo(timeList[2].toString())
                                findViewById<TextView>(R.id.countdownS).text = TimeUtils.padTwo(timeList[3].toString())
                            }
                        }

                    }

                    // An interval never completes on its own, and errors are ignored.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })
        val alreadyCommission = mRecord?.commissionFee ?: "0"
        findViewById<TextView?>(R.id.alreadyCommission)?.text = alreadyCommission
        findViewById<BLTextView?>(R.id.toDoTask)?.text = "好友助力多赚${mRecord?.leftHelpFee}元"
    }

    override fun show() {
        //结算金额为0元，不展示任务
        val alreadyCommission = mRecord?.commissionFee ?: "0"
        // A null record or a fee of exactly "0" skips the dialog, as does a null or empty
        // leftHelpFee; then onCreate never runs.
        if (alreadyCommission != "0") {
            if (mRecord?.leftHelpFee == null || mRecord?.leftHelpFee == "") {
                return
            }
            super.show()

        }

    }

    override fun setParam(record: RebateRecord) {
        mRecord = record
    }

    override fun dismiss() {
        super.dismiss()
        // Disposes the countdown unless it is already disposed; a null handle makes the call do
        // nothing.
        if (mInterval == null || mInterval?.isDisposed != true) {
            mInterval?.dispose()
        }
    }
}
