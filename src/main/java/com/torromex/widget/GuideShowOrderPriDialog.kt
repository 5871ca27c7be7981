/*
 * A full-screen guide overlay dialog that is tied to an Activity and cannot be cancelled. The
 * caller uses show(y), which first lets super.show() run onCreate to inflate the layout. It then
 * rounds the title image and moves the image container to the given vertical position. Only the
 * iKnow button closes it.
 */
package com.torromex.widget

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.noober.background.view.BLTextView
import com.torromex.logging.setRoundedOutline
import com.torromex.R

class GuideShowOrderPriDialog(context: Activity) : AppCompatDialog(context){
    val activity: Activity = context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = window?.attributes
        window?.decorView?.setPadding(0, 0, 0, 0)
        // fill the whole screen
        layoutParams?.width = -1
        layoutParams?.height = -1
        window?.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.dialog_guide_show_orderpri)
        // Together with the next line, this blocks the back key and outside taps, so the iKnow
        // button is the only way to dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<BLTextView>(R.id.iKnow)!!.setOnClickListener {
            dismiss()
        }
    }

    fun show(y : Float){
        super.show()
        // These lookups must come after super.show(), because the views exist only once onCreate
        // has run. The !! throws if the layout lacks either id.
        val imgTitle = findViewById<ImageView>(R.id.imgTitle)!!
        imgTitle.setRoundedOutline(20f)
        val imgLayout = findViewById<RelativeLayout>(R.id.imgLayout)!!
        // Setting y moves the container to that position in its parent's pixels, so 300f puts its
        // top 300px down.
        imgLayout.y = y
    }
}
