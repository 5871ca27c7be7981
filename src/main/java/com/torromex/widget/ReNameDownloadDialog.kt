/*
 * Centered dialog that asks for a name, prefilled from the download URL, and hands the confirmed
 * text to a BtnClickCallback. Neither button dismisses the dialog; the callback receives the
 * dialog and decides. Without a callback set, both buttons do nothing.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import com.torromex.R
import com.torromex.ext.getFileNameFromUrl
import kotlinx.android.synthetic.main.dialog_download_rename.*

class ReNameDownloadDialog(context: Activity,private val canCancel:Boolean = true,private val url: String = "") :
    Dialog(context, R.style.buttomDialog) {

    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_rename)
        window.setWindowAnimations(R.style.dialogAnim)
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(canCancel)

        // Opens the keyboard as soon as the dialog appears so the name field can be edited right
        // away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        if (!TextUtils.isEmpty(url)){
            var fileName: String? = null
            try {
                // Keeps the file name up to its first dot, so report.tar.gz becomes report; with
                // no dot, indexOf gives -1, substring throws, and the catch falls back to the
                // whole name.
                fileName = url.getFileNameFromUrl()?.substring(0,url.getFileNameFromUrl()?.indexOf(".")!!)
            }catch (e:Exception){
                fileName = url.getFileNameFromUrl()
            }
            reName.setText(fileName)
            reName.setSelection(0,fileName?.length!!)
        }
        confirm.setOnClickListener {
            if (reName.text.isEmpty()){
                Toast.makeText(context,"名称不能为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            callback?.onConfirmBtnClick(this, reName.text.toString())
        }


        cancel.setOnClickListener {
            callback?.onCancelBtnClick(this)
        }
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog, name:String)

        fun onCancelBtnClick(dialog: Dialog)
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }
}
