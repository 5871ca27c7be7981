/*
 * Tab layout that sets the minimum width of its scrollable tabs to the screen width divided by
 * num. It does this through reflection on a private TabLayout field.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field

/**
 * @num 要显示tab的个数  默认4
 */
class SetNumTabLayout : TabLayout {
    var num: Int = 4

    constructor(context: Context?, attr : AttributeSet) : super(context!!, attr){
        initTabMinWidth()
    }
    private fun initTabMinWidth() {
        // Any failure of the reflective lookup or set is caught and ignored, which leaves
        // TabLayout's default width.
        try {
            // Runs in the constructor, when num is still 4, so later changes to num have no
            // effect. For example, 1080 px / 4 gives 270 px.
            val tabMinWidth = resources.displayMetrics.widthPixels / num
            val field: Field = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            field.isAccessible = true
            field.set(this, tabMinWidth)
        } catch (e: Exception) {
        }
    }
}
