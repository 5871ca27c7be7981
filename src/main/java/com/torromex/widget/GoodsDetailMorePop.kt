/*
 * Shows a popup menu with Home, Share and Mine entries, built on a view the caller supplies. Each
 * entry calls its MenuClick method and then closes the popup. When showShare is false, the Share
 * row and its divider are hidden.
 */
package com.torromex.widget

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.torromex.R

class GoodsDetailMorePop(val view: View, showShare: Boolean, var click: MenuClick) : PopupWindow(view) {

    init {
        // Setting a background drawable together with isOutsideTouchable lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (!showShare) {
            view.findViewById<LinearLayout>(R.id.toShare).visibility = View.GONE
            view.findViewById<TextView>(R.id.shareLine).visibility = View.GONE
        }

        view.findViewById<LinearLayout>(R.id.toHome).setOnClickListener {
            click.homeClick()
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.toShare).setOnClickListener {
            click.shareClick()
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.toMine).setOnClickListener {
            click.mineClick()
            dismiss()
        }
    }

    interface MenuClick {

        fun shareClick()

        fun homeClick()

        fun mineClick()

    }
}
