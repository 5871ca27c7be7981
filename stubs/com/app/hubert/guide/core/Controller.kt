// Stand-in for NewbieGuide (com.app.hubert.guide.core.Controller): shows a guide's pages one after another as a dim
// layer over the activity, with a hole around each highlighted view and the guide layout placed below or above it.
// A label's guide is shown at most showCounts times (counted in the app's preferences). remove() takes it away.
package com.app.hubert.guide.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight

class Controller internal constructor(
    private val activity: Activity,
    private val label: String,
    private val showCounts: Int,
    private val pages: List<GuidePage>,
    private val listener: OnGuideChangedListener?
) {
    private var layer: View? = null
    private var index = 0

    fun show() {
        val prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        val shown = prefs.getInt(label, 0)
        if (shown >= showCounts || pages.isEmpty() || layer != null) return
        prefs.edit().putInt(label, shown + 1).apply()
        index = 0
        showPage()
        listener?.onShowed(this)
    }

    fun remove() {
        val current = layer ?: return
        (current.parent as? ViewGroup)?.removeView(current)
        layer = null
        listener?.onRemoved(this)
    }

    private fun showPage() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = GuideLayer(activity, pages[index]) {
            if (index + 1 < pages.size) {
                (layer?.parent as? ViewGroup)?.removeView(layer)
                index++
                showPage()
            } else {
                remove()
            }
        }
        layer = view
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.post { view.placeGuides() }
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayer(context: Context, private val page: GuidePage, private val next: () -> Unit) : FrameLayout(context) {
        private val holes = ArrayList<Pair<RectF, com.app.hubert.guide.model.HighlightView>>()
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            setWillNotDraw(false)
            isClickable = true
            setOnClickListener { if (page.isEverywhereCancelable) next() }
        }

        fun placeGuides() {
            val origin = IntArray(2).also { getLocationInWindow(it) }
            for (highLight in page.highLights) {
                val at = IntArray(2).also { highLight.view.getLocationInWindow(it) }
                val p = highLight.padding.toFloat()
                val rect = RectF(
                    at[0] - origin[0] - p, at[1] - origin[1] - p,
                    at[0] - origin[0] + highLight.view.width + p, at[1] - origin[1] + highLight.view.height + p
                )
                holes.add(rect to highLight)
                val options = highLight.options ?: continue
                options.onClickListener?.let { click ->
                    val target = View(context)
                    target.setOnClickListener(click)
                    addView(target, LayoutParams(rect.width().toInt(), rect.height().toInt()).apply {
                        leftMargin = rect.left.toInt(); topMargin = rect.top.toInt()
                    })
                }
                options.relativeGuide?.let { guide ->
                    val guideView = LayoutInflater.from(context).inflate(guide.layout, this, false)
                    val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    lp.leftMargin = rect.left.toInt()
                    if (guide.gravity == Gravity.TOP) {
                        lp.gravity = Gravity.BOTTOM
                        lp.bottomMargin = (height - rect.top + guide.padding).toInt()
                    } else {
                        lp.topMargin = (rect.bottom + guide.padding).toInt()
                    }
                    addView(guideView, lp)
                }
            }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(0xB2000000.toInt())
            for ((rect, highLight) in holes) {
                when (highLight.shape) {
                    HighLight.Shape.CIRCLE -> canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clear)
                    HighLight.Shape.OVAL -> canvas.drawOval(rect, clear)
                    HighLight.Shape.ROUND_RECTANGLE -> canvas.drawRoundRect(rect, highLight.round.toFloat(), highLight.round.toFloat(), clear)
                    HighLight.Shape.RECTANGLE -> canvas.drawRect(rect, clear)
                }
            }
            canvas.restoreToCount(save)
            super.onDraw(canvas)
        }
    }
}
