package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.SaveMoneyPrerogativeH5Activity

/**
 * Once-a-day invitation for users without a membership to get the money-saving privileges.
 * SHOWTIME is the key under which the last showing is stored.
 */
class GetPrivilegeDialog(val act: Activity) : Dialog(act, R.style.commonDialog) {

    companion object {
        const val SHOWTIME = "key_get_privilege_show_time"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_get_privilege)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.toGet).setOnClickListener {
            dismiss()
            SaveMoneyPrerogativeH5Activity.launchWithCheck(act)
        }
    }
}
