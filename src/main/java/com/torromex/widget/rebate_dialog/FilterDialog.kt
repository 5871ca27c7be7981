/*
 * Base for pull-down filter dialogs that pass user actions to an optional ClickListener, and that
 * ask it to change the background on show (false) and on dismiss (true).
 */
package com.torromex.widget.rebate_dialog

import android.app.Dialog
import android.content.Context
import com.torromex.R

abstract class FilterDialog(var mContext: Context): Dialog(mContext, R.style.PullDownDialog) {

    var mClick:ClickListener?=null

    override fun show() {
        super.show()
        mClick?.bgViewChange(false)
    }

    override fun dismiss() {
        super.dismiss()
        mClick?.bgViewChange(true)
    }

    interface ClickListener{
        /**
         * Callers may omit the parameter, which then defaults to an empty string.
         */
        fun confirmClick(param:String?="")
        fun resetClick()
        fun dateClick(dialog: FilterDialog)
        fun bgViewChange(lucency:Boolean)
    }

    fun setClickListener(click: ClickListener){
        mClick =click
    }
}
