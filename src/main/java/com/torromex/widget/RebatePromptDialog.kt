/*
 * Prompt dialog with a close icon, whose title and body text are filled in through setTitle and
 * setContent.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R
import kotlinx.android.synthetic.main.dialog_rebate_prompt.*

class RebatePromptDialog(context: Activity  ) : Dialog(context, R.style.commonDialog) {

    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rebate_prompt)
        window.setWindowAnimations(R.style.dialogAnim)

        ivClose.setOnClickListener { dismiss() }
    }

    // Writes into the inflated layout, so call it only after onCreate has run, i.e. after show();
    // it overloads Dialog.setTitle(CharSequence) rather than overriding it.
    fun setTitle(title:String){
        dialogTitle.text = title
    }

    fun setContent(content:String){
        dialogContent.text = content
    }

    interface BtnClickCallback {
        fun toLoginClick(dialog: Dialog)
    }
}
