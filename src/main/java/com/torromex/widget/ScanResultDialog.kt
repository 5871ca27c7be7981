/*
 * Shows scanned text in a full-screen dialog anchored to the bottom, with a back button and a copy
 * button. The back button closes it; the copy button puts the text on the clipboard, shows a toast
 * and closes. Callers use show(text), which shows the dialog first so onCreate has set the layout
 * before the text view and copy button are looked up.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.ext.showToast

/**
 *复制扫码，关闭
 */
class ScanResultDialog(context: Activity) : Dialog(context, R.style.commonDialog),
    View.OnClickListener {
    /**
     * Last text passed to show(text); the copy button copies this value.
     */
    private var mScanResult: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_scan_result)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        // Sizes the window to the full screen dimensions so the layout fills it.
        lp?.width = context.getScreenWidth()
        lp?.height = context.getScreenHeight()
        window?.attributes = lp
        findViewById<Button>(R.id.backBtn).setOnClickListener(this)
        findViewById<Button>(R.id.copyBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.backBtn -> {
                this.dismiss()
            }
            R.id.copyBtn -> {
                val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("sharkCopy", mScanResult))
                context.showToast(R.string.copyToClipboardFinished)
                this.dismiss()
            }
        }
    }

    fun show(text: String) {
        // Must run before the lookups below: on first show, onCreate inflates the layout, and
        // without it findViewById would find no views.
        this.show()
        mScanResult = text
        findViewById<TextView>(R.id.scanResult).text = text
        // The copy button is hidden only when the text equals this literal placeholder. It is
        // shown again for any other text, because the same dialog can be shown again.
        if (text == "无结果") {
            findViewById<Button>(R.id.copyBtn).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.copyBtn).visibility = View.VISIBLE
        }
    }
}
