/*
 * A dialog that shows a money amount and an avatar, using one of two layouts chosen by firstShow.
 * The receive button calls the registered callback and then dismisses. The close button dismisses
 * without calling it. Register the callback with setBtnClickCallback before the user taps receive,
 * or receive only dismisses.
 */
package com.torromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs

class HelpGetMoneyDialog(
    context: Context,
    private var money: String,
    private var avatarUrl: String? = "",
    private var firstShow: Boolean = false,
) : Dialog(context, R.style.commonDialog) {

    /**
     * Stays null until setBtnClickCallback runs, and receive skips it while null.
     */
    private var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (firstShow){
            setContentView(R.layout.dialog_help_getmoney_first)
        } else {
            setContentView(R.layout.dialog_help_getmoney)
        }
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCanceledOnTouchOutside(false)
        val moneyView = findViewById<TextView>(R.id.helpValue)!!
        moneyView.text = money
        // This uses a nullable lookup with no !!, so a layout without redpackMoney is skipped.
        // Otherwise it shows the stored label or "188".
        val rpMoney = findViewById<TextView>(R.id.redpackMoney)
        rpMoney?.let {
            rpMoney.text = AppPrefs.instance.getLabelOrDefault("key_tlj_default_money", "188")
        }
        // Unlike redpackMoney, userHead must exist in both layouts, or the !! throws.
        val circleImageView = findViewById<CircleImageView>(R.id.userHead)!!
        circleImageView.bringToFront()
        // A null avatarUrl passes null to the loader, while the default empty string is still
        // converted.
        circleImageView.loadImageWithPlaceholder(avatarUrl?.let { it.toHttpUrl() }, R.drawable.icon_default_head)
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.receive)!!.setOnClickListener {
            // The callback gets this dialog before dismiss runs, so it can still use it.
            callback?.onConfirmBtnClick(this)
            dismiss()
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
    }
}
