/*
 * Shows one product category as a paged, pull-to-refresh list inside a tab, loading pages from
 * TbkHttpClient and sending item taps to a video player or a detail screen. onCreate reads the
 * arguments that newInstance stored: category, source type and pid. onViewCreated then builds the
 * RecyclerView layout for that source, and onShow starts the first load once the view exists.
 * Every request goes through getProduct, and its results reach addDataToAdapter, which replaces
 * items on page 1, appends them on later pages and moves the page number back when a page fails.
 * Scrolling near the end fetches the next page early, and a DetailRefreshEvent reloads page 1 once
 * the tab is created and visible.
 */
package com.torromex.ui.tbk.subject.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.torromex.logging.logError
import com.torromex.R
import com.torromex.activity.DouVideoPlayerActivity
import com.torromex.analytics.GaManager
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.ui.tbk.subject.TbSubjectActivity
import com.torromex.ui.tbk.subject.adapter.TbSubjectAdapter
import com.torromex.ui.tbk.subject.fragment.inter.TbSubjectTabOperate
import com.torromex.ui.tbk.subject.item.SubjectItem
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.torromex.widget.customview.GridItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_tb_subject_tab.*
import org.jetbrains.anko.runOnUiThread

class TbSubjectTabFragment : Fragment(), TbSubjectTabOperate {
    /**
     * Set only after loadData has built the list; loginedRefrash checks it so it never touches
     * views before they exist.
     */
    private var isCreated:Boolean=false
    /**
     * Set by a DetailRefreshEvent and cleared only when loginedRefrash really reloads, so the flag
     * stays set while the tab is hidden.
     */
    private  var isLogined:Boolean=false
    private var mAdapter: TbSubjectAdapter? = null
    /**
     * Set by refreshHomePager so that later onShow calls do not reload the first page again.
     */
    private var mIsLoad:Boolean=false
    private var mTbDialog : Dialog? = null
    private var mUrlTransformPresenter: UrlTransformPresenter? = null
    /**
     * Subscription to login refresh events; onDestroy disposes it.
     */
    private var refrashDis: Disposable? = null

    /***
     * 商品上级
      */
    private var mCurCategory:  Int = -1
    /***
     * 默认第一页
      */
    private var mCurrentPager:Int= 1
    /**
     * Sent with every fetchProducts request; the list-id source sends mCurrentListId instead.
     */
    private var mPagerSize:Int= 30
    /**
     * Chooses the layout manager, the SubjectItem type and which fetch call getProduct makes.
     */
    private var mSource = TbSubjectActivity.SourceType.getDefaultSource()

    private var mMasteraterialName:String= ""


    private var mCurCategoryName:String= ""
    /**
     * Cursor sent with list-id requests; it only moves forward to mTempListId inside the UI block
     * of addDataToAdapter.
     */
    private var mCurrentListId:String= ""
    /**
     * Holds the last non-empty list id returned for a non-empty page until that page's items are
     * applied.
     */
    private var mTempListId:String= ""
    /***
     * 预加载
      */
    private var mIsPrestrain:Boolean= true

    /**
     * Drives the 50 ms retries of InitRunnable; onDestroy clears all of its pending callbacks.
     */
    private var mHandler:Handler = Handler()
    /**
     * 店铺推广的id
     */
    private var mPid: String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the fragment has no arguments; a missing category becomes -1, which
        // closes the host activity below and makes getProduct do nothing.
        mCurCategory = arguments!!.getInt(MATERIAL_ID, -1)
        mSource = arguments!!.getInt(GOODSSOURCE, TbSubjectActivity.SourceType.getDefaultSource())
        mPid = arguments!!.getString(PID,"")
        // getString with a default value needs API 12, so on older devices both names stay empty.
        if (Build.VERSION.SDK_INT >= 12)  mMasteraterialName = arguments!!.getString(MATERIAL_NAME,"")
        if (Build.VERSION.SDK_INT >= 12)  mCurCategoryName = arguments!!.getString(CATEGORY_NAME,"")
        if (mCurCategory == -1)  activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tb_subject_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadData runs before isCreated is set, so a refresh event cannot reach the list before
        // its layout manager and adapter exist.
        loadData()
        isCreated=true
        /**
         * 登陆成功
         */
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                isLogined=true
                loginedRefrash()
            }
    }

    //登陆后的刷新
    private fun loginedRefrash() {
        // All three conditions must hold; if the tab is hidden, isLogined stays true and the
        // reload waits.
        if (isLogined && isCreated && userVisibleHint){
            mRvContent.scrollToPosition(0)
            mCurrentPager = 1
            // autoRefresh fires onRefresh, which calls refreshHomePager, so page 1 is requested
            // again.
            mRefresh.autoRefresh()
            isLogined=false
        }
    }

    private fun loadData() {
        // The default, linear and any unknown source all get one column; only the grid source gets
        // two.
        if ( mSource == TbSubjectActivity.SourceType.getDefaultSource()) {
            mRvContent.layoutManager = LinearLayoutManager(context)

        } else if ( mSource == TbSubjectActivity.SourceType.getLinearSource()) {
            mRvContent.layoutManager = LinearLayoutManager(context)

        }else if ( mSource == TbSubjectActivity.SourceType.getGridSource()) {
            mRvContent.layoutManager   = GridLayoutManager(context, 2)
            mRvContent.addItemDecoration(GridItemDecoration(2,
                context!!.dpToPx(7),
                context!!.dpToPx(10), false, false))
            // The cast assumes the parent gives the RecyclerView margin layout params; the grid
            // gets a 10 dp side margin on each side.
            val  lp =mRvContent.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = context!!.dpToPx(10)
            lp.rightMargin = context!!.dpToPx(10)

        } else {
            mRvContent.layoutManager = LinearLayoutManager(context)
        }

        // The adapter stays null without a context, which is why later uses go through ?. or
        // return early.
        mAdapter =  context?.let { TbSubjectAdapter(it,this) }
        mRvContent.adapter = mAdapter
        mUrlTransformPresenter = UrlTransformPresenter()

        val mOnScrollListener =object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for every
                // layout chosen above.
                val lastVisibleItemPosition = (mRvContent.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                val adapter = mAdapter ?: return
                // Lists with fewer than 15 items never fetch ahead.
                if (adapter.itemCount < 15)  return
                mRvContent.post {
                    // Example: with 30 items (even) the trigger is position 21; with 31 items
                    // (odd) it is 31 - 10 = 21 as well. Clearing mIsPrestrain stops later scroll
                    // events from asking again until addDataToAdapter resets it.
                    if (lastVisibleItemPosition == (if (adapter.itemCount % 2 == 0) adapter.itemCount - 9 else adapter.itemCount - 10) && mIsPrestrain) {
                        mIsPrestrain = false
                        refreshNextPager()
                    }
                }
            }
        }
        mRvContent.addOnScrollListener(mOnScrollListener)
        // The load-more footer stays off until a first page returns items.
        mRefresh.setEnableLoadMore(false)
        mRefresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshNextPager()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
               refreshHomePager()
            }
        })
    }

    override fun onShow() {
        // onShow can arrive before onCreateView, when the synthetic mRvContent is still null, so
        // the load is retried later.
        if (mRvContent == null) mHandler.postDelayed(mInitRunnable, 50)
        else mInitRunnable.run()
    }

    private val mInitRunnable = InitRunnable()
    private inner class InitRunnable : Runnable {
        override fun run() {
            if (mRvContent == null) {
                // Keeps retrying every 50 ms until the view exists; onDestroy removes any pending
                // retry.
                mHandler.postDelayed(this, 50)
                return
            }
            mRvContent?.post{
                // Only the first successful onShow loads; after that mIsLoad is true.
                if (!mIsLoad) refreshHomePager()
            }
        }
    }

    override fun refreshHomePager() {
        // Set before fetching so that InitRunnable sees the load as started.
        mIsLoad=true
        mCurrentPager=1
        getProduct()
    }


    /**
     * Calls into getProduct on this instance run one at a time.
     */
    @Synchronized
    private fun getProduct() {
        // With no valid category no request is made, so the list stays empty.
        if (this.mCurCategory == -1) return
        try {
            when {
                mSource == TbSubjectActivity.SourceType.getDefaultSource() -> {
                    TbkHttpClient.fetchProducts(mPid, mCurCategory,mCurrentPager,mPagerSize)     {   addDataToAdapter(it)  }

                }
                mSource == TbSubjectActivity.SourceType.getListIdSource() -> {
                    // This source sends an empty pid and the stored list-id cursor instead of the
                    // page size.
                    TbkHttpClient.fetchProductList("", mCurCategory,   mCurrentPager, mCurrentListId)  { it, listId ->
                        addDataToAdapter(it)
                        // An empty page, or one without an id, keeps the previous cursor.
                        if (it.isNotEmpty() && listId.isNotEmpty()) {
                            mTempListId = listId
                        }
                    }
                }
                else -> {
                    TbkHttpClient.fetchProducts(mPid, mCurCategory,mCurrentPager,mPagerSize)     {   addDataToAdapter(it)  }

                }

            }
        } catch (e:Exception) {

        }
    }


    private fun addDataToAdapter(productList: List<TbkForward>) {
        // An empty response counts as an error, which drives the page rollback in finally.
        var error = productList.isEmpty()
        try {

            val data = ArrayList<SubjectItem>()

            productList.forEach {
                // The linear source makes TabType items, the grid makes ItemType, and other
                // sources make TabType tagged with the category id.
                val data1 = when {
                    mSource == TbSubjectActivity.SourceType.getLinearSource() -> {
                        SubjectItem(SubjectItem.TabType,it)
                    }
                    mSource == TbSubjectActivity.SourceType.getGridSource() -> {
                        SubjectItem(SubjectItem.ItemType,it)
                    }
                    else -> {
                        SubjectItem(SubjectItem.TabType,it,mCurCategory.toString())
                    }
                }
                data.add(  data1 )
            }

            context?.runOnUiThread{

                // If the context is no longer alive, the items are dropped.
                if (!NavBarUtils.isContextAlive(context)) return@runOnUiThread
                if (mCurrentPager == 1) {
                    // Load-more turns on after a non-empty first page and stays on after that.
                    if (!data.isNullOrEmpty()) mRefresh.setEnableLoadMore(true)
                    mAdapter?.replaceItems(   data)
                } else {
                    mAdapter?.appendItems(    data)
                }
                mCurrentListId = mTempListId

            }

        } catch (e: Exception) {
            error = true
        } finally {
            // Reset at once, even though the UI blocks may not have run yet.
            mIsPrestrain = true
            context?.runOnUiThread{

                if (NavBarUtils.isContextAlive(
                        context)) {
                    // A failed or empty first page clears the list.
                    if (mCurrentPager == 1 && error)   mAdapter?.resetItems()
                    // Example: page 3 comes back empty, so mCurrentPager drops to 2, and the next
                    // load-more asks for page 3 again.
                    if (error && mCurrentPager != 1)   mCurrentPager -= 1
                    // Both are finished because either a refresh or a load-more may be running.
                    mRefresh.finishLoadMore()
                    mRefresh.finishRefresh()
                }
            }

        }

    }



    companion object {
        private val MATERIAL_ID = "material_id"

        /***
         * 店铺推广
         */
        private val PID = "mpid"
        private val GOODSSOURCE = "goodssource"
        private val MATERIAL_NAME = "material_name"
        private val CATEGORY_NAME = "category_name"


        /**
         * The arguments set here are read back in onCreate; goodsSource defaults to the default
         * source.
         */
        fun newInstance(pid:String, materialId: Int,
                        materialName: String,
                        categoryName: String,
                        goodsSource: Int = TbSubjectActivity.SourceType.getDefaultSource()): TbSubjectTabFragment {

            val fragment = TbSubjectTabFragment()
            val args = Bundle()
            args.putString(PID,pid)
            args.putInt(MATERIAL_ID, materialId)
            args.putInt(GOODSSOURCE, goodsSource)
            args.putString(MATERIAL_NAME, materialName)
            args.putString(CATEGORY_NAME, categoryName)
            fragment.arguments = args
            return fragment
        }

        /**
         * These getters return the bundle key names, not the stored values.
         */
        fun getMaterialId(): String {
            return MATERIAL_ID
        }

        fun getGoodsSource(): String {
            return GOODSSOURCE
        }

        fun getMaterialName(): String {
            return MATERIAL_NAME
        }

        fun getCategoryName(): String {
            return CATEGORY_NAME
        }
        fun getPid():String{
            return PID
        }
    }

    override fun refreshNextPager() {
        // The page is raised before fetching; addDataToAdapter lowers it again if this page fails.
        mCurrentPager++
        getProduct()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        // Cancels the TbkHttpClient call so its results do not arrive after the fragment is
        // destroyed.
        TbkHttpClient.cancelCall()
        if (this.refrashDis?.isDisposed == false) this.refrashDis?.dispose()
    }

    fun clickItemIdByZTK(data: TbkForward,type: Enums.UlandUrlType,position:Int) {
        // Only non-linear sources add the material name to the analytics event.
        if (mSource != TbSubjectActivity.SourceType.getLinearSource())  GaManager.sendEvent(mMasteraterialName+"", "", data.categoryName)
        else  GaManager.sendEvent("", "", data.categoryName)
        if (type == Enums.UlandUrlType.DOUYIN && !ShareHelper.isInLaunchWindow()){
            //跳转抖音播放
            var listTBK:ArrayList<TbkForward> = ArrayList<TbkForward>()
            // Collects the TbkForward of each adapter item so the player gets the whole list,
            // along with the tapped position and current page.
            mAdapter?.items?.forEach {
                val itemData:TbkForward = it.tbkBean ?: return
                listTBK.add(itemData)
            }
            DouVideoPlayerActivity.start(context as Activity,listTBK,position,mCurrentPager,    mCurCategory)
            return
        }
        // While ShareHelper reports the launch window, taps open nothing.
        if (ShareHelper.isInLaunchWindow()) return
        if (NavBarUtils.isContextAlive(
                context)) {
            GoodsDetailActivity.launchDetail(context as Activity,data)
        }
    }

    private fun getItemIdAfter(data: TbkForward,type: Enums.UlandUrlType) {
        // SHARE opens the share screen, DETAIL goes through openDetail, and other types do
        // nothing.
        when (type) {
            Enums.UlandUrlType.SHARE-> {
                activity?.let { TBKShareActivity.launch(it, data) }
            }
            Enums.UlandUrlType.DETAIL-> {
                openDetail(data)
            }
            else -> {
            }
        }
    }

    private fun openDetail(data:TbkForward) {
        try {
            if (activity != null) {
                val nativeUrl: String? =
                    if (data.couponShareUrl.isNullOrEmpty())
                        if (data.couponClickUrl.isNullOrEmpty()) data.clickUrl
                        else  data.couponClickUrl
                    else if (data.couponShareUrl.isNullOrEmpty()) data.couponClickUrl
                    else data.couponShareUrl

                // Any dialog still showing is dismissed before a new one replaces the reference,
                // so only one loading dialog is on screen.
                if (mTbDialog != null && mTbDialog!!.isShowing) mTbDialog!!.dismiss()
                mTbDialog  = DialogHelper.showTaobaoAuthLoading(activity!!,data)
            }
        } catch (e: Exception) {
            // Failures are only logged, so a tap that fails shows no dialog.
            logError(this,""+e)
        }
    }

}
