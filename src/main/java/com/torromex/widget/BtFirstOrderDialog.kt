/*
 * Shows a non-cancellable dialog at most once per calendar day. show() reads the last shown time
 * stored in AppPrefs under FIRSTORDER, and only when that falls on a different day does it display
 * the dialog and store the current time. The close button sends an analytics event and dismisses.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.torromex.R
import com.torromex.analytics.GaManager
import com.torromex.manager.AppPrefs
import com.calsavik.base.util.TimeUtils
import com.torromex.logging.log

class BtFirstOrderDialog(context: Activity) :
    Dialog(context, R.style.dialogZoom) {
    private val FIRSTORDER: String = "home_firstorder"
    private val activity: Activity = context

    val contextActivity: Activity
        get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_butie_first_order)
        // The close button is the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.closeDialog).setOnClickListener {
            GaManager.sendEvent("首单补贴弹框", "点击我知道了")
            dismiss()
        }
    }

    override fun show() {
        // A call made while the dialog is visible returns early and does not update the stored
        // time.
        if (isShowing) {
            return
        }

        val lastShownTime: Long = AppPrefs.instance.getCateTime(FIRSTORDER)
        val currentTimeMillis = System.currentTimeMillis()

        if (!TimeUtils.isSameDay(lastShownTime, currentTimeMillis)) {
            super.show()
            // The time is stored only after showing, so a day's single showing is used up only
            // when the dialog actually appears.
            AppPrefs.instance.setCateTime(FIRSTORDER, currentTimeMillis)
        } else {
            log("showGuideFreeBuyDialog1", "一天弹一次")
        }
    }
}
