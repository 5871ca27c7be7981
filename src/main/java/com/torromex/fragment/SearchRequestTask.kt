/*
 * Runs one page of a search request for a SearchGoodsResultFragment and applies the returned goods
 * to that fragment's list and load-more state. It reads and writes the fragment's shared fields.
 * mIsNeedClaer decides whether results replace the list or are appended to it. mIsLoadingData and
 * mIsNeedClaer are cleared once a response has been handled, and mPageNo advances only after goods
 * are added. The callback returns early, touching nothing, if the fragment is no longer active.
 */
package com.torromex.fragment

import android.view.View
import android.widget.LinearLayout
import com.kyleduo.switchbutton.SwitchButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.SearchGoodsResultAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.enums.Platform
import com.torromex.manager.UmengManager
import com.torromex.utils.NavBarUtils
import com.torromex.widget.customview.MRecyclerView

class SearchRequestTask internal constructor(searchGoodsResultFragment: SearchGoodsResultFragment, page_no: Int, key_word: String, sort_type: String) : Runnable {

    private val fragment: SearchGoodsResultFragment = searchGoodsResultFragment
    private val pageNo = page_no
    private val keyWord = key_word
    private val sortType = sort_type

    override fun run() {
        LogUtils.log(this.fragment, "requestGoods", "guessLike:" + (fragment.mGuessData == null) + "==" + (fragment.mSearchSuggestionAdapter != null && !fragment.mSearchSuggestionAdapter!!.hasHeader()) + "}")
        // The coupon filter follows couponSwitch and is false if the switch is absent. guessLike
        // is true only while the fragment has no mGuessData.
        fragment.mSearchGoodsResultPresenter?.getSearchList("Pid_Search",
                0, fragment.requireView().findViewById<SwitchButton>(R.id.couponSwitch)?.isChecked
                ?: false, fragment.mPlatform, pageNo, fragment.mPageSize, keyWord, sortType, guessLike = fragment.mGuessData == null) {
            LogUtils.log(this.fragment, "getSearchList", "searchresult->" + this.fragment.mPlatform.cName + "->" + it.size)
            if (!NavBarUtils.isFragmentActive(this.fragment)) {
                return@getSearchList
            }
            // The analytics event goes out for the first response only, and later pages skip it.
            if (this.fragment.mIsFirstRequest) {
                GaManager.sendEvent("搜索" + this.fragment.mPlatform.pName + "商品", if (it.isEmpty()) "搜索无结果" else "搜索成功", keyWord)
                this.fragment.mIsFirstRequest = false
            }
            // An empty result with no header in the adapter shows the error state. With a header
            // present, or with no adapter, the empty list falls through and is appended as usual.
            if (it.isEmpty() && fragment.mSearchSuggestionAdapter?.hasHeader() == false) {
                this.fragment.setErrorSatua()
                this.fragment.mIsLoadingData = false
                this.fragment.mIsNeedClaer = false
                return@getSearchList
            }
            if (!NavBarUtils.isFragmentActive(this.fragment)) {
                return@getSearchList
            }
            var datas = this.fragment.mSearchSuggestionAdapter?.datas
            // For JD, an appended page past the first is treated as the end while the list holds
            // fewer than 20 rows. Loading is marked complete and these results are not added.
            // Example: pageNo 2 with 15 rows in the list stops here.
            if (this.fragment.mPlatform == Platform.PLATFORM_JD && !this.fragment.mIsNeedClaer && pageNo > 1 && (datas?.size
                            ?: 0) < 20) {
                this.fragment.mIsLoadComplete = true
                (this.fragment.requireView().findViewById(R.id.loadmoreLayout) as SmartRefreshLayout?)?.finishLoadMore(true)
                this.fragment.mIsNeedClaer = false
                this.fragment.mIsLoadingData = false
                return@getSearchList
            }
            (this.fragment.requireView().findViewById(R.id.loadmoreLayout) as SmartRefreshLayout?)?.setEnableLoadMore(true)
            if (datas != null) {
                // A lone placeholder row carrying the adapter's empty or timeout tag is removed
                // before real results are added.
                if ((datas.size == 1) && (datas[0].shortTitle == SearchGoodsResultAdapter.emptyTag || datas[0].shortTitle == SearchGoodsResultAdapter.timeoutTag)) {
                    this.fragment.mSearchSuggestionAdapter?.clear()
                }
            }
            // A fresh search scrolls to the top, clears the old rows and hides the loading box
            // before the new rows are added.
            if (this.fragment.mIsNeedClaer) {
                (this.fragment.requireView().findViewById(R.id.searchGoodsList) as MRecyclerView?)?.scrollToPosition(0)
                this.fragment.mSearchSuggestionAdapter?.clear()
                this.fragment.requireView().findViewById<LinearLayout>(R.id.searchLoadingBox)?.visibility = View.GONE
            }
            this.fragment.mSearchSuggestionAdapter?.addMoreDatas(it)
            (this.fragment.requireView().findViewById(R.id.loadmoreLayout) as SmartRefreshLayout?)?.finishLoadMore(true)
            this.fragment.mPageNo++
            this.fragment.mIsNeedClaer = false
            this.fragment.mIsLoadingData = false
            UmengManager.reportEvent("Search_success")
            return@getSearchList
        }
    }
}
