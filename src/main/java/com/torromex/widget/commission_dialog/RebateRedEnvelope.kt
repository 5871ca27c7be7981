/*
 * Base dialog using the dialogZoom style, whose subclasses receive their RebateRecord through
 * setParam before show.
 */
package com.torromex.widget.commission_dialog

import android.app.Dialog
import android.content.Context
import com.torromex.R
import com.torromex.db.bean.RebateRecord

/**
 * @Desc 浮层弹框
 */
abstract class RebateRedEnvelope constructor(context: Context) : Dialog(context, R.style.dialogZoom) {
    abstract fun setParam(record: RebateRecord)
}
