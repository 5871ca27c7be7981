/*
 * Shows one tab of the user's fans as a paged list; the tab's FansType is kept in the arguments.
 * On each resume it goes back to page 1, draws the cached page for that type, then asks the
 * presenter for page 1. Pull-to-refresh restarts at page 1 and load-more fetches mCurPageIndex,
 * with mIsLoadingData letting only one page request run at a time. Each result reaches
 * addDataToView, which clears the list on page 1, appends rows, updates the host MyFansActivity's
 * total and valid counts, and advances the page only for network data.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.activity.FansDetailActivity
import com.torromex.activity.MyFansActivity
import com.torromex.adapter.MyFansAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.Fans
import com.torromex.data.FansData
import com.torromex.presenter.FansPresenter
import com.torromex.presenter.contract.MyFansContract
import com.torromex.ui.mine.SunIncomeActivity
import com.torromex.utils.NavBarUtils
import kotlinx.android.synthetic.main.activity_my_fans.*
import kotlinx.android.synthetic.main.fragment_my_fans.view.*

class MyFansFragment : BaseFragment() {


    // Handed in by newInstance and not saved in the arguments, so it is null after the system
    // rebuilds the fragment, until initFragment creates one.
    private var mFansPresenter: FansPresenter? = null

    private var mAdapter: MyFansAdapter? = null

    // True from the start of a getFansPage call until its callback runs; the callback clears it
    // even when the fragment is no longer attached.
    private var mIsLoadingData = false

    // Last total shown in the activity header; a result with the same total skips the text update.
    private var mTotal: Int = 0

    private var mValid: Int = 0

    // Kept in the arguments, so a fragment that the system rebuilds keeps its type.
    private val mFansType
        get() = arguments?.getSerializable("fansType") as? MyFansActivity.FansType ?: MyFansActivity.FansType.ALL

    // Page to request next, starting at 1; resume and refresh set it back to 1 so the next result
    // replaces the list.
    private var mCurPageIndex: Int = 1

    companion object {
        fun newInstance(
            mFansPresenter: FansPresenter,
            mFansType: MyFansActivity.FansType
        ): MyFansFragment {
            return MyFansFragment().apply {
                this.mFansPresenter = mFansPresenter
                arguments = Bundle().apply { putSerializable("fansType", mFansType) }
            }

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_my_fans
    }

    override fun initFragment() {
        // A fragment that the system rebuilds has no presenter yet: it gets one for its activity.
        if (mFansPresenter == null) mFansPresenter = FansPresenter(mActivity as? MyFansContract.View)
        initFansList()
    }


    override fun onResume() {
        super.onResume()
        mCurPageIndex = 1
        getFansDataForCache()
        requestFansData()
    }

    /**
     * 获取本地缓存数据
     */
    private fun getFansDataForCache() {
        mFansPresenter?.getFansData("Key_cache_fansData${mFansType.type}") {
            addDataToView(it, cache = true)
        }
    }

    private fun initFansList() {
        context?.let {
            mAdapter = MyFansAdapter(it, ArrayList())
            // If context is null, no adapter is made and every later mAdapter call does nothing.
            view!!.mFansList.adapter = mAdapter
            view!!.mFansList.layoutManager = LinearLayoutManager(it)
        }
        view!!.smartLayout?.setOnLoadMoreListener { requestFansData() }
        view!!.smartLayout?.setOnRefreshListener {
            // A refresh while a request is running is ended as failed rather than starting a
            // second request.
            if (mIsLoadingData) view!!.smartLayout?.finishRefresh(false)
            else { mCurPageIndex = 1;requestFansData(true) }
        }

        //邀请好友
        view!!.btnInviteFriend?.setOnClickListener {
            mActivity?.let { activity ->
                SunIncomeActivity.start(activity)
            }
        }

        mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<Fans> {
            override fun onItemClick(position: Int, item: Fans) {
                context?.let {
                    // A fan without a phone number opens the detail screen with an empty string.
                    FansDetailActivity.start(it, item.mobilePhone ?: "")
                }
            }

            override fun onItemLongClick(position: Int, item: Fans) {}

        })
    }

    /**
     * 请求粉丝数据
     */
    private fun requestFansData(refresh: Boolean = false) {
        // Only one request runs at a time: a second one, such as a load-more during a refresh, is
        // ended as failed and dropped.
        if (mIsLoadingData) {
            view!!.smartLayout?.finishLoadMore(false)
            return
        }
        mIsLoadingData = true

        mFansPresenter?.getFansPage(mCurPageIndex,
            deeps = mFansType.type,
            callBack = {
                mIsLoadingData = false
                if (!NavBarUtils.isAttached(this)) return@getFansPage

                if (mCurPageIndex == 1
                    && !mAdapter?.datas.isNullOrEmpty()
                    && it == null
                ) {
                    // Page 1 came back null while rows, for example cached ones, are already
                    // shown: those rows are kept and the refresh is ended as failed.
                    view!!.smartLayout?.finishLoadMore(true)
                    view!!.smartLayout?.finishRefresh(false)
                    return@getFansPage
                }

                if (mCurPageIndex == 1 && (it == null || it.fans?.isEmpty() == true)) {
                    // Page 1 is null or has no fans and the list is empty: the empty view is
                    // shown, and the refresh counts as successful only when a response, though
                    // empty, came back.
                    view!!.mFansEmpty?.visibility = View.VISIBLE
                    mAdapter?.clear()
                    view!!.smartLayout?.finishLoadMore(true)
                    view!!.smartLayout?.finishRefresh(it != null)
                    // Only the ALL tab shows the activity-wide empty page.
                    if (mActivity is MyFansActivity && mFansType == MyFansActivity.FansType.ALL)
                        mActivity?.mFansEmptyPage?.visibility = View.VISIBLE
                } else addDataToView(it, refresh)
            })
    }


    private fun addDataToView(
        fansData: FansData?,
        refresh: Boolean = false,
        cache: Boolean = false
    ) {
        if (!NavBarUtils.isAttached(this)) return

        // Clearing on page 1 lets the network page replace cached rows; because it comes before
        // the null check, an empty page-1 result also leaves the list empty.
        if (mCurPageIndex == 1) mAdapter?.clear()

        if (fansData == null || fansData.fans.isNullOrEmpty()) {
            view!!.smartLayout?.finishLoadMore(true)
            view!!.smartLayout?.finishRefresh(false)
            return
        }


        setTotalFansData(fansData)

        mAdapter?.addMoreDatas(fansData.fans)

        view!!.smartLayout?.finishLoadMore(true)
        view!!.smartLayout?.finishRefresh(true)
        // Cached data leaves the index at 1, so the network request that follows still fetches
        // page 1; once that succeeds the index becomes 2 and load-more asks for page 2.
        if (!cache)
            mCurPageIndex++
    }


    private fun setTotalFansData(fansData: FansData) {
        if (mActivity is MyFansActivity) {
            if (mActivity?.allFans?.visibility == View.INVISIBLE)
                mActivity?.allFans?.visibility = View.VISIBLE

            // A null total differs from any stored number, so it resets mTotal to 0 and shows 共有:
            // 0人; the valid count works the same way.
            if (fansData.total != mTotal) {
                mTotal = fansData.total ?: 0
                mActivity?.totalNumFans?.text = "共有: ${mTotal}人"
            }

            if (fansData.valid != mValid) {
                mValid = fansData.valid ?: 0
                mActivity?.effectiveFans?.text = "有效: ${mValid}人"
            }
        }
    }


    override fun onPause() {
        // Stops the refresh header's animation so it does not keep running while the fragment is
        // paused.
        view!!.refreshHeader?.stopAnim()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
