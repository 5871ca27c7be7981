/*
 * Pages through a fixed list of RecyclerViews in a ViewPager, adding a page's view when the pager
 * creates it and removing it when the pager destroys it.
 */
package com.torromex.ui.index.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class HomeMenuPagerAdapter(val views: List<RecyclerView>): PagerAdapter() {


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * The view itself is returned as the page key, which is why isViewFromObject can compare it
     * with the view by equality.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        (views?.get(position)).let { views ->
            container.addView(views)
            return views!!
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }
}
