/*
 * A draggable floating widget that shows an integral progress bar with a red-bag and coin reward
 * animation, and implements IntegralProgress. Touch events move it within the screen, bounded by
 * the status bar and navigation bar, and on release it snaps to the nearer side edge, passing the
 * target position to FloatProgressListener. Progress calls go through the IntegralProgressBean in
 * mIntegralProgressModel to the IntegralProgressBar. The bar's onFinish sets mIsComplete, which
 * lets showNotify play the coin animation; performedAgain then runs resetDefault, and that
 * animation's end clears the flag again. setProgressParams must come first: startExecute and
 * resumeExecute do nothing without a bean, and resetDefault reads it with !!.
 */
package com.torromex.widget.integral_progress

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torromex.logging.log
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.manager.StatusBarUtil
import com.torromex.utils.ContextUtils
import com.torromex.widget.integral_progress.bean.IntegralProgressBean
import com.torromex.widget.integral_progress.view.IntegralProgressBar

import kotlin.math.min
import kotlin.math.sqrt

class DragFloatView : FrameLayout, IntegralProgress {
    constructor(context: Context) : this(context, null) {}
    /**
     * Both constructors end here, so the layout is inflated and the screen metrics are read once,
     * at construction.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initConfig()
    }

    /**
     * Stays null until setFloatProgressListener is called; until then every callback is skipped by
     * the safe call.
     */
    private var mListener: FloatProgressListener? = null

    private var mIntegralProgressBar: IntegralProgressBar? = null

    private var mRedBag: ImageView? = null

    private var mCoinsNumber: TextView? = null

    private var mCoinContent: LinearLayout? = null

    private var mCoin: ImageView? = null

    /**
     * Shared with the bar's currentProgress callback, which writes mCurValue back so that
     * resumeExecute continues from the latest shown value.
     */
    private var mIntegralProgressModel: IntegralProgressBean? = null


    /**
     * Raw screen coordinates of the last touch point accepted as a move; updated on down and after
     * each move past the touch slop.
     */
    private var mLastX = 0f

    private var mLastY = 0f

    private var mLastTime = 0L

    /**
     * The screen and bar sizes in pixels are captured once, in initConfig, and used only to clamp
     * and snap the drag.
     */
    private var mScreenWidth = 0

    private var mScreenWidthHalf = 0

    private var mScreenHeight = 0

    private var mStatusBarHeight = 0

    private var mNavigationBar = 0

    /**
     * Reset on each ACTION_DOWN and set once a move passes the slop; it decides whether the
     * gesture is consumed instead of passed on as a click.
     */
    private var mIsDrag = false

    /**
     * Set by the bar's onFinish and cleared only when the resetDefault animation ends; it gates
     * showNotify and resumeExecute.
     */
    private var mIsComplete = false
    // 红包重设默认状态动画集
    private var mResetDefaultAnimatorSet: AnimatorSet? = null
    // 红包提示用户的动画集
    private var mNotificAnimatorSet: AnimatorSet? = null

    private fun initConfig() {
        LayoutInflater.from(context).inflate(R.layout.layout_drag_float_view, this, true)

        mScreenWidth = SharkApp.getApplication().getScreenWidth()
        // Example: a 1080 px wide screen gives 540, the raw finger x at which ACTION_UP switches
        // from snapping left to snapping right.
        mScreenWidthHalf = mScreenWidth.div(2)
        mScreenHeight = getScreenHeight()
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        // This is the system dimension whether or not a bar is shown; the drag clamp subtracts it
        // from the bottom limit in both branches.
        mNavigationBar = getNavBarHeight()


        mIntegralProgressBar = findViewById<IntegralProgressBar>(R.id.progress_bar)
        mRedBag = findViewById<ImageView>(R.id.iv_reb_bag)
        mCoinsNumber = findViewById<TextView>(R.id.tv_coins_number)
        mCoin = findViewById<ImageView>(R.id.iv_coin)
        mCoinContent = findViewById<LinearLayout>(R.id.fl_coin_content)

        mIntegralProgressBar?.setProgressStateListener(object : IntegralProgressBar.ProgressStateListener {
            override fun onFinish() {
                mIsComplete = true
                // The flag is set before the listener runs, so a showNotify called from
                // executeComplete is already allowed to play.
                mListener?.executeComplete()
            }

            override fun currentProgress(progress: Float) {
                mIntegralProgressModel?.run {
                    this.mCurValue = progress
                }
            }
        })

    }

    /**
     * 设置显示或隐藏悬浮窗.
     * 隐藏时延时400毫秒再设置，且仅在上下文仍有效时生效
     */
    override fun setVisibility(visibility: Int) {
        // GONE is applied 400 ms later. A VISIBLE set within that window cancels the pending hide.
        if (visibility == View.GONE) {
            this.postDelayed(mHideAction, 400)
        } else {
            removeCallbacks(mHideAction)
            super.setVisibility(visibility)
        }
    }

    private val mHideAction = Runnable {
        // The hide is skipped if the context is no longer valid when the delayed action runs.
        if (ContextUtils.isContextValid(context)) {
            super.setVisibility(View.GONE)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        // Raw coordinates are screen-relative, so the deltas do not shift as the view itself moves
        // under the finger.
        val rawX = event.rawX
        val rawY = event.rawY
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mIsDrag = false
                //请求父view不拦截事件，否则移动事件不会传到本view中
                parent.requestDisallowInterceptTouchEvent(true)
                mLastX = rawX
                mLastY = rawY
                // Passing the down to super keeps click detection possible for a gesture that
                // never becomes a drag.
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val nowX: Float = rawX
                val nowY: Float = rawY
                val movedX = nowX - mLastX
                val movedY = nowY - mLastY
                // Straight-line distance from the last accepted point; for example, moving 3 px
                // and 4 px gives 5, which is compared with the system touch slop.
                val sqrt = sqrt((movedX * movedX + movedY * movedY).toDouble())
                val configuration = ViewConfiguration.get(context)
                // Below touch slop, mLastX/mLastY are not updated, so small moves add up from the
                // last accepted point until they pass the slop. Once passed, the gesture stays a
                // drag until the next down.
                if (sqrt < configuration.scaledTouchSlop)  //允许的滑动偏移量
                {
                    return false
                }
                mIsDrag = true
                // The new position is the current view x/y plus the finger delta, then clamped on
                // each axis.
                var tranX = x + movedX
                var tranY = y + movedY
                // Horizontal clamp: with a 1080 px screen and a 200 px wide view, x stays within
                // 0..880.
                if (tranX < 0) {
                    tranX = 0F
                } else if (tranX > (mScreenWidth - width)) {
                    tranX = (mScreenWidth - width).toFloat()
                }
                // The top limit is the status bar height, so the view cannot be dragged under it.
                if (tranY < mStatusBarHeight) {
                    tranY = mStatusBarHeight.toFloat()
                }
                // Example bottom limit with a nav bar: height 2400, status 60, view 200, nav 120
                // and 40dp = 120 px gives 2400-60-200-120-120 = 1900; without the flag it is 2020.
                if (hasNavigationBar) {
                    if (tranY > (mScreenHeight - mStatusBarHeight - height - mNavigationBar - SharkApp.getApplication().dpToPx(40
                        ))
                    ) {
                        tranY = (mScreenHeight - mStatusBarHeight - height - mNavigationBar - SharkApp.getApplication().dpToPx(40
                        )).toFloat()
                    }
                } else {
                    if (tranY > (mScreenHeight - mStatusBarHeight - height - mNavigationBar)) {
                        tranY = (mScreenHeight - mStatusBarHeight - height - mNavigationBar).toFloat()
                    }
                }
                x = tranX
                y = tranY

                // The last point advances only after an accepted move, so the next delta is
                // measured from here.
                mLastX = nowX
                mLastY = nowY

            }
            MotionEvent.ACTION_UP -> if (x != 0f || x != mScreenWidth - width - x) {
                // The edge is chosen by where the finger is lifted, not by the view's x, and the
                // listener gets the final position before the animation starts.
                if (rawX >= mScreenWidthHalf) {
                    mListener?.changeFloatViewLocation((mScreenWidth - width).toFloat(), y)
                    // Called before every animation start in this file.
                    ValueAnimatorUtils.resetDurationScale()
                    // xBy moves by the remaining distance; for example, x = 300 with a right limit
                    // of 880 moves 580 px over 500 ms.
                    animate().setInterpolator(DecelerateInterpolator()).setDuration(500).xBy((mScreenWidth - width - x))
                        .start()
                } else {
                    mListener?.changeFloatViewLocation(0f, y)
                    // Animates the x property straight to 0 with the same duration and
                    // interpolator as the right-edge case.
                    val animator = ObjectAnimator.ofFloat(this, "x", x, 0f)
                    animator.interpolator = DecelerateInterpolator()
                    animator.duration = 500
                    ValueAnimatorUtils.resetDurationScale()
                    animator.start()
                }
            }
        }
        // A drag is consumed here and never reaches super, so it does not end in a click.
        return mIsDrag || super.onTouchEvent(event)
    }

    /**
     * On API 17 and up the real size includes the system bars, which is why the drag clamp
     * subtracts the status bar and navigation bar heights.
     */
    private fun getScreenHeight(): Int {
        val wm = SharkApp.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.defaultDisplay.getRealSize(point)
        } else {
            wm.defaultDisplay.getSize(point)
        }
        return point.y
    }

    private fun getNavBarHeight(): Int {
        var navigationBarHeight = 0
        val resources = Resources.getSystem()
        // The framework dimension is looked up by name; if the identifier is missing, the result
        // stays 0.
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (id != 0) {
            navigationBarHeight = resources.getDimensionPixelSize(id)
        }
        return navigationBarHeight
    }

    override fun setProgressParams(bean: IntegralProgressBean) {
        this.mIntegralProgressModel = bean
        mIntegralProgressModel?.run {
            // The bean's duration is in seconds; mDuration 30 becomes 30000 ms for the bar.
            mIntegralProgressBar?.setDuration(this.mDuration * 1000L)
            mIntegralProgressBar?.setMaxValue(this.mMaxValue)
            mIntegralProgressBar?.setCurrentProgressValue(this.mCurValue)
        }
    }

    override fun startExecute() {
        mIntegralProgressModel?.run {
            // The bar first jumps to 0 without animation, then animates up to mInitProgress, so
            // each start replays from empty.
            mIntegralProgressBar?.setProgress(0f, false)
            mIntegralProgressBar?.setProgress(this.mInitProgress)
        }
    }

    override fun pauseExecute() {
        mIntegralProgressBar?.stopAnimate()
    }

    override fun resumeExecute() {
        // After completion, progress stays frozen until resetDefault's animation clears the flag.
        if (mIsComplete) {
            return
        }
        mIntegralProgressModel?.run {
            // The next target is one step on, capped at the max: 40 + 10 with max 100 gives 50,
            // and 95 + 10 gives 100.
            val curValue = min(this.mCurValue + this.mChangeProgress, this.mMaxValue)
            mIntegralProgressBar?.setProgress(curValue)
        }
    }

    override fun stopExecute() {
        mIntegralProgressBar?.stopAnimate()
    }

    override fun destory() {
        // Each set is cancelled and dropped only while it is running; a finished set keeps its
        // reference.
        if (mResetDefaultAnimatorSet?.isRunning == true) {
            mResetDefaultAnimatorSet?.cancel()
            mResetDefaultAnimatorSet = null
        }
        if (mNotificAnimatorSet?.isRunning == true) {
            mNotificAnimatorSet?.cancel()
            mNotificAnimatorSet = null
        }
        mIntegralProgressBar?.destory()
    }

    override fun performedAgain(duration: Int?) {
        // A non-null duration in seconds updates both the bean and the bar before the reset; null
        // keeps the previous duration.
        duration?.run {
            mIntegralProgressModel?.mDuration = duration
            mIntegralProgressBar?.setDuration(duration * 1000L)
        }
        resetDefault()
    }

    override fun showNotify(coins: Int) {
        // Ignored until the bar has finished; for example, coins 5 sets the text to "+5".
        if (!mIsComplete) {
            return
        }
        mCoinsNumber?.text = "+$coins"
        startNotifyAnimation()
    }

    override fun setCurrentProgress(progress: Float, animated: Boolean) {
        mIntegralProgressModel?.run {
            // The bean is updated too, so a later resumeExecute steps on from this value instead
            // of an older one.
            this.mCurValue = progress
        }
        mIntegralProgressBar?.setProgress(progress, animated)
    }

    override fun getCurrentProgressPosition(): Float {
        // Falls back to 0 when the bar view was not found in the layout.
        return mIntegralProgressBar?.getProgress() ?: 0f
    }

    override fun isProgressAnimating(): Boolean {
        return mIntegralProgressBar?.isProgressAnimating() ?: false
    }

    /**
     * Set through hasNavigationBar(p); when true, the bottom drag limit keeps an extra 40dp clear.
     */
    private var hasNavigationBar: Boolean = false

    override fun hasNavigationBar(p: Boolean) {
        log(this, "DragFloatView", p.toString())
        hasNavigationBar = p
    }

    /**
     * 重置默认状态
     */
    private fun resetDefault() {
        // Both animated views are required; without them no reset runs, so mIsComplete stays set.
        if (mRedBag == null || mCoinContent == null) {
            return
        }
        // 金币数向上移动36dp
        val coinContentValue =
            ObjectAnimator.ofFloat(
                mCoinContent, "translationY",
                0F, -SharkApp.getApplication().dpToPx(36).toFloat()
            )
        coinContentValue.duration = 300

        // 红包从下方43dp处回到原位
        val bagValue =
            ObjectAnimator.ofFloat(
                mRedBag, "translationY",
                SharkApp.getApplication().dpToPx(43).toFloat(), 0F
            )
        bagValue.duration = 300

        // A new set is built on each call and replaces the previous reference that destory
        // cancels.
        mResetDefaultAnimatorSet = AnimatorSet()
        mResetDefaultAnimatorSet?.play(coinContentValue)?.with(bagValue)
        mResetDefaultAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Animator end also fires after a cancel, so cancelling in destory likewise hides the
            // coin count and clears mIsComplete.
            override fun onAnimationEnd(animation: Animator?) {
                try {
                    mCoinContent?.alpha = 0F
                    mCoinContent?.translationY = 0F
                    mIsComplete = false
                } catch (e: Exception) {
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        //延时1s
        postDelayed({
            if (!ContextUtils.isContextValid(context)) {
                return@postDelayed
            }
            // Requires setProgressParams to have run first, because the bean is read with !!.
            mIntegralProgressBar?.backToStart(mIntegralProgressModel!!.mInitProgress)
            postDelayed({
                ValueAnimatorUtils.resetDurationScale()
                mResetDefaultAnimatorSet?.start()
            }, 50)

        }, 1000)

    }

    /**
     * 开始提示用户动画
     */
    private fun startNotifyAnimation() {

        // The animation runs only when the red bag, the coin and the coin count views are all
        // present.
        mRedBag?.let { bag ->
            mCoin?.let { coin ->
                mCoinContent?.let { coinNum ->

                    // 红包向下移动43dp

                    val bagValue =
                        ObjectAnimator.ofFloat(
                            bag, "translationY",
                            0F, SharkApp.getApplication().dpToPx(43).toFloat()
                        )
                    bagValue.duration = 300

                    // 金币从红包弹出上移45dp
                    val offDp = SharkApp.getApplication().dpToPx(45).toFloat()
                    val coinValue1 =
                        ObjectAnimator.ofFloat(
                            coin, "translationY",
                            0F, -offDp
                        )
                    coinValue1.duration = 300

                    // 金币渐显
                    val coinValue2 =
                        ObjectAnimator.ofFloat(
                            coin, "alpha",
                            0F, 1F
                        )
                    coinValue2.duration = 300

                    // 金币放大
                    val coinValue3 =
                        ObjectAnimator.ofFloat(
                            coin, "scaleX",
                            1F, 1.8F
                        )
                    coinValue3.duration = 300

                    val coinValue4 =
                        ObjectAnimator.ofFloat(
                            coin, "scaleY",
                            1F, 1.8F
                        )
                    coinValue4.duration = 300

                    val coinValue5 =
                        ObjectAnimator.ofFloat(
                            coin, "alpha",
                            1F, 0F
                        )
                    coinValue5.duration = 200

                    val coinValue6 =
                        ObjectAnimator.ofFloat(
                            coin, "translationY",
                            -offDp,
                            -SharkApp.getApplication().dpToPx(5).toFloat() - offDp
                        )
                    coinValue6.duration = 200

                    // 数字向上移动

                    val coinContentValue =
                        ObjectAnimator.ofFloat(
                            coinNum, "translationY",
                            SharkApp.getApplication().dpToPx(36).toFloat(), 0F
                        )
                    coinContentValue.duration = 350

                    val coinContentValue2 =
                        ObjectAnimator.ofFloat(
                            coinNum, "alpha",
                            0F, 1F
                        )
                    // A 1 ms duration makes the coin count appear almost at once while it slides
                    // up over 350 ms.
                    coinContentValue2.duration = 1

                    // after(100) delays the bag by 100 ms (100–400), the coin pop follows the bag
                    // (400–700), and the fade group follows the pop (700–1050).
                    mNotificAnimatorSet = AnimatorSet()
                    mNotificAnimatorSet?.play(bagValue)?.after(100)
                    mNotificAnimatorSet?.play(coinValue1)?.with(coinValue2)?.with(coinValue3)?.with(coinValue4)
                        ?.after(bagValue)?.after(100)
                    mNotificAnimatorSet?.play(coinValue5)?.with(coinValue6)?.with(coinContentValue)?.with(coinContentValue2)?.after(coinValue1)
                    mNotificAnimatorSet?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        // The coin is put back to its baseline, but the coin count stays visible
                        // until resetDefault moves it up and fades it.
                        override fun onAnimationEnd(animation: Animator?) {
                            try {
                                coin.scaleX = 1F
                                coin.scaleY = 1F
                                coin.alpha = 0F
                                coin.translationY = 0F

                                mListener?.notifyComplete()

                            } catch (e: Exception) {
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        // Every animated property is reset at start, so a replay never begins from
                        // a state left by an earlier or cancelled run.
                        override fun onAnimationStart(animation: Animator?) {
                            try {
                                bag.translationY = 0F
                                coin.scaleX = 1F
                                coin.scaleY = 1F
                                coin.alpha = 0F
                                coin.translationY = 0F
                                coinNum.alpha = 0F
                                coinNum.translationY = 0F
                            } catch (e: Exception) {
                            }
                        }

                    })
                    ValueAnimatorUtils.resetDurationScale()
                    mNotificAnimatorSet?.start()
                }
            }

        }
    }

    fun setFloatProgressListener(listener: FloatProgressListener) {
        this.mListener = listener
    }

    /**
     * changeFloatViewLocation gets the snap target on release, executeComplete fires when the bar
     * finishes, and notifyComplete fires when the coin animation ends.
     */
    interface FloatProgressListener {
        fun changeFloatViewLocation(x: Float, y: Float)
        fun executeComplete()
        fun notifyComplete()
    }
}
