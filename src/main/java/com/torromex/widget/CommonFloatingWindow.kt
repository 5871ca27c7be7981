/*
 * Adds a floating button as an application panel window over the host window, anchored to its
 * bottom-right corner, and lets the user drag it vertically or tap it. The constructor calls
 * initFloatingWindow, which registers click and touch listeners on displayView and adds it through
 * the host window's WindowManager. floatingWindowCtro later removes the view or adds it again, and
 * showAndHideViewWithaAnimal slides it in or out. mAnimaEnd lets only one slide animation run at a
 * time. visibility keeps the last requested shown state, except for calls marked as slide-only.
 */
package com.torromex.widget

import android.animation.Animator
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.torromex.ext.dpToPx
import com.torromex.ext.slideLeft
import com.torromex.ext.slideRight
import com.torromex.manager.AppPrefs
import com.torromex.rx.RxBus
import com.torromex.rx.event.TypeEvent

/**
 *@desc     悬浮窗
 */
class CommonFloatingWindow(private val context: Context, private var window: Window,
                           private val displayView: View, private val cX: Int, private val cY: Int,
                           private var type: Int, private var callback: OnClick) {

    private var windowManager: WindowManager? = null
    /**
     * cbk and showType are copied from the constructor arguments each time initFloatingWindow
     * runs.
     */
    private var cbk: OnClick? = null
    private var showType = 0
    /**
     * Value returned by visibility(); floatingWindowCtro changes it only when slideCtro is false.
     */
    private var visibility = false
    /**
     * True while no slide animation is running; init sets it only after the first setup has
     * finished.
     */
    private var mAnimaEnd = false

    interface OnClick {
        fun onBtnClick(view: View)
    }

    init {
        windowManager = window.windowManager
        initFloatingWindow()
        mAnimaEnd = true
    }


    //初始化触控浮窗
    private var dx = 0
    private var dy = 0
    /**
     * x and y hold the previous event's raw position, used for per-move deltas, while dx and dy
     * keep the ACTION_DOWN position, used to measure the whole gesture.
     */
    private var x = 0
    private var y = 0

    fun initFloatingWindow() {
        cbk = callback
        showType = type
        // Each call creates fresh params, so adding the view again resets it to its initial
        // height; the touch listener below captures and changes this instance.
        val layoutParams = WindowManager.LayoutParams()
        // 设置window type
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888
        //  FLAG_NOT_FOCUSABLE  不可聚焦
        //  FLAG_NOT_TOUCH_MODAL 不影响后面的事件
        // 设置Window flag
        layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // 设置悬浮窗的长得宽
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        //设置窗口初始的位置
        layoutParams.x = 0
        // With BOTTOM gravity, y is the distance from the bottom edge in px. cY is given in dp,
        // and 50 dp are added when a navigation bar is detected; for example, cY = 100 becomes
        // dpToPx(150).
        layoutParams.y = if (!isNavigationBarShow())context.dpToPx(cY) else context.dpToPx(cY+50)


        //浮窗view点击事件
        displayView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // TypeEvent(3) is posted before the callback runs, on every tap that is not
                // consumed as a drag.
                RxBus.post(TypeEvent(3))
                cbk?.onBtnClick(v!!)
            }
        })


        // 设置悬浮窗的Touch监听

        displayView.setOnTouchListener(object : View.OnTouchListener {
            // onTouch returns this value; returning true on ACTION_UP consumes the event, so the
            // click listener does not run after a drag.
            var result = false //是否自定义了touch事件返回的值

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // DOWN resets both the per-move reference point and the gesture start
                        // point, and clears result.
                        x = event.rawX.toInt()
                        y = event.rawY.toInt()
                        dx = event.rawX.toInt()
                        dy = event.rawY.toInt()
                        result = false

                    }
                    MotionEvent.ACTION_UP -> {
                        val upY = event.rawY
                        val upX = event.rawX
                        // Either axis moving more than 10 px counts as a drag. Otherwise UP is
                        // not consumed and the click listener runs, e.g. a 5 px move in both
                        // directions still clicks.
                        if (Math.abs(upX - dx) > 10 || Math.abs(upY - dy) > 10) {
                            result = true // 这是元素移动事件
                        } else { // 不是元素移动事件,也就是点击事件
                            result = false
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 当手指移动的时候，更新悬浮窗的位置
                        val nowX = event.rawX.toInt()
                        val nowY = event.rawY.toInt()
                        // movedY is subtracted because y counts up from the bottom: a finger
                        // moving 20 px down gives movedY = 20, so y drops by 20 and the window
                        // moves down with it.
                        val movedX = nowX - x
                        val movedY = nowY - y
                        x = nowX
                        y = nowY
                        val h = windowManager?.defaultDisplay?.height

                        // With a navigation bar, the window follows only while the finger is
                        // between 200 px and the display height minus the bar height; without one,
                        // only while the finger is below 200 px. Outside that band x and y still
                        // advance, so that movement is not applied later.
                        if(isNavigationBarShow()){
                            if (200 <= nowY && h!!-getNavigationBarHeight(context) >= nowY) {
                                layoutParams.y = layoutParams.y - movedY
                                windowManager?.updateViewLayout(v, layoutParams)
                            }
                        }else if (nowY > 200) {
                            layoutParams.y = layoutParams.y - movedY
                            windowManager?.updateViewLayout(v, layoutParams)
                        }
                        // MOVE is never consumed, so the view still receives it.
                        result = false
                    }
                    else -> {
                    }
                }
                return result
            }
        })


        // Any exception from addView is ignored here.
        try {
            windowManager?.addView(displayView, layoutParams)
        } catch (e: Exception) {
        }

        displayView.bringToFront()
    }


    /**
     * True when displayView is a direct child of the host window's decor view.
     */
    private fun isHadDisplayView(): Boolean {
        val decorView = window.decorView as ViewGroup
        return decorView.indexOfChild(displayView) >= 0
    }

    /**
     * Showing runs initFloatingWindow again, with new params and listeners and a new addView, then
     * slides the view in. Hiding removes it from the window manager and sets it GONE at once,
     * without animation. When slideCtro is true the visibility flag is left unchanged, even if an
     * exception is caught.
     */
    fun floatingWindowCtro(isShow: Boolean, slideCtro: Boolean = false) {
        try {
            if (isShow) {
                initFloatingWindow()
                showAndHideViewWithaAnimal(true)
                if (!slideCtro) visibility = true
            } else {
                windowManager?.removeView(displayView)
                displayView.visibility = View.GONE
                if (!slideCtro) visibility = false
            }
        } catch (e: Exception) {
            if (!slideCtro) visibility = false
        }
    }


    /**
     * Showing first runs ctroGuide, then slides left only if the view is not already VISIBLE and
     * no animation is running. Hiding slides right and sets GONE only when that animation ends.
     */
    fun showAndHideViewWithaAnimal(isShow: Boolean) {
        try {
            if (isShow) {
                ctroGuide(showType)
                if (displayView.visibility != View.VISIBLE && mAnimaEnd) {
                    mAnimaEnd = false
                    displayView.slideLeft(200, object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator?) {
                            mAnimaEnd = true
                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }

                    })
                }

            } else {
                if (displayView.visibility != View.GONE && mAnimaEnd) {
                    mAnimaEnd = false
                    displayView.slideRight(200, object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator?) {
                            displayView.visibility = View.GONE
                            mAnimaEnd = true
                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }

                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If the preference flag named by getLable(type) is set, posts TypeEvent(type) and clears the
     * flag, so each flag triggers at most one event.
     */
    private fun ctroGuide(type: Int) {
        if (AppPrefs.instance.getBooleanByName(getLable(type))) {
            RxBus.post(TypeEvent(type))
            AppPrefs.instance.clearFlag(getLable(type))
        }
    }

    fun visibility(): Boolean {
        return visibility
    }

    /**
     * In landscape, compares the real display width with the content view's width; otherwise
     * compares the visible frame bottom with the real display height. A mismatch counts as a
     * visible navigation bar. Below SDK 17, point stays at 0,0.
     */
    private fun isNavigationBarShow(): Boolean {
        val display = windowManager?.defaultDisplay
        val point = Point()
        if (Build.VERSION.SDK_INT >= 17) {
            display?.getRealSize(point)
        }
        val decorView = window.decorView
        val conf = context.resources.configuration
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            val contentView = decorView.findViewById<View>(android.R.id.content)
            return point.x != contentView.width
        } else {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            return rect.bottom != point.y
        }
    }

    /**
     * Returns 0 when no bar is detected; otherwise returns the platform's navigation_bar_height
     * dimension in px.
     */
    private fun getNavigationBarHeight(context: Context): Int {
        if (!isNavigationBarShow()) return 0
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Maps types 1, 2 and 0 to their preference keys; any other type maps to the else branch.
     */
    private fun getLable(type: Int): String {
        return when (type) {
            1 -> "spguidenovel"
            2 -> "spguidevideo"
            0 -> "spguidejinxuan"
            else -> ""
        }
    }

}
