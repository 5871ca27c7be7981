/*
 * Draws a dashed line as a row or column of filled rectangles in one colour. The constructor reads
 * dash size, colour and orientation from the ImaginaryLine styleable attributes and sets up a
 * single anti-aliased paint. onMeasure records the size only for exact specs, and onDraw then
 * steps the canvas along the chosen axis, drawing one dash per step of twice the dash size.
 */
package com.torromex.widget.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.torromex.R

class ImaginaryLine(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var ori_horizontal = 0
    private val ori_vertical = 1
    /**
     * onDraw compares this value with 0 for horizontal and 1 for vertical, so any other value from
     * the orientation attribute draws nothing.
     */
    private var mOrientation = ori_vertical
    /** 点大小  */
    private var mIntervDistance: Float = 0.toFloat()

    /** 背景颜色  */
    private var mBgColor: Int = 0
    /**
     * Both stay 0 until a spec arrives in EXACTLY mode, so a wrap_content dimension measures as 0
     * and nothing is visible along it.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private var linearGradient: LinearGradient? = null
    private var mPaint: Paint? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ImaginaryLine)
        // Defaults to 5 px when the attribute is missing; the value serves as both the dash length
        // and the gap after it.
        mIntervDistance = array.getDimensionPixelSize(R.styleable.ImaginaryLine_intervDistance, 5).toFloat()
        mBgColor = array.getColor(R.styleable.ImaginaryLine_lineColor, Color.parseColor("#E6000E"))
        mOrientation = array.getInt(R.styleable.ImaginaryLine_orientation, ori_vertical)
        mPaint = Paint()
        mPaint?.let {
            it.color = mBgColor
            it.isAntiAlias = true
        }
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)

        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //先根据长宽计算画的点的数量
        if (this.mOrientation == ori_vertical) {
            //竖直方向绘制
            val intervCount = (mHeight / 2 / mIntervDistance).toInt()
            // Each vertical dash spans the full width and is one dash length tall; the horizontal
            // branch swaps these.
            val rect = Rect(0, 0, mWidth, mIntervDistance.toInt())
            // The range is inclusive and the translations add up: with a height of 100 and a dash
            // of 5, intervCount is 10, so 11 dashes start at 0, 10, … 100, and the last one falls
            // at the bottom edge.
            for (i in 0..intervCount) {
                mPaint?.let { canvas.drawRect(rect, it) }
                canvas.translate(0f, mIntervDistance * 2)
            }
        }

        if (this.mOrientation == ori_horizontal) {
            //水平方向绘制
            val intervCount = (mWidth / 2 / mIntervDistance).toInt()
            val rect = Rect(0, 0, mIntervDistance.toInt(), mHeight)
            for (i in 0..intervCount) {
                mPaint?.let { canvas.drawRect(rect, it) }
                canvas.translate(mIntervDistance * 2, 0f)
            }
        }
    }
}
