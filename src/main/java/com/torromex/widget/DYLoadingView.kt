/*
 * Draws an indeterminate loading bar: a horizontal line centred in the view that widens by 15 px
 * each frame and fades as it widens, then snaps back to its minimum width. The init block reads
 * the sizes and a #RRGGBB colour from XML attributes and starts a Handler loop that invalidates
 * the view every mTimePeriod ms. onAttachedToWindow restarts that loop and onDetachedFromWindow
 * stops it. onMeasure picks the size, onSizeChanged stores it and sets the stroke width to the
 * height, and onDraw advances mProgressWidth, which carries over from frame to frame.
 */
package com.torromex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View

import com.torromex.R

import java.util.regex.Pattern

/**
 * Description: 自定义loading
 *
 */
class DYLoadingView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    //刷新时间10ms
    private var mTimePeriod = 10

    //默认的宽度
    private val mDefaultWidth: Int

    //默认的高度
    private val mDefaultHeight: Int
    //最小progress的宽度
    private val mMinProgressWidth: Int

    //进度条的宽度
    private var mProgressWidth: Int

    //进度条的颜色
    private var mColor: String? = null

    // One Paint is reused for every frame. onSizeChanged sets its stroke width and onDraw rebuilds
    // its colour.
    private val mPaint: Paint


    private val mHandler: Handler;

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.DYloadingView)
        val colorStr = arr.getString(R.styleable.DYloadingView_douyinProgressColor)
        // If an attribute is missing, these fallbacks apply as pixels: 600 wide, 5 high, and a
        // minimum bar of 100.
        mDefaultWidth = arr.getDimension(R.styleable.DYloadingView_minWidth, 600f).toInt()
        mDefaultHeight = arr.getDimension(R.styleable.DYloadingView_minHeight, 5f).toInt()
        mMinProgressWidth = arr.getDimension(R.styleable.DYloadingView_minProgressWidth, 100f).toInt()
        mProgressWidth = mMinProgressWidth
        //颜色表达式
        val colorPattern = Pattern.compile("^#[A-Fa-f0-9]{6}")
        // matches() requires the whole string to fit, so only "#" followed by exactly six hex
        // digits passes. A value with an alpha part, such as "#FF808080", throws.
        if (colorStr != null) {
            if (colorPattern.matcher(colorStr).matches()) {
                mColor = colorStr
            } else {
                throw IllegalArgumentException("wrong color string type!")
            }
        } else {
            mColor = "#808080"
        }

        // The typed array must not be read after recycle, so every attribute is read above this
        // line.
        arr.recycle()
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.isAntiAlias = true
        // Each message redraws and queues the next one, so the animation runs at one frame per
        // mTimePeriod ms from construction on, pausing while the view is detached from a window.
        mHandler = object : Handler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                invalidate()
                sendEmptyMessageDelayed(1, mTimePeriod.toLong())
            }

        }
        mHandler.sendEmptyMessageDelayed(1, mTimePeriod.toLong())


    }

    // Zero or negative values are ignored. A new period takes effect from the next queued message.
    fun setTimePeriod(timePeriod: Int) {
        if (timePeriod > 0) {
            this.mTimePeriod = timePeriod
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing any pending message first keeps a single message chain. Otherwise the message
        // queued in init would run alongside this one and double the frame rate.
        mHandler.removeMessages(1)
        mHandler.sendEmptyMessageDelayed(1, mTimePeriod.toLong())
    }

    override fun onDetachedFromWindow() {
        mHandler.removeMessages(1)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The super call's result is replaced straight away by setMeasuredDimension.
        setMeasuredDimension(getValue(widthMeasureSpec, true), getValue(heightMeasureSpec, false))
    }

    //获取测量的尺寸
    private fun getValue(measureSpec: Int, isWidth: Boolean): Int {
        var result = 0
        // EXACTLY uses the parent's size. AT_MOST takes the smaller of the default and the limit,
        // so wrap_content in a 400 px parent gives min(600, 400) = 400. Any other mode uses the
        // default.
        val mode = View.MeasureSpec.getMode(measureSpec)
        val value = View.MeasureSpec.getSize(measureSpec)
        when (mode) {
            View.MeasureSpec.EXACTLY -> result = value
            View.MeasureSpec.AT_MOST -> result = Math.min(if (isWidth) mDefaultWidth else mDefaultHeight,
                    value)
            View.MeasureSpec.UNSPECIFIED -> result = if (isWidth) mDefaultWidth else mDefaultHeight
            else -> result = if (isWidth) mDefaultWidth else mDefaultHeight
        }
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // The check compares against the current bar width, which onDraw may already have grown
        // past the minimum. So shrinking the view while the bar is running can also throw.
        if (mWidth < mProgressWidth) {
            throw IllegalArgumentException("the progressWidth must less than mWidth")
        }
        //设置画笔的宽度，实际上就是画线的高度
        mPaint.strokeWidth = mHeight.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //进度条的宽度比整个加载区域的宽度小
        if (mProgressWidth < mWidth) {
            // From 100 px in a 600 px view, the bar takes 34 steps to reach 610, which is 10 px
            // past the width. It resets to the minimum on the following frame.
            mProgressWidth += 15
        } else {
            mProgressWidth = mMinProgressWidth
        }
        //设置透明度逐渐变少
        var alpha = 255 - mProgressWidth * 255 / mWidth
        if (alpha > 255) {
            alpha = 255
        }

        if (alpha < 30) {
            alpha = 30
        }
        // toHexString adds no leading zero, but the clamp keeps alpha at 30 (0x1e) or more, so
        // this is always two digits. For example, 213 becomes "d5".
        val alphaString = Integer.toHexString(alpha)
        // The leading "#" of mColor is dropped so the alpha digits go in front, giving #AARRGGBB.
        mPaint.color = Color.parseColor("#".plus(alphaString).plus(mColor!!.substring(1, mColor!!.length)))

        //画直线，设置坐标的起始点
        canvas.drawLine(mWidth / 2 - mProgressWidth / 2f,
                mDefaultHeight / 2f,
                mWidth / 2 + mProgressWidth / 2f,
                mDefaultHeight / 2f, mPaint)

    }
}
