/*
 * Builds a row for one rebate record that shows the goods image, a button that opens the help-task
 * screen for the record, and a live countdown to the record's help end time. An interval ticks
 * once a second on the main thread and redraws the remaining time as hh:mm:ss. The first time
 * every part reaches zero or below, it asks the account presenter for a forced sync. The timer
 * starts in the constructor, so the owner must call destory when the view is dropped to stop it.
 */
package com.torromex.ui.mine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.HelpTaskActivity
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.dpToPx
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.applyTextStyle
import com.torromex.ext.toHttpUrl
import com.torromex.presenter.AccountPresenter
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OrderCountDownView constructor(context: Context, val orderRecord: RebateRecord) : LinearLayout(context) {

    /**
     * Set in onSubscribe. It holds the running interval so that destory can stop it.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Makes the forced sync run only once per view, because ticks go on after time is up.
     */
    private var finished = false

    init {
        orientation = LinearLayout.HORIZONTAL
        setPadding(context.dpToPx(10),context.dpToPx(5),context.dpToPx(10),context.dpToPx(5))

        // Inflating with this as the root adds the layout's children to this row. setupViews must
        // run after this because it looks those children up.
        View.inflate(context, R.layout.view_mine_countdown_order, this)
        setupViews()
    }

    private fun setupViews() {
        val image = findViewById<ImageView>(R.id.goodsPic)
        val imgUrl = orderRecord.itemImg.toHttpUrl()
        image.loadImageWithOptions(imgUrl, bitmapRadius = context.dpToPx(4))

        findViewById<ImageView>(R.id.btnGetMore)?.setOnClickListener {
            try {
                val id = orderRecord.id
                if(id != null) HelpTaskActivity.start(context, id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //开启计时器
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        updateCountDown()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        countDownDisposable = d
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun updateCountDown() {
        val diffSecond = TimeUtils.diffDhms(orderRecord.helpEndTime?:0, TimeManager.getInstance().getCurrentTime())
        // The four values are days, hours, minutes and seconds, and days are folded into hours, so
        // 1 day 2 h 3 m 4 s shows as 26:03:04.
        if(diffSecond != null && diffSecond.size == 4){

            //不显示天数倒计时， 统一小时。only (hh:mm:ss)
            val curTimeTxt = TimeUtils.padTwo((diffSecond[0] * 24 + diffSecond[1]).toString()) + ":" + TimeUtils.padTwo(diffSecond[2].toString()) + ":" + TimeUtils.padTwo(diffSecond[3].toString())
            // Only the time part of the label gets size 13 and the red colour.
            findViewById<TextView>(R.id.textCountDown).text = "距返现结束仅剩 $curTimeTxt".applyTextStyle(curTimeTxt, textSize = 13, textColor = Color.parseColor("#F45944"))

            // Days, hours, minutes and seconds (indexes 0 to 3) all decide whether time is up.
            var isTimeOver = true
            for(i in 0..3){
                if(diffSecond[i] > 0){
                    isTimeOver = false
                    break
                }
            }
            // The account is synced once, when time first runs out.
            if(isTimeOver && !finished){
                finished = true
                AccountPresenter.get().syncAccountInfo(null, forceSync = true)
            }
        }
    }

    /**
     * Disposes the interval unless it is already disposed. Before any subscription exists, the ?.
     * call does nothing.
     */
    fun destory() = Unit.apply { if(countDownDisposable == null || !countDownDisposable!!.isDisposed) countDownDisposable?.dispose() }
}
