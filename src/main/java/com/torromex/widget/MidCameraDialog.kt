/*
 * Shows the layout_mid_camera content as a dialog with the commonDialog style and dialogAnim
 * window animations; touching outside it does not dismiss it.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import com.torromex.R

class MidCameraDialog constructor(context: Activity) : Dialog(context,R.style.commonDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_mid_camera)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCanceledOnTouchOutside(false)
    }
}
