/*
 * Runs the home rebate screen: a cached root view holds a header page and a tabbed ViewPager of
 * goods-list child fragments built from categories fetched through the presenter. onViewCreated
 * creates the presenter, wires pull-to-refresh, runs initData (header, then a delayed category
 * fetch that ends in setTabs) and subscribes to RxBus events in initEvent. fragmentList and
 * titleList are index-aligned with pager positions and drive refresh, lazy loading, onShow/onHide
 * and analytics. The visibility flags and logined together decide when a login-triggered header
 * refresh runs, and the four disposables are released in onDestroy.
 */
package com.torromex.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ali.auth.third.core.util.CommonUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torromex.R
import com.torromex.activity.GuidanceSaveMoneyActivity
import com.torromex.activity.SearchGoodsActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.TBkTabBean
import com.torromex.ext.lastClickTime
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.presenter.contract.ProductContract
import com.torromex.presenter.ProductPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginStatusEvent
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.rx.event.RebateLoadedEvent
import com.torromex.rx.event.BroadcastDataEvent
import com.torromex.ui.index.SharkBrowserController
import com.torromex.utils.ShareHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.TbAuthFaildDialog
import com.torromex.widget.browser.HomeRebateFirstPage
import com.torromex.logging.LogUtils
import com.torromex.analytics.GaManager
import com.torromex.ui.BannerDialogHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_home_rebate.*

class HomeRebateFragment:Fragment(),View.OnClickListener, ProductContract.ClildOperate,ProductContract.View{

    // Created in onViewCreated before initData runs, because the header page and the category
    // fetch both read it; until then the safe calls on it do nothing.
    private var mTbkTabsPresenter: ProductPresenter?=null
    // An empty list means tabs have not loaded yet: refreshDataOnNetChange relies on this, and the
    // try blocks around indexed access catch the out-of-range case.
    private var fragmentList:MutableList<TabGoods> = ArrayList()
    private var titleList:MutableList<String> = ArrayList() // tab list of goods
    // Each subscription is kept so initEvent can dispose the previous one before subscribing
    // again, and so onDestroy can release it.
    private var mLoadingDisposable:Disposable?=null
    private var refrashDis:Disposable?=null
    private var mtbTabDisposable:Disposable ? = null
    private var mBrowserController: SharkBrowserController? = null
    // Stays null until getActivityPicturesSuccess runs, so the visibility calls on it in onResume
    // and setUserVisibleHint are no-ops before then.
    private var mTempActivies:BannerDialogHelper?=null
    private var mFirstPage:HomeRebateFirstPage? = null
    private var mView:View?=null
    private var  mIsVisibleToUser:Boolean = false
    // Set in onViewCreated; together with mIsVisibleToUser and logined it gates loginedRefrash.
    private var mIsViewCreat:Boolean = false
    private var mBroadcastDisposable: Disposable?=null
    private var isResetPosition:Boolean = true
    // Pending-refresh flag: set by DetailRefreshEvent and cleared only after loginedRefrash
    // actually refreshes the header, so a login seen while hidden is applied once the fragment
    // becomes visible.
    private var logined:Boolean = false
    // Kept so setTabs can remove the old listener before adding a new one; otherwise every tab
    // reload would stack listeners and report each page selection several times.
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated once and reused when the view is recreated, so the header and pager keep their
        // state.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_rebate, null)
        }
        // the cached view may still be attached to a previous parent
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    // The presenter must exist before initRefrashView and initData, since both build the header
    // with it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsViewCreat = true
        mTbkTabsPresenter = ProductPresenter(this)
        initRefrashView()
        initData()
        initEvent()

        LogUtils.i(this, "HomeRebateFragment", "onViewCreated")
    }

    private fun initRefrashView() {
        refrashLayout.setEnableLoadMore(false)
        refrashLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull re-runs the header (create or refresh) and asks the visible tab to
                // refresh; the exception is swallowed when no tabs are loaded yet.
                initHomeRebateFirstPage()
                try {
                    fragmentList.get(goodsViewPager?.currentItem!!)?.setOnRefrash()
                }catch (e:Exception){

                }
                // Ends the refresh animation after a 2000 ms delay, whether or not the loads have
                // finished.
                refrashLayout.finishRefresh(2000)
            }

        })

    }

    // The first call builds the header from the context and presenter and adds it to headBox;
    // later calls only refresh it. Exceptions are logged, not rethrown.
    private fun initHomeRebateFirstPage() {
        try {
            if (mFirstPage == null) {
                this.mFirstPage = context?.let { HomeRebateFirstPage(it,mTbkTabsPresenter) }
                headBox.addView(mFirstPage)
            } else {
                mFirstPage?.refreshAllData()
            }
        } catch (e: Exception) {
            LogUtils.d(this, "HomeRebateFirstPage", "error"+e.message)
        }
    }

    private fun initEvent() {
        gotoTutorial.setOnClickListener(this)
        btnErrorRetry.setOnClickListener(this)
        homeGoodsSearchInput.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var activity = this@HomeRebateFragment.activity
                if (activity != null) {
                    // Shared debounce: a tap within 800 ms of the last accepted one is ignored,
                    // e.g. taps at 1000 and 1500 ms open search only once. The transition override
                    // and analytics below still run on an ignored tap.
                    if(System.currentTimeMillis() - lastClickTime >= 800){
                        val intent = Intent(activity, SearchGoodsActivity::class.java)
                        if (activity !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
                this@HomeRebateFragment.activity?.overridePendingTransition(R.anim.activity_miss,R.anim.activity_miss)

                UmengManager.reportEvent("Home_search")
                GaManager.sendEvent("首页", "点击顶部搜索框" )
            }
        })
        mLoadingDisposable?.dispose()
        // One-shot: the first RebateLoadedEvent hides the loading box, then the subscription
        // disposes itself.
        this.mLoadingDisposable = RxBus.toFlowable(RebateLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    rebateLoadingBox.visibility = View.GONE
                    if (mLoadingDisposable!=null && !mLoadingDisposable!!.isDisposed){
                        mLoadingDisposable!!.dispose()
                    }
                })

        mtbTabDisposable?.dispose()
        mtbTabDisposable = RxBus.toFlowable(LoginStatusEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer
        {
            // The synthetic view can be null once the fragment's view is gone, so the event is
            // only applied while bottomView exists.
            if(null != bottomView)
            {
                bottomView.setLoginStatus()
            }
        })

        mBroadcastDisposable?.dispose()
        mBroadcastDisposable = RxBus.toFlowable(BroadcastDataEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            bottomView?.setBottomData(it.datas)
        })

        refrashDis?.dispose()
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Marks a refresh as pending and tries it at once; if the fragment is hidden,
                    // setUserVisibleHint retries it later.
                    logined = true
                    loginedRefrash()
                })
    }

    private fun initData() {
        LogUtils.i(this, "HomeRebateFragment", "initData()")
        initHomeRebateFirstPage()
        // Handler() binds to the calling thread's looper; the fetch starts 20 ms later.
        Handler().postDelayed(object :Runnable{
            override fun run() {
                this@HomeRebateFragment.mTbkTabsPresenter?.getHomeCategories(object : ProductContract.HomeCategoriesListener{
                    override fun onCategoriesSuccess(b: List<TBkTabBean>) {
                        LogUtils.i(this, "HomeRebateFragment", "getHomeCategoriesSuccess")
                        // Success is moved to the UI thread and applied only while the fragment is
                        // still active; a timeout view left visible by the loading callback is
                        // hidden again.
                        this@HomeRebateFragment.activity?.runOnUiThread {
                            if (NavBarUtils.instance.isFragmentActive(this@HomeRebateFragment)){
                                setTabs(b)
                                if (home_news_timeout?.visibility==View.VISIBLE){
                                    home_news_timeout?.visibility = View.GONE
                                }

                            }
                        }

                    }

                    override fun onCategoriesLoading(b: Boolean) {
                        // Unlike the success path, this touches the view directly without a
                        // runOnUiThread hop.
                        if (b&&NavBarUtils.instance.isFragmentActive(this@HomeRebateFragment)){
                            home_news_timeout.visibility = View.VISIBLE
                        }
                    }

                })
            }
        },20)
    }


    private fun setTabs(tabs: List<TBkTabBean>) {

        LogUtils.i(this, "HomeRebateFragment", "setTabs")
        if(goodsViewPager == null){
            return
        }
        // Keeps every tab alive offscreen, e.g. 6 tabs give a limit of 5.
        goodsViewPager?.offscreenPageLimit = tabs.size -1
        if (childFragmentManager!=null){
            fragmentList.clear()
            titleList.clear()
            for (i in 0 until tabs.size) {
                // Position 0 gets TabGoodsPyqFragment with the flag true; every other position
                // gets TabGoodsFragment with false. Both are used through the TabGoods type.
                val tabGoods =  if( i==0 )
                    TabGoodsPyqFragment.newInstance(tabs[i].materialId, tabs[i].name,true,this)
                    else
                    TabGoodsFragment.newInstance(tabs[i].materialId, tabs[i].name,false,this)

                fragmentList.add(tabGoods as TabGoods)
                titleList.add(tabs[i].name)
            }
            val commonFragmentPagerAdapter = CommonFragmentPagerAdapter(childFragmentManager, fragmentList, titleList)
            // When an adapter is being replaced, clearFragments is called on childFragmentManager
            // before the new adapter is installed.
            if(goodsViewPager?.adapter != null){
                commonFragmentPagerAdapter.clearFragments(childFragmentManager)
            }
            goodsViewPager?.adapter = commonFragmentPagerAdapter
            categoryTabLayout.setupWithViewPager(goodsViewPager)
            // 0 is TabLayout's scrollable mode.
            categoryTabLayout.tabMode = 0
            mPageChangeListener?.let { goodsViewPager?.removeOnPageChangeListener(it) }
            mPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Lazy-loads the current tab; titleList is indexed by the same position for
                    // analytics.
                    startShowNews()
                    UmengManager.reportEvent("Nav", titleList.get(position))
                    GaManager.sendEvent("首页", "点击顶部商品类别导航",titleList.get(position) )
                    LogUtils.d(this, "addOnPageChangeListener", "position:" + position)
                }
            }
            goodsViewPager?.addOnPageChangeListener(mPageChangeListener!!)
        }
    }

    private fun startShowNews() {
        if (fragmentList.isEmpty()==false){
            // Reads the pager's currentItem instead of taking a position, and does nothing while
            // no tabs exist.
            goodsViewPager?.let { it.currentItem }?.let { fragmentList.get(it).lazyLoadProductList() }
        }
    }

    /**
     * 淘宝授权
     */
    private fun gotoTbAuth(){
        val tbAuth:Boolean = ShareHelper.instance.isTbAuthorized()
        // Only an unauthorized user is sent to loginTaobao; on failure the dialog's retry calls
        // this method again, so retries repeat until success or the dialog is left.
        if (!tbAuth) {
            activity?.let {
                AlibcManager.loginTaobao(it, object : AlibcManager.TbLoginCbk {
                    override fun onLoginSuccess(i: Int) {
                        CommonUtils.toast("淘宝授权成功")
                    }

                    override fun onLoginFailure(code: Int, msg: String?) {
                        showAuthFaildDialog()
                    }

                    override fun onSecondAuthRequired() {
                    }
                })
            }
        }
    }

    private fun showAuthFaildDialog() {
        val tbAuthFaildDialog = activity?.let { TbAuthFaildDialog(it) }
        // The dialog is shown first and its retry callback is attached afterwards.
        tbAuthFaildDialog?.show()
        tbAuthFaildDialog?.setBtnClickCallback(object:TbAuthFaildDialog.BtnClickCallback{
            override fun toReAuth(dialog: Dialog) {
                dialog.dismiss()
                gotoTbAuth()
            }

        })

    }

    override fun onClick(v: View?) {
        // The force-unwrap holds because only gotoTutorial and btnErrorRetry register this
        // listener.
        when(v!!.id){
            R.id.gotoTutorial ->{
                val activity = this@HomeRebateFragment.context
                if (activity != null) {
                    // Uses the same 800 ms lastClickTime debounce as the search box.
                    if(System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(activity, GuidanceSaveMoneyActivity::class.java)
                        if (activity !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }

            }
            R.id.btnErrorRetry ->{
                LogUtils.d(this, "HomeRebateFragment", "btnErrorRetry")
                // Retry runs initData again: the header refreshes and a new category fetch starts.
                initData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(this, "HomeRebateFragment", "onresume")
        // Banners are told they are visible only when the page is visible and the login token is
        // non-empty.
        if (mIsVisibleToUser && AppPrefs.instance.loginToken.isNotEmpty()){
            mTempActivies?.onVisibilityChanged(true)
        }
        mFirstPage?.resetVfStatus()
        mFirstPage?.initIndicatorProgerss()
        bottomView.setLoginStatus()
        try {
            // Forwards the lifecycle to the current tab; the catch covers the case where tabs have
            // not loaded.
            fragmentList.get(goodsViewPager.currentItem).onShow()
        }catch (e:Exception){

        }
    }

    override fun onPause() {
        super.onPause()
        try {
            fragmentList.get(goodsViewPager.currentItem).onHide()
        }catch (e:Exception){

        }
    }

    private fun loginedRefrash() {
        // Refreshes the header once when a login is pending, the page is visible and the view
        // exists, then clears the pending flag.
        if (logined && mIsVisibleToUser && mIsViewCreat){
            initHomeRebateFirstPage()
            logined = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each subscription is disposed only if it exists and is still live; the loading one may
        // already have disposed itself.
        if (mLoadingDisposable!=null && !mLoadingDisposable!!.isDisposed){
            mLoadingDisposable!!.dispose()
        }
        if (refrashDis!=null && !refrashDis!!.isDisposed){
            refrashDis?.dispose()
        }
        if (mtbTabDisposable!=null && !mtbTabDisposable!!.isDisposed){
            mtbTabDisposable!!.dispose()
        }
        if (mBroadcastDisposable!=null && !mBroadcastDisposable!!.isDisposed)
        {
            mBroadcastDisposable?.dispose()
        }

        mFirstPage?.destroy()
    }

    /**
     * 网络改变后恢复
     */
    fun refreshDataOnNetChange() {
        // Reloads only when tabs were never built, so a network change does not rebuild existing
        // tabs.
        if (fragmentList.isEmpty()) {
            this.initData()
            LogUtils.d(this, "HomeRebateFragment", "refreshDataOnNetChange");
        }
    }

    fun setBrowserController(controller: SharkBrowserController?) {
        this.mBrowserController = controller
    }

    override fun setUserVisibleHint(b: Boolean) {
        super.setUserVisibleHint(b)
        // The flag is updated before loginedRefrash so the pending-login check sees the new
        // visibility.
        mIsVisibleToUser = b
        loginedRefrash()
        if (b && mBrowserController!=null){
            mBrowserController?.setProgress(Enums.MainFragmentType.Rebate.index)
        }
        mTempActivies?.onVisibilityChanged(b)
    }

    // Required by ProductContract.View; this fragment does nothing with list results.
    override fun getListSuccess(datas: List<TbkForward>) {
    }
    override fun getListCache(datas: List<TbkForward>) {
    }

    override fun getListFail(msg: String, code: String) {
    }


    override fun toTop() {
        // Scrolls back to the top by expanding the app bar so the header is fully shown.
        mAppBar.setExpanded(true)
    }


    companion object {
        fun newInstance():HomeRebateFragment =HomeRebateFragment()
    }

    fun getActivityPicturesSuccess(data: List<BannerDataBean>) {
        // Each call creates a new helper and replaces the previous one, then syncs it with the
        // current visibility before showing the banners.
        this.mTempActivies = context?.let { BannerDialogHelper(it,mRootView) }
        mTempActivies?.onVisibilityChanged(mIsVisibleToUser)
        mTempActivies?.showBanners(data)
    }

}
