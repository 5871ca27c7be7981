package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

/**
 * Tells the user the subsidy ("淘礼金") money they just received; closing it lets the screen count
 * the balance up.
 */
class GetTljMoneyDialog(val act: Activity, private val money: String) : Dialog(act, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_get_tlj_money)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tljMoney).text = money
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.receive).setOnClickListener { dismiss() }
    }
}
