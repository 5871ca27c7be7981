/*
 * Shows a consent dialog for the user agreement and privacy policy; back press and outside taps
 * cannot close it. onCreate builds the text with two blue, underlined, clickable ranges, and each
 * opens H5Activity with a type and a URL. It also wires the agree and refuse buttons, each of
 * which dismisses the dialog and then calls the registered BtnClickCallback if one is set. Tapping
 * either link sets the companion flag toH5 to true, and nothing here resets it.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.activity.H5Activity
import com.torromex.data.enums.H5Type

// 同意《用户协议》、《隐私政策》的dialog
class NewUserAgreementDialog(context: Activity) : Dialog(context, R.style.commonDialog) {

    /**
     * Shared by every instance and across the process, so it stays true after the dialog is gone.
     */
    companion object {
        var toH5 = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_agreement)
        val window = window
        window?.setWindowAnimations(R.style.dialogAnim)
        // With both disabled, only the agree and refuse buttons can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val span: SpannableStringBuilder = getUserAgrementSpan(context)
        // A transparent highlight stops the TextView from tinting a link's background while it is
        // pressed.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tv_agreement).text = span
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            dismiss()
            callback?.onConfirmBtnClick(this)

        }
        findViewById<BLTextView>(R.id.tvRefuse).setOnClickListener {
            dismiss()
            callback?.onRefuse()
        }
    }

    /**
     * When this is null, both buttons still dismiss the dialog, but nothing else happens.
     */
    private var callback: BtnClickCallback? = null

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onRefuse()
    }

    /**
     * Colours and links the two ranges of R.string.tv_agreement: characters 77 to 84 for the
     * agreement and 86 to 95 for the privacy policy, since the end index is exclusive. These
     * offsets are fixed, so they must match the string's text. If the string is shorter than 96
     * characters, setSpan throws IndexOutOfBoundsException.
     */
    private fun getUserAgrementSpan(context: Context): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(context.getString(R.string.tv_agreement))

        builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_blue)),
                77,
                85,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        builder.setSpan(object : ClickableSpan() {
            // Overrides the default link colour with agreement_blue and keeps the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.agreement_blue)
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                toH5 = true
                val bundle = Bundle()
                // H5Activity receives the enum under "from" and the page address under "url".
                bundle.putSerializable("from", H5Type.AGREEMENT_LICENSE)
                bundle.putString("url", "http://h5.example/appsection/pactdesc")
                val intent = Intent(context, H5Activity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        }, 77, 85, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // Same colour and link pattern as above, for the privacy-policy range.
        builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_blue)),
                86,
                96,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.agreement_blue)
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                toH5 = true
                val bundle = Bundle()
                bundle.putSerializable("from", H5Type.AGREEMENT_PRIVACY)
                bundle.putString("url", "http://h5.example/appsection/privacy")
                val intent = Intent(context, H5Activity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        }, 86, 96, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return builder
    }
}
