/*
 * Extension helpers that change Android views in place: empty-state and placeholder overlays for
 * lists, reflection tweaks to ViewPager and TabLayout internals, WebView setup with JavaScript and
 * POST helpers, handling of FastScrollWebView children in a FrameLayout, decimal input filtering,
 * and text paint styles. The overlay helpers share one rule: the overlay is added to the target's
 * parent and found again by the tag "emptyView". So showEmptyView, addPlaceholderViews and
 * removeEmptyView can each detect or remove an overlay that another one created. Several helpers
 * read flags from AppSettings to pick colours, themes or image blocking.
 */
package com.torromex.logging

import com.torromex.ext.dpToPx
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.net.URLEncoder

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.RoundOutlineProvider
import com.torromex.manager.AppSettings
import com.torromex.widget.SlowlyScroller
import com.torromex.widget.browser.FastScrollWebView

/**
 * The overlay is shown only when an adapter is set and holds zero items. Any other case, including
 * a null adapter, removes an existing overlay. minHeight sizes an empty spacer below the text; 0
 * adds no extra height.
 */
fun RecyclerView.showEmptyView(emptyViewId: Int, text: String, minHeight: Int = 0) {
    // run gives a label, so return@run can leave early without adding a second overlay.
    run {
        if (this.adapter != null && this.adapter!!.itemCount == 0) {
            val parent = this.parent
            if (parent is ViewGroup) {
                //已经存在
                val view: View? = parent.findViewWithTag("emptyView")
                // Repeated calls, for example after each refresh that still yields no items, find
                // the existing overlay and add nothing.
                if (view != null) return@run
                val emptyView = LinearLayout(this.context)
                emptyView.orientation = LinearLayout.VERTICAL
                emptyView.gravity = Gravity.CENTER
                val imageView = ImageView(this.context)
                imageView.setImageResource(emptyViewId)
                val tv = TextView(this.context)
                tv.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                tv.text = text
                // With the feature off, the text gets a translucent grey and the image is dimmed
                // to 60 percent opacity; otherwise both are fully opaque.
                if (AppSettings.isFeatureOff()) {
                    tv.setTextColor(Color.parseColor("#60666666"))
                    imageView.alpha = 0.6f
                } else {
                    tv.setTextColor(Color.parseColor("#858585"))
                    imageView.alpha = 1.0f
                }
                // A 25 dp gap above the text, converted to pixels for the screen density.
                tv.setPadding(0, context.dpToPx(25), 0, 0)
                val space = FrameLayout(this.context)
                space.minimumHeight = minHeight
                emptyView.addView(imageView)
                emptyView.addView(tv)
                emptyView.addView(space)
                // This tag must match the one that every lookup and removal in this file searches
                // for.
                emptyView.tag = "emptyView"
                emptyView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                // The overlay is appended last, so in a stacking parent such as a FrameLayout it
                // draws above the list.
                parent.addView(emptyView)
            }
        } else {
            // This branch also runs when the adapter is null.
            val parent = this.parent
            if (parent is ViewGroup) {
                val view: View? = parent.findViewWithTag("emptyView")
                if (view != null) {
                    parent.removeView(view)
                }
            }
        }
    }
}

/**
 * Builds a skeleton overlay of 15 placeholder images. It uses the shared "emptyView" tag, so it is
 * skipped if any tagged overlay already exists, and removeEmptyView clears it.
 */
fun SwipeRefreshLayout.addPlaceholderViews() {
    val parent = this.parent
    if (parent is ViewGroup) {
        //已经存在
        val view: View? = parent.findViewWithTag("emptyView")
        if (view != null) return
        val emptyView = LinearLayout(this.context)
        emptyView.orientation = LinearLayout.VERTICAL
        for (i in 1..15) {
            val banner = ImageView(context)
            banner.setImageResource(R.drawable.icon_list_placeholder)
            banner.scaleType = ImageView.ScaleType.CENTER_CROP
            val bannerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // Each placeholder is full width with a 15 dp margin on every side.
            val dp15 = context.dpToPx(15)
            bannerLayoutParams.setMargins(dp15, dp15, dp15, dp15)
            banner.layoutParams = bannerLayoutParams
            emptyView.addView(banner)
        }
        emptyView.tag = "emptyView"
        emptyView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // Index 0 puts the overlay first in the parent's child order, so in a stacking parent it
        // draws beneath the refresh layout.
        parent.addView(emptyView, 0)
    }

}

/**
 * Does nothing when no tagged overlay exists or when the parent is not a ViewGroup.
 */
fun SwipeRefreshLayout.removeEmptyView() {
    val parent = this.parent
    if (parent is ViewGroup) {
        val view: View? = parent.findViewWithTag("emptyView")
        if (view != null) {
            parent.removeView(view)
        }
    }
}

/**
 * 设置ViewPager切换速度
 * @param scrollDuration Int
 */
fun ViewPager.setScrollDuration(scrollDuration: Int = 1500) {

    val slowlyScroller = SlowlyScroller(context)
    slowlyScroller.setDuration(scrollDuration)
    val viewpager = ViewPager::class.java
    // The ViewPager's private scroller is swapped for the SlowlyScroller, so page changes animate
    // over the given duration. getDeclaredField throws NoSuchFieldException if ViewPager has no
    // field of this name.
    val scroller = viewpager.getDeclaredField("mScroller")
    scroller?.isAccessible = true
    scroller.set(this, slowlyScroller)
    scroller?.isAccessible = false

}

fun NestedScrollView.setScrollOffset(offset: Int = 1000) {

}

/**
 * True when the view is fully off screen (getGlobalVisibleRect returns false) or only partly
 * visible. For example, a 100x200 view that shows 100x150 counts as hidden.
 */
fun View.isViewHidden(): Boolean {
    val rect = Rect()
    return if (!getGlobalVisibleRect(rect)) {
        true
    } else rect.width() < measuredWidth || rect.height() < measuredHeight
}

/**
 * 通过反射设置每个tab的宽度和左右间距
 * @param margin Int 间距(dp)
 */
fun TabLayout.setTabMargin(margin: Int = 20) {
    // Reflection on a private field; this throws if TabLayout has no such field.
    val mTabStrip = TabLayout::class.java.getDeclaredField("mTabStrip")
    mTabStrip?.isAccessible = true
    val tabStrip = mTabStrip.get(this) as LinearLayout
    val dp = context.dpToPx(margin)
    for (i in 0 until tabStrip.childCount) {
        val tabView = tabStrip.getChildAt(i)
        // Each tab's private text view is read so the tab can be sized to its text.
        val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
        mTextViewField?.isAccessible = true
        val mTextView = mTextViewField.get(tabView) as TextView
        tabView.setPadding(0, 0, 0, 0)
        var width = mTextView.width
        // A width of 0 means the text view is not laid out yet. measure(0, 0) passes UNSPECIFIED
        // specs, so measuredWidth gives its natural width.
        if (width == 0) {
            mTextView.measure(0, 0)
            width = mTextView.measuredWidth
        }
        val params = tabView.layoutParams as LinearLayout.LayoutParams
        // The width adds 20 raw pixels, while the margins are margin dp in pixels. For example,
        // margin 20 gives 20 dp on each side.
        params.width = width + 20
        params.leftMargin = dp
        params.rightMargin = dp
        tabView.layoutParams = params

        tabView.invalidate()
        mTextViewField?.isAccessible = false
    }
    mTabStrip?.isAccessible = false
}

@SuppressLint("ObjectAnimatorBinding")
fun TabLayout.setTabsClickable(isClickableState: Boolean) {
    // Each tab view's clickable flag is set, and the whole TabLayout is dimmed to half opacity
    // while the tabs are disabled.
    val mTabStrip = TabLayout::class.java.getDeclaredField("mTabStrip")
    mTabStrip?.isAccessible = true
    val tabStrip = mTabStrip.get(this) as LinearLayout
    (0 until tabStrip.childCount).map { tabStrip.getChildAt(it) }.forEach { it.isClickable = isClickableState }
    mTabStrip?.isAccessible = false
    if (isClickableState) {
        this.alpha = 1f
    } else
        this.alpha = 0.5f
}

@Synchronized
fun WebView.evaluateJs(js: String?, callback: JsCallback? = null) {
    js?.takeIf { it.isNotEmpty() }?.also {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(it) { s -> callback?.onResult(s) }
        } else {
            this.loadUrl("javascript:$js")
        }
    }
}

/**
 * Builds a form body "key=value&..." in the map's iteration order, with each value URL-encoded as
 * UTF-8 and keys left as they are. For example, {a="1 2", b="x"} gives "a=1+2&b=x". A null url or
 * an empty map sends nothing.
 */
fun WebView.postParams(url: String?, params: Map<String, String>) {
    url ?: return
    if (params.isEmpty()) return
    var postString = ""
    params.keys.forEach {
        postString += "$it=${URLEncoder.encode(params[it], "UTF-8")}&"
    }
    // 去掉末尾多余的&
    postString = postString.substring(0, postString.length - 1)
    this.postUrl(url, postString.toByteArray())
}

/**
 * The layout algorithm is assigned twice; the later NORMAL is the value that takes effect.
 */
fun WebView.setupWebSettings() {
    val webSetting: WebSettings = settings
    webSetting.apply {
        this.javaScriptEnabled = true
        this.allowFileAccess = true
        this.setSupportZoom(true)
        this.displayZoomControls = false
        this.builtInZoomControls = true
        this.javaScriptCanOpenWindowsAutomatically = true
        this.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        this.useWideViewPort = true
        this.loadWithOverviewMode = true
        this.cacheMode = WebSettings.LOAD_DEFAULT
        this.domStorageEnabled = true
        this.databaseEnabled = true
        this.setRenderPriority(WebSettings.RenderPriority.HIGH)
        this.allowUniversalAccessFromFileURLs = false
        this.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= 17) {
            this.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        this.userAgentString = AppSettings.getUserAgent()
        this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
    }
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    // The background colour is set, then its drawable's alpha is set to 0, so the view's own
    // background is fully transparent.
    this.setBackgroundColor(this.resources.getColor(R.color.baise))
    this.background?.alpha = 0
}

/**
 * Every child is cast to FastScrollWebView, so any other child type throws ClassCastException.
 * Returns the first child whose index matches, or null.
 */
fun FrameLayout.findWebViewByIndex(index: Int): FastScrollWebView? {
    for (i in 0 until childCount) {
        getChildAt(i).apply {
            this as FastScrollWebView
            if (this.index == index) {
                return this
            }
        }
    }
    return null
}

/**
 * 删除标识id最小的web
 * @receiver FrameLayout
 */
fun FrameLayout.removeLeastIndexedWebView() {
    // Tracks the smallest index seen. The strict < keeps the first of equal indices, so indices
    // [3, 1, 1] remove child position 1.
    var leastIndex = Int.MAX_VALUE
    var leastIndexChild = 0
    for (i in 0 until childCount) {
        (getChildAt(i) as FastScrollWebView).apply {
            if (this.index < leastIndex) {
                leastIndex = this.index
                leastIndexChild = i
            }
        }
    }
    // Any exception from the removal, such as on an empty layout, is ignored.
    try {
        removeViewAt(leastIndexChild)
    } catch (e: Exception) {

    }
}

fun FrameLayout.applyThemeToWebViews() {
    // The script's theme name depends on the feature flag.
    val themeJs = if (AppSettings.isFeatureOff()) {
        "window.\$UCThemeManager['Theme'].changeTheme('Classic', true);"
    } else {
        "window.\$UCThemeManager['Theme'].changeTheme('NightMode', true);"
    }
    // Each web view is resumed so the script can run, then paused again, so every one ends paused
    // whatever its state before.
    for (i in 0..childCount - 1) {
        (getChildAt(i) as FastScrollWebView).apply {
            onResume()
            evaluateJs(themeJs)
            onPause()
        }
    }
}

/**
 * Only from Lollipop onward; on older releases the view is not clipped.
 */
fun View.setRoundedOutline(radius: Float) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        outlineProvider = RoundOutlineProvider(radius)
        clipToOutline = true
    }
}

@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureCachedSettings(): WebSettings {
    val webSettings: WebSettings = settings
    webSettings.apply {
        this.javaScriptEnabled = true
        this.allowFileAccess = true
        this.setSupportZoom(false)
        this.builtInZoomControls = true
        this.javaScriptCanOpenWindowsAutomatically = true
        this.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        this.useWideViewPort = true
        this.cacheMode = WebSettings.LOAD_DEFAULT
        this.domStorageEnabled = true
        this.databaseEnabled = true
        this.blockNetworkImage = AppSettings.isGraphFreeModeOn()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        this.userAgentString =
                "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"
    }

    return webSettings
}

/**
 * 限制输入为最多两位小数的数字
 */
fun EditText.addDecimalTextWatcher() {
    // setText inside the watcher triggers it again. Each rewritten text ("1.23", "0.", "0") passes
    // all three checks, so the nesting stops after one level.
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var s = s
            if (s != null) {
                if (s.toString().contains(".")) {
                    // The count of digits after the dot is length - 1 - dotIndex. For "1.234" it
                    // is 5 - 1 - 1 = 3 > 2, so the text is cut to dotIndex + 3 = 4 characters,
                    // giving "1.23".
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        this@addDecimalTextWatcher.setText(s)
                        this@addDecimalTextWatcher.setSelection(s.length)
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0) == ".") {
                    s = "0$s"
                    this@addDecimalTextWatcher.setText(s)
                    this@addDecimalTextWatcher.setSelection(2)
                }

                // A leading 0 not followed by a dot is cut back to "0", so "05" becomes "0".
                if (s.toString().startsWith("0") && s.toString().trim().length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        this@addDecimalTextWatcher.setText(s.subSequence(0, 1))
                        this@addDecimalTextWatcher.setSelection(1)
                        return
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

fun HorizontalScrollView.setDividerStyle(padding: Float) {
    (getChildAt(0) as LinearLayout).apply {
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerDrawable = this@setDividerStyle.resources.getDrawable(R.drawable.tablayout_cross_line, null)
        }
        dividerPadding = DensityUtil.dp2px(padding)
    }
}

fun TextView.setUnderline() {
    // Assigning flags replaces the whole flag set, so anti-aliasing is switched on again
    // afterwards. setStrikeThrough works the same way.
    this.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    this.paint.isAntiAlias = true
}

fun TextView.setStrikeThrough() {
    this.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    this.paint.isAntiAlias = true
}
