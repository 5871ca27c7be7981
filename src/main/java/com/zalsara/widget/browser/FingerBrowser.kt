/*
 * Hosts a horizontally scrolling strip of KingWeb tabs and switches it between a full-screen
 * browsing mode and a scaled-down window mode for picking tabs. Tabs are children of the webBox
 * LinearLayout, each as wide as the screen, so scrolling to a child's left edge brings that tab
 * into view, and mCurrentWeb tracks the selected one. Adding, restoring and removing tabs each end
 * by reporting the tab count to the controller and saving every tab's data through
 * AccountManager.settings. Mode changes go through stateChange, which holds STATE_ANIMING while
 * the scale animation runs; addNewWeb refuses to add a tab in that state. KingWeb reports
 * selection, dragging and removal back through KingWebController.
 */
package com.zalsara.widget.browser

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zalsara.R
import com.zalsara.activity.FingerBrowserController
import com.zalsara.util.AppUtils
import com.zalsara.util.ViewAnimUtils
import com.zalsara.data.WebData
import com.zalsara.manager.AccountManager
import com.zalsara.widget.ScrollableHorizontalScrollView

class FingerBrowser(context: Context?, mBrowserController: FingerBrowserController?) : FrameLayout(context), KingWeb.KingWebController {

    /**
     * State codes stored in mCurrentWebState; STATE_ANIMING holds only while a scale animation
     * between the other two is running.
     */
    companion object {
        val STATE_WINDOW = 1001
        val STATE_FULL = 1002
        val STATE_ANIMING = 1003
    }

    private var mCurrentWeb: KingWeb? = null

    /**
     * Looked up on every access rather than cached, so it works only after initView has inflated
     * the layout.
     */
    private val webBox: LinearLayout
        get() = findViewById(R.id.webBox)

    /**
     * Casts every child, so webBox must hold only KingWeb views or this throws ClassCastException.
     */
    private fun allWebs() = (0 until webBox.childCount).map { webBox.getChildAt(it) as KingWeb }

    private var mBrowserController: FingerBrowserController? = mBrowserController
    private var mCurrentWebState = STATE_FULL
    /**
     * Only addNewWeb and openInBackground check this cap; addNewWebInBackground does not, so
     * restoring saved tabs is not limited by it.
     */
    private var mMaxTabNum = 20
    /**
     * One home view shared by every KingWeb created here; it is initialized after
     * mBrowserController, so it receives the controller.
     */
    private var mHomePageView: BrowserHome = BrowserHome(context, this.mBrowserController)
    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        // Must run first, because webBox and scrollView are both found by id in the inflated
        // layout.
        View.inflate(context, R.layout.view_finger_browser, this)
        
        if (AccountManager.settings.shouldRestore()) {
            restoreBrowserData()
        } else {
            addNewWeb(null)
        }
    }

    private fun restoreBrowserData() {
        val webDatas = AccountManager.settings.getWebDatas()
        if (!webDatas.isNullOrEmpty()) {
            val size = webDatas.size
            // Falls back to the first saved tab when none is marked as checked.
            var checkedIndex = webDatas.indexOfFirst { it.isCurrentChecked() }
            if (checkedIndex < 0) checkedIndex = 0

            // add the other tabs in background first, the checked tab goes in last at its own position
            for (i in 0 until size) {
                if (i != checkedIndex) {
                    addNewWebInBackground(webDatas[i], mInBackGround = true)
                }
            }

            // Inserting the checked tab at its own index restores the saved order: with three
            // saved tabs and checkedIndex 1, tabs 0 and 2 are appended first, giving [0,2], then
            // tab 1 is inserted at 1, giving [0,1,2].
            addNewWebInBackground(webDatas[checkedIndex], checkedIndex, mInBackGround = false)
            
            (0 until webDatas.size).filter { it != checkedIndex }.map { webBox.getChildAt(it) as KingWeb }.forEach {
                // The non-selected tabs get false as the second argument, as stateChange passes to
                // every tab other than the current one.
                it.setState(KingWeb.STATE_BROWSE, false)
            }
            
            val checkedWeb = webBox.getChildAt(checkedIndex) as KingWeb
            // Waits for layout because the scroll in setCurrentWeb targets checkedWeb.left, which
            // is zero until the view has been laid out.
            checkedWeb.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the listener fires once; global layout callbacks otherwise
                    // repeat on every later layout pass.
                    checkedWeb.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    checkedWeb.setState(KingWeb.STATE_BROWSE, true)
                    // true scrolls straight to the tab with no smooth-scroll animation.
                    setCurrentWeb(checkedWeb, true)
                    mBrowserController?.updateTabCount(webDatas.size)
                }
            })
        } else {
            addNewWeb(null)
        }
    }

    fun updateWeather() {
        mHomePageView.updateWeather()
    }

    /**
     * Lazily falls back to the first child when no tab is selected; returns null when webBox is
     * empty.
     */
    private fun currentWeb(): KingWeb? {
        if (mCurrentWeb == null) {
            mCurrentWeb = webBox.getChildAt(0) as? KingWeb
        }
        return mCurrentWeb
    }

    fun addNewWeb(data: WebData?) {
        // The tab cap is checked before the animation state, so a full strip shows the toast even
        // while animating.
        if (webBox.childCount >= mMaxTabNum) {
            AppUtils.showToast(context, resources.getString(R.string.tabMax))
            return
        }
        if (mCurrentWebState == STATE_ANIMING) return
        
        // The outgoing tab is switched to view state before the new tab is added.
        mCurrentWeb?.setState(KingWeb.STATE_VIEW, false)
        val web = KingWeb(context, mHomePageView, data, mBrowserController)
        web.setKingWebController(this)
        
        // Always appended at the end of the strip.
        webBox.addView(web, webBox.childCount)
        
        // A screen-wide width makes each tab fill exactly one page of the horizontal scroll.
        val params = web.layoutParams as LinearLayout.LayoutParams
        params.width = AppUtils.screenWidth(web.context)
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        web.layoutParams = params
        
        // Selection waits for layout so the new tab's left edge is known; setCurrentWeb then
        // returns to full mode 300 ms later.
        web.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                web.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setCurrentWeb(web, false)
            }
        })
        
        mBrowserController?.updateTabCount(webBox.childCount)
        saveFingerData()
    }

    /**
     * The default position is evaluated per call, so it appends. It neither checks the cap nor
     * changes the current tab or the scroll position.
     */
    private fun addNewWebInBackground(data: WebData?, position: Int = webBox.childCount, mInBackGround: Boolean) {
        val web = KingWeb(context, mHomePageView, data, mBrowserController, mInBackGround)
        web.setKingWebController(this)
        webBox.addView(web, position)
        
        val params = web.layoutParams as LinearLayout.LayoutParams
        params.width = AppUtils.screenWidth(web.context)
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        web.layoutParams = params
        mBrowserController?.updateTabCount(webBox.childCount)
        saveFingerData()
    }

    fun openInBackground(url: String?) {
        if (null != url) {
            if (webBox.childCount >= mMaxTabNum) {
                AppUtils.showToast(context, resources.getString(R.string.tabMax))
                return
            }
            // Built with an empty title and false, the same values openInNewWindow uses.
            val data = WebData(url, "", false)
            addNewWebInBackground(data, mInBackGround = true)
        }
    }

    /**
     * A null url is ignored; the cap and animation checks happen in addNewWeb.
     */
    fun openInNewWindow(url: String?) {
        if (null != url) {
            addNewWeb(WebData(url, "", false))
        }
    }

    /**
     * Destroys and detaches the tab; if the strip becomes empty, a fresh tab is added so at least
     * one tab remains.
     */
    private fun removeWeb(web: KingWeb, isRemoveChecked: Boolean, isLastOne: Boolean, removedPosition: Int) {
        web.destroyView()
        webBox.removeView(web)
        
        if (webBox.childCount == 0) {
            mCurrentWeb = null
            addNewWeb(null)
            mHomePageView.resetPosition()
        } else if (isRemoveChecked) {
            // After removal the tab that followed sits at removedPosition; if the last one was
            // removed, the new last is chosen. With four tabs, removing current index 3 selects
            // index 2, while removing current index 1 selects the former index 2, now at 1.
            val position = if (isLastOne) webBox.childCount - 1 else removedPosition
            mCurrentWeb = webBox.getChildAt(position) as? KingWeb
            mCurrentWeb?.checkSelf()
            mCurrentWeb?.setState(KingWeb.STATE_VIEW, true)
        }
        
        mBrowserController?.updateTabCount(webBox.childCount)
        saveFingerData()
    }

    private fun removeWebWithAnim(kingWeb: KingWeb) {
        // All three values are captured before anything is removed, since removal shifts indices.
        val removedPosition = webBox.indexOfChild(kingWeb)
        val isRemoveChecked = (kingWeb == currentWeb())
        val isLastOne = (removedPosition == webBox.childCount - 1)

        // The last tab is removed without animation because no tab slides into its place.
        if (isLastOne) {
            removeWeb(kingWeb, isRemoveChecked, true, removedPosition)
        } else {
            // Shrinks the tab's width; removeWeb runs only on the update whose value is exactly
            // 0f.
            ViewAnimUtils.animateValue(kingWeb, ValueAnimator.AnimatorUpdateListener { animation ->
                val x = animation.animatedValue as Float
                val p = kingWeb.layoutParams
                p.width = x.toInt()
                kingWeb.layoutParams = p
                if (x == 0f) {
                    removeWeb(kingWeb, isRemoveChecked, false, removedPosition)
                }
            })
        }
        // In the animated case this saves while the tab is still attached; removeWeb saves again
        // once it is gone.
        saveFingerData()
    }

    fun clearAllWeb() {
        // Each tab scales to zero over 300 ms plus 20 ms per index, so later tabs finish later;
        // the tab at index 2 takes 340 ms.
        for (i in 0 until webBox.childCount) {
            val web = webBox.getChildAt(i) as KingWeb
            val index = i
            ViewAnimUtils.animateScale(web, 1f, 0f, (i * 20 + 300).toLong(), object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    mHomePageView.resetPosition()
                    web.visibility = View.GONE
                    web.destroyView()
                    // childCount is unchanged until removeAllViews, so the highest-index tab,
                    // which has the longest duration, triggers the reset to one new tab.
                    if (index == webBox.childCount - 1) {
                        webBox.removeAllViews()
                        mCurrentWeb = null
                        addNewWeb(null)
                        mHomePageView.resetPosition()
                    }
                    saveFingerData()
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
        }
    }

    fun toHome() {
        // The home page is a page bundled in the app's assets.
        currentWeb()?.gotoUrl("file:///android_asset/fingertip.html")
    }

    fun toUrl(url: String) {
        currentWeb()?.gotoUrl(url)
        // Navigating anywhere other than the home page pauses the home view's video.
        if (url != "file:///android_asset/fingertip.html") {
            pauseTabVideo()
        }
    }

    fun goBack(): Boolean {
        // Outside full mode, back returns the current tab to full mode instead of navigating, and
        // true marks the press as consumed.
        if (mCurrentWebState != STATE_FULL) {
            setCurrentWeb(mCurrentWeb, false)
            return true
        }
        return currentWeb()?.goBack() ?: false
    }

    fun goForward() {
        // Needs at least one tab; with none, !! throws NullPointerException.
        currentWeb()!!.goForward()
    }

    fun pause() {
        currentWeb()!!.pause()
    }

    fun resume() {
        currentWeb()!!.resume()
    }

    fun refresh() {
        currentWeb()?.browserWeb()!!.reload()
    }

    fun pauseTabVideo() {
        mHomePageView.doWindowPause()
    }

    fun exitHomeBookmarkEditMode() {
        mHomePageView.exitHomeBookmarkEditMode()
    }

    fun toHomeBookmarkEditMode() {
        mHomePageView.toHomeBookmarkEditMode()
    }

    fun setImageBlock(block: Boolean) {
        allWebs().forEach { it.blockImage(block) }
    }

    fun saveFingerData() {
        // The saved list follows webBox child order, which restoreBrowserData rebuilds.
        AccountManager.settings.saveWebDatas(allWebs().map { it.getKingWebData() })
    }

    /**
     * The defaults re-select the current tab with a smooth scroll.
     */
    fun setCurrentWeb(mWeb: KingWeb? = mCurrentWeb, immediately: Boolean = false) {
        if (mWeb != null) {
            if (mCurrentWeb != mWeb) {
                // The outgoing tab's screenshot is refreshed only when the selection actually
                // changes.
                mCurrentWeb?.refreshScreenShot()
            }
            mCurrentWeb = mWeb
            val scrollView = findViewById<ScrollableHorizontalScrollView>(R.id.scrollView)
            if (immediately) {
                scrollView.scrollTo(mWeb.left, 0)
            } else {
                scrollView.smoothScrollTo(mWeb.left, 0)
            }
            // The 300 ms delay gives the scroll time to settle before the mode animation starts.
            Handler().postDelayed({ stateChange(STATE_FULL) }, 300)
        }
    }

    /**
     * The home view is refreshed on every call, even when the state is unchanged.
     */
    fun stateChange(state: Int) {
        mHomePageView.stopRefresh()
        mHomePageView.refreshScreenShot()
        if (mCurrentWebState == state) return
        
        if (state == STATE_WINDOW) {
            // Window mode pauses the current tab and gives each tab a 20 dp right margin so the
            // scaled tabs are spaced apart.
            pause()
            allWebs().forEach {
                it.setState(KingWeb.STATE_BROWSERTOVIEW, it == mCurrentWeb)
                val p = it.layoutParams as LinearLayout.LayoutParams
                p.rightMargin = AppUtils.dpToPx(context, 20f)
                it.layoutParams = p
            }
            
            // Posted so the scroll runs after the margin change has been laid out, keeping the
            // current tab aligned.
            findViewById<ScrollableHorizontalScrollView>(R.id.scrollView).post {
                mCurrentWeb?.let {
                    findViewById<ScrollableHorizontalScrollView>(R.id.scrollView).scrollTo(it.left, 0)
                }
            }
            
            // Scales the strip from 1 to 0.7 over 200 ms. Scrolling is enabled so the user can
            // swipe between tabs, and STATE_WINDOW is set only when the animation ends.
            ViewAnimUtils.animateScale(findViewById(R.id.scrollView), 1f, 0.7f, 200, object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    mCurrentWebState = STATE_WINDOW
                    allWebs().forEach { it.setState(KingWeb.STATE_VIEW, it == mCurrentWeb) }
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    mCurrentWebState = STATE_ANIMING
                    findViewById<ScrollableHorizontalScrollView>(R.id.scrollView).setEnableScrolling(true)
                    mBrowserController?.onWindowAnimStart()
                }
            })
        } else if (state == STATE_FULL) {
            // Reverses window mode; margins are cleared only when the animation ends, so the tabs
            // stay spaced while scaling up.
            resume()
            allWebs().forEach {
                it.setState(KingWeb.STATE_VIEWTOBROWSE, it == mCurrentWeb)
            }
            
            ViewAnimUtils.animateScale(findViewById(R.id.scrollView), 0.7f, 1f, 200, object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    mCurrentWebState = STATE_FULL
                    allWebs().forEach {
                        val p = it.layoutParams as LinearLayout.LayoutParams
                        p.rightMargin = AppUtils.dpToPx(context, 0f)
                        it.layoutParams = p
                        it.setState(KingWeb.STATE_BROWSE, it == mCurrentWeb)
                    }
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    mCurrentWebState = STATE_ANIMING
                    // Scrolling is disabled in full mode, so only the selected tab is browsed.
                    findViewById<ScrollableHorizontalScrollView>(R.id.scrollView).setEnableScrolling(false)
                    mBrowserController?.onFullAnimStart()
                }
            })
        }
    }

    /**
     * Reports the selected tab's URL, back and forward ability, and title to the controller; a
     * null URL or title makes !! throw.
     */
    override fun onWebChecked(web: KingWeb) {
        setCurrentWeb(web, false)
        mBrowserController?.let { controller ->
            controller.onNavigationStateChanged(
                currentWeb()?.mCurrentUrl!!, 
                currentWeb()?.browserWeb()!!.canGoBack(), 
                currentWeb()?.browserWeb()!!.canGoForward()
            )
        }
        mBrowserController?.onTitleChanged(currentWeb()?.mCurrentTitle!!)
    }

    override fun onWebOperate(operating: Boolean) {
        // Disables strip scrolling while a tab is being operated on, so the two gestures do not
        // conflict.
        findViewById<ScrollableHorizontalScrollView>(R.id.scrollView).setEnableScrolling(!operating)
    }

    override fun onWebRemoved(kingWeb: KingWeb) {
        removeWebWithAnim(kingWeb)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
