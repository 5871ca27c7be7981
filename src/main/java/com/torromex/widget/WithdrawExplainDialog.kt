/*
 * Shows an explanation dialog with a close icon, a title, and a scrollable body; the text is
 * filled in through setTitle and setContent.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class WithdrawExplainDialog(context: Activity):Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdraw_explain)

        window?.apply {
            setWindowAnimations(R.style.dialogAnim)
        }

        findViewById<ImageView>(R.id.close)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.content)?.apply {
            // This lets long content scroll inside the TextView itself.
            movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    /**
     * These views exist only once onCreate has set the content view, so setTitle and setContent
     * are meant to be called after the dialog is shown.
     */
    fun setTitle(string:String){
          findViewById<TextView>(R.id.title).text = string
    }

    fun setContent(string: String){
        findViewById<TextView>(R.id.content).text = string
    }
}
