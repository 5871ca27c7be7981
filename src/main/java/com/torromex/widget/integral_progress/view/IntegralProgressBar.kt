/*
 * Draws a ring made of a full background circle and an arc from twelve o'clock whose sweep is
 * mValue/mMaxValue of 360 degrees. A progress change either redraws at once or runs a linear
 * ValueAnimator. That animator's duration scales with the distance covered, so a sweep from 0 to
 * the max takes mProgressDuration. backToStart eases the ring down to 1 and then animates forward
 * to a given value through setProgress. onMeasure must run before onDraw, because drawing relies
 * on the centre point computed there.
 */
package com.torromex.widget.integral_progress.view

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
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.dpToPx
import com.torromex.widget.integral_progress.ValueAnimatorUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * @Description: 进度条
 */
class IntegralProgressBar : View {

    /**
     * Content size, meaning the measured size minus padding, recomputed on every onMeasure.
     */
    private var mWidth: Int = 0                 //内部实际宽度
    private var mHeight: Int = 0                //内部实际高度
    /**
     * Stays null until the first onMeasure, and drawCircle dereferences it with !!.
     */
    private var mCenterPoint: Point? = null     //圆中心点

    private var mProgressAnimator: ValueAnimator? = null                //执行进度动画
    private var mProgressBackAnimator: ValueAnimator? = null            //进度回到起点的动画
    private var mProgressListener: ProgressStateListener? = null        //进度监听
    /**
     * Tracks only mProgressAnimator; the back animation never changes it.
     */
    private var mIsAnimating: Boolean = false                           //进度动画是否执行

    /**
     * Milliseconds for a full sweep from 0 to mMaxValue; shorter moves get a proportional share.
     */
    private val DEFALUT_TOTAL_DURATION = 60000.toLong()                 //默认执行周期
    private val DEFAULT_PROGRESS_COLOR = Color.parseColor("#f15c4f")    //默认进度颜色
    private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#fef1f0")  //默认背景颜色
    private val DEFAULT_STROKE_WIDTH = SharkApp.instance.applicationContext.dpToPx(5.0f)                //默认外环宽度
    private var mCircleRadius: Float = 0f           //圆半径
    private var mProgressColor: Int = DEFAULT_PROGRESS_COLOR
    private var mBackgroundColor: Int = DEFAULT_BACKGROUND_COLOR
    private var mStrokeWidth: Float = DEFAULT_STROKE_WIDTH
    private var mValue: Float = 0.0f
    private var mMaxValue: Float = 100.0f
    private var mProgressDuration = DEFALUT_TOTAL_DURATION
    private var mBackgroundPaint = Paint()
    private var mProgressPaint = Paint()
    private var mArcOval = RectF()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setup(context, attributeSet)
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.IntegralProgressBar)
        mProgressColor = array.getColor(R.styleable.IntegralProgressBar_progress_color, DEFAULT_PROGRESS_COLOR)
        mBackgroundColor = array.getColor(R.styleable.IntegralProgressBar_background_color, DEFAULT_BACKGROUND_COLOR)
        // Read as a whole pixel size, so the dp default is truncated, e.g. 13.75 px becomes 13.
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.IntegralProgressBar_stroke_width, DEFAULT_STROKE_WIDTH.toInt()).toFloat()
        array.recycle()
        mProgressPaint.color = mProgressColor
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = mStrokeWidth
        // Only the arc needs a round cap, since the background is a closed circle.
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mProgressPaint.isAntiAlias = true

        mBackgroundPaint.color = mBackgroundColor
        mBackgroundPaint.style = Paint.Style.STROKE
        mBackgroundPaint.strokeWidth = mStrokeWidth
        mBackgroundPaint.isAntiAlias = true
    }


    fun getMaxValue(): Float {
        return mMaxValue
    }

    /**
     * Neither clamps mValue nor redraws; the new max applies from the next draw.
     */
    fun setMaxValue(maxValue: Float) {
        this.mMaxValue = maxValue
    }

    /**
     * 设置进度的当前值，不会执行进度条动画
     * [value] 进度值
     */
    fun setCurrentProgressValue(value: Float){
        // No range check and no invalidate, so the ring shows this value only on the next redraw.
        mValue = value
    }

    fun setProgress(value: Float) {
        setProgress(value, true)
    }

    fun getProgress(): Float {
        return mValue
    }

    fun setDuration(time: Long) {
        mProgressDuration = time
    }

    /**
     * [value] 执行动画的进度
     * [isAnimated] 是否执行动画
     *
     * 设置进度执行动画
     */
    fun setProgress(value: Float, isAnimated: Boolean) {
        // Out-of-range values are silently ignored; both 0 and mMaxValue are accepted.
        if (value < 0 || value > mMaxValue) {
            return
        }
        if (mIsAnimating) {
            mIsAnimating = false
            // At this point mValue holds the mid-animation value, so the new animation starts from
            // where the ring currently is.
            mProgressAnimator?.cancel()
        }
        val prevPoint: Float = mValue
        // This is overwritten by the animator's first update, so the target is reported only until
        // that frame.
        mValue = value
        if (isAnimated) {
            startProgressAnimation(prevPoint, value)
        } else {
            invalidate()
        }
    }

    /**
     * [start] 开始位置
     * [end] 终点位置
     * 执行进度条开始到结束的动画效果
     */
    fun startProgressAnimation(start: Float, end: Float) {
        mProgressAnimator = ValueAnimator.ofFloat(start, end)

        // Duration is proportional to distance. For example, 60000 ms, max 100, 20→50 gives
        // 60000*30/100 = 18000 ms. abs keeps backward moves positive.
        val time = abs(mProgressDuration * (end - start)/mMaxValue)
        mProgressAnimator?.duration = time.toLong()
        mProgressAnimator?.interpolator = LinearInterpolator()
        mProgressAnimator?.addUpdateListener {
            mValue = it.animatedValue as Float
            invalidate()
            mProgressListener?.currentProgress(mValue)
            // Uses exact float equality, so only an update landing exactly on the max fires
            // onFinish.
            if (mValue == mMaxValue) {
                mProgressListener?.onFinish()
            }
        }
        mProgressAnimator?.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Android also calls onAnimationEnd after a cancel, so cancelling clears the flag too.
            override fun onAnimationEnd(animation: Animator?) {
                mIsAnimating = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                mIsAnimating = true
            }
        })
        ValueAnimatorUtils.resetDurationScale()
        mProgressAnimator?.start()
    }

    /**
     * 进度条从当前位置回到起点
     */
    fun backToStart(initProgress: Float){
        if (null != mProgressBackAnimator && mProgressBackAnimator!!.isRunning) {
            mProgressBackAnimator?.cancel()
        }
        // Targets 1, not 0. The end callback then animates from 1 to initProgress; with the
        // defaults and initProgress 5 that takes 60000*4/100 = 2400 ms.
        mProgressBackAnimator = ValueAnimator.ofFloat(mValue, 1.0f)
        mProgressBackAnimator?.duration = 350
        mProgressBackAnimator?.interpolator = AccelerateDecelerateInterpolator()
        // Only redraws; the listener gets no progress or finish callbacks during this phase.
        mProgressBackAnimator?.addUpdateListener {
            mValue = it.animatedValue as Float
            invalidate()
        }
        mProgressBackAnimator?.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Chains into an animated setProgress, which is why destory strips these listeners
            // before cancelling.
            override fun onAnimationEnd(animation: Animator?) {
                setProgress(initProgress)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        ValueAnimatorUtils.resetDurationScale()
        mProgressBackAnimator?.start()
    }

    fun stopAnimate(){
        // Only a running animator is cancelled and dropped; the flag is cleared regardless.
        if (mProgressAnimator != null && mProgressAnimator!!.isRunning) {
            mProgressAnimator?.cancel()
            mProgressAnimator = null
        }
        mIsAnimating = false
    }

    private fun initConfig() {
        // Inset by half the stroke on each side so the stroke stays inside the content box. For
        // example, 200x160 content with a 10 px stroke gives (160-10)/2 = 75.
        mCircleRadius = (min(mWidth, mHeight) - mStrokeWidth) / 2.0f
        // Padding is added back because the canvas origin is the view's top-left, not the content
        // box.
        mCenterPoint = Point(paddingLeft + mWidth / 2, paddingTop + mHeight / 2)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth - paddingLeft - paddingRight
        mHeight = measuredHeight - paddingTop - paddingBottom
        initConfig()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawCircle(canvas)
    }

    private fun drawCircle(canvas: Canvas?) {
        // Throws if the view is drawn before it has been measured.
        val centerPoint = mCenterPoint!!
        canvas?.drawCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), mCircleRadius, mBackgroundPaint)
        mArcOval.left = centerPoint.x - mCircleRadius
        mArcOval.top = centerPoint.y - mCircleRadius
        mArcOval.right = centerPoint.x + mCircleRadius
        mArcOval.bottom = centerPoint.y + mCircleRadius
        // In Canvas angles, 270 is twelve o'clock and positive sweeps run clockwise. For example,
        // mValue 25 with max 100 sweeps 90 degrees, ending at three o'clock.
        canvas?.drawArc(mArcOval, 270.0f, mValue * 360 / mMaxValue, false, mProgressPaint)
    }

    fun isProgressAnimating(): Boolean {
        return mIsAnimating
    }

    fun setProgressStateListener( listener: ProgressStateListener) {
        mProgressListener = listener
    }

    /**
     * Listeners are removed from the back animator before cancelling, so its end callback cannot
     * call setProgress and restart the progress.
     */
    fun destory(){
        if (mProgressAnimator != null && mProgressAnimator!!.isRunning) {
            mProgressAnimator?.cancel()
            mProgressAnimator = null
        }
        if (mProgressBackAnimator != null && mProgressBackAnimator!!.isRunning) {
            mProgressBackAnimator?.removeAllListeners()
            mProgressBackAnimator?.cancel()
        }
    }

    /**
     * Both callbacks are invoked only from mProgressAnimator's update listener, never during
     * backToStart's descent.
     */
    interface ProgressStateListener {
        fun onFinish()
        fun currentProgress(progress: Float)
    }
}
