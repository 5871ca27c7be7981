// Stand-in for MZBannerView (com.zhouwei.mzbanner.MZBannerView): a ViewPager of pages made by the given holders, with
// a row of page dots that can be hidden.
package com.zhouwei.mzbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * A plain full-width pager that neither loops nor plays by itself, while MZBannerView shows
 * Meizu-style card pages with their neighbours peeking in at the sides.
 */
open class MZBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val viewPager: ViewPager = ViewPager(context)
    private val indicator = LinearLayout(context)

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markDot(position)
        })
    }

    fun setIndicatorVisible(visible: Boolean) {
        indicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPages(datas: List<*>?, creator: MZHolderCreator<*>) {
        val pages = datas ?: emptyList<Any?>()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                @Suppress("UNCHECKED_CAST")
                val holder = creator.createViewHolder() as MZViewHolder<Any?>
                val view = holder.createView(container.context)
                holder.onBind(container.context, position, pages[position])
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        indicator.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(pages.size) {
            indicator.addView(View(context), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
        }
        markDot(viewPager.currentItem)
    }

    private fun markDot(position: Int) {
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.GRAY)
            }
        }
    }
}
