/*
 * A vertical help-task page that fills the shared layout's flow container with eleven friend rows
 * holding fixed text, plus a "more" button that ends the clipping.
 */
package com.torromex.ui.helptask

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.widget.customview.WeightFlowLayout

class MineHelpTaskPage(context: Context) : HelpTaskLayout(context) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.activity_help_task, this)
        initViews()
    }


    private fun initViews() {
        addHelpFriendItems()
    }


    private fun addHelpFriendItems() {
        // The range 0..10 includes both ends, so eleven rows are added.
        for (i in 0..10) {
            // Inflated without a parent, so the view has no layout params until the next line sets
            // them.
            val friendItem = View.inflate(context, R.layout.item_friend_help, null) ?: return
            // A value of -2 is WRAP_CONTENT for both width and height.
            friendItem.layoutParams = RelativeLayout.LayoutParams(-2, -2)
            friendItem.findViewById<TextView>(R.id.friendName).text = "小鸡吃米"
            friendItem.findViewById<TextView>(R.id.helpMoney).text = "助力0.58元"
            findViewById<WeightFlowLayout>(R.id.mHelpFriend).addView(friendItem)
        }

        // Expand the friend list to its full height and hide the "more" button
        findViewById<LinearLayout>(R.id.viewMore)?.setOnClickListener {
            // -2 is WRAP_CONTENT, and requestLayout makes the new height take effect.
            findViewById<WeightFlowLayout>(R.id.mHelpFriend)?.layoutParams?.height = -2
            findViewById<WeightFlowLayout>(R.id.mHelpFriend)?.requestLayout()
            findViewById<LinearLayout>(R.id.viewMore)?.visibility = View.GONE
        }

    }


}
