/*
 * Shows a dialog explaining two reward terms. The leading label of each line is styled bold, 16sp,
 * in the common text colour, and a close icon dismisses the dialog.
 */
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

class AlibcIncomeDescDialog(context: Activity) : Dialog(context,R.style.commonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_about_us)
        window?.setWindowAnimations(R.style.dialogAnim)

        val shareText = "分享赚：将商品分享给您的好友，好友购买您获得奖励；"
        val maxText = "最高可赚：若您成为黄金会员，可赚最多奖励哦~"

        val shareSpan = SpannableString(shareText)
        val maxSpan = SpannableString(maxText)

        // Uses the sans-serif family in bold, with the size converted from 16sp to pixels;
        // commonTextColor is used for both the text colour and the link colour.
        val labelSpan = TextAppearanceSpan("sans-serif",Typeface.BOLD,context.spToPx(16f),
            RVKernelUtils.getResources().getColorStateList(R.color.commonTextColor),
            RVKernelUtils.getResources().getColorStateList(R.color.commonTextColor))

        // Spans end exclusively: 0..4 covers the four characters 分享赚： and 0..5 covers the five
        // characters 最高可赚：, so each label is bold up to and including its colon.
        shareSpan.setSpan(labelSpan,0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        maxSpan.setSpan(labelSpan,0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.desc1).text = shareSpan
        findViewById<TextView>(R.id.desc2).text = maxSpan

        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
        })
    }
}
