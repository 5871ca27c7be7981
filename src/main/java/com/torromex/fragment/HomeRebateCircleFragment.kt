/*
 * Shows a paged rebate circle feed in a RecyclerView inside a pull-to-refresh layout, with
 * requests made through RebateCirclePresenter and results handled in getDataSuc and getDataFail.
 * mCurrentKey selects the request mode: "0" is a full reload, "+id" continues after the last item,
 * and "-id" asks for items before the first one. requestTime and lastRefrashTime are sent along
 * with the key. The inflated view is kept across onCreateView calls. A DetailRefreshEvent triggers
 * a full reload once the fragment is created and visible, and the loading animation, empty view
 * and error view take turns inside contentLayout and defaultLayout.
 */
package com.torromex.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.litesuits.common.utils.HandlerUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torromex.R
import com.torromex.adapter.RebateCircleAdapter
import com.torromex.data.RebateCircleBean
import com.torromex.ext.dpToPx
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.formatTimestamp
import com.torromex.ext.deleteDirectory
import com.torromex.manager.AppSettings
import com.torromex.presenter.RebateCirclePresenter
import com.torromex.presenter.contract.RebateCircleContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.ui.index.BrowserActivity
import com.torromex.utils.NavBarUtils
import com.torromex.widget.RecycleViewDivider
import com.torromex.widget.picturemodule.PictureModuleView
import com.calsavik.base.util.TimeManager
import com.torromex.logging.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.fragment_home_rebate_circle.*
import kotlinx.android.synthetic.main.layout_product_empty.view.*
import kotlinx.android.synthetic.main.layout_product_net_erro.view.*
import org.jetbrains.anko.doAsync

class HomeRebateCircleFragment : Fragment(), RebateCircleContract.View {
    /**
     * Set only at the end of onViewCreated. loginedRefrash checks it so that an early event or
     * visibility change never touches dataList before it exists.
     */
    private var isCreate: Boolean = false
    companion object {
        fun newInstance(): HomeRebateCircleFragment {
            val fragment =
                HomeRebateCircleFragment()
            return fragment
        }
    }
    private var mView: View? = null
    private var mPresenter: RebateCirclePresenter? = null
    private var mAdapter: RebateCircleAdapter? = null
    /**
     * For example, if the last item has id 42, load-more sets this to "+42". If the first item has
     * id 7, pull-to-refresh sets it to "-7".
     */
    private var mCurrentKey = "0"
    private var goods = ArrayList<RebateCircleBean.RebateCircle>()

    /**
     * Key of a flag in AppSettings. getDataSuc clears the flag when items arrive, and the flag
     * gates both the loading UI and the "-100" retries.
     */
    private var hasdata = "HASDATA"
    private var refrashDis: Disposable? = null
    private var isLogined: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and reused. It is detached from any previous parent below,
        // because a view that already has a parent cannot be added to another one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_rebate_circle, null)
        }

        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        mPresenter = RebateCirclePresenter(this)
        // The first request bypasses loadData, so it skips the network check and leaves the
        // loading flag unset. On first creation it sends key "0" and both times as 0.
        Handler().postDelayed({
            mPresenter?.requestRebateCircle(mCurrentKey, lastRefrashTime.toString(), requestTime.toString())
        }, 500)

        loadAnim.startProgressAnimation()

        isCreate = true

    }

    override fun onResume() {
        super.onResume()
        // clears the cached images in the background when the activity asks for it
        doAsync {
            // The cast requires the host activity to be a BrowserActivity. The flag is cleared
            // before deletion, so the cache is cleared once per request.
            if ((activity as BrowserActivity).needClearImageCache()){
                (activity as BrowserActivity).setNeedClearImageCache(false)

                val fileDir = "${activity?.externalCacheDir}/IMG/"
                val file = File(fileDir)
                if (file.exists() && file.isDirectory) {
                    file.deleteDirectory()
                }
            }
        }


    }


    /**
     * Set to TimeManager's current time after each full load or pull-down. Load-more leaves it
     * unchanged.
     */
    private var lastRefrashTime = 0L
    /**
     * Holds the dateTime of the edge item whose id forms the current key, and is reset to 0 for a
     * full reload.
     */
    private var requestTime = 0L
    override fun getDataSuc(rebateCircleBean: RebateCircleBean) {
        // Results are dropped when the activity is no longer alive. The loading flag and both indicators
        // are left as they are.
        if (!NavBarUtils.isContextAlive(activity)) {
            return
        }

        showNorDataUI()

        loading = false
        // Only a full load ("0") or a pull-down ("-") counts as a refresh for lastRefrashTime.
        if (mCurrentKey.contains("-") || mCurrentKey == "0") {
            lastRefrashTime = TimeManager.getInstance().currentTime
            LogUtils.log(this@HomeRebateCircleFragment, "HomeRebateCircleFragment", "time-->" + formatTimestamp(lastRefrashTime))
        }

        // Removals and updates by id are applied to the existing list before any new items are
        // placed.
        if(rebateCircleBean.removeOfMoneys?.isNotEmpty()==true) {
            rebateCircleBean.removeOfMoneys?.forEach { removuIndex ->
                mAdapter?.removeById(removuIndex)
            }
        }

        if(rebateCircleBean.updateOfMoneys?.isNotEmpty()==true){
            rebateCircleBean.updateOfMoneys?.forEach { item ->
                mAdapter?.updateItem(item)
            }
        }


        // Only a non-empty page touches the list. "0" clears and refills it, "+" appends, and "-"
        // passes the items to addNewDatas and scrolls to the top.
        if(rebateCircleBean.circleOfMoneys?.isNotEmpty()==true){
            footer.setNoMoreData(false)
            AppSettings.instance.setLabelFalse(hasdata)
            if(mCurrentKey == "0") {
                mAdapter?.clear()
                mAdapter?.addNewDatas(rebateCircleBean.circleOfMoneys)
            }
            if(mCurrentKey.contains("+")){
                refrashLayout.finishLoadMore()
                mAdapter?.addMoreDatas(rebateCircleBean.circleOfMoneys)
            }
            if(mCurrentKey.contains("-")){
                refrashLayout.finishRefresh()
                mAdapter?.addNewDatas(rebateCircleBean.circleOfMoneys)
                dataList.scrollToPosition(0)
            }
        }

        // Both indicators are stopped in every case, so an empty page still ends the spinner.
        refrashLayout.finishLoadMore()
        refrashLayout.finishRefresh()
    }

    /**
     * Counts the "-100" retries and limits them to three.
     */
    private var retryNum = 0


    override fun getDataFail(code: String, msg: String) {
        // Code "-100" is retried after 500 ms, at most three times as counted by retryNum, and
        // only while the HASDATA label is set. A retry returns without touching the UI.
        if (code == "-100" && AppSettings.instance.isLabelTrue(hasdata)){
            if (retryNum <3){
                // Posted on the main handler. The counter rises only after the retried loadData
                // call has been made.
                HandlerUtil.HANDLER.postDelayed({
                    loadData()
                    retryNum++
                }, 500)
                return
            }
        }



        // When items are already shown, a failure keeps them and only clears the loading and error
        // UI.
        if (mAdapter != null && mAdapter!!.mDatas.isNotEmpty()) {
            showNorDataUI()
            refrashLayout.finishLoadMore()
            refrashLayout.finishRefresh()
            return
        }

        // On a full-load failure, "-10000" shows the empty view and any other code shows the error
        // view. For example, "-1107" from the offline check in loadData gives the error view.
        if (mCurrentKey == "0") {
            if (loadAnim.visibility == View.VISIBLE) {
                loadAnim.visibility = View.GONE
                loadAnim.destory()
            }
            if (code == "-10000") {
                showEmptyView()
            }else{
                showErrorView()
            }
        } else {
            // On a paging failure, "-10000" marks the footer as having no more data.
            if(code=="-10000") {
                footer.setNoMoreData(true)
            }
            loading = false
            showNorDataUI()
        }
        refrashLayout.finishLoadMore()
        refrashLayout.finishRefresh()
    }

    private var loading = false
    private var mPictureContainer: PictureModuleView? = null
    /**
     * Must be called before onViewCreated, because initView passes the container to the adapter
     * constructor.
     */
    fun setPictureModeView(view: PictureModuleView?) {
        mPictureContainer = view
    }

    private fun loadData() {
        LogUtils.log(this@HomeRebateCircleFragment, "HomeRebateCircleFragment", "mCurrentKey:$mCurrentKey" +
                "----lastRefrashTime:$lastRefrashTime-----requesetTime:$requestTime")

        // The loading screen appears only for a full reload, and only while the HASDATA label is
        // set.
        if(mCurrentKey == "0" && AppSettings.instance.isLabelTrue(hasdata))
        showLoadDataUI()

        // When offline, the request is replaced by a synthetic "-1107" failure. With no activity
        // attached, the check is skipped.
        activity?.let {
            if (!it.isNetworkAvailable()) {
                getDataFail("-1107", "net error")
                return
            }
        }


        loading = true
        mPresenter?.requestRebateCircle(mCurrentKey, lastRefrashTime.toString(), requestTime.toString())

    }

    private fun initView() {
        // Stays null when no activity is attached, so every later adapter call goes through "?.".
        mAdapter = activity?.let { RebateCircleAdapter(it, goods, mPictureContainer) }



        mAdapter?.setEvent(object: RebateCircleAdapter.AdapterEvent{
            override fun showLoading(show: Boolean) {
                loading(show)
            }

        })

        dataList.layoutManager = LinearLayoutManager(activity)
        // Draws a 7 dp divider between items in the rebate_circle_bg colour.
        dataList.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL,
            context!!.dpToPx(7f).toInt(), ContextCompat.getColor(context!!, R.color.rebate_circle_bg)))
        dataList.adapter = mAdapter
        refrashLayout.setEnableLoadMore(true)
        refrashLayout.setEnableRefresh(true)
        refrashLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // An empty list just stops the spinner. Otherwise the last item supplies both the
                // "+" key and requestTime.
                mAdapter?.datas?.let {
                    if (it.isEmpty()) {
                        refrashLayout.finishLoadMore()
                        return
                    }
                    mCurrentKey = "+${it.last().id}"
                        requestTime = it.last().dateTime
                    loadData()
                }

            }

        })

        refrashLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Mirrors load-more, but uses the first item for the "-" key.
                mAdapter?.datas?.let {
                    if (it.isEmpty()) {
                        refrashLayout.finishRefresh()
                        return
                    }
                    mCurrentKey = "-${it.first().id}"
                    requestTime = it.first().dateTime

                    loadData()
                }

            }

        })
        // Events are delivered on the main thread, and the subscription is disposed in onDestroy.
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                isLogined = true
                loginedRefrash()
            }
    }

    private fun loginedRefrash() {
        // All three conditions must hold. isLogined is cleared only when the reload runs, so an
        // event that arrives while the fragment is hidden runs later from
        // setUserVisibleHint(true).
        if (isCreate && isLogined && userVisibleHint) {
            dataList.scrollToPosition(0)

            // Resets the key and both times so that loadData performs a full reload.
            if (mAdapter?.datas != null) {
                requestTime = 0L
                mCurrentKey = "0"
                lastRefrashTime = 0L
                loadData()
            }

            isLogined = false
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loginedRefrash()
        }
    }

    private fun showErrorView() {
        contentLayout.visibility = View.VISIBLE
        defaultLayout.visibility = View.VISIBLE
        // A fresh error view is appended on each call. showNorDataUI and showLoadDataUI remove it,
        // and Retry reloads with the current key.
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        defaultLayout.addView(errorView)
        errorView.btnErrorRetry.setOnClickListener {
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (refrashDis != null && !refrashDis!!.isDisposed) {
            refrashDis!!.dispose()
        }
    }

    private fun showEmptyView() {
        contentLayout.visibility = View.VISIBLE
        defaultLayout.visibility = View.VISIBLE
        val errorView = layoutInflater.inflate(R.layout.layout_product_empty, null)
        defaultLayout.addView(errorView)
        errorView.btnEmptyRetry.setOnClickListener {
            loadData()
        }
    }

    private fun showNorDataUI(){
        // Stops and releases the progress animation only if it is still visible.
        if (loadAnim != null && loadAnim.visibility == View.VISIBLE) {
            loadAnim?.visibility = View.GONE
            loadAnim?.stopAnimate()
            loadAnim?.destory()
        }


        // Kotlin evaluates the elvis before the comparison, so a missing layout counts as having
        // zero children.
        if (defaultLayout?.childCount?:0 > 0) {
            defaultLayout?.removeAllViews()
        }

        if(contentLayout?.visibility == View.GONE){
            contentLayout?.visibility = View.VISIBLE
        }

        if (defaultLayout != null && defaultLayout?.visibility == View.VISIBLE)
            defaultLayout?.visibility = View.GONE
    }

    private fun showLoadDataUI(){
        LogUtils.log(this@HomeRebateCircleFragment, "lililili", "loading ui")
        // Clears any empty or error view left over from an earlier failure.
        if (defaultLayout.childCount > 0) {
            defaultLayout.removeAllViews()
            defaultLayout.visibility = View.GONE
        }
        // With HASDATA set, the content is hidden and the progress animation shown until a result
        // calls showNorDataUI.
        if (AppSettings.instance.isLabelTrue(hasdata)) {
            LogUtils.log(this@HomeRebateCircleFragment, "lililili", "item::" + mAdapter?.mDatas)
            contentLayout.visibility = View.GONE
            loadAnim.visibility = View.VISIBLE
            loadAnim.startProgressAnimation()
        }
    }

    /**
     * Called by the adapter event. Calling it without an argument hides commentLoading.
     */
    private fun loading(show: Boolean = false){
        commentLoading.visibility = when(show){
            true -> View.VISIBLE
            else -> View.GONE
        }
    }
}
