/*
 * Draws a spinner: a grey background ring with a red 270° arc that turns through a full circle
 * every 1.5 s. setup reads the colours and stroke width, builds both paints and starts the
 * animator straight away. onMeasure sets the ring radius and centre from the content area. Each
 * animator update stores mValue and calls invalidate, and onDraw turns mValue into the arc's start
 * angle. stopAnimate and destory cancel the animator, and startProgressAnimation builds a new one.
 */
package com.torromex.widget.customview.progress

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.dpToPx
import com.torromex.widget.integral_progress.ValueAnimatorUtils

import kotlin.math.min

class MateriaProgressView2 : View {

    private val DEFALUT_TOTAL_DURATION: Long = 60 * 1000

    private val DEFAULT_PROGRESS_COLOR = Color.parseColor("#e02020")
    private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#eaeaea")
    /**
     * Read from the app-wide context when each view is built, so SharkApp.instance must already be
     * set.
     */
    private val DEFAULT_STROKE_WIDTH = SharkApp.instance.applicationContext.dpToPx(2f)

    // 进度颜色
    private var mProgressColor = DEFAULT_PROGRESS_COLOR

    // 背景颜色
    private var mBackgroundColor = DEFAULT_BACKGROUND_COLOR

    // 描边宽度
    private var mStrokeWidth = DEFAULT_STROKE_WIDTH
    private var mCircleRadius: Float = 0f


    // 最大值
    private var mMaxValue = 70f

    // 总进度时间
    private var mProgressDuration: Long = DEFALUT_TOTAL_DURATION

    private var mBackgroundPaint = Paint()
    private var mProgressPaint = Paint()

    private var mHeight: Int = 0
    private var mWidth: Int = 0
    private var mCenterPoint: Point? = null

    private var mProgressAnimator: ValueAnimator? = null
    private var mProgressBackAnimator: ValueAnimator? = null   //退出动画
    private var mIsAnimating: Boolean = false
    private var mArcOval: RectF = RectF()
    // 进度位置

    private var start = 0f
    /**
     * Sweeping 0 to 70 against mMaxValue 70 gives one full turn of the start angle per cycle.
     */
    private val end = 70f

    /**
     * Length of one full turn in ms; with INFINITE repeats the arc keeps turning at this rate.
     */
    private val animDration = 1500L

    constructor(context: Context): this(context, null)
    /**
     * Property initializers, including mValue at the end of the class, run before this body, so
     * the update listener started from setup writes to a field that is already set.
     */
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        setup(context, attributeSet)
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.IntegralProgressBar)
        mProgressColor = array.getColor(R.styleable.IntegralProgressBar_progress_color, DEFAULT_PROGRESS_COLOR)
        mBackgroundColor = array.getColor(R.styleable.IntegralProgressBar_background_color, DEFAULT_BACKGROUND_COLOR)
        // The default is cut to whole pixels before use, so 2dp at density 2.75 (5.5 px) becomes 5
        // px.
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.IntegralProgressBar_stroke_width, DEFAULT_STROKE_WIDTH.toInt()).toFloat()
        array.recycle()

        mProgressPaint.color = mProgressColor
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = mStrokeWidth
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mProgressPaint.isAntiAlias = true

        mBackgroundPaint.color = mBackgroundColor
        mBackgroundPaint.style = Paint.Style.STROKE
        mBackgroundPaint.strokeWidth = mStrokeWidth
        mBackgroundPaint.isAntiAlias = true

        startProgressAnimation()
    }


    /**
     * Also shows the view, which stopAnimate hides with GONE.
     */
    fun startProgressAnimation() {
        visibility = View.VISIBLE
        // Each call cancels the previous animator and builds a new one.
        mProgressAnimator?.cancel()
        mProgressAnimator = ValueAnimator.ofFloat(start, end)

        mProgressAnimator?.let {
            it.duration = animDration
        }
        mProgressAnimator?.repeatCount = ValueAnimator.INFINITE
        mProgressAnimator?.interpolator = LinearInterpolator()
        mProgressAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator?) {
                mValue = animator?.animatedValue as Float
                invalidate()
            }
        })
        mProgressAnimator?.addListener(object : Animator.AnimatorListener {
            // The repeat count is INFINITE, so this runs only after cancel() or end(), which
            // resets the flag.
            override fun onAnimationEnd(animation: Animator?) {
                mIsAnimating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                mIsAnimating = true
            }

        })

        ValueAnimatorUtils.resetDurationScale() // 防止部分需求关闭动画

        mProgressAnimator?.let {
            it.start()
        }
    }

    // 停止动画
    fun stopAnimate() {
        visibility = View.GONE
        if (mProgressAnimator != null && mProgressAnimator!!.isRunning) {
            mProgressAnimator?.let {
                it.cancel()
            }
            mProgressAnimator = null
        }
        mIsAnimating = false
    }

    private fun initConfig() {
        // Insets by a whole stroke width, and the stroke is centred on the path, so half a stroke
        // of margin is left. For example, 100x80 content with a 6 px stroke gives (80 - 12) / 2 =
        // 34.
        mCircleRadius = (min(mWidth, mHeight) - mStrokeWidth * 2f)/2f
        // Adds the left and top padding so the centre sits in the middle of the content area, not
        // of the whole view.
        mCenterPoint = Point(paddingLeft + mWidth / 2, paddingTop + mHeight / 2)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取宽度
        mWidth = measuredWidth - paddingLeft - paddingRight
        // 获取高度
        mHeight = measuredHeight - paddingTop - paddingBottom
        initConfig()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawCircle(canvas)
    }

    private fun drawCircle(canvas: Canvas?) {
        // mCenterPoint is first set in onMeasure, so this needs a measure pass before the first
        // draw.
        canvas?.drawCircle(mCenterPoint!!.x.toFloat(),
                mCenterPoint!!.y.toFloat(),
                mCircleRadius,
                mBackgroundPaint)

        // 弧形的矩阵区域
        mArcOval.left = mCenterPoint!!.x - mCircleRadius
        // 弧形的矩阵区域
        mArcOval.top = mCenterPoint!!.y - mCircleRadius

        // 弧形的矩阵区域
        mArcOval.right = mCenterPoint!!.x + mCircleRadius
        // 弧形的矩阵区域
        mArcOval.bottom = mCenterPoint!!.y + mCircleRadius
        // The start angle turns from 0° to 360° as mValue goes from 0 to 70 (mValue 35 starts the
        // arc at 180°, 0° being 3 o'clock), the sweep stays at 270°, and useCenter false draws an
        // open arc with the paint's round caps.
        canvas?.drawArc(mArcOval, mValue / mMaxValue * 360f, 270f, false, mProgressPaint)
    }

    //销毁
    fun destory() {
        // Listeners are removed before cancel, so onAnimationEnd does not run and mIsAnimating is
        // left as it was. Only a running animator is cancelled and released.
        if (mProgressAnimator != null && mProgressAnimator!!.isRunning) {
            mProgressAnimator?.run {
                removeAllUpdateListeners()
                removeAllListeners()
                cancel()
            }
            mProgressAnimator = null
        }
        if (mProgressBackAnimator != null && mProgressBackAnimator!!.isRunning) {
            mProgressBackAnimator?.run {
                removeAllUpdateListeners()
                removeAllListeners()
                cancel()
            }
            mProgressBackAnimator = null
        }
    }

    // 当前进度
    private var mValue: Float = 0f
}
