/*
 * Shows the user's cash award progress and reacts to what the presenter reports back. initViews
 * creates the award-log adapter, the pulse animators, the presenter and the marquee, then asks the
 * presenter to run OPEN_ERDPACKE; the presenter answers through showDetail or showFail.
 * Pull-to-refresh and onNewIntent run the same task again, so showDetail must be able to run many
 * times over the same views. The companion's pendingRefresh flag works with the instance's
 * wasStopped flag: a success dialog is requested only on a resume that follows a stop.
 */
package com.torromex.ui.act100

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.litesuits.common.utils.HandlerUtil
import com.torromex.R
import com.torromex.activity.TimerCountDown
import com.torromex.activity.TimerCountDownCbk
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.Act100_Sponsor_HelperAdapter
import com.torromex.app.SharkApp
import com.torromex.data.Act100DetailData
import com.torromex.data.Act100DetailData.AwardLog
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.lastClickTime
import com.torromex.ext.pulseAnimators
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.subtractPrice
import com.torromex.logging.LogUtils
import com.torromex.manager.Act100Manager
import com.torromex.manager.Act100Manager.ACT_TASK.OPEN_ERDPACKE
import com.torromex.manager.AppPrefs
import com.torromex.presenter.Act100Presenter
import com.torromex.presenter.contract.Act100Contract
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.ViewFlipper2.BaseFlipperAdapter
import com.torromex.widget.act100_dialog.Act100AddMoneyDialog
import com.torromex.widget.act100_dialog.Act100ShareSucFlipperDialog
import com.torromex.widget.act100_dialog.Act100ShareSucNotFlipperDialog
import com.torromex.widget.act100_dialog.ShowType
import com.torromex.widget.dialog.CommontDialog2
import com.torromex.widget.stringspan.VerticalImageSpan
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils

import kotlinx.android.synthetic.main.activity_sponsor.*

class SponsorActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Act100Contract.View {

    // Both animators come from pulseAnimators in initViews and are kept so onDestroy can cancel
    // them if they are still running.
    private var enterAnimator: AnimatorSet? = null
    private var exitAnimator: AnimatorSet? = null
    private var presenter: Act100Presenter? = null
    private var cashTimer: CountDownTimer? = null
    // Set in every onStop and cleared in onResume only when a pending refresh is used up.
    private var wasStopped = false
    // Read and reset to false by showDetail after it shows the zero-share add-money dialog, so
    // that dialog appears once per true value.
    var shareDialogShown = false
    // Holds award logs past the first five; seeMore appends them to the adapter.
    private var hiddenAwardLogs: List<AwardLog> = ArrayList()
    // Backing list handed to the adapter once; the adapter's clear/add calls change the rows.
    private val awardLogs = ArrayList<AwardLog>()
    private var awardLogAdapter: Act100_Sponsor_HelperAdapter? = null

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance and can be set before this
         * screen exists.
         */
        private var pendingRefresh = false
        fun isPendingRefresh(): Boolean = pendingRefresh
        fun setPendingRefresh(value: Boolean) { pendingRefresh = value }

        /**
         * 打开本页面（带登录检查和防抖）
         */
        fun openSponsorPage(act: Activity) {
            if (AppPrefs.instance.getLoginToken().isNullOrEmpty()) {
                DialogHelper.instance.showNoLoginDialog(act)
                return
            }
            // Debounce shared through lastClickTime: a call at 1000 ms and another at 1500 ms
            // gives 500 < 800, so the second is ignored. The time is updated only when a start
            // actually happens.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                act.startActivity(Intent(act, SponsorActivity::class.java))
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsor)
        initViews()
        initListeners()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads the detail when an existing instance receives a new intent.
        presenter?.startTask(OPEN_ERDPACKE)
    }

    private fun initViews() {

        // The adapter is created once and reused.
        if (awardLogAdapter == null) {
            awardLogAdapter = Act100_Sponsor_HelperAdapter(this, awardLogs)
        }
        helperList.adapter = awardLogAdapter
        helperList.layoutManager = LinearLayoutManager(this)

        val pair = toWithDraw100.pulseAnimators()

        enterAnimator = pair.first
        exitAnimator = pair.second

        // The presenter must exist before startTask below, or the call is skipped by the safe
        // call.
        presenter = Act100Presenter(this)


        presenter?.startTask(OPEN_ERDPACKE)

        //跑马灯

        val list = Act100Manager.buildFakeInviteMessages()

        // Marquee rows use strings built by Act100Manager; flipping starts in onResume and stops
        // in onStop.
        viewFlipper.setFlipperAdapter(FlipperTextAdapter(list))

    }

    private fun initListeners() {

        actClose.setOnClickListener(this)
        actRules.setOnClickListener(this)
        toWithDraw100.setOnClickListener(this)
        tipWithdraw.setOnClickListener(this)
        seeMore.setOnClickListener(this)
        refrashLayout.setOnRefreshListener(this)
        refrashLayout.setColorSchemeResources(R.color.themeColor)
        // Moves the refresh spinner so it scales in and travels between 100 and 280 px from the
        // top.
        refrashLayout.setProgressViewOffset(true, 100, 280)
    }


    override fun onResume() {
        super.onResume()
        // 页面曾停止(onStop 被调用过)且有待处理标记时，延迟 1 秒通知 presenter
        if (pendingRefresh && wasStopped) {
            pendingRefresh = false
            wasStopped = false
            // The dialog request is posted with a one-second delay on the shared handler; both
            // flags are cleared first so a second resume does not repeat it.
            HandlerUtil.HANDLER.postDelayed({ presenter?.showShareSucDialog() }, 1000)
        }
        viewFlipper.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
        viewFlipper.stopFlipping()
    }


    override fun onClick(v: View?) {
        if (v == actClose) {
            finish()
            return
        }
        if (v == actRules) return
        if (v == toWithDraw100) {
            presenter?.handleShareClick()
            return
        }
        if (v == tipWithdraw) {
            val curMoney = curMoney.text.toString()
            val residueMoney = "100".subtractPrice(curMoney)
            if (curMoney.toDouble() == 100.0) {
                //触发立即提现
                toWithDraw100.performClick()
            } else {
                val act100ShareSucFlipperDialog = Act100ShareSucFlipperDialog(this)
                act100ShareSucFlipperDialog.show()
                act100ShareSucFlipperDialog.setResidueMoney(residueMoney)
            }

            return
        }
        if (v == seeMore) {
            // The button is hidden after use, so the hidden logs are appended only once per load.
            awardLogAdapter?.addMoreDatas(hiddenAwardLogs)
            seeMore.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (enterAnimator?.isRunning == true) enterAnimator?.cancel()
        enterAnimator = null
        if (exitAnimator?.isRunning == true) exitAnimator?.cancel()
        exitAnimator = null
        // Cancelling the timer stops onTick from writing to views after destroy.
        cashTimer?.cancel()
        cashTimer = null
    }

    // ---- Act100Contract.View ----

    override fun showDetail(data: Act100DetailData?) {
        // Stops the spinner whether or not data arrived.
        refrashLayout?.isRefreshing = false
        if (NavBarUtils.isActivityAlive(this) && data != null) {
            curMoney.start(data.awardMoney.toDouble())

            val limitMillis = data.limitMillis
            // A limitMillis of 0 means there is no countdown; any other value is treated as an
            // absolute end time.
            if (limitMillis != 0L) {
                //倒计时
                startCountDown(limitMillis)

            }
            //最多显示5条 剩余隐藏
            var list = data.awardLogs
            // For example, with 8 logs the first five are shown and the hidden list holds the last
            // three. The minus operator removes by equality, so a later entry equal to one of the
            // first five is dropped too.
            if (list.size > 5) {
                val firstFive = list.subList(0, 5)
                hiddenAwardLogs = (list - firstFive).toMutableList()
                seeMore.visibility = View.VISIBLE
                list = firstFive
            } else {
                seeMore.visibility = View.GONE
            }

            // Clearing first makes a refresh replace the rows instead of adding to them.
            awardLogAdapter?.clear()
            awardLogAdapter?.addNewDatas(list)

            if (Act100Manager.isSponsorShown()) {
                //显示分享弹窗
                val dialog = Act100ShareSucNotFlipperDialog(this)
                dialog.show(data.awardMoney, ShowType.HAS_PROGRESS)
                dialog.setBtnText("分享给好友，再领一次现金")
                // Called after the dialog is shown, following the isSponsorShown check above.
                Act100Manager.markSponsorShown()
            }


            // With exactly one log, the leading space at index 0 is replaced by the crown image
            // through a one-character span.
            if (data.awardLogs.size == 1) {
                val ssb = SpannableString("  手气最佳")
                val span = VerticalImageSpan(SharkApp.requireTopActivity(), R.drawable.icon_crown_best)
                ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvDesc.text = ssb
            } else {
                tvDesc.text = "恭喜获得现金"
            }
            //显示弹窗
            presenter?.showStateDialog(data.cashStatus)


            //显示立即提现或者分享
            toWithDraw100.text = presenter?.getShareText()

            // An exact 100.0 overrides the presenter's button text and hides the tip and the
            // marquee.
            if (data.awardMoney.toDouble() == 100.0) {
                //替换成立即提现
                toWithDraw100.text = "立即提现"
                tipWithdraw.visibility = View.GONE
                flipperLayout.visibility = View.GONE
            }

            // An empty or zero riseMoney returns early and skips both add-money dialogs.
            if (data.riseMoney.isEmptyOrZero()) {
                return
            }
            // At count 0 the dialog needs activityStatus 2 and shareDialogShown. At count 2 it
            // shows on every call. Any other count shows nothing.
            val count = Act100Manager.getShareWxGroupNum()
            if (count == 0) {
                if (data.activityStatus == 2 && shareDialogShown) {
                    val act100AddMoneyDialog = Act100AddMoneyDialog(this)
                    act100AddMoneyDialog.show(true)
                    act100AddMoneyDialog.setCurMoney(data.awardMoney)
                    act100AddMoneyDialog.setAddMoney(data.riseMoney)
                    act100AddMoneyDialog.setBtnText("分享群聊(0/2)")
                    shareDialogShown = false
                }
            } else if (count == 2) {
                val act100AddMoneyDialog = Act100AddMoneyDialog(this)
                act100AddMoneyDialog.show()
                act100AddMoneyDialog.setCurMoney(data.awardMoney)
                act100AddMoneyDialog.setAddMoney(data.riseMoney)
                act100AddMoneyDialog.setBtnText("邀请好友助力领现金")

            }



        }
    }

    // A failure also stops the spinner, then shows a toast and logs the status with the message.
    override fun showFail(status: String, msg: String) {
        refrashLayout?.isRefreshing = false
        showToastWithLayout(msg)
        LogUtils.log(this, "sponsoractvity", status + "===" + msg)
    }

    /**
     * 现金奖倒计时，到期后提示活动已结束
     */
    private fun startCountDown(millis: Long) {

        // The remaining time is the end time minus the server clock. An end time 10 000 ms ahead
        // starts a 10 000 ms timer; zero or less shows the ended dialog at once.
        if (millis - TimeManager.getInstance().serverTimeMillis() <= 0) {
            //时间已超过
            showActivityEndedDialog()
        } else {
            runOnUiThread {
                // Cancelling any earlier timer keeps repeated showDetail calls from running
                // several timers at once.
                cashTimer?.cancel()
                cashTimer = null
                if (cashTimer == null) {
                    cashTimer = TimerCountDown(millis - TimeManager.getInstance().serverTimeMillis(), object : TimerCountDownCbk {
                        override fun onTick(day: Long, hour: Long, min: Long, second: Long) {
                            val hourStr = TimeUtils.padTwo(hour.toString())
                            val minStr = TimeUtils.padTwo(min.toString())
                            val secondStr = TimeUtils.padTwo(second.toString())
                            // The day count is shown as is; hours, minutes and seconds go through
                            // padTwo before joining.
                            countDownTimer.text = "$day" + "天" + hourStr + ":$minStr" + ":" + "$secondStr  后现金奖失效"
                        }

                        override fun onFinish() {
                            showActivityEndedDialog()
                        }

                    })
                }
                cashTimer?.start()
            }
        }
    }

    override fun onRefresh() {
        presenter?.startTask(OPEN_ERDPACKE)
    }

    // The dialog cannot be cancelled by back or outside touch, so the confirm button is the only
    // way out. It records the state, posts a true status event and closes the screen.
    private fun showActivityEndedDialog() {
        val dialog = CommontDialog2(this, object : CommontDialog2.ConfirmClick {
            override fun click() {
                Act100Manager.markShareNotPassShown()
                Act100Manager.postShareStatusEvent(true)
                finish()
            }
        })
        dialog.show()
        dialog.setDesc("本次活动已结束")
        dialog.setTitle("提示")
        dialog.setConfirmText("我知道了")
        dialog.setNotCancleBtn()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    inner class FlipperTextAdapter(val datas: List<String>) : BaseFlipperAdapter() {
        override fun getView(convertView: View?, position: Int): View {
            // A recycled view is reused when given; a new row is inflated only when convertView is
            // null.
            val convertView1 = convertView ?: View.inflate(this@SponsorActivity, R.layout.item_sponsor_flipper, null)
            convertView1.findViewById<TextView?>(R.id.infoText)?.text = datas[position]
            return convertView1
        }

        override fun getCount(): Int {
            return datas.size
        }
    }
}
