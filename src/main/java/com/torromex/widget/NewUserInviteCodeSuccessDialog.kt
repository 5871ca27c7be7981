/*
 * A dialog announcing a successful invite, showing the inviter's nickname, avatar and a
 * description line. The Auto flag picks one of two layouts in onCreate, and in show it replaces
 * the description with the invite code. Call setData before show, because show reads the stored
 * fields right after super.show() has run onCreate. The buttons only forward to the callback and
 * never dismiss the dialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl

class NewUserInviteCodeSuccessDialog(context: Activity, var Auto :Boolean = false) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Auto){
            setContentView(R.layout.dialog_input_invite_code_success_auto)
        }else{
            setContentView(R.layout.dialog_input_invite_code_success)
        }
        val window = window
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        // Outside taps cannot close it, but setCancelable is not called, so back still can by
        // default.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            callback?.onCancelBtnClick(this)
        }
    }

    private var nickName: String = ""//邀请人昵称
    private var avatarUrl: String = ""//邀请人头像
    private var callback: BtnClickCallback? = null

    private var inviteCode: String = ""
    /**
     * A null avatarUrl is stored as an empty string, so toHttpUrl never receives null.
     */
    fun setData(nickName: String, avatarUrl: String? = "", code :String = "") {
        this.nickName = nickName
        this.avatarUrl = avatarUrl ?: ""
        this.inviteCode = code
    }

    override fun show() {
        super.show()
        // Safe calls skip any view missing from whichever layout Auto selected.
        findViewById<TextView>(R.id.name)?.text = nickName
        findViewById<TextView>(R.id.desc)?.text = "邀请您加入${context.resources.getString(R.string.app_name)}"
        findViewById<CircleImageView>(R.id.avatar)?.loadImageWithPlaceholder(avatarUrl.toHttpUrl(), R.drawable.icon_default_head, false, 0, 0, false)

        // Replaces the "invite you to join" text set two lines above with the invite code.
        if (Auto){
            findViewById<TextView>(R.id.desc)?.text = "邀请码：${inviteCode}"
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }
}
