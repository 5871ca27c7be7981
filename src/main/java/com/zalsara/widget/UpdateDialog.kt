/*
 * Prompts the user to install a new version. onCreate wires the update and cancel buttons to the
 * callback and makes the release notes scrollable. showUpdateDialog fills in the version and notes
 * and sets whether the prompt may be dismissed. Neither button closes the dialog itself, so the
 * callback has to.
 */
package com.zalsara.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalsara.R

/**
 * 下载更新的对话框
 */
class UpdateDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_version)
        window.setWindowAnimations(R.style.dialogAnim)
        findViewById<Button>(R.id.btn_update).setOnClickListener { callback?.onConfirmBtnClick(this) }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { callback?.onCancelBtnClick(this) }
        val contentView = findViewById<TextView>(R.id.updateContentView)
        contentView.movementMethod = ScrollingMovementMethod.getInstance()
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    fun showUpdateDialog(versionName: String, updateContent: String, cancelAble: Boolean) {
        // show() comes first because it runs onCreate, which sets the content view that these
        // lookups rely on.
        show()
        val newVersionName = findViewById<TextView>(R.id.newVersionNameView)
        // The label and versionName are joined with no separator, so any space or colon has to
        // come from the string resource.
        newVersionName.text = context.resources.getString(R.string.lastedVersion) + versionName
        val updateContentView = findViewById<TextView>(R.id.updateContentView)
        updateContentView.text = updateContent
        setCancelAble(cancelAble)
    }

    /**
     * When not cancelable, back presses and outside taps are ignored, the cancel button and its
     * divider are hidden, and the update button uses the btn_bottom background instead of
     * btn_right.
     */
    private fun setCancelAble(cancelAble: Boolean) {
        setCancelable(cancelAble)
        val cancelButton = findViewById<Button>(R.id.btn_cancel)
        cancelButton.visibility = if (cancelAble) View.VISIBLE else View.GONE
        val buttonDivider = findViewById<View>(R.id.btn_divider)
        buttonDivider.visibility = if (cancelAble) View.VISIBLE else View.GONE
        val updateBtn = findViewById<Button>(R.id.btn_update)
        updateBtn.setBackgroundResource(if (cancelAble) R.drawable.btn_right else R.drawable.btn_bottom)
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }
}
