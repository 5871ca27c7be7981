/*
 * Shows a full-width, top-anchored sort menu of radio buttons and reports the chosen option by its
 * label text. Picking an option marks it with a check icon, removes the icon from the other
 * children, tells the SortWayInterface and closes the dialog. The overridden dismiss notifies
 * onDismiss before closing.
 */
package com.torromex.widget.search

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.RadioGroup

import com.noober.background.view.BLRadioButton
import com.noober.background.view.BLRadioGroup
import com.torromex.R
import com.torromex.ext.dpToPx

class ChooseSortWayDialog(context: Context,var cbk: SortWayInterface) : Dialog(context, R.style.PullDownDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_any_search_sort)
        window?.setGravity(Gravity.TOP)
        val params = window?.attributes
        // Gravity is TOP, so y acts as an offset from the top edge and places the dialog 131 dp
        // down.
        params?.y = context.dpToPx(131)

        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        // Touches outside the window do not close it; selecting an option does.
        setCanceledOnTouchOutside(false)

        findViewById<BLRadioGroup>(R.id.sortWaysLayout)?.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                val shareRadioButtonNew = group.findViewById<BLRadioButton>(checkedId)
                val drawable: Drawable = context.resources.getDrawable(R.drawable.search_icon_affirm)
                val width: Int = drawable.minimumWidth
                val height: Int = drawable.minimumHeight
                // setCompoundDrawables draws nothing without bounds, so the icon is given its
                // minimum size.
                drawable.setBounds(0, 0, width, height)
                shareRadioButtonNew.setCompoundDrawables(null, null, drawable, null)
                cbk?.onWayClick(shareRadioButtonNew.text.toString())
                // Each child is cast to BLRadioButton, so the group must hold only those; an empty
                // group gives the empty range 0..-1.
                for (index in 0..group.childCount.minus(1)){
                    val view = group.getChildAt(index) as BLRadioButton
                    if (view!=shareRadioButtonNew){
                        view.setCompoundDrawables(null, null, null, null)
                    }
                }
                dismiss()
            }

        })
    }

    override fun dismiss() {
        // Runs before the window closes on each dismiss, including the one after a selection, so
        // the callback sees onWayClick and then onDismiss.
        cbk.onDismiss()
        super.dismiss()
    }
}
