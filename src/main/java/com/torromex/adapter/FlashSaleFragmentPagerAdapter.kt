/*
 * Serves a fixed list of prebuilt fragments as pages. It also gives each page a title and a custom
 * tab view built from the FlashSaleTab at the same position. The fragments and tabs lists are
 * indexed in parallel, so tabs must have at least as many entries as fragments.
 */
package com.torromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torromex.R
import com.torromex.data.FlashSaleTab

class FlashSaleFragmentPagerAdapter(
    val context: Context,
    fm: FragmentManager?,
    fragmentList: List<Fragment>,
    private val tabs: List<FlashSaleTab>
) : FragmentPagerAdapter(fm!!) {
    val fragments = fragmentList

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }



    override fun getPageTitle(position: Int): CharSequence {
        // The page title comes from timePoint, the same text the custom tab view shows.
        return tabs[position].timePoint
    }

    override fun getCount(): Int {
        // The page count comes only from fragments, so a shorter tabs list breaks getPageTitle and
        // createTabView.
        return fragments.size
    }

    fun createTabView(position: Int): View {
        // Inflated with no parent, so the caller can attach the view as a tab's custom view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_flash_sale,null)
        val timeView = view.findViewById<TextView>(R.id.time)
        timeView.text = tabs[position].timePoint
        val descView = view.findViewById<TextView>(R.id.desc)
        descView.text = tabs[position].subTitle
        return view
    }

}
