/*
 * Pages a fixed list of views in a ViewPager, using each view both as the page content and as its
 * page key.
 */
package com.torromex.widget.picturemodule

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class PictureAdapter(views : List<View>) : PagerAdapter(){

    val views : List<View>
    init {
        this.views = views
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * Adds the view to the container, so the view must not already have a parent.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

}
