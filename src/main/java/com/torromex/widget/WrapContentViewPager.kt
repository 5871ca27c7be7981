/*
 * A ViewPager whose height follows one child. onMeasure first measures the child at
 * mCurrentPagePosition and then measures itself with exactly that child's height.
 * reMeasureCurrentPage changes the chosen child and requests a new layout.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 自适应Viewpager高度
 */
class WrapContentViewPager : ViewPager{
    private var mCurrentPagePosition = 0

    constructor(context:Context?,attrs:AttributeSet?):super(context!!,attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var heightMeasureSpec = heightMeasureSpec
        try {
            val child = this.getChildAt(mCurrentPagePosition)
            if (child != null) {
                // Passing 0, 0 gives an unspecified height, so the child reports its full content
                // height.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0))
                var h = child.getMeasuredHeight()
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
            }

        } catch (e: Exception) {
            // If measuring throws, the original height spec is used unchanged.
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun reMeasureCurrentPage(position: Int) {
        mCurrentPagePosition = position
        requestLayout()
    }

}
