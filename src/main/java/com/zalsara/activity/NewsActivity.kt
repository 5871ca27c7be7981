/*
 * Builds a tabbed pager of news categories. On creation it asks the presenter for the category
 * list. When the list arrives, it adds one NewsFragment per category, keyed by the English name,
 * and one title per category from the Chinese name. Both lists are appended in the same order, so
 * index i in each refers to the same category.
 */
package com.zalsara.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.adapter.base.CommonFragmentPagerAdapter
import com.zalsara.util.AppUtils
import com.zalsara.util.LogUtils
import com.zalsara.db.bean.NewsCategoryBean
import com.zalsara.presenter.NewsCategoryContract
import com.zalsara.presenter.NewsCategoryPresenter
import com.zalsara.fragment.NewsFragment
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity(), NewsCategoryContract.View {

    private val TAG = NewsActivity::class.java.simpleName
    // Fragments and titles are index-aligned with the category list and are handed together to the
    // adapter.
    private var fragmentList: MutableList<Fragment> = ArrayList()
    private var titleList: MutableList<String> = ArrayList()
    private val presenter = NewsCategoryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        presenter.getNewsCategory()
    }

    override fun getNewsCategoryStart() {

    }

    override fun getNewsCategorySuccess(newsCategoryBean: NewsCategoryBean) {
        LogUtils.log(this, TAG, newsCategoryBean.toString())
        // Two pages on each side of the current one are kept alive.
        viewPager.offscreenPageLimit = 2
        // A 5 dp gap between pages, converted to pixels for this device.
        viewPager.pageMargin = AppUtils.dp2px(this, 5f)
        for (i in 0 until newsCategoryBean.getCategoryList().size) {
            // Each category entry is cast to CategoryListBean before its names are read.
            fragmentList.add(NewsFragment.newInstance((newsCategoryBean.getCategoryList()[i] as NewsCategoryBean.CategoryListBean).getNameEN()))
            titleList.add((newsCategoryBean.getCategoryList()[i] as NewsCategoryBean.CategoryListBean).getNameCN())
        }
        // An empty category list gives an adapter with no pages and no tabs.
        val adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragmentList, titleList)
        viewPager.adapter = adapter
        // Called after the adapter is set, so the tab layout links to a pager that already has its
        // pages.
        tabLayout.setupWithViewPager(viewPager)
    }

    // On failure the pager is left without an adapter.
    override fun getNewsCategoryFail(status: String, msg: String) {

    }
}
