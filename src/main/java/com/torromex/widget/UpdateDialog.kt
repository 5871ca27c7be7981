/*
 * Shows a non-cancelable update prompt with version text and scrollable release notes. Button taps
 * go to an optional BtnClickCallback, and the dialog never dismisses itself. showUpdateDialog must
 * be used to display it, because it calls show() before filling the version and content views and
 * choosing which update buttons are visible.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.logging.LogUtils
import com.torromex.R

/**
 *    Desc 更新提示弹窗
 */
class UpdateDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_version)
        window?.setWindowAnimations(R.style.dialogAnim)
        // The back key and outside taps never close this dialog; cancelAble in showUpdateDialog
        // only changes which buttons are visible.
        setCancelable(false)
        findViewById<Button>(R.id.btn_update)?.setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }
        // btn_update and btn_update1 both lead to onConfirmBtnClick, so either visible update
        // button confirms.
        findViewById<Button>(R.id.btn_update1)?.setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            callback?.onCancelBtnClick(this)
        }
        findViewById<TextView>(R.id.updateContentView).run {
            // ScrollingMovementMethod lets long release notes scroll inside the TextView itself.
            movementMethod = ScrollingMovementMethod.getInstance()
        }

    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    fun showUpdateDialog(versionName: String, updateContent: String, cancelAble: Boolean) {
        try {
            // show() runs first so onCreate has set the content view before the lookups below. Any
            // exception from showing or filling the views is caught and logged, not rethrown.
            show()
            setCancelAbleSetting(cancelAble)
            findViewById<TextView>(R.id.newVersionNameView).apply {
                // The label is the lastedVersion string resource followed directly by versionName,
                // with no separator added.
                text = this@UpdateDialog.context.resources.getString(R.string.lastedVersion) + versionName
            }

            findViewById<TextView>(R.id.updateContentView).apply {
                text = updateContent
            }

        } catch (e: Exception) {
            LogUtils.logError(this,"findNewVersion","error"+e.message)
        }
    }

    /**
     * 根据是否可取消设置对应UI
     */
    private fun setCancelAbleSetting(cancelAble: Boolean) {
        // A true value shows the btn_update2 group and hides the single btn_update1; false does
        // the reverse.
        if (cancelAble) {
            findViewById<LinearLayout>(R.id.btn_update2).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_update1).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.btn_update2).visibility = View.GONE
            findViewById<Button>(R.id.btn_update1).visibility = View.VISIBLE
        }
    }
}
