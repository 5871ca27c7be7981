/*
 * Lays children out in a grid with mRows children per line and gives every child the same computed
 * width. compute() writes each child's layoutParams width, walks the children in order, wraps
 * after every mRows of them, stores each child's bounds as a Rect in its tag, and returns the
 * content width and height. onMeasure uses that result for its size and onLayout only reads the
 * tags, so layout depends on compute having run for the current children.
 */
package com.torromex.widget.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

import com.torromex.logging.LogUtils
import com.torromex.R

open class WeightFlowLayout : ViewGroup {
    companion object {
        /**
         * Any code can read this value, but only this class can set it; it seeds mRows before the
         * attributes are read.
         */
        var DEFAULT_ROWS = 3
            private set
    }

    private var mRows: Int = DEFAULT_ROWS
    private var mHoriSpace = 0f
    private var mVertSpace = 0f
    private var mIsAutoStretch: Boolean = false
    /**
     * Holds the height chosen in the latest onMeasure.
     */
    private var mAllHeight: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.WeightFlowLayout)
        try {
            array?.let {
                mRows = it.getInt(R.styleable.WeightFlowLayout_rows, 3)
                mHoriSpace = it.getDimension(R.styleable.WeightFlowLayout_horiSpace, 0f)
                mVertSpace = it.getDimension(R.styleable.WeightFlowLayout_vertSpace, 0f)
                mIsAutoStretch = it.getBoolean(R.styleable.WeightFlowLayout_autostretch, false)
            }

        } finally {
            array?.recycle()
        }
    }

    fun setRows(rows: Int) {
        this.mRows = rows
    }

    fun setHoriSpace(space: Float) {
        this.mHoriSpace = space
    }

    fun setIsAutoStretch(stretch: Boolean) {
        this.mIsAutoStretch = stretch
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so that compute can read their measuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        //fill_parent,match_parent
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        //这里预设为wrap_content布局处理
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        in_compute_bounds@ run {
            // The width passed in excludes horizontal padding, since the child widths split only
            // the inner space.
            val rt = compute(selfWidth - paddingRight - paddingLeft)
            var finalWidth = 0
            var finalHeight = 0
            // An UNSPECIFIED width matches neither branch, so the measured width stays 0.
            when (widthMode) {
                MeasureSpec.AT_MOST -> {
                    finalWidth = rt["allChildWidth"]!!
                }
                MeasureSpec.EXACTLY -> {
                    finalWidth = selfWidth
                }
            }
            when (heightMode) {
                MeasureSpec.AT_MOST -> {
                    finalHeight = rt["allChildHeight"]!!
                }
                MeasureSpec.EXACTLY -> {
                    finalHeight = selfHeight
                }
                MeasureSpec.UNSPECIFIED -> {
                    finalHeight = rt["allChildHeight"]!!
                }
            }
            setMeasuredDimension(finalWidth, finalHeight)
            mAllHeight = finalHeight
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each child's tag must be the Rect set by compute, or the cast throws.
        var count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val pos = child.tag as Rect
            child.layout(pos.left, pos.top, pos.right, pos.bottom)
        }
    }

    /**
     * Recomputes from the current measured width; the fallback of 1 applies only if the height key
     * is absent, and compute always sets it.
     */
    fun getAllChildsHeight(): Int {
        return compute(measuredWidth - paddingRight - paddingLeft)["allChildHeight"] ?: 1
    }

    @SuppressLint("Recycle")
    private fun compute(selfWidth: Int): Map<String, Int> {
        LogUtils.log(this, "WeightFlowLayout", "rows:$mRows")
        var childMaxHeight = 0
        var lastRight = paddingLeft
        var lastCenterY = paddingTop
        var self_available_width = selfWidth //减去paddingLeft/Right
        var isOneLine = true
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as MarginLayoutParams
            // With 300 available, mRows 3 and a spacing of 10, each child is (300-20)/3 = 93 wide.
            // With auto-stretch and only 2 children, each is instead (300-10)/2 = 145, which fills
            // the whole line.
            lp.width = if (childCount < mRows && mIsAutoStretch) {
                (self_available_width - mHoriSpace.toInt() * (childCount - 1)) / childCount
            } else {
                (self_available_width - mHoriSpace.toInt() * (mRows - 1)) / mRows
            }
            LogUtils.log(this, "initMaterialCategory", "width:${lp.width}")
            child.layoutParams = lp
            val height = child.measuredHeight + lp.topMargin + lp.bottomMargin
            val width = lp.width
            //wrap
            if (i >= mRows && i % mRows == 0) {
                lastRight = paddingLeft
                lastCenterY += childMaxHeight + mVertSpace.toInt()
                childMaxHeight = height
                isOneLine = false
            }
            //get child max_height
            childMaxHeight = Math.max(childMaxHeight, height)
            lastRight += width
            //setLayoutTag
            if (i % mRows != 0) {
                child.tag = Rect(
                    lastRight - width + mHoriSpace.toInt(),
                    lastCenterY + lp.topMargin,
                    lastRight + mHoriSpace.toInt(),
                    lastCenterY + height - lp.bottomMargin
                )
                lastRight += mHoriSpace.toInt()
            } else {
                child.tag = Rect(
                    lastRight - width,
                    lastCenterY + lp.topMargin,
                    lastRight,
                    lastCenterY + height - lp.bottomMargin
                )
            }
        }
        val rt = linkedMapOf<String, Int>()
        // For a single line the width is where the last child ended, including paddingLeft but not
        // paddingRight; with more lines it is the full available width.
        if (isOneLine) {
            rt["allChildWidth"] = lastRight
        } else {
            rt["allChildWidth"] = selfWidth
        }
        // The height is the last line's top plus its tallest child plus the bottom padding.
        rt["allChildHeight"] = lastCenterY + childMaxHeight + paddingBottom
        return rt
    }
}
