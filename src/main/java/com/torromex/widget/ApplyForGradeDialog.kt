/*
 * Shows a dialog with a zoom animation whose add-WeChat button opens WxQrcodeActivity and then
 * closes the dialog. Repeated launches are throttled through the shared lastClickTime value.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.WxQrcodeActivity
import com.torromex.ext.lastClickTime

class ApplyForGradeDialog(context:Activity) : Dialog(context, R.style.commonDialog) {

    var context:Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_applyfor_grade)
        window?.setWindowAnimations(R.style.dialogZoomAnim)

        setCancelable(false)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.addWx).apply {
            setOnClickListener{
                val activityContext: Context = this@ApplyForGradeDialog.context
                // ignore repeated taps within 800 ms
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(activityContext, WxQrcodeActivity::class.java)
                    if (activityContext !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activityContext.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
                // The dialog is dismissed on every tap, including a throttled one that opens
                // nothing.
                dismiss()
            }
        }
    }
}
