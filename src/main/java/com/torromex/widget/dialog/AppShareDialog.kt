/*
 * Shows a bottom sheet as wide as the screen with four share targets and a close button. onClick
 * finds which view was tapped and maps it to a SHARE_MEDIA value. doShare passes that value to
 * UmengManager.shareWebPage with a fixed title, text and link. The dialog closes after every tap.
 */
package com.torromex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.ext.getScreenWidth
import com.torromex.manager.UmengManager

/**
 * 分享app
 */
class AppShareDialog : Dialog, View.OnClickListener {

    private val url = ""
    val activity: Activity

    constructor(activity: Activity) : super(activity, R.style.commonDialog) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_app)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        // Sets the width to the screen width so the sheet fills the bottom edge.
        lp?.width = (activity.getScreenWidth())
        window?.attributes = lp

        // A tap outside the sheet does not close it, so the close button or a share target must be
        // used.
        setCanceledOnTouchOutside(false)

        // The layout must contain all five ids, or the !! fails when the dialog is created.
        findViewById<LinearLayout>(R.id.share2WX)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2PYQ)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.qqFriend)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.qqZone)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.dialogClose)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compares the tapped view with each lookup by equality. A tap on any other view only
        // reaches the dismiss below.
        when(v) {
            findViewById<ImageView>(R.id.dialogClose) -> {
                dismiss()
            }
            findViewById<LinearLayout>(R.id.share2WX) -> {
                doShare(SHARE_MEDIA.WEIXIN)
            }
            findViewById<LinearLayout>(R.id.share2PYQ) -> {
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            findViewById<LinearLayout>(R.id.qqZone) -> {
                doShare(SHARE_MEDIA.QZONE)
            }
            findViewById<LinearLayout>(R.id.qqFriend) -> {
                doShare(SHARE_MEDIA.QQ)
            }
        }
        dismiss()
    }

    private fun doShare(media: SHARE_MEDIA) {
        UmengManager.shareWebPage(activity, media, "指尖省钱", activity.getString(R.string.share_app_text),
                "https://a.app.qq.com/o/simple.jsp?pkgname=com.zalsara", null)
    }
}
