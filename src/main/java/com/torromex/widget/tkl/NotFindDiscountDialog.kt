/*
 * A dialog that shows the searched text with a search button and a close icon. Search opens the
 * results for searchContent on platform from the activity behind the context, then dismisses.
 */
package com.torromex.widget.tkl

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.activity.SearchGoodsResultActivity
import com.torromex.data.enums.Platform
import com.torromex.ext.findActivity

/**
 * Shown when the copied text names goods without a coupon: offers to search for the text on the
 * given platform.
 */
class NotFindDiscountDialog(
    context: Context,
    private val searchContent: String,
    private val platform: Platform
) : ITklDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tkl_parse_not_find)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.searchContent)?.text = searchContent
        findViewById<BLTextView>(R.id.toSearch)?.setOnClickListener {
            // When no activity is found from the context, no search opens, but the dialog still
            // closes.
            context.findActivity()?.let { SearchGoodsResultActivity.launch(it, searchContent, platform) }
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }
}
