/*
 * Full-width dialog pinned near the top of the screen for picking a month. show(date) displays the
 * given month, or the current one when the date is null. The date row asks the listener to pick a
 * new date, and confirm sends the stored timestamp with its month label. Both reset and confirm
 * notify the listener before dismissing.
 */
package com.torromex.widget.rebate_dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.formatTimestamp
import com.torromex.ext.getScreenWidth

class FilterLeijiDialog (val context:Activity): FilterDialog(context),View.OnClickListener {

    /**
     * Holds a millisecond timestamp as text, starting at construction time; only show with a
     * non-null date replaces it.
     */
    private var curDate:String = "${System.currentTimeMillis()}"
    private var dateText:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_filter_leiji)
        window?.setGravity(Gravity.TOP)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = mContext.getScreenWidth()
        // Offsets the window 58.5dp down from the top gravity edge.
        layoutParams?.y = mContext.dpToPx(58.5f).toInt()
        window?.attributes = layoutParams

        findViewById<BLLinearLayout>(R.id.dateLayout).setOnClickListener(this)
        findViewById<BLTextView>(R.id.resetDate).setOnClickListener(this)
        findViewById<BLTextView>(R.id.confirmBtn).setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when(v){
            findViewById<BLLinearLayout>(R.id.dateLayout)->{
                mClick?.dateClick(this)
            }

            findViewById<BLTextView>(R.id.resetDate)->{
                mClick?.resetClick()
                this.dismiss()
            }

            findViewById<BLTextView>(R.id.confirmBtn)->{
                // Sends both values joined by a pipe, as timestamp|label.
                mClick?.confirmClick("$curDate|$dateText")
                this.dismiss()
            }
        }
    }

    fun show(date:String?){
        // The first show runs onCreate, so the view lookup below finds the inflated layout.
        if(!this.isShowing){
            this.show()
        }
        val time:Long
        if (date == null) time = System.currentTimeMillis()
        else{
            this.curDate =date
            // A non-null date must be a decimal millisecond string, otherwise toLong throws.
            time = date.toLong()
        }
        val formatTimestamp = formatTimestamp(time, "yyyy-MM")
        dateText = formatTimestamp(time, "yyyy年MM月")?:""
        val chooseDateBtn = findViewById<TextView>(R.id.chooseDateBtn)
        chooseDateBtn.text = formatTimestamp?:""
    }
}
