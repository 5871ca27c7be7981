// Stand-in for Banner 1.x (com.youth.banner.Banner): a ViewPager of images shown through the given ImageLoader, turning
// to the next page every few seconds while visible, and telling its OnBannerListener which page was tapped.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * Draws no indicator dots or titles, and a touch does not pause auto-play, unlike Banner 1.x,
 * which does both.
 */
open class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val viewPager = ViewPager(context)
    private var images: List<*> = emptyList<Any?>()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var delayTime = 2000L
    private var autoPlay = true
    private val turn = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            // From the last page this jumps back to page 0 and scrolls across every page on the
            // way; Banner 1.x instead loops on seamlessly through extra edge pages.
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, delayTime)
        }
    }

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImages(images: List<*>?): Banner = apply { this.images = images ?: emptyList<Any?>() }

    fun setImageLoader(loader: ImageLoader): Banner = apply { imageLoader = loader }

    fun setOnBannerListener(listener: OnBannerListener?): Banner = apply { this.listener = listener }

    fun setDelayTime(delayTime: Int): Banner = apply { this.delayTime = delayTime.toLong() }

    fun isAutoPlay(autoPlay: Boolean): Banner = apply { this.autoPlay = autoPlay }

    fun start(): Banner = apply {
        val pages = images
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val loader = imageLoader
                val view = loader?.createImageView(container.context) ?: View(container.context)
                if (loader != null && view is android.widget.ImageView) loader.displayImage(container.context, pages[position], view)
                view.setOnClickListener { listener?.OnBannerClick(position) }
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        if (autoPlay) startAutoPlay()
    }

    fun startAutoPlay() {
        removeCallbacks(turn)
        postDelayed(turn, delayTime)
    }

    fun stopAutoPlay() {
        removeCallbacks(turn)
    }

    override fun onDetachedFromWindow() {
        stopAutoPlay()
        super.onDetachedFromWindow()
    }
}
