/*
 * Non-cancelable, full-screen dialog for a failed reward that shows the record's remaining help
 * fee and a per-second countdown to its helpEndTime. The caller passes the record through setParam
 * before show. show skips display when either fee is empty or zero, and then Android never runs
 * onCreate, so no countdown starts. onCreate wires the close, task and rebate-record buttons and
 * subscribes the timer, whose Disposable dismiss later releases.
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
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.lastClickTime
import com.torromex.ui.goodsdetail.Platform.CommisionType
import com.calsavik.base.util.TimeUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 奖励失败页面
 */
class FirstOrderSubsidyFailedDialog(context: Context,val type: CommisionType = CommisionType.SDBT) : RebateRedEnvelope(context) {
    /**
     * Null until setParam; onCreate, the timer and show all read it through safe calls.
     */
    private var mRecord:RebateRecord? = null
    private var mInterval: Disposable?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_order_commission_help)
        setCancelable(false)
        val window = window
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        findViewById<ImageView>(R.id.first_springframe_close)?.setOnClickListener {
            dismiss()
            GaManager.sendEvent("","")
        }
        findViewById<TextView>(R.id.first_toDoTask).setOnClickListener {
            GaManager.sendEvent("","")
            // The task screen gets the record id, or 0 when no record is set; the dialog closes
            // only if an activity is found.
            context.findActivity()?.apply {
                HelpTaskActivity.start(this, mRecord?.id?:0L)
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.first_immediatelyView).setOnClickListener {
            GaManager.sendEvent("","")
            val bundle = Bundle()
            bundle.putInt("page", 0)
            //防止重复点击
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, RebateRecordActivity::class.java)
                intent.putExtras(bundle)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise Android throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
            dismiss()
        }
        //倒计时
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {

                    // interval(0, 1, SECONDS) emits at once and then every second on the io
                    // scheduler. Values arrive on the main thread so views can be touched, and the
                    // Disposable is kept here for dismiss.
                    override fun onSubscribe(d: Disposable) {
                        mInterval = d
                    }

                    override fun onNext(t: Long) {
                        //一秒回调一次
                        val ls = TimeUtils.diffDhms(mRecord?.helpEndTime?:0L, System.currentTimeMillis())
                        // Views change only when diffDhms yields four values; elements 1, 2 and 3
                        // fill the hour, minute and second views, so a null or shorter result
                        // keeps the last time shown.
                        if (ls?.size == 4) {
                            val txtHourL = findViewById<BLTextView>(R.id.first_countdownH)
                            txtHourL.text = TimeUtils.padTwo(ls?.get(1).toString())
                            val txtMinL = findViewById<BLTextView>(R.id.first_countdownM)
                            txtMinL.text = TimeUtils.padTwo(ls?.get(2).toString())
                            val txtSecL = findViewById<BLTextView>(R.id.first_countdownS)
                            txtSecL.text = TimeUtils.padTwo(ls?.get(3).toString())
                        }
                    }

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
        // Set once here because views exist only after onCreate, which relies on setParam having
        // run.
        findViewById<TextView>(R.id.first_rebateCommissionFb)?.setText(mRecord?.leftHelpFee)
    }

    override fun setParam(record: RebateRecord) {
        this.mRecord = record
    }

    override fun show() {
        if (mRecord?.commissionFee.isEmptyOrZero()) {
            return
        }
        if (mRecord?.leftHelpFee.isEmptyOrZero()) {
            return
        }
        super.show()
        if (type == CommisionType.SQMD) {
            findViewById<TextView>(R.id.titleText).setText("")
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing stops the timer from writing to views after the dialog is gone.
        if (mInterval == null || !mInterval!!.isDisposed) {
            mInterval?.dispose()
        }
    }

}
