// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) ClassicsFooter: the text footer under a list. It shows
// "没有更多数据了" once told that there is no more data, and stays hidden otherwise.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val title = TextView(context)

    /** Milliseconds the footer waits after a load finishes before it closes. */
    private var finishDuration = 500

    init {
        gravity = Gravity.CENTER
        title.text = "没有更多数据了"
        addView(title)
        visibility = View.GONE
    }

    fun setNoMoreData(noMoreData: Boolean): Boolean {
        visibility = if (noMoreData) View.VISIBLE else View.GONE
        return true
    }

    fun setFinishDuration(delay: Int): ClassicsFooter {
        finishDuration = delay
        return this
    }
}
