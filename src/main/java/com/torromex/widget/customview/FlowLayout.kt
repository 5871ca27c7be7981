/*
 * Places children left to right and wraps to a new row when the next child, with its margins,
 * would pass the available width. compute runs inside onMeasure: it stores each child's box as a
 * Rect in the child's tag and returns the total width and height. onLayout only reads those tags,
 * so it relies on a measure pass having run first. Each child's layoutParams are cast to
 * MarginLayoutParams.
 */
package com.torromex.widget.customview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.torromex.logging.LogUtils

import java.util.LinkedHashMap

/**
 * 根据行或者宽度等情况更改布局属性
 */
class FlowLayout(val content: Context, attrs: AttributeSet) : ViewGroup(content, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Right padding is taken off the limit here, while compute starts each row at paddingLeft.
        val childSizeMap = compute(widthSize - paddingRight)
        LogUtils.logInfo(this, "WeightFlowLayout", "widthMode:$widthMode")
        LogUtils.logInfo(this, "WeightFlowLayout", "heightMode:$heightMode")
        var widthParam = 0
        when(widthMode) {
            MeasureSpec.EXACTLY -> widthParam = widthSize
            // The totals returned by compute are used where the parent does not fix the size.
            // Under an UNSPECIFIED width mode, the width stays 0.
            MeasureSpec.AT_MOST -> widthParam = childSizeMap.getValue("allChildWidth")
        }
        var heightParam = 0
        when(heightMode) {
            MeasureSpec.EXACTLY -> heightParam = heightSize
            else -> heightParam = childSizeMap.getValue("allChildHeight")
        }
        setMeasuredDimension(widthParam, heightParam)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            val childCount = childCount
            var i = 0
            while(i < childCount) {
                val childAt = getChildAt(i)
                // A child whose tag is not a Rect throws here, and that child and those after it
                // are not placed.
                val map = getChildAt(i).tag as Rect
                val left = map.left
                val top = map.top
                val right = map.right
                val bottom = map.bottom
                childAt.layout(left, top, right, bottom)
                i++

            }
        } catch(e: Exception) {

        }


    }

    /**
     * 计算每个子View的位置(存入tag)，并返回所需的总宽高
     */
    private fun compute(flowWidth: Int): Map<String, Int> {
        var currentWidth = paddingLeft//已经用掉的宽度
        var rowHeight = 0
        var offsetHeight = paddingTop
        var count = childCount
        var lastFlag = 1
        for(index in 0 until count) {
            val childAt = getChildAt(index)
            val measuredWidth = childAt.measuredWidth
            val measuredHeight = childAt.measuredHeight
            val p = childAt.layoutParams as MarginLayoutParams
            //----------------------不断累加的过程------------------------
            val totalWidth = measuredWidth + p.rightMargin + p.leftMargin
            val totalHeight = measuredHeight + p.topMargin + p.bottomMargin
            //如果图片_布局需要的宽度Width超过控制宽度因此需要换行(第一个子View不换行)
            if(totalWidth + currentWidth <= flowWidth || index == 0) {
                rowHeight = Math.max(rowHeight, totalHeight)
                currentWidth += totalWidth
                LogUtils.logDebug(this, "WeightFlowLayoutR", "不换行 ")

            } else {
                // For example, with flowWidth 300, paddingLeft 10 and widths 120, 120 and 120, the
                // rows use 130 and then 250. The third child wraps (370 > 300): it starts at 10,
                // its row sits below the previous row's tallest height, and it ends at 130.
                currentWidth = paddingLeft//恢复常态
                offsetHeight += rowHeight

                rowHeight = totalHeight


                currentWidth += totalWidth

                lastFlag = 0//表明中间换行了
            }
            // currentWidth now marks this child's right edge including its margin, so the box is
            // found by stepping back by the child's total width.
            val childLeft = currentWidth - totalWidth + p.leftMargin
            val childTop = p.topMargin + offsetHeight
            val childRight = currentWidth - p.rightMargin
            val childBottom = offsetHeight + totalHeight - p.bottomMargin
            childAt.tag = Rect(childLeft, childTop, childRight, childBottom)
        }
        val sizeMap = LinkedHashMap<String, Int>()
        // With no wrap, the width is the used width, which counts paddingLeft but not
        // paddingRight. Once any row wraps, the full flowWidth is reported. With no children, the
        // width is paddingLeft and the height is paddingTop plus paddingBottom.
        if(lastFlag != 0) {
            sizeMap.put("allChildWidth", currentWidth)
        } else {
            sizeMap.put("allChildWidth", flowWidth)
        }
        sizeMap.put("allChildHeight", offsetHeight + rowHeight + paddingBottom)
        return sizeMap
    }


}
