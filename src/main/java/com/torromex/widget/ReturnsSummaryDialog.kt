/*
 * Zoom-animated dialog that lists Summary rows and offers a link leading to BrowserActivity with
 * the ME fragment. Outside taps do not close it. The ikown button just dismisses, while seeRebate
 * dismisses first and then navigates.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.logging.setUnderline
import com.torromex.R
import com.torromex.adapter.ReturnsSummaryAdapter
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.data.Summary
import com.torromex.ext.lastClickTime
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.index.BrowserActivity
import kotlinx.android.synthetic.main.dialog_returns_summary.*

class ReturnsSummaryDialog(var act: Activity, var list: MutableList<Summary>) : Dialog (act, R.style.dialogZoom) {
    private var mAdapter: ReturnsSummaryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_returns_summary)
        setCanceledOnTouchOutside(false)

        ikown.setOnClickListener { dismiss() }
        seeRebate.setOnClickListener {
            dismiss()
            // only open the browser when it is not already in front
            if (SharkApp.getTopActivity() !is BrowserActivity) {
                with(context) {
                    val currtTime = System.currentTimeMillis()
                    // The same 800 ms debounce applies here: a tap within 800 ms of lastClickTime
                    // skips the launch.
                    if (currtTime - lastClickTime >= 800) {
                        val i = Intent(this, BrowserActivity::class.java)
                        // A Dialog's context can be a theme wrapper rather than the Activity
                        // itself; in that case NEW_TASK is added so startActivity accepts the
                        // non-Activity context.
                        if (this !is Activity) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(i)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
            // Posted even when no activity was started, so an already visible BrowserActivity
            // still switches to the ME fragment.
            RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.ME))
        }
        seeRebate.setUnderline()

        mAdapter = ReturnsSummaryAdapter(act, list)

        dataList.layoutManager = LinearLayoutManager(act)
        dataList.adapter = mAdapter
    }

}
