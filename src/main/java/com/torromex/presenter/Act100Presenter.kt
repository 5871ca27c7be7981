/*
 * Drives the share-and-withdraw activity screen: each user action asks Act100Manager for the
 * activity's status code, award money or group-share count, picks a dialog from those values, and
 * routes task results to the view's showDetail or showFail. Remote steps go through
 * Act100Manager.doTask with a callback, so dialog and view updates after a request happen inside
 * taskSuc or taskFail. Methods that build dialogs need the view to be a SponsorActivity and return
 * without doing anything otherwise, including when the view is null. The group-share count in
 * Act100Manager is shared state: showShareSucDialog advances it and handleShareClick reads it to
 * label the share button.
 */
package com.torromex.presenter

import android.app.Activity
import android.app.Dialog
import com.torromex.data.Act100DetailData
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager
import com.torromex.presenter.contract.Act100Contract
import com.torromex.ui.act100.SponsorActivity
import com.torromex.widget.act100_dialog.Act100ShareSucNomalDialog
import com.torromex.widget.act100_dialog.Act100ShareSucNotFlipperDialog
import com.torromex.widget.act100_dialog.Act100SpeedUpTipDialog
import com.torromex.widget.act100_dialog.Act100WithdrawStateDialog
import com.torromex.widget.act100_dialog.ShowType
import com.torromex.widget.dialog.CommontDialog2

/**
 * The view is optional and every callback reaches it through view?., so results are dropped when
 * it is null.
 */
class Act100Presenter(private val view: Act100Contract.View? = null) : Act100Contract.Presenter {

    /**
     * Forwards a task's outcome straight to the view with no dialog; success passes the detail
     * data, failure the status and message unchanged.
     */
    override fun startTask(taskType: Act100Manager.ACT_TASK) {
        Act100Manager.doTask(taskType, object : Act100Manager.CompleteAct100Task {
            override fun taskSuc(data: Act100DetailData) {
                view?.showDetail(data)
            }

            override fun taskFail(status: String, msg: String) {
                view?.showFail(status, msg)
            }
        })
    }

    /**
     * Picks the share prompt by status code: 1 and 2 each get their own text, and any other code,
     * including unexpected ones, falls back to the invite-friends text.
     */
    fun getShareText(): String {
        val statusCode = Act100Manager.getActivityStatusCode()
        return when (statusCode) {
            1 -> "分享给好友，得更多现金"
            2 -> "分享两个群聊，再领一次现金"
            else -> "邀请好友助力领更多现金"
        }
    }

    /**
     * State 1 or 3 opens the speed-up tip (CHECK for 1, CHECK_FAIL for 3) and state 2 opens the
     * account-entry withdraw dialog; any other state shows nothing.
     */
    fun showStateDialog(state: Int) {
        val activity = view as? SponsorActivity ?: return
        when (state) {
            1, 3 -> {
                val tipDialog = Act100SpeedUpTipDialog(activity, object : Act100SpeedUpTipDialog.ClickCbk {
                    override fun colseBtnClick() {
                        // Closing the tip after a failed check (state 3) asks for confirmation
                        // first; after state 1 the screen simply closes.
                        if (state == 3) {
                            showExitConfirm(activity)
                        } else {
                            activity.finish()
                        }
                    }
                })
                val showType = if (state == 1) Act100SpeedUpTipDialog.SpeedUpType.CHECK else Act100SpeedUpTipDialog.SpeedUpType.CHECK_FAIL
                tipDialog.show(showType)
            }
            2 -> {
                val stateDialog = Act100WithdrawStateDialog(activity, object : Act100WithdrawStateDialog.ClickCBK {
                    override fun btnClick() {
                        // The activity is finished only after the ACT_FINISH task succeeds; on
                        // failure the screen stays open and a retry toast is shown, so the user
                        // can press again.
                        Act100Manager.doTask(Act100Manager.ACT_TASK.ACT_FINISH, object : Act100Manager.CompleteAct100Task {
                            override fun taskSuc(data: Act100DetailData) {
                                activity.finish()
                                // Posts the share-status event with false here, while confirming
                                // the exit dialog posts it with true.
                                Act100Manager.postShareStatusEvent(false)
                            }

                            override fun taskFail(status: String, msg: String) {
                                activity.showToastWithLayout("数据异常，请重试")
                            }
                        })
                    }
                })
                stateDialog.show(Act100WithdrawStateDialog.ShowType.ENTER_ACOUNT)
                stateDialog.setBtnText("开心收下")
            }
        }
    }

    /**
     * 退出二次确认弹窗
     */
    private fun showExitConfirm(activity: Activity) {
        // Both buttons close the activity, but only confirming calls markShareNotPassShown and
        // posts the status event with true, so cancelling leaves that flag untouched.
        val confirmDialog = CommontDialog2(activity, object : CommontDialog2.ConfirmClick {
            override fun click() {
                Act100Manager.markShareNotPassShown()
                Act100Manager.postShareStatusEvent(true)
                activity.finish()
            }
        })
        confirmDialog.show()
        confirmDialog.setDesc("确定后本次活动结束")
        confirmDialog.setTitle("确定对本次结果无异议吗?")
        confirmDialog.setCancleText("取消")
        confirmDialog.setConfirmText("确定")
        confirmDialog.setCancleClickListener(object : CommontDialog2.CancleClick {
            override fun click() {
                activity.finish()
            }
        })
    }

    /**
     * An award of exactly 100 goes straight to a withdraw request; any other amount takes the
     * status-based share flow. The test is an exact double match, so 99.99 or 100.01 takes the
     * share branch.
     */
    fun handleShareClick() {
        val activity = view as? SponsorActivity ?: return
        val aMoney = Act100Manager.getAwardMoney()
        if (aMoney.toDouble() == 100.0) {
            Act100Manager.doTask(Act100Manager.ACT_TASK.WITHDRAW, object : Act100Manager.CompleteAct100Task {
                override fun taskSuc(data: Act100DetailData) {
                    val stateDialog = Act100WithdrawStateDialog(activity, object : Act100WithdrawStateDialog.ClickCBK {
                        override fun btnClick() {
                            activity.finish()
                        }
                    })
                    stateDialog.show(Act100WithdrawStateDialog.ShowType.SUBMIT_SUC)
                    stateDialog.setBtnText("我知道了")
                }

                override fun taskFail(status: String, msg: String) {
                    activity.showToastWithLayout("申请提现失败，稍后再试")
                }
            })
        } else {
            val statusCode = Act100Manager.getActivityStatusCode()
            val shareNum = Act100Manager.getShareWxGroupNum()
            // Status 1 needs WeChat installed and a short link before the copy dialog opens;
            // status 2 shows group-share progress only for counts 0 and 1, so a count of 2 or more
            // shows nothing; any other status shows the invite dialog.
            when (statusCode) {
                1 -> {
                    if (!UmengManager.isWeChatInstalled(activity)) {
                        activity.showToastWithLayout("未安装微信")
                    } else {
                        Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
                            override fun createSuc(url: String) {
                                Act100Manager.showCopyShareCodeDialog(activity, url)
                            }

                            override fun createFaild(msg: String) {
                                activity.showToastWithLayout("链接生成失败，稍后再试")
                            }
                        })
                    }
                }
                2 -> {
                    when (shareNum) {
                        0 -> {
                            val notPanDialog = Act100ShareSucNotFlipperDialog(activity)
                            notPanDialog.show(Act100Manager.getAwardMoney(), ShowType.HAS_DESC)
                            notPanDialog.setBtnText("分享群聊(0/2)")
                        }
                        1 -> {
                            val secondNotPanDialog = Act100ShareSucNotFlipperDialog(activity)
                            secondNotPanDialog.show(Act100Manager.getAwardMoney(), ShowType.HAS_DESC)
                            secondNotPanDialog.setBtnText("分享群聊(1/2)")
                        }
                    }
                }
                else -> {
                    val normalDialog = Act100ShareSucNotFlipperDialog(activity)
                    normalDialog.show(Act100Manager.getAwardMoney(), ShowType.NOR)
                    normalDialog.setBtnText("邀请好友助力领现金")
                }
            }
        }
    }

    fun showShareSucDialog() {
        val activity = view as? SponsorActivity ?: return
        // While the activity is open, a share confirmation runs FIRST_SHARE; otherwise each call
        // counts one more group share.
        if (Act100Manager.isActivityOpen()) {
            val dialog = Act100ShareSucNomalDialog(activity, object : Act100ShareSucNomalDialog.ClickListener {
                override fun onShopClick(dialog: Dialog) {
                    Act100Manager.doTask(Act100Manager.ACT_TASK.FIRST_SHARE, object : Act100Manager.CompleteAct100Task {
                        override fun taskSuc(data: Act100DetailData) {
                            // The dialog is dismissed on both outcomes, but shareDialogShown is
                            // set only on success.
                            dialog.dismiss()
                            activity.shareDialogShown = true
                            view?.showDetail(data)
                        }

                        override fun taskFail(status: String, msg: String) {
                            dialog.dismiss()
                            view?.showFail(status, msg)
                        }
                    })
                }
            })
            dialog.show()
        } else {
            // The returned count picks the step: after the first group share the progress dialog
            // shows 1/2, after the second the SHARE_GROUP task is sent, and any other count, such
            // as 3 on a third call, shows nothing.
            when (Act100Manager.incrementShareWxGroupNum()) {
                1 -> {
                    val pandialog = Act100WithdrawStateDialog(activity)
                    pandialog.show(Act100WithdrawStateDialog.ShowType.SHARE_SUC)
                    pandialog.setBtnText("分享群聊(1/2)")
                }
                2 -> {
                    Act100Manager.doTask(Act100Manager.ACT_TASK.SHARE_GROUP, object : Act100Manager.CompleteAct100Task {
                        override fun taskSuc(data: Act100DetailData) {
                            view?.showDetail(data)
                        }

                        override fun taskFail(status: String, msg: String) {
                            view?.showFail(status, msg)
                        }
                    })
                }
            }
        }
    }
}
