/*
 * Base for guide dialogs that appear at most once per calendar day: show() compares the time
 * stored under GUIDEFREEBUY with now, and the shared dialogShow flag tracks whether one is on
 * screen. Back presses and outside touches cannot cancel these dialogs.
 */
package com.torromex.widget.guide_dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.logging.logD
import com.torromex.R
import com.torromex.manager.AppPrefs
import com.calsavik.base.util.TimeUtils

abstract class GuideFreeBuyDialog(val context:Activity):Dialog(context,R.style.dialogZoom) {
    /**
     * 确认按钮点击回调
     */
    var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * 设置回调
     * @param callback
     */
    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    override fun show() {
        if (isShowing) return
        val time: Long = AppPrefs.getCateTime(GUIDEFREEBUY)
        val count: Int = AppPrefs.getLabelInt(GUIDEFREEBUY, 0)
        val now = System.currentTimeMillis()
        // On a new day the dialog shows and now becomes the stored time, which blocks further
        // shows until the day changes; GuideFreebuy also stamps this time when a step guide
        // appears.
        if (!TimeUtils.isSameDay(time, now)) {
            super.show()
            dialogShow = true
            AppPrefs.setCateTime(GUIDEFREEBUY, now)
        } else {
            if (count > 3) {
                logD(this, "showGuideFreeBuyDialog", "主动关闭>3次")
            } else {
                logD(this, "showGuideFreeBuyDialog", "一天弹一次")
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        dialogShow = false
    }

    interface BtnClickCallback {
        /**
         * 确定按钮点击回调
         */
        fun onConfirmBtnClick()
    }

    companion object{
        val GUIDEFREEBUY = "guide_freebuy_dialog"
        var dialogShow: Boolean = false
    }
}
