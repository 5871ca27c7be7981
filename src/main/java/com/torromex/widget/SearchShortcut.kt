/*
 * Compound view that inflates a seek bar row with shortcut text labels and passes label taps and
 * seek bar events to one registered listener. Pressing the seek bar enlarges its row, swaps its
 * track drawable, hides the labels and pads the row. Releasing or cancelling reverses all of this
 * and puts the progress back to 50. Measurement and layout stack every child at the top-left at
 * full width, so the view is as tall as its tallest child. While no listener is set, these events
 * are dropped.
 */
package com.torromex.widget

import android.content.Context
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.torromex.R

class SearchShortcut : ViewGroup {
    /**
     * Receives taps and seek bar events; set directly or through setOnShorcutListener.
     */
    var shortcutListener: ShortcutListener? = null

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        val layoutInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with this view as parent, so the layout's content becomes the children that
        // onMeasure and onLayout handle.
        layoutInflater.inflate(R.layout.search_shortcut_layout, this)
        // Runs after inflation because it looks up the inflated views by id.
        initType()
    }

    private fun initType() {
        findViewById<SeekBar>(R.id.seekbar).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Scales the row up to 1.1 over 100 ms while the thumb is held.
                        getAnim(1.1f).start()
                        findViewById<SeekBar>(R.id.seekbar).progressDrawable =
                            context.resources.getDrawable(R.drawable.seekbar_stop)
                        findViewById<TextView>(R.id.www).visibility = View.GONE
                        findViewById<TextView>(R.id.line).visibility = View.GONE
                        findViewById<TextView>(R.id.point).visibility = View.GONE
                        findViewById<TextView>(R.id.cn).visibility = View.GONE
                        findViewById<TextView>(R.id.com).visibility = View.GONE
                        // Padding is in pixels and narrows the row while the labels are hidden.
                        findViewById<RelativeLayout>(R.id.rl_seek).setPadding(80, 0, 80, 0)
                    }
                    // Cancel is handled like up, so an interrupted drag still restores the row.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        getAnim(1f).start()
                        findViewById<SeekBar>(R.id.seekbar).progressDrawable =
                            context.resources.getDrawable(R.drawable.seekbar_start)
                        findViewById<TextView>(R.id.www).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.line).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.point).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cn).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.com).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_seek).setPadding(0, 0, 0, 0)
                        // Puts the thumb back at 50 on release. If that changes the value, the
                        // seek bar's change listener reports it with fromUser false.
                        findViewById<SeekBar>(R.id.seekbar).progress = 50
                    }
                }
                // Returning false leaves the touch to the seek bar's own handling, so dragging and
                // its change listener still work.
                return false
            }
        })
        findViewById<TextView>(R.id.www).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each label sends its own fixed text to the listener.
                shortcutListener?.textClick("www.")
            }
        })
                // These listeners forward the other shortcuts and seekbar changes.
                findViewById<TextView>(R.id.com).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shortcutListener?.textClick(".com")
                    }
                })
                findViewById<TextView>(R.id.cn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shortcutListener?.textClick(".cn")
                    }
                })
                findViewById<TextView>(R.id.point).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shortcutListener?.textClick(".")
                    }
                })
                findViewById<TextView>(R.id.line).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shortcutListener?.textClick("/")
                    }
                })
                findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        shortcutListener?.onProgressChanged(seekBar, progress, fromUser)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        shortcutListener?.onStartTrackingTouch(seekBar)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        shortcutListener?.onStopTrackingTouch(seekBar)
                    }
                })
    }

    fun setOnShorcutListener(shortcutListener: ShortcutListener) {
        this.shortcutListener = shortcutListener
    }

    /**
     * Height is the tallest measured child resolved against the spec. For example, children of 40
     * and 60 px give 50 with an AT_MOST 50 spec and 60 with UNSPECIFIED. Width takes the spec size
     * unless the spec is unspecified.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = (0 until childCount).map { getChildAt(it).measuredHeight }.maxOrNull() ?: 0
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child is placed at the top-left, spanning this view's width at its own measured
            // height.
            child.layout(0, 0, r - l, child.measuredHeight)
        }
    }

    /**
     * Builds a 100 ms decelerating animation of the row's scaleX and scaleY to n together. The
     * targets are absolute, so 1.1 on press and then 1 on release return the row to normal size.
     */
    private fun getAnim(n: Float): AnimatorSet {
        val set = AnimatorSet()
        val widthAnim =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_seek), "scaleX", n)
        val heightAnim =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_seek), "scaleY", n)
        set.duration = 100
        set.interpolator = DecelerateInterpolator()
        set.play(widthAnim).with(heightAnim)
        return set
    }

    /**
     * Callback for label taps and for SeekBar change events, which are passed through unchanged.
     */
    interface ShortcutListener {
        fun textClick(string: String)
        fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: SeekBar?)
        fun onStopTrackingTouch(seekBar: SeekBar?)
    }
}
