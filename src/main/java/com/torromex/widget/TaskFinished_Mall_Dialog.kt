/*
 * Shows the finished task name and the coins gained; both the close icon and the mall button only
 * dismiss the dialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class TaskFinished_Mall_Dialog(
    var activity: Activity,
    private val taskConent: String,
    private val gainCoin: String
) : Dialog(activity, R.style.commonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_finished_mall)
        window?.setWindowAnimations(R.style.dialogAnim)
        findViewById<TextView>(R.id.taskName).apply {
            text = taskConent
        }
        findViewById<TextView>(R.id.getCoin).apply {
            // The unit is appended to the given text as it is, so gainCoin "20" shows "20金币".
            text = "${gainCoin}金币"
        }
        findViewById<ImageView>(R.id.closeDialog).apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.toMall).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }
}
