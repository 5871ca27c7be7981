/*
 * Shows the logged-in user's own invite code, a usage note with its bracketed tail coloured, and a
 * button that copies the code to the clipboard and shows a toast. The activity closes itself at
 * once when there is no user info or the code is null or blank, so every later step can rely on a
 * non-blank code.
 */
package com.torromex.ui.mine

import android.content.ClipData
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.showToast
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.task.TaskManager

class MyInvateCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_invate_code)
        findViewById<ImageView>(R.id.mBack).setOnClickListener { finish() }
        val userInfo = TaskManager.running.userInfo
        if (userInfo == null) {
            finish()
            return
        }

        val mInviteCode = userInfo.selfInviteCode

        if (mInviteCode.isNullOrBlank()) {
            finish()
            return
        }

        findViewById<TextView>(R.id.mCode).apply {
            text = mInviteCode
        }

        val string = "2.如果你的好友在应用市场上自己下载安装注册的，需要登录后输入你的邀请码才能成为你的好友。(好友注册后要在3天内输入邀请码否则不能建立关系)"

        // The span start 45 is the index of the opening bracket in this exact string, so any
        // change to the text before the bracket moves the highlight.
        val builder = SpannableString(string)
        // highlight the bracketed note that follows the first sentence
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#f8b51c")), 45, builder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.mCodeUse).apply {
            text = builder
        }

        findViewById<FrameLayout>(R.id.mCopyCode).apply {
            setOnClickListener {
                // The clipboard gets the code read once in onCreate, the same value shown in
                // mCode, not a fresh read of user info.
                val clipData = ClipData.newPlainText("邀请码", mInviteCode)
                ClipboardHelper.getClipboardManager().setPrimaryClip(clipData)
                this@MyInvateCodeActivity.showToast("邀请码复制成功")
            }
        }
    }
}
