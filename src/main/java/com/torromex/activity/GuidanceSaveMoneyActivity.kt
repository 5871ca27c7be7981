/*
 * Shows three swipeable guide pages, one per platform tab, above a two-column product grid, and
 * opens each tapped product in the way its source needs. The first page's list is requested when
 * the activity is created. After that, each page change either replays that source's stored list
 * or requests a new one. getListSuccess works out the source from the first item of a result,
 * keeps at most 20 items in that source's list, and shows them only if the matching page is still
 * selected. Both the H5 page and the video screen are opened through one 800 ms tap throttle,
 * which uses the shared lastClickTime.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.GuideNewProductAdapter
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.biz.data.TbkHttpClient
import com.torromex.data.TbkForward
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.isPackageInstalled
import com.torromex.ext.lastClickTime
import com.torromex.ext.openUrlInBrowser
import com.torromex.fragment.SaveMoneyGuideFragment
import com.torromex.manager.AlibcManager
import com.torromex.manager.JdJumpManager
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.utils.ShareHelper
import com.torromex.widget.customview.GridItemDecoration
import com.torromex.widget.tabview.TabShortLineLayout

import kotlinx.android.synthetic.main.activity_guidance_save_money.*

class GuidanceSaveMoneyActivity : BaseActivity(), View.OnClickListener, ProductContract.View {

    private var presenter: ProductPresenter? = null
    private var productAdapter: GuideNewProductAdapter? = null
    // Runs the delayed cache replays on the main thread; it is created lazily in initView.
    private var mainHandler: Handler? = null
    // Category for the first request; page 0 later asks again with the same literal.
    private var categoryId = 8999
    // These per-source lists are filled only by getListSuccess; once one is non-empty, selecting
    // its page replays it instead of loading again.
    private var taobaoProducts: MutableList<TbkForward> = ArrayList()
    private var jdProducts: MutableList<TbkForward> = ArrayList()
    private var pddProducts: MutableList<TbkForward> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidance_save_money)
        initView()
    }

    private fun initView() {
        if (mainHandler == null) {
            mainHandler =  Handler()
        }
        val titles = listOf("淘宝省钱","京东省钱","拼多多省钱")
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(SaveMoneyGuideFragment.newInstance(0))
        fragments.add(SaveMoneyGuideFragment.newInstance(1))
        fragments.add(SaveMoneyGuideFragment.newInstance(2))

        var adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // The width is the screen width minus a 19 dp margin on each side; for example, a 1080 px
        // screen at density 3 gives 1080 − 2 × 57 = 966 px. The height is derived from that same
        // width using 1002 and 1212.
        mViewPager.layoutParams = (mViewPager.layoutParams as LinearLayout.LayoutParams).apply {
            width = this@GuidanceSaveMoneyActivity.getScreenWidth() - (this@GuidanceSaveMoneyActivity.dpToPx(19.0f) * 2).toInt()
            height = ShareHelper.calcHeight(this@GuidanceSaveMoneyActivity.getScreenWidth() - (this@GuidanceSaveMoneyActivity.dpToPx(19.0f) * 2).toInt(), 1002, 1212)
        }
        mViewPager.adapter = adapter
        mViewPager.currentItem = 0
        // With three pages, a limit of 2 keeps every guide fragment alive whichever page is shown.
        mViewPager.offscreenPageLimit = 2
        this.mTabLayout.setupWithViewPager(this.mViewPager)
        mTabLayout?.setScrollPosition(0, 0.0f, true)

        actClose.setOnClickListener(this)
        toWatchVideo.setOnClickListener(this)

        val layoutManager = GridLayoutManager(this@GuidanceSaveMoneyActivity, 2)
        dataList.layoutManager = layoutManager
        productAdapter = GuideNewProductAdapter(R.layout.item_guide_new_product, ArrayList())
        productAdapter?.setListener(object : GuideNewProductAdapter.MOnClickListener {
            override fun onItemClick(data: TbkForward) {
                // Sources are compared against Platform cName values; any other value, including
                // null, falls through to the AlibcManager branch.
                var source = data.source
                if (source == Platform.PLATFORM_JD.cName) { // 京东
                    JdJumpManager.openJdUrl(this@GuidanceSaveMoneyActivity, data.clickUrl)
                } else if (source == Platform.PLATFORM_PDD.cName) { //拼多多
                    // If the app is installed, the item's schema is opened; otherwise the item's
                    // web page is loaded in H5Activity.
                    val hasInpdd = this@GuidanceSaveMoneyActivity.isPackageInstalled("com.xunmeng.pinduoduo")
                    if (hasInpdd) {
                        openUrlInBrowser(this@GuidanceSaveMoneyActivity, data.schema)
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable("from", H5Type.OTHER)
                        bundle.putString("url", data.itemUrl)
                        val context: Context = this@GuidanceSaveMoneyActivity
                        // ignore repeated taps within 800 ms
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, H5Activity::class.java)
                            intent.putExtras(bundle)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                } else { //淘宝
                    AlibcManager.openItemPage(this@GuidanceSaveMoneyActivity, data.clickUrl, data.itemId.toString(), data.pid, false, false, false, false, 0)
                }
            }

        })
        dataList.adapter = productAdapter
        dataList.isNestedScrollingEnabled = false
        // The span count of 2 matches the GridLayoutManager above.
        dataList.addItemDecoration(GridItemDecoration(2, this@GuidanceSaveMoneyActivity.dpToPx(7.0f).toInt(), this@GuidanceSaveMoneyActivity.dpToPx(0.0f).toInt(), false, false))

        presenter = ProductPresenter(this)
        // Loads the list for page 0, which is shown first.
        presenter?.getProductList("", categoryId, 1)

        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A page that already has stored data is cleared first and then refilled 200 ms later.
            // A page with no data is requested: pages 0 and 1 go through the presenter, and page 2
            // goes straight to TbkHttpClient.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (!taobaoProducts.isEmpty()) {
                            productAdapter?.setNewData(null)
                            mainHandler?.postDelayed({ getListCache(taobaoProducts) }, 200)
                        } else
                            presenter?.getProductList("", 8999, 1)
                    }
                    1 -> {
                        if (!jdProducts.isEmpty()) {
                            productAdapter?.setNewData(null)
                            mainHandler?.postDelayed({ getListCache(jdProducts) }, 200)
                        } else
                            presenter?.getProductList("", 1, 1)
                    }
                    2 -> {
                        if (!pddProducts.isEmpty()) {
                            productAdapter?.setNewData(null)
                            mainHandler?.postDelayed({ getListCache(pddProducts) }, 200)
                        } else {
                            // The callback feeds getListSuccess directly, which uses
                            // runOnUiThread, so it does not matter which thread the callback runs
                            // on.
                            TbkHttpClient.fetchProductList("", 0, 1, "") { list, _ ->
                                getListSuccess(list)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

        })

    }

    // actClose ends the activity. toWatchVideo opens VideoGuideActivity, subject to the same 800
    // ms throttle as the H5 page.
    override fun onClick(v: View?) {
        if (v == actClose) {
            super.finish()
        } else if (v == toWatchVideo) {
            // ignore repeated taps within 800 ms
            if ((System.currentTimeMillis() - lastClickTime >= 800)) {
                val context: Context = this@GuidanceSaveMoneyActivity
                val intent = Intent(context, VideoGuideActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    // An empty result changes nothing. A non-empty one is cut to its first 20 items. The source of
    // the first item decides both the stored list and the tab: for example, 35 items whose first
    // source is PLATFORM_JD leave 20 items in jdProducts with tab 1.
    override fun getListSuccess(datas: List<TbkForward>) {
        if (!datas.isEmpty()) {
            var products = if (datas.size > 20) datas.subList(0, 20) else datas
            var source: String? = products[0].source
            val tab = when (source) { Platform.PLATFORM_PDD.cName -> 2; Platform.PLATFORM_JD.cName -> 1; else -> 0 }
            if (source == Platform.PLATFORM_PDD.cName) {
                pddProducts = products as MutableList<TbkForward>
            } else if (source == Platform.PLATFORM_JD.cName) {
                jdProducts = products as MutableList<TbkForward>
            } else {
                taobaoProducts = products as MutableList<TbkForward>
            }

            runOnUiThread {
                // A response for a page the user has already left only fills that page's list, so
                // it does not overwrite the grid of the page now shown.
                if (mViewPager.currentItem == tab) productAdapter?.setNewData(products)
            }
        }
    }

    // Replaces the whole grid with the given list; it is called after the 200 ms delay on a page
    // change.
    override fun getListCache(datas: List<TbkForward>) {
        productAdapter?.setNewData(datas)
    }

    // A failed load leaves the grid and every per-source list as it was, so the page is requested
    // again the next time it is selected.
    override fun getListFail(msg: String, code: String) {

    }


}
