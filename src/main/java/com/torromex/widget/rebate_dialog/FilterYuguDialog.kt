/*
 * Full-width top dialog offering one choice among the TextView children of a row, where the
 * selected child is marked by being disabled. Tapping a child selects it, and show(type)
 * preselects the child whose tag equals type. Reset notifies the listener, and confirm sends the
 * selected child's tag and text, both before dismissing.
 */
package com.torromex.widget.rebate_dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth

class FilterYuguDialog (val context:Activity): FilterDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_filter_yugu)
        window?.setGravity(Gravity.TOP)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = context.getScreenWidth()
        layoutParams?.y = mContext.dpToPx(58.5f).toInt()
        window?.attributes = layoutParams
        val chooseLayout = findViewById<LinearLayout>(R.id.chooseLayout)
        // Only TextView children get a tap handler, and other children are skipped.
        for (charIndex in 0 until chooseLayout.childCount){
             (chooseLayout.getChildAt(charIndex) as? TextView)?.let {
                 it.setOnClickListener {
                      select(it as TextView)
                 }
             }
        }
        findViewById<BLTextView>(R.id.resetChoose).setOnClickListener {
            mClick?.resetClick()
            this.dismiss()
        }

        findViewById<BLTextView>(R.id.confirmBtn).setOnClickListener {
            mClick?.confirmClick(getChooseType())
            this.dismiss()
        }
    }

    private fun getChooseType():String{
        val chooseLayout = findViewById<LinearLayout>(R.id.chooseLayout)
        var chooseType = ""
        for (charIndex in 0 until chooseLayout.childCount){
            (chooseLayout.getChildAt(charIndex) as? TextView)?.let {
               // Yields "tag|text" with line breaks stripped; for example, tag "2" and text "A\nB"
               // give "2|AB". If several children are disabled the last one wins, and with none
               // the result stays empty.
               if (!it.isEnabled) chooseType ="${it.tag.toString()}|${ (it.text).replace("\n".toRegex(),"")}"
            }
        }
        return chooseType
    }

    private fun select(view: TextView){
        val chooseLayout = findViewById<LinearLayout>(R.id.chooseLayout)
        for (charIndex in 0 until chooseLayout.childCount){
            // Re-enables every child first, so that only the passed view ends up disabled.
            val textView = chooseLayout.getChildAt(charIndex) as TextView
            textView.isEnabled=true

        }
        view.isEnabled =false

    }

     fun show(type: String) {
         // Showing first ensures onCreate has set the content before the children are searched.
         this.show()
         val chooseLayout = findViewById<LinearLayout>(R.id.chooseLayout)
         for (charIndex in 0 until chooseLayout.childCount){
             val textView = chooseLayout.getChildAt(charIndex)
            // Tag comparison uses equals, so a child matches only when its tag is a string equal
            // to type; with no match the previous selection remains.
            if (textView.tag == type) select(textView as TextView)

         }
    }


}
