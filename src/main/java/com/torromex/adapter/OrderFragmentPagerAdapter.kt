/*
 * Serves a fixed list of fragments to a ViewPager and pairs each page with an OrderTab that
 * supplies its title. createTabView inflates a custom tab view filled with that tab's rebateAmount
 * and title. setTabs swaps the tab data and notifies the pager. getCount follows the fragment
 * list, so tabs must hold at least as many entries as there are fragments.
 */
package com.torromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.data.OrderTab

/**
 * fm must not be null, because it is unwrapped with !! before it reaches the superclass.
 */
class OrderFragmentPagerAdapter(val context: Context, fm: FragmentManager?, fragmentList: List<Fragment>, tabList: List<OrderTab>) :
    FragmentPagerAdapter(fm!!) {


    private var tabs: List<OrderTab> = tabList
    val fragments: List<Fragment> = fragmentList

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].title
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun createTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_order, null)
        var amount:BLTextView? = view.findViewById(R.id.amount)
        amount!!.setText(tabs[position].rebateAmount)

        var desc:BLTextView? = view.findViewById(R.id.desc)
        desc!!.setText(tabs[position].title)
        return view;
    }

    fun setTabs(mutableList: List<OrderTab>) {
        tabs = mutableList
        notifyDataSetChanged()
    }
}
