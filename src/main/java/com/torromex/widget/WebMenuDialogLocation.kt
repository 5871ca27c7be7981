/*
 * Shows a menu of seven text actions in a popup window over an activity and reports the tapped
 * action through a callback. The popup is placed either at a density-scaled point over the content
 * view or dropped down from a given view. The constructor inflates the menu layout once and wires
 * every item to onClick. Each showDialog call builds a fresh PopupWindowHelper around that same
 * view, fades it in, and hides either the save-image or the copy-link item depending on the image
 * URL. onClick fades the view out, forwards to the registered callback, then dismisses the current
 * popup.
 */
package com.torromex.widget

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth

/**
 * Owns one inflated menu view that is reused by every show. The activity passed in supplies the
 * inflater, the content frame used as popup parent, and the screen measures for the drop-down
 * placement.
 */
@Deprecated("有引用")
class WebMenuDialogLocation(context: Activity): View.OnClickListener {

    private var activity: Activity?=null
    private var view: View?=null
    /**
     * Kept so that a new fade-out can cancel the previous one.
     */
    private var mHideAnimation: AlphaAnimation?=null
    /**
     * Kept so that a new fade-in can cancel the previous one.
     */
    private var mShowAnimation: AlphaAnimation?=null
    /**
     * Rebuilt on each showDialog call, so onClick dismisses only the latest popup.
     */
    private var mPopupWindowHelper: PopupWindowHelper?=null
    /**
     * Stays null until setWebMenuClickCallback is called; until then, clicks only fade and dismiss
     * the menu.
     */
    private var mWebMenuClickCallback: WebMenuClickCallback?=null
    /**
     * The activity's android.R.id.content frame, used as the parent view for the point-placed
     * popup.
     */
    private var pView:FrameLayout?=null

    init {
        // Inflated without a parent, so the popup window becomes its container when shown.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_web_menu_location, null)
        view?.findViewById<TextView>(R.id.openInBack_l)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.openInNewWindow_l)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.saveImage_l)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.blockAd_l)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.copyLink)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.chooseAndCopy)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.enterPictureMode)?.setOnClickListener(this)


        this.activity=context
        pView = context.findViewById(android.R.id.content)
    }

    /**
     * x and y must be non-null, or x!! and y!! throw.
     */
    fun showDialog(pictureMode: Boolean, url: String?,imageUrl:String?, x: Int?, y: Int?){
        // A new helper, and through initPopupWindow a new PopupWindow, wraps the same inflated
        // view on every call.
        mPopupWindowHelper = PopupWindowHelper(view!!)
        // Starting the fade-in replaces any fade-out from the previous click, which fillAfter had
        // left at alpha 0.
        setShowAnimation(view!!, 500)
        val density: Float= Resources.getSystem().displayMetrics.density
        // The x and y arguments are scaled by the display density, so at a density of 2.75
        // x = 100 lands at 275 px. With NO_GRAVITY the offsets
        // are measured from the top-left of the anchor's window.
        mPopupWindowHelper!!.showAsPopUp(pView!!, (x!! * density).toInt(),(y!! * density).toInt())
        if(pictureMode){
            view!!.findViewById<TextView>(R.id.enterPictureMode).visibility=View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.enterPictureMode).visibility=View.GONE
        }
        // A null or empty imageUrl shows copy link and hides save image; otherwise the reverse, so
        // exactly one of the two is visible.
        if(imageUrl.isNullOrEmpty()){
            view!!.findViewById<TextView>(R.id.saveImage_l).visibility=View.GONE
            view!!.findViewById<TextView>(R.id.copyLink).visibility= View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.saveImage_l).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.copyLink).visibility=View.GONE
        }
    }
    /**
     * Places the menu below view2 instead of at a point, and always hides the picture-mode item.
     */
    fun showDialog( url: String?,imageUrl:String?,view2:View){
        mPopupWindowHelper = PopupWindowHelper(this.view!!)
        setShowAnimation(this.view!!, 500)
        // If getScreenWidth returns 1080 and dpToPx(100f) returns 275, then w is 805 and integer
        // division gives x = 402.
        val w=activity!!.getScreenWidth() -activity!!.dpToPx(100f)
        val x=w.toInt()/2
        // The negative y offset of 100 dp lifts the menu up from view2's bottom edge, where a
        // drop-down starts by default.
        mPopupWindowHelper!!.showAsDropDown(view2, x, activity!!.dpToPx(-100f).toInt())

        view!!.findViewById<TextView>(R.id.enterPictureMode).visibility=View.GONE

        if(imageUrl.isNullOrEmpty()){
            view!!.findViewById<TextView>(R.id.saveImage_l).visibility=View.GONE
            view!!.findViewById<TextView>(R.id.copyLink).visibility= View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.saveImage_l).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.copyLink).visibility=View.GONE
        }
    }

    /**
     * Shared by all seven items; v must be non-null because of v!!.
     */
    override fun onClick(v: View?) {
        // The fade-out starts before the when, so an id outside the listed ones only fades the
        // view and leaves the popup showing.
        setHideAnimation(view!!, 500)
        when(v!!.id){
            R.id.openInBack_l->{
                // In each branch the callback runs before dismiss, so it still sees the popup
                // showing.
                mWebMenuClickCallback?.onOpenInBackgroundClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.openInNewWindow_l->{
                mWebMenuClickCallback?.onOpenInNewWindowClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.saveImage_l->{
                mWebMenuClickCallback?.onSaveImageClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.blockAd_l->{
                mWebMenuClickCallback?.onBlockAdClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.copyLink->{
                mWebMenuClickCallback?.onCopyLinkClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.chooseAndCopy->{
                mWebMenuClickCallback?.onChooseAndCopyClick()
                mPopupWindowHelper?.dismiss()
            }
            R.id.enterPictureMode->{
                mWebMenuClickCallback?.onEnterPictureMode()
                mPopupWindowHelper?.dismiss()
            }
        }
    }


    /**
     * Wraps one content view and builds a new PopupWindow for it on each show call through
     * initPopupWindow, so settings made on an earlier window do not carry over.
     */
    class PopupWindowHelper(view: View) {
        private var mPopupWindow // PopupWindow对象
                : PopupWindow? = null
        private var popupView // PopupWindow 填充的视图
                : View? = null
        /**
         * Type codes for initPopupWindow: 0 gives wrap-content width and 1 gives full width; both
         * use wrap-content height.
         */
        private var TYPE_WRAP_CONTENT = 0
        private val TYPE_MATCH_PARENT = 1


        /**
         * PopupWindow填充的视图
         *
         * @param popupView
         */
        init {
            popupView = view
        }




        /**
         * 在指定View下方弹出PopupWindow，没有指定偏移量。
         *
         * @param anchor 参照View
         */
        fun showAsDropDown(anchor: View) {
            // Unlike the other show methods, this one does not call initPopupWindow. It reuses the
            // window built by an earlier show and throws on mPopupWindow!! if none exists yet.
            mPopupWindow!!.showAsDropDown(anchor)
        }

        /**
         * 以WRAP_CONTENT的宽高在指定View下方弹出PopupWindow，
         * 以指定的偏移量。
         *
         * @param xoff x轴偏移量
         * @param yoff y轴偏移量
         */
        fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
            initPopupWindow(TYPE_WRAP_CONTENT)
            mPopupWindow!!.showAsDropDown(anchor, xoff, yoff)
        }

        /**
         * 以WRAP_CONTENT的宽高弹出PopupWindow，
         * 以指定的位置。
         *
         * @param parent  参考View
         * @param gravity 弹出的位置
         * @param x       x轴偏移量
         * @param y       y轴偏移量
         */
        fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            initPopupWindow(TYPE_WRAP_CONTENT)
            mPopupWindow!!.showAtLocation(parent, gravity, x, y)
        }

        /**
         * 隐藏弹出框
         */
        fun dismiss() {
            if (mPopupWindow != null && mPopupWindow!!.isShowing) {
                mPopupWindow!!.dismiss()
            }
        }

        /**
         * 指定View的宽高，并弹出PopupWindow。
         *
         * @param anchor
         */
        fun showAsPopUp(anchor: View) {
            showAsPopUp(anchor, 0, 0)
        }

        /**
         * 指定View的宽高，并弹出PopupWindow。
         * 以指定的偏移量。
         *
         * @param anchor
         * @param xoff
         * @param yoff
         */
        fun showAsPopUp(anchor: View, xoff: Int, yoff: Int) {
            initPopupWindow(TYPE_WRAP_CONTENT)
            popupView!!.measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Any exception from showAtLocation is swallowed, and the popup then does not appear.
            try {
                mPopupWindow!!.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff)
            } catch (e: Exception) {
            }
        }

        /**
         * 以dialogAnim动画弹出PopupWindow。
         * 宽度充满屏幕，高度由布局实际大小决定。
         *
         * @param anchor PopupWindow要依附的布局View
         */
        fun showFromBottom(anchor: View) {
            initPopupWindow(TYPE_MATCH_PARENT)
            // The dialogAnim style supplies the enter and exit animation for the full-width
            // popups.
            mPopupWindow!!.animationStyle = R.style.dialogAnim
            mPopupWindow!!.showAtLocation(anchor, Gravity.LEFT or Gravity.BOTTOM, 0, 0)
        }

        /**
         * 以dialogAnim动画在状态栏下方弹出PopupWindow。
         * 宽度充满屏幕，高度由布局实际大小决定。
         *
         * @param anchor PopupWindow要依附的布局View
         */
        fun showFromTop(anchor: View) {
            initPopupWindow(TYPE_MATCH_PARENT)
            mPopupWindow!!.animationStyle = R.style.dialogAnim
            // The statusBarHeight offset starts the popup below the estimated status bar.
            mPopupWindow!!.showAtLocation(
                anchor,
                Gravity.LEFT or Gravity.TOP,
                0,
                statusBarHeight
            )
        }

        /**
         * 设置PopupWindow是否可点击外部关闭
         *
         * @param isCancelable
         */
        fun setCancelable(isCancelable: Boolean) {
            // The ?. calls do nothing before a window exists. initPopupWindow calls this with true
            // after every build, so a false setting lasts only if applied after the show call.
            if (isCancelable) {
                mPopupWindow?.setBackgroundDrawable(ColorDrawable())
                // Outside touches dismiss the window while it stays unfocusable, so the activity
                // behind keeps focus.
                mPopupWindow?.isOutsideTouchable = true
                mPopupWindow?.isFocusable = false
            } else {
                mPopupWindow?.isOutsideTouchable=false
                mPopupWindow?.isFocusable = false
            }
        }

        /**
         * 设置PopupWindow弹出窗体的宽高并做一些默认属性设置
         *
         * @param type
         */
        fun initPopupWindow(type: Int) {
            //设置PopupWindow弹窗的宽、高
            if (type == TYPE_WRAP_CONTENT) {
                // A type other than the two codes builds no new window and leaves the previous one
                // in mPopupWindow.
                mPopupWindow = PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else if (type == TYPE_MATCH_PARENT) {
                mPopupWindow = PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            mPopupWindow!!.setBackgroundDrawable(ColorDrawable(0))
            setCancelable(true)
        }

        // 状态栏高度
        val statusBarHeight: Int
            get() {
                // Takes a fixed 25 dp scaled by the system density: at density 2.75 that is 68.75,
                // which rounds to 69 px.
                val density: Float =
                    Resources.getSystem().displayMetrics.density
                return Math.round(25 * density)
            }

    }


    fun setWebMenuClickCallback(callback: WebMenuClickCallback) {
        mWebMenuClickCallback = callback
    }

    /**
     * Implemented by the caller; each menu tap runs exactly one of these methods, just before the
     * popup closes.
     */
    interface WebMenuClickCallback {
        fun onOpenInBackgroundClick()

        fun onOpenInNewWindowClick()

        fun onSaveImageClick()

        fun onBlockAdClick()

        fun onCopyLinkClick()

        fun onChooseAndCopyClick()

        fun onEnterPictureMode()
    }

    /**
     * 设置隐藏动画
     *
     * @param view
     * @param duration 动画执行时长
     */
    private fun setHideAnimation(view: View?, duration: Int) {
        // A null view or a negative duration makes this a no-op; a zero duration gives an instant
        // fade.
        if (null == view || duration < 0) {
            return
        }
        if (null != mHideAnimation) {
            // Cancels only the previous hide animation; a running show animation is replaced when
            // startAnimation is called on the same view.
            mHideAnimation!!.cancel()
        }
        // Fades from opaque to transparent, and fillAfter holds alpha 0 until the next show
        // animation starts.
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = duration.toLong()
        // 动画结束后保留状态
        anim.fillAfter = true
        mHideAnimation = anim
        view.startAnimation(anim)
    }

    /**
     * 设置显示动画
     *
     * @param view
     * @param duration 动画执行时长
     */
    private fun setShowAnimation(view: View?, duration: Int) {
        // Same guards as the hide animation: nothing happens for a null view or a negative
        // duration.
        if (null == view || duration < 0) {
            return
        }
        if (null != mShowAnimation) {
            mShowAnimation!!.cancel()
        }
        // Fades from transparent to opaque over the given number of milliseconds.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = duration.toLong()
        // 动画结束后保留状态
        anim.fillAfter = true
        mShowAnimation = anim
        view.startAnimation(anim)
    }


}
