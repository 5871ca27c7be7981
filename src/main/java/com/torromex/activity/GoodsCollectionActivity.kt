/*
 * Builds a two-page pager of fragments with one title per page and binds the tab strip to it.
 * showLoading and hideLoading switch one shared cover view and keep no count, so the first
 * hideLoading clears the cover even while the other tab is still loading.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.fragment.TabNormalGoodsFragment
import com.torromex.fragment.TabVideoGoodsFragment

/**
 * 我的收藏: the collected goods and the collected videos, one tab each. The tabs show and hide
 * the loading cover while they query the server.
 */
class GoodsCollectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_collection)
        findViewById<View>(R.id.collectionBack)?.setOnClickListener { finish() }
        // Without the pager nothing else is set up, including the tabs.
        val pager = findViewById<ViewPager>(R.id.collectionPager) ?: return
        pager.adapter = CommonFragmentPagerAdapter(supportFragmentManager,
            listOf(TabNormalGoodsFragment(), TabVideoGoodsFragment()), listOf("商品", "视频"))
        // setupWithViewPager makes one tab per page and takes each tab's text from the adapter's
        // page titles.
        findViewById<TabLayout>(R.id.collectionTabs)?.setupWithViewPager(pager)
    }

    fun showLoading() {
        findViewById<View>(R.id.collectionLoading)?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.collectionLoading)?.visibility = View.GONE
    }
}
