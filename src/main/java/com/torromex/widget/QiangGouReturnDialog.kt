/*
 * Bottom-anchored confirmation sheet that either sends the user to BrowserActivity with the ME
 * fragment requested or just closes. Back and outside taps cannot dismiss it, so only the Yes and
 * No buttons close it.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import com.torromex.R
import com.torromex.constant.Enums
import com.torromex.ext.getScreenWidth
import com.torromex.ext.lastClickTime
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.index.BrowserActivity
import kotlinx.android.synthetic.main.dialog_qianggou_return.*

class QiangGouReturnDialog(val activity: Activity) : Dialog(activity, R.style.commonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_qianggou_return)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = activity.getScreenWidth()
        window?.attributes = window?.attributes
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        Yes.setOnClickListener {
            gotoBrowserAct()
            dismiss()
        }
        // No only closes the dialog.
        No.setOnClickListener {
            dismiss()
        }
    }

    private fun gotoBrowserAct() {
        with(activity) {
            val currtTime = System.currentTimeMillis()
            // Debounce: the activity starts only if at least 800 ms have passed since
            // lastClickTime, so a second tap 500 ms later starts nothing; the timestamp is
            // refreshed after each launch.
            if (currtTime - lastClickTime >= 800) {
                val i = Intent(this, BrowserActivity::class.java)
                if (this !is Activity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(i)
                lastClickTime = System.currentTimeMillis()
            }
        }
        // Posted whether or not the activity was started, so a debounced tap still asks for the ME
        // fragment.
        RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.ME))
    }
}
