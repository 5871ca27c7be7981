/*
 * Holds the fragments and titles of a ViewPager and returns them by position; setData replaces
 * both lists together and then notifies the pager.
 */
package com.torromex.ui.tbk.subject.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torromex.ui.tbk.subject.fragment.TbSubjectTabFragment

class TbSubjectVpAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {

    private val fragments: MutableList<TbSubjectTabFragment> = ArrayList()

    private val titles: MutableList<String> = ArrayList()

    override fun getItem(position: Int): TbSubjectTabFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    fun setData(list: List<TbSubjectTabFragment>, titles: List<String>) {
        // Skips the update when the fragment list is empty, or when no titles are given for a
        // non-empty list, which leaves the previous pages in place.
        if (list.isEmpty() || (titles.isEmpty() && list.size != titles.size)) return
        fragments.clear()
        fragments.addAll(list)
        this.titles.clear()
        this.titles.addAll(titles)
        notifyDataSetChanged()
    }
}
