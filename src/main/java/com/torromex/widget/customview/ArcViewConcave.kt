/*
 * Draws a rectangle in a fixed color, then erases the strip between its top edge and a quadratic
 * curve, so the top edge looks scooped inward. The curve depth comes from the arcHeight attribute
 * read in init. The drawn size is mWidth by mHeight, which onMeasure sets only from EXACTLY specs.
 */
package com.torromex.widget.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.torromex.R

/** 凹弧度 */
class ArcViewConcave(context: Context,
                     attrs: AttributeSet) : View(context, attrs) {
    private val rect = Rect(0, 0, 0, 0)
    private val path = Path()
    private var mBgColor: Int = 0
    /**
     * The depth of the curve's control point below the top edge, in pixels. The curve itself dips
     * only half as far.
     */
    private var mArcHeight: Int = 0
    private var lgColor: Int = 0//渐变色效果
    private var mPaint: Paint? = null
    private var linearGradient: LinearGradient? = null
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView)
        mArcHeight =
                typedArray.getDimensionPixelSize(R.styleable.ArcView_arcHeight,
                                                 0)//弧形高度,默认是0
        lgColor = typedArray.getColor(R.styleable.ArcView_lgColor, mBgColor)//渐变色值  如果传了值，则优先被使用，默认是mBgColor渐变
        mPaint = Paint()
        mPaint?.isAntiAlias = true
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        linearGradient = LinearGradient(0f, 0f, 0f,
                                        measuredHeight.toFloat(), mBgColor, lgColor,
                                        Shader.TileMode.CLAMP)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // On API 21 and above, drawing goes into an offscreen layer, so the DST_OUT pass erases
        // only this view's own pixels and not what lies beneath. restoreToCount then composites
        // the layer back.
        val saved = if (Build.VERSION.SDK_INT >= 21) {
            canvas.saveLayer(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), null)
        } else {
            0
        }
        mPaint?.style = Paint.Style.FILL
        mPaint?.color = Color.parseColor("#F6F6F6")
        mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        rect.set(0, 0, mWidth, mHeight)
        mPaint?.let { canvas.drawRect(rect, it) }
        mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        path.reset()
        path.moveTo(0f, 0f)//移动到左顶点位置
        // The curve runs from the top-left corner to the top-right corner, with its control point
        // at the horizontal centre, mArcHeight down. For mArcHeight 40, the midpoint lies at y =
        // 0.5*40 = 20, and the filled path, closed along the top edge, is erased.
        path.quadTo((mWidth shr 1).toFloat(), mArcHeight.toFloat(), mWidth.toFloat(),
                    0f)//二阶
        mPaint?.let { canvas.drawPath(path, it) }
        // Cleared so the paint carries no transfer mode into the next draw.
        mPaint?.xfermode = null
        canvas.restoreToCount(saved)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Under AT_MOST or UNSPECIFIED the previous value stays, which is 0 before any exact
        // measure, so wrap_content gives a zero size.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize
        }
        setMeasuredDimension(mWidth, mHeight)
    }
}
