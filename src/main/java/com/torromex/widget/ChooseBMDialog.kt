/*
 * Bottom-anchored dialog with two choices, reported through BtnClickCallback as index 0 or 1
 * together with the dialog. The caller decides whether to dismiss, while the close button always
 * dismisses. The width is set to the shorter screen side.
 */
package com.torromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth

@Deprecated("浏览器代码，有引用")
class ChooseBMDialog(context: Context) : Dialog(context, R.style.commonDialog) {
    /**
     * HOMELIST and BOOKMARKLIST are the position values passed to onChooseClick.
     */
    private var HOMELIST: Int = 0
    private val BOOKMARKLIST: Int = 1
    /**
     * This stays null until setBtnClickCallback is called, so taps on either choice do nothing
     * before then.
     */
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_bookmark)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)

        setCanceledOnTouchOutside(true)
        var params = window?.attributes
        // On a 1080x2340 screen the width is 1080 in either orientation, so in landscape it does
        // not stretch across 2340.
        params?.width =
            Math.min(context.getScreenWidth(), context.getScreenHeight())
        window?.attributes = params

        findViewById<TextView>(R.id.homeList).setOnClickListener {
            // The dialog is not dismissed here; the callback gets it so it can decide.
            callback?.onChooseClick(this, HOMELIST)
        }
        findViewById<TextView>(R.id.bookMarkList).setOnClickListener {
            callback?.onChooseClick(this, BOOKMARKLIST)
        }
        findViewById<TextView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onChooseClick(dialog: Dialog, position: Int)
    }
}
