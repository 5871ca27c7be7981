/*
 * Shows a rules dialog with a title and body text, closed by back or the close icon but not by
 * outside touches. show(title, content) calls show() first, so onCreate has set the layout before
 * the two BLTextView fields are filled.
 */
package com.torromex.widget

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.noober.background.view.BLTextView
import com.torromex.R

class CommentRulesDialog(act: Activity) : AppCompatDialog(act, R.style.commonDialog) {
    var act = act
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setContentView(R.layout.dialog_act100_rules)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.close)!!.setOnClickListener {
            dismiss()
        }
    }

    fun show(title: String, content: String) {
        show()
        findViewById<BLTextView>(R.id.rulesTitle)!!.text = title
        findViewById<BLTextView>(R.id.rulesContent)!!.text = content
    }
}
