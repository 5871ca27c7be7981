/*
 * Non-cancelable dialog with a circular progress bar. Each show resets the bar to 0 out of 100,
 * setProgree moves it, and exceptions from finding or updating the bar are caught and ignored.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R

class DownloadDouVideoDialog(context: Activity) : Dialog(context, R.style.commonDialog) {

    var context: Activity

    init {
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_dou_video)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
    /**
     * The reset comes after super.show, once the content view exists, so each showing starts from
     * 0.
     */
    override fun show() {
        super.show()
        try {
            findViewById<CircleProgressView>(R.id.proBar).setProgress(0)
            findViewById<CircleProgressView>(R.id.proBar).setMax(100)
        }catch (e: Exception){

        }
    }

    fun setProgree(pro: Int){
        try {
            findViewById<CircleProgressView>(R.id.proBar).setProgress(pro)
        }catch (e: Exception){

        }
    }

}
