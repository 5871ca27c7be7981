/*
 * Shows a bottom sheet of bookmark actions; each button except close forwards to a
 * BtnClickCallback set by the caller without dismissing the dialog. The privacy-mode label is
 * chosen from AppSettings when the layout is created, and isHiddenCreatAndPriModeFolder can hide
 * the folder and privacy entries once the layout exists.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.manager.AppSettings
import kotlin.math.min

@Deprecated("有引用")
class OpretaBookMarkDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_opreta_bookmark)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        // The width is the shorter screen side, so the sheet stays phone-width in landscape: on a
        // 1080 by 2340 screen it is 1080 in either orientation.
        window?.attributes?.run {
            width = min(context.getScreenWidth(), context.getScreenHeight())
        }
        window?.setAttributes(window?.attributes)

        // The label names the opposite action: it offers to turn privacy mode off when AppSettings
        // reports it on, and to turn it on otherwise.
        findViewById<TextView>(R.id.openPrivacyMode).text =
            if (AppSettings.instance.isOpenPrivacy())"关闭隐私模式"
            else "打开隐私模式"

        findViewById<TextView>(R.id.editBM).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.onEditClick(this@OpretaBookMarkDialog)
            }
        })

        findViewById<TextView>(R.id.toNewBM).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.onToNewBMClick(this@OpretaBookMarkDialog)
            }
        })

        findViewById<TextView>(R.id.toNewFolder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.onToNewFolderClick(this@OpretaBookMarkDialog)
            }
        })

        findViewById<TextView>(R.id.openPrivacyMode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.onOpenPrivacyModeClick(this@OpretaBookMarkDialog)
            }
        })

        // Close is the only button that dismisses the dialog itself.
        findViewById<TextView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    /**
     * Needs the views inflated in onCreate, so call it after show(); passing false leaves both
     * views as they are rather than making them visible.
     */
    fun isHiddenCreatAndPriModeFolder(isHidden: Boolean){
        if (isHidden) {
            findViewById<TextView>(R.id.toNewFolder).visibility = View.GONE
            findViewById<TextView>(R.id.openPrivacyMode).visibility = View.GONE
        }
    }

    interface BtnClickCallback {
        fun onEditClick(dialog: Dialog)
        fun onToNewBMClick(dialog: Dialog)
        fun onToNewFolderClick(dialog: Dialog)
        fun onOpenPrivacyModeClick(dialog: Dialog)
    }
}
