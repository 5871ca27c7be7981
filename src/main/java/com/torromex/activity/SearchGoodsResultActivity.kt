/*
 * Shows goods search results for one keyword as four pager pages, one per platform, and keeps a
 * current platform that follows the selected tab. launch packs the keyword, platform and optional
 * TbkForward into extras; onCreate reads them once and builds the pages, while onNewIntent reuses
 * the same pages by resetting each fragment and moving to the requested platform. Going back or
 * tapping the search box reopens SearchGoodsActivity with the current keyword and platform.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.fragment.SearchGoodsResultFragment
import com.torromex.manager.UmengManager
import com.torromex.rx.RxBus
import com.torromex.rx.event.SearchEvent
import com.torromex.widget.tabview.TabShortLineLayout

class SearchGoodsResultActivity : BaseActivity() {

    companion object {

        const val KEY_PLATFORM: String = "key_platform"
        const val KEY_TBKFORWARD = "key_tbkforward"

        /**
         * Both starts use CLEAR_TOP with SINGLE_TOP, so an existing instance on top receives the
         * new extras in onNewIntent instead of a second copy being created.
         */
        fun launch(activity: Activity, keyWord: String, platform: Platform = Platform.PLATFORM_TB, tbkForward: TbkForward? = null) {
            val params = Bundle()
            params.putString("keyWord", keyWord)
            params.putString("from", "tkl")
            params.putSerializable(KEY_PLATFORM, platform)
            params.putSerializable(KEY_TBKFORWARD, tbkForward)
            val intent = Intent(activity, SearchGoodsResultActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtras(params)
            activity.startActivity(intent)
        }
    }

    private var keyWord = ""

    /**
     * Stays PLATFORM_ANY when the intent carries no platform extra; afterwards the tab listeners
     * and onNewIntent overwrite it.
     */
    private var platform = Platform.PLATFORM_ANY

    private var pagerAdapter: CommonFragmentPagerAdapter? = null

    private var tbkForward: TbkForward? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_goods_result)

        val params = intent
        if (params != null) {
            // The keyWord extra must be present, because the non-null assertion throws when it is
            // missing.
            keyWord = params.getStringExtra("keyWord")!!
            params.getSerializableExtra(KEY_PLATFORM)?.let { platform = it as Platform }

            // The safe cast leaves tbkForward null when the extra is absent or of another type.
            tbkForward = params.getSerializableExtra(KEY_TBKFORWARD) as? TbkForward
            findViewById<TextView>(R.id.searchListInput).text = keyWord
        }
        setupViewPager()
        setupListeners()
    }

    /**
     * 初始化ViewPager
     */
    private fun setupViewPager() {
        // The tab order ANY, TB, JD, PDD must match the order in which the fragments are added
        // below, since pages are found by position.
        val tabTitles = listOf(
            Platform.PLATFORM_ANY.pName,
            Platform.PLATFORM_TB.pName,
            Platform.PLATFORM_JD.pName,
            Platform.PLATFORM_PDD.pName
        )
        val fragmentList = ArrayList<Fragment>()
        // With four tabs the limit is 3, so every page stays alive and keeps its results while the
        // user switches tabs.
        findViewById<ViewPager>(R.id.resultViewPager)?.offscreenPageLimit = tabTitles.size - 1
        // Only the fragment whose platform equals the requested one gets true; for example,
        // launching with PLATFORM_JD passes true to the third fragment only.
        fragmentList.add(SearchGoodsResultFragment.newInstance(keyWord, Platform.PLATFORM_ANY, platform == Platform.PLATFORM_ANY))
        fragmentList.add(SearchGoodsResultFragment.newInstance(keyWord, Platform.PLATFORM_TB, platform == Platform.PLATFORM_TB))
        fragmentList.add(SearchGoodsResultFragment.newInstance(keyWord, Platform.PLATFORM_JD, platform == Platform.PLATFORM_JD))
        fragmentList.add(SearchGoodsResultFragment.newInstance(keyWord, Platform.PLATFORM_PDD, platform == Platform.PLATFORM_PDD))

        // The extra forward data goes only to the last fragment, the PDD page.
        fragmentList.lastOrNull()?.let {
            (it as SearchGoodsResultFragment).setGuessData(tbkForward)
        }

        pagerAdapter = CommonFragmentPagerAdapter(supportFragmentManager, fragmentList, tabTitles)
        findViewById<ViewPager>(R.id.resultViewPager)?.adapter = pagerAdapter
        // pType is used directly as the page index, so each platform's pType has to equal its
        // position in the list above.
        findViewById<ViewPager>(R.id.resultViewPager)?.currentItem = platform.pType
        findViewById<TabShortLineLayout>(R.id.resultTabLayout)?.setupWithViewPager(findViewById(R.id.resultViewPager))
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.returnBack)?.setOnClickListener {
            UmengManager.reportEvent("List_return")
            finish()
        }

        findViewById<TextView>(R.id.searchListInput)?.setOnClickListener {
            openSearchActivity()
        }

        findViewById<TabShortLineLayout>(R.id.resultTabLayout)?.addOnTabSelectedListener(object : TabShortLineLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabShortLineLayout.Tab?) {
                // The platform is recovered by comparing the tab text with each pName; text that
                // matches none leaves platform unchanged.
                when (tab?.text) {
                    Platform.PLATFORM_ANY.pName -> platform = Platform.PLATFORM_ANY
                    Platform.PLATFORM_TB.pName -> platform = Platform.PLATFORM_TB
                    Platform.PLATFORM_JD.pName -> platform = Platform.PLATFORM_JD
                    Platform.PLATFORM_PDD.pName -> platform = Platform.PLATFORM_PDD
                }
            }

            override fun onTabUnselected(tab: TabShortLineLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabShortLineLayout.Tab?) {
                when (tab?.text) {
                    Platform.PLATFORM_ANY.pName -> platform = Platform.PLATFORM_ANY
                    Platform.PLATFORM_TB.pName -> platform = Platform.PLATFORM_TB
                    Platform.PLATFORM_JD.pName -> platform = Platform.PLATFORM_JD
                    Platform.PLATFORM_PDD.pName -> platform = Platform.PLATFORM_PDD
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            keyWord = intent.getStringExtra("keyWord")!!
            findViewById<TextView>(R.id.searchListInput).text = keyWord
            intent.getSerializableExtra(KEY_PLATFORM)?.let { platform = it as Platform }

            LogUtils.log(this, "9527", "onNewIntent:")
            // Every existing fragment is reset with the new keyword and platform, in place of
            // building a new adapter.
            pagerAdapter?.getFragments()?.forEach {
                (it as SearchGoodsResultFragment).restSearch(keyWord, platform)
            }

            val forward = intent.getSerializableExtra(KEY_TBKFORWARD) as? TbkForward

            // The forward is read from the new intent each time, so a new intent without one
            // passes null to the PDD page.
            pagerAdapter?.getFragments()?.lastOrNull()?.let {
                (it as SearchGoodsResultFragment).setGuessData(forward)
            }
            findViewById<ViewPager>(R.id.resultViewPager)?.currentItem = platform.pType
            // The other subscribers to RxBus learn of the new keyword and platform only after the
            // pages have been reset.
            RxBus.post(SearchEvent(keyWord, platform))
        }
    }

    /**
     * super finishes this screen first, and the search screen is then opened with the current
     * keyword.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        openSearchActivity()
    }

    private fun openSearchActivity() {
        val bundle = Bundle()
        // The key here is lowercase "keyword", unlike the "keyWord" key this activity reads.
        bundle.putString("keyword", keyWord)
        bundle.putSerializable(KEY_PLATFORM, platform)
        val intent = Intent(this, SearchGoodsActivity::class.java)
        // These flags bring an existing SearchGoodsActivity back to the top, clearing what sits
        // above it, and do not stack a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_miss, R.anim.activity_miss)
    }

}
