/*
 * A help-task page that lays out its children vertically and inflates the shared help-task layout
 * into itself when constructed.
 */
package com.torromex.ui.helptask

import android.content.Context
import android.view.View
import com.torromex.R

class FriendHelpTaskPage(context: Context) : HelpTaskLayout(context) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.activity_help_task, this)
        initViews()
    }


    private fun initViews() {

    }


}
