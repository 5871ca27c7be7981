/*
 * Bottom sheet that tracks an image save. show() puts it into a saving state, and the caller later
 * reports the outcome with savePicSuc or savePicFailed, which swap the progress view for the
 * finished view and update the hint. The open button stays disabled until a success is reported;
 * tapping it calls openWxClick.openWX and then dismisses. Back and outside taps are disabled, so
 * only closeDialog or the open button close it.
 */
package com.torromex.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.torromex.R
import com.torromex.widget.stringspan.VerticalImageSpan
import kotlinx.android.synthetic.main.dialog_layout_sharepic2pyq.*

class SaveImgDialog(val activity: Activity, var cbk: openWxClick,var content: String  = "商品图片") :
    Dialog(activity, R.style.buttomDialog) {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_layout_sharepic2pyq)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = window?.attributes
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The icon span replaces the space at index 0, and the second space leaves a gap before
        // the label.
        val contentSpan = SpannableString("  " + "打开微信")
        contentSpan.setSpan(
            VerticalImageSpan(activity, R.drawable.icon_wx_small_white),
            0, 1,
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        openWX.text = contentSpan

        openWX.setOnClickListener {
            cbk.openWX()
            dismiss()
        }

        closeDialog.setOnClickListener { dismiss() }
    }

    fun savePicSuc(){
        if (savIng.visibility==View.VISIBLE){
            savIng.visibility = View.GONE
            saveFinish.visibility = View.VISIBLE
        }
        savePicHint.text = content + "已保存至相册"
        openWX.isEnabled = true
    }

    fun savePicFailed(){
        if (savIng.visibility==View.VISIBLE){
            savIng.visibility = View.GONE
            saveFinish.visibility = View.VISIBLE
        }

        savePicHint.text = content + "保存失败"

        openWX.isEnabled = false
    }

    // super.show() runs onCreate on the first show, so the views exist before they are reset; each
    // show starts the saving state again.
    override fun show() {
        super.show()
        savIng.visibility = View.VISIBLE
        saveFinish.visibility = View.GONE
        savePicHint.text = "正在保存"+content
        openWX.isEnabled = false
    }

    interface openWxClick{
        fun openWX()
    }
}
