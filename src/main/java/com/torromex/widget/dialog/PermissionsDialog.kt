/*
 * Shows a permission prompt with allow and refuse buttons, forwards each choice to a PermissionCbk
 * and then dismisses. The width is the shorter screen side, and outside touches do not close it.
 */
package com.torromex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth

class PermissionsDialog(context: Activity,private var callback: PermissionCbk): Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permissions_photo)
        setCanceledOnTouchOutside(false)

        val attributes = window?.attributes
        attributes?.width = Math.min(context.getScreenWidth(), context.getScreenHeight())
        window?.attributes = attributes
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.CENTER)

        // The ?. calls skip wiring a button whose id is absent from the layout.
        findViewById<BLTextView>(R.id.allowBtn)?.setOnClickListener {
            callback?.allow()
            dismiss()
        }

        findViewById<BLTextView>(R.id.refusedBtn)?.setOnClickListener {
            callback?.refuse()
            dismiss()
        }
    }

    /**
     * show() runs first so that onCreate has created the views. A non-empty title or desc then
     * replaces the layout's text, while an empty string keeps it; for example, show(desc = d)
     * changes only the description.
     */
    fun show(title: String = "", desc: String = "") {
        show()
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.titleText)?.text = title
        }
        if (desc.isNotEmpty()) {
            findViewById<TextView>(R.id.descText)?.text = desc
        }
    }

    interface PermissionCbk {
        fun allow()
        fun refuse()
    }
}
