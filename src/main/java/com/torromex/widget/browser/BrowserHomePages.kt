/*
 * Hosts five home fragments in a pager: a HomeRebateFragment, HomeDouVideoFragment,
 * HomeVideoFragment, HomeCollegeFragment and HomeMineFragment, added in that order so they sit at
 * positions 0 to 4. The constructor builds every fragment and the adapter, then subscribes to
 * login state events so the rebate fragment refreshes on the main thread. The subscription is
 * disposed on detach and created again on reattach. Callers switch pages through
 * showMainPageFragment, which jumps without animation, calls onShow or onHide on fragments
 * implementing FragmentStateOperate, and reports a screen view to analytics.
 */
package com.torromex.widget.browser

import android.annotation.SuppressLint
import android.content.Context

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.analytics.GaManager
import com.torromex.constant.Enums
import com.torromex.db.bean.BannerDataBean
import com.torromex.fragment.FragmentStateOperate
import com.torromex.fragment.HomeCollegeFragment
import com.torromex.fragment.HomeDouVideoFragment
import com.torromex.fragment.HomeMineFragment
import com.torromex.fragment.HomeRebateFragment
import com.torromex.fragment.HomeVideoFragment
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginStateEvent
import com.torromex.ui.index.SharkBrowserController
import com.torromex.widget.FatherNoScrollViewPager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@SuppressLint("ViewConstructor")
class BrowserHomePages(context: Context?, private val fm: FragmentManager, private var mBrowserController: SharkBrowserController?) : FatherNoScrollViewPager(context!!) {

    var mDouVideoFragment: HomeDouVideoFragment? = null

    private var mHomeCollegeFragment: HomeCollegeFragment? = null

    private var mVideoFragment: HomeVideoFragment? = null

    var mRebateFragment: HomeRebateFragment? = null

    private var mMineFragment: HomeMineFragment? = null
    private var mNetChange: Disposable? = null
    private var mTwoHomeFragmentAdapter: CommonFragmentPagerAdapter? = null


    private val fragmentList: MutableList<Fragment> = mutableListOf()
    private val titleList: MutableList<String> = mutableListOf()

    init {
        initView()
    }


    @SuppressLint("ObsoleteSdkInt")
    private fun initView() {
        // A generated unique id gives the pager an id of its own, which fragment pager adapters
        // use when attaching the pages' fragments.
        id = ViewCompat.generateViewId()
        // With five pages, a limit of 4 keeps every other page alive whichever page is shown.
        offscreenPageLimit = 4
        // The call order fixes the positions: rebate 0, HomeDouVideoFragment 1, HomeVideoFragment
        // 2, HomeCollegeFragment 3, HomeMineFragment 4.
        addRebatePage()
        addRebateCircle()
        addSaveMoney()
        addDiscount()
        addMinePage()
        // The adapter is built only after all five add calls, since it is handed the filled
        // fragmentList and titleList.
        mTwoHomeFragmentAdapter = CommonFragmentPagerAdapter(fm, fragmentList, titleList)
        adapter = mTwoHomeFragmentAdapter
        currentItem = 0
        // The first subscription is made here, so onAttachedToWindow skips subscribing on the
        // first attach and no second subscription is created.
        mNetChange = RxBus.toFlowable(LoginStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mRebateFragment?.refreshDataOnNetChange()
                }
    }

    private fun addDiscount() {
        mHomeCollegeFragment = HomeCollegeFragment.newInstance()
        mHomeCollegeFragment?.let { fragmentList.add(it) }
    }

    private fun addSaveMoney() {
        mVideoFragment = HomeVideoFragment.newInstance()
        mVideoFragment?.let { fragmentList.add(it) }
    }

    private fun addRebateCircle() {
        mDouVideoFragment = HomeDouVideoFragment.newInstance()
        mDouVideoFragment?.let { fragmentList.add(it) }
    }

    // 添加首页返利界面
    private fun addRebatePage() {
        mRebateFragment = HomeRebateFragment.newInstance()
        mRebateFragment?.setBrowserController(mBrowserController)
        // The non-null assertion cannot fail, because the field was assigned just above.
        fragmentList.add(mRebateFragment!!)
    }


    // 添加首页个人中心界面
    private fun addMinePage() {
        mMineFragment = HomeMineFragment.newInstance()
        mMineFragment?.setBrowserController(mBrowserController)
        fragmentList.add(mMineFragment!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach disposes the subscription, so a later attach finds it disposed and subscribes
        // again.
        if (mNetChange == null || mNetChange?.isDisposed == true) {
            mNetChange = RxBus.toFlowable(LoginStateEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        mRebateFragment?.refreshDataOnNetChange()
                    }
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing stops login events from reaching the rebate fragment while the pager is off
        // screen.
        mNetChange?.dispose()
        super.onDetachedFromWindow()
    }

    fun getShowPage(): Int {
        return currentItem
    }

    fun notifyMinefragmentShowTaskFinish() {
    }

    /**
     * An index outside 0 to 4 throws, because the list holds exactly five fragments.
     */
    fun getCurFragment(index: Int): Fragment {
        return fragmentList[index]
    }

    fun notifyLoadBanner(data: List<BannerDataBean>) {
        mRebateFragment?.getActivityPicturesSuccess(data)
    }


    /**
     * Each branch acts only when the pager is not already on that page, so asking for the shown
     * page sends no onShow and no screen view.
     */
    fun showMainPageFragment(type: Enums.MainFragmentType) {
        when (type) {
            Enums.MainFragmentType.Rebate -> {
                if (currentItem != Enums.MainFragmentType.Rebate.index) {
                    setCurrentScreen(Enums.MainFragmentType.Rebate)
                }
            }
            Enums.MainFragmentType.ME -> {
                if (currentItem != Enums.MainFragmentType.ME.index) {
                    setCurrentScreen(Enums.MainFragmentType.ME)
                }
            }
            Enums.MainFragmentType.Circle -> {
                if (currentItem != Enums.MainFragmentType.Circle.index) {
                    setCurrentScreen(Enums.MainFragmentType.Circle)
                }
            }
            Enums.MainFragmentType.SAVEMONEY -> {
                if (currentItem != Enums.MainFragmentType.SAVEMONEY.index) {
                    setCurrentScreen(Enums.MainFragmentType.SAVEMONEY)
                }
            }
            Enums.MainFragmentType.DISCOUNTS -> {
                if (currentItem != Enums.MainFragmentType.DISCOUNTS.index) {
                    setCurrentScreen(Enums.MainFragmentType.DISCOUNTS)
                }
            }
            else -> {
            }
        }
    }

    private fun setCurrentScreen(item: Enums.MainFragmentType) {
        // A negative index skips the page switch, but the screen view at the end is still sent.
        if (item.index >= 0) {
            setCurrentItem(item.index, false)
            // The fragment fetched for the new index is matched against each adapter fragment, so
            // only it receives onShow and the rest receive onHide.
            val fragment = mTwoHomeFragmentAdapter?.getItem(item.index)
            if (mTwoHomeFragmentAdapter != null && mTwoHomeFragmentAdapter?.getFragments() != null) {
                for (it in mTwoHomeFragmentAdapter?.getFragments()!!) {
                    if (it is FragmentStateOperate) {
                        if (it == fragment) {
                            it.onShow()
                        } else {
                            it.onHide()
                        }
                    }
                }
            }

        }
        GaManager.sendScreenView(item.screenName)

    }

}
