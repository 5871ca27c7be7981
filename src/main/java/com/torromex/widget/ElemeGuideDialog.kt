/*
 * Shows a fixed guide layout with a zoom animation; outside touches do not close it, but Back
 * still can.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R

class ElemeGuideDialog(context: Activity) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_eleme_gudie)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
    }
}
