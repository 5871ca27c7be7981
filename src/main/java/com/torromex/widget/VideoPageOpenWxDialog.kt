/*
 * Non-cancelable dialog that offers to open WeChat or to close. The open button builds a fresh
 * launcher intent aimed at the component of WeChat's launch intent and starts it in a new task. It
 * then dismisses the dialog whether or not the launch worked.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.torromex.R

import java.io.File

class VideoPageOpenWxDialog(val context: Activity, val pyq: Boolean = true) :
    Dialog(context, R.style.commonDialog) {

    private var mFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_page_open_wx)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCancelable(false)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        // Launches WeChat; any failure is ignored and the dialog closes
        findViewById<ImageView>(R.id.openWx).setOnClickListener {
            try {
                val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                val launchIntent = Intent(Intent.ACTION_MAIN)
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // When the package is not installed the launch intent is null, so the non-null
                // assertion throws and the catch below swallows it.
                launchIntent.component = intent!!.component
                context.startActivity(launchIntent)
            } catch (e: Exception) {
            }
            dismiss()
        }
    }

    fun show(file: File) {
        mFile = file
        show()
    }

    override fun show() {
        // Calling show while the dialog is already showing does nothing, so show(file) can be
        // called again without showing it twice.
        if (isShowing) {
            return
        }
        super.show()
    }
}
