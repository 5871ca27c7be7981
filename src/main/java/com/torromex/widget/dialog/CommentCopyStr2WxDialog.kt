/*
 * Copies a string to the clipboard and shows a titled dialog that sends the user to WeChat.
 * show(str) opens the dialog, stores the string and copies it. The WeChat button opens WeChat when
 * onlyOpenWx is true, or else shares the stored text to WeChat, and then calls cbk. An empty
 * string skips both steps, and the button then just closes the dialog.
 */
package com.torromex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spanned
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.UmengManager

class CommentCopyStr2WxDialog(var activity: Activity, var title: String, var onlyOpenWx: Boolean = false, var cbk: ClickWxCbk? = null) : Dialog(activity, R.style.dialogZoom) {

    private var copyContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_copy_invtecode_suc)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT

        findViewById<LinearLayout>(R.id.toWxHelp)!!.setOnClickListener {
            if (copyContent.isNotEmpty()) {
                if(onlyOpenWx) {
                    UmengManager.openWeChat(activity)
                }else {
                    UmengManager.shareText(activity, SHARE_MEDIA.WEIXIN, copyContent)
                }

                cbk?.click2Wx()
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.toWxHelpClose)!!.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvTitle)!!.text = title
    }

    /**
     * tvDesc exists only after onCreate sets the layout, and the first show() runs onCreate, so
     * call this after show.
     */
    fun setDesc(string: String) {
        findViewById<TextView>(R.id.tvDesc)!!.text = string
    }

    fun setDesc(string: Spanned) {
        findViewById<TextView>(R.id.tvDesc)!!.text = string
    }

    /**
     * Calling plain show() instead leaves copyContent empty, so the WeChat button only closes the
     * dialog.
     */
    fun show(str: String) {
        show()
        copyContent = str
        ClipboardHelper.copyText(str, "label", false)
    }

    interface ClickWxCbk {
        fun click2Wx()
    }
}
