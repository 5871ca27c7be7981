package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils
import com.torromex.R
import com.torromex.ext.spToPx

/**
 * Shows two explanation lines, each starting with a bold label.
 */
class AlibcIncomeDescDialog(context: Activity) : Dialog(context,R.style.commonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_about_us)
        window?.setWindowAnimations(R.style.dialogAnim)

        val span1 = "分享赚：将商品分享给您的好友，好友购买您获得奖励；"
        val span2 = "最高可赚：若您成为黄金会员，可赚最多奖励哦~"

        val str1 = SpannableString(span1)
        val str2 = SpannableString(span2)

        // The text size is given in pixels, converted from 16sp.
        val tas = TextAppearanceSpan("sans-serif",Typeface.BOLD,context.spToPx(16f),
            RVKernelUtils.getResources().getColorStateList(R.color.commonTextColor),
            RVKernelUtils.getResources().getColorStateList(R.color.commonTextColor))

        // The offsets match the labels: "分享赚：" is 4 characters and "最高可赚：" is 5. Change them if
        // the texts change.
        str1.setSpan(tas,0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        str2.setSpan(tas,0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.desc1).text = str1
        findViewById<TextView>(R.id.desc2).text = str2

        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
        })
    }
}
