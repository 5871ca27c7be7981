/*
 * Confirm and cancel callbacks for a dialog, each receiving that dialog.
 */
package com.torromex.utils

import androidx.appcompat.app.AppCompatDialog

interface OnItemDiscountListener {
    fun onConfirm(dialog: AppCompatDialog)
    fun onCancel(dialog: AppCompatDialog)
}
