/*
 * Provides a base dialog with a zoom window animation and a pulsing view supplied by the subclass.
 * show() starts an animator pair on that view and dismiss() cancels both animators, while updateGA
 * sends analytics events keyed by the button label.
 */
package com.torromex.widget.act100_dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.torromex.logging.printLog
import com.torromex.R
import com.torromex.analytics.GaManager
import com.torromex.ext.pulseAnimators

abstract class BaseHeartAnimDialog(var context: Activity) : Dialog(context, R.style.commonDialog) {

    abstract fun getHeartView(): View?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
    }

    override fun show() {
        super.show()
        // This runs after super.show() so that onCreate has already built the views, and a null
        // heart view leaves setPair null so nothing animates.
        setPair = getHeartView()?.pulseAnimators()
    }

    private var setPair: Pair<AnimatorSet, AnimatorSet>?= null
    override fun dismiss() {
        super.dismiss()
        printLog(this,"BaseHeartAnimDialog","dialog dismiss")
        // setPair keeps the pair from the last show() and is never cleared, so a later dismiss
        // cancels the same animators again.
        if(setPair!= null){
            setPair!!.first.cancel()
            setPair!!.second.cancel()
            printLog(this,"BaseHeartAnimDialog","动画 cancel")
        }
    }


    /**
     * Each check is independent, so a label containing two keywords sends two events and a label
     * matching none sends nothing.
     */
    fun updateGA(text: String) {
        if (text.contains("群聊")) {
            GaManager.sendEvent("百元提现活动", "提现活动_分享群聊")
        }
        if (text.contains("分享给好友")) {
            GaManager.sendEvent("百元提现活动", "提现活动_分享好友")
        }

        if (text.contains("邀请好友助力") || text.contains("立即邀请")) {
            GaManager.sendEvent("百元提现活动", "提现活动_好友助力")
        }

    }


}
