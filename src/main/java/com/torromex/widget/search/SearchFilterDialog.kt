/*
 * Shows a top-anchored, full-width filter panel and turns its inputs into a SearchFilterResult.
 * Reset restores the defaults: empty price fields, both switches off and every mall checkbox
 * checked. Confirm copies the switch states, the raw price text and the labels of checked malls
 * into a new result. It hands that result to FilterInterface.onSelData and then dismisses, which
 * calls onDismiss.
 */
package com.torromex.widget.search

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.kyleduo.switchbutton.SwitchButton
import com.noober.background.view.BLCheckBox
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.data.SearchFilterResult
import com.torromex.ext.dpToPx

class SearchFilterDialog(context: Context,var cbk: FilterInterface) : Dialog(context, R.style.PullDownDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_any_search_filter)
        window?.setGravity(Gravity.TOP)
        val params = window?.attributes
        // Places the panel 131 dp below the top edge, the same offset the sort dialog uses.
        params?.y = context.dpToPx(131)

        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.resetBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                findViewById<BLEditText>(R.id.minPrice).setText("")
                findViewById<BLEditText>(R.id.maxPrice).setText("")
                findViewById<SwitchButton>(R.id.hotSaleSwitch)?.isChecked = false
                findViewById<SwitchButton>(R.id.zyGoodsSwitch)?.isChecked = false
                findViewById<LinearLayout>(R.id.mallSelLayout)?.run {
                    // In the reset state every mall is checked; each child must be a BLCheckBox or
                    // the cast fails.
                    for (index in 0..childCount.minus(1)){
                        (getChildAt(index) as BLCheckBox).isChecked = true
                    }
                }
            }

        })
        findViewById<BLTextView>(R.id.confirmBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val list = ArrayList<String>()
                SearchFilterResult().run {
                    onlyHotSale = findViewById<SwitchButton>(R.id.hotSaleSwitch).isChecked
                    onlyZy = findViewById<SwitchButton>(R.id.zyGoodsSwitch).isChecked
                    // Prices are passed as typed text, so an empty field gives an empty string,
                    // and no numeric check is made here.
                    minPrice = findViewById<BLEditText>(R.id.minPrice).text.toString()
                    maxPrice = findViewById<BLEditText>(R.id.maxPrice).text.toString()
                    findViewById<LinearLayout>(R.id.mallSelLayout)?.run {
                        // Mall labels are collected in layout order; if none is checked, mallList
                        // is an empty list.
                        for (index in 0..childCount.minus(1)){
                            val view = getChildAt(index)
                            if ((view as BLCheckBox).isChecked){
                                list.add(view.text.toString())
                            }
                        }
                    }
                    mallList = list
                    cbk.onSelData(this)
                }
                // Runs after onSelData, so the callbacks arrive in the order onSelData, then
                // onDismiss.
                dismiss()

            }

        })
    }

    override fun dismiss() {
        // Each dismiss goes through here, so onDismiss fires whether the panel closes after
        // confirm or another way.
        cbk.onDismiss()
        super.dismiss()
    }
}
