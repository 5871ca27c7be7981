/*
 * Shows a simpler share-success dialog whose one tappable image both gets the base dialog's heart
 * animation and, when tapped, builds a 3D rotation and reports the tap to an optional listener.
 * The rotation is stored so dismiss() can cancel it.
 */
package com.torromex.widget.act100_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.torromex.R
import com.torromex.ext.createRotate3dAnimation
import android.app.Activity

class Act100ShareSucNomalDialog(var act: Activity, var click: ClickListener? = null): BaseHeartAnimDialog(act) {

    interface ClickListener {
        fun onShopClick(dialog: Dialog)
    }

    private var anim: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_share_suc_nol)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Each tap replaces the stored rotation. The listener gets the dialog itself, so it can
        // dismiss it, and a null listener means the tap does nothing else.
        findViewById<ImageView>(R.id.packOpen).setOnClickListener {
            anim = findViewById<ImageView>(R.id.packOpen)
                .createRotate3dAnimation(act, 0, 360)
            click?.onShopClick(this)
        }
    }

    override fun getHeartView(): View? {
        return findViewById<ImageView>(R.id.packOpen)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancels and clears the rotation so a later show starts without the old animation.
        anim?.cancel()
        anim = null
    }
}
