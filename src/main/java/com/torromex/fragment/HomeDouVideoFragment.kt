/*
 * Shows a video-product feed in a RecyclerView with pull-to-refresh and load-more, asking
 * HomeDouVideoPresenter for data and applying what it calls back with. loadData stores the action
 * in mAction: 0 is a full reload, 1 appends after the last item, and -1 fetches before the first
 * item. getDatasSuc and getDatasFail read mAction to choose between replacing, appending and
 * prepending items, and to choose between the loading, error, empty and list panels. Successful
 * results are also written to HomeVideoDataManager, and onResume reads it back to merge items and
 * restore a scroll position. A DetailRefreshEvent from RxBus sets isLogined, and loginedRefrash
 * reloads from scratch once the view exists and the fragment is visible.
 */
package com.torromex.fragment

import android.os.Bundle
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
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.DouVideoPlayerActivity
import com.torromex.adapter.HomeDouVideoAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.DouHuoData
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.ext.isNetworkAvailable
import com.torromex.manager.AppPrefs
import com.torromex.manager.HomeVideoDataManager
import com.torromex.presenter.HomeDouVideoPresenter
import com.torromex.presenter.contract.HomeDouVideoContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.RecycleViewDivider
import com.calsavik.base.util.TimeManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home_dou_video.*
import kotlinx.android.synthetic.main.layout_product_empty.view.*
import kotlinx.android.synthetic.main.layout_product_net_erro.view.*
import java.util.ArrayList

/**
 * 抖货视频流Fragment
 */
class HomeDouVideoFragment: Fragment(), HomeDouVideoContract.View {
    /**
     * Cached so that onCreateView inflates the layout only once and reuses the same tree when the
     * view is recreated.
     */
    private var mView: View? = null
    private var hasdata: String = "HOME_DOU"
    private var mPresenter : HomeDouVideoPresenter?=null
    private var mAdapter: HomeDouVideoAdapter?=null
    private var mAction: Int = 0
    private var lastReqTime: Long = 0L
    private var retryNum = 0 //请求数据失败重试次数
    private var refrashDis:Disposable? = null
    private var isCreate=false
    private var isLogined=false
    companion object {
        fun newInstance(): HomeDouVideoFragment {
            return HomeDouVideoFragment()
        }
    }

    /**
     * The cached view is detached from any earlier parent before it is returned, because adding a
     * view that still has a parent to a new container throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_dou_video, container, false)
        }
        val parent: ViewGroup? = mView?.parent as? ViewGroup
        parent?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        mPresenter =  HomeDouVideoPresenter(this)
        // The loading animation is shown only on a full load while the "HOME_DOU" label is still
        // true; getDatasSuc sets it false when the first items arrive.
        if (mAction == 0 && AppPrefs.instance.isLabelTrue(hasdata)) {
            showLoadDataUI()
        }
        //检测网络
        if (activity != null &&!activity!!.isNetworkAvailable() ) {
            getDatasFail("-1107","net error")
            return
        }
        loadData(0)
        loadAnim.startProgressAnimation()
        isCreate=true
    }

    private fun initView(){
        if(activity!=null) {
            var contxt=activity!!
            mAdapter = HomeDouVideoAdapter(contxt, ArrayList())
            dataList.layoutManager = LinearLayoutManager(contxt)
            // The count is checked so that a reused view does not get a second divider.
            if (dataList.itemDecorationCount == 0) {
                dataList.addItemDecoration(RecycleViewDivider(context,LinearLayoutManager.HORIZONTAL,context!!.dpToPx(7F).toInt(),ContextCompat.getColor(context!!,R.color.rebate_circle_bg)))
            }
            dataList.adapter = mAdapter
            refrashLayout.setEnableLoadMore(true)
            refrashLayout.setEnableRefresh(true)
            //上拉加载更多
            refrashLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Load-more and refresh need an anchor item, so with an empty list the spinner
                    // is closed without a request; loadData(1) would call last() on an empty list,
                    // which throws.
                    if (mAdapter?.datas?.isNotEmpty() != true) {
                        it.finishLoadMore()
                        return
                    }
                    loadData(1)
                }
            })
            //下拉刷新
            refrashLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    if (mAdapter?.datas?.isNotEmpty() != true) {
                        refreshlayout.finishRefresh()
                        return
                    }
                    loadData(-1)
                }
            })
            //刷新列表监听
            refrashDis?.dispose()
            refrashDis=RxBus.toFlowable(DetailRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ag1 ->
                isLogined=true
              loginedRefrash()
            }
        }
            // Logs an analytics event with the item's short title, then opens the player with the
            // adapter's whole list and the tapped index.
            mAdapter?.setOnItemClickListener(object: CommonRecyclerAdapter.OnItemClickListener<TbkForward>{
                override fun onItemClick(i: Int, data: TbkForward) {
                    GaManager.sendEvent("抖货商品列表", "抖好货_视频列表","${data.shortTitle}")
                    DouVideoPlayerActivity.start(activity!!, (mAdapter?.datas as ArrayList<TbkForward>?)!!,i,1,-1,DouVideoPlayerActivity.DOUBEAN_DEFAULT)
                }

                override fun onItemLongClick(i: Int, data: TbkForward) {
                }

            })

    }

    /**
     * mAction is stored before the request because the callbacks use it to decide how to merge the
     * result. Action 0 sends no anchor, 1 sends the last item, -1 sends the first item, and any
     * other value sends nothing. lastReqTime goes with every request.
     */
    private fun loadData(action: Int ){
        mAction=action
        when(action){
            0->{mPresenter?.loadHomeDouVideo(null,lastReqTime,action)}
            1->{mPresenter?.loadHomeDouVideo(mAdapter?.datas?.last(),lastReqTime,action)}
            -1->{mPresenter?.loadHomeDouVideo(mAdapter?.datas?.first(),lastReqTime,action)}
            else->{}
        }
    }

    /**
     * Each call replaces the children of defaultLayout; showNorDataUI and showLoadDataUI remove them.
     */
    private fun showErrorView() {

        contentLayout.visibility = View.VISIBLE
        defaultLayout.visibility = View.VISIBLE
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        defaultLayout.removeAllViews()
        defaultLayout.addView(errorView)
        errorView.btnErrorRetry.setOnClickListener {
            loadData(0)
        }
    }

    /**
     * Disposes the RxBus subscription so that refresh events stop reaching this fragment after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        refrashDis?.let {
            if(!refrashDis!!.isDisposed){
                refrashDis?.dispose()
            }

        }
    }
    /**
     * Same panel swap as showErrorView but with the empty layout; getDatasFail chooses it for code
     * "-10000" on a full load with no items.
     */
    private fun showEmptyView() {

        contentLayout.visibility = View.VISIBLE
        defaultLayout.visibility = View.VISIBLE
        val emptyView = layoutInflater.inflate(R.layout.layout_product_empty, null)
        defaultLayout.removeAllViews()
        defaultLayout.addView(emptyView)
        emptyView.btnEmptyRetry.setOnClickListener {
            loadData(0)
        }
    }

    /**
     * Returns to the list: stops and releases the loading animation if it is showing, clears and
     * hides the error or empty panel, and shows the content.
     */
    private fun showNorDataUI() {
        if (loadAnim != null && loadAnim.visibility==View.VISIBLE) {
            loadAnim?.visibility=View.GONE
            loadAnim?.stopAnimate()
            loadAnim?.destory()
        }
        if(defaultLayout?.childCount?:0>0){
            defaultLayout?.removeAllViews()
        }
        if(contentLayout?.visibility==View.GONE){
            contentLayout?.visibility=View.VISIBLE
        }
        if(defaultLayout?.visibility==View.VISIBLE){
            defaultLayout?.visibility=View.GONE
        }
    }

    /**
     * Removes any error or empty panel, then hides the content and plays the loading animation
     * only while the label is still true.
     */
    private fun showLoadDataUI(){
        LogUtils.logd(this,"lililili","loading ui")
        //移除错误panel
        if(defaultLayout.childCount>0){
            defaultLayout.removeAllViews()
            defaultLayout.visibility= View.GONE
        }
        if(AppPrefs.instance.isLabelTrue(hasdata)){

            LogUtils.logd(this,"lililili","item::${mAdapter?.datas}")
            contentLayout.visibility=View.GONE
            loadAnim.visibility = View.VISIBLE
            loadAnim.startProgressAnimation()
        }
    }

    override fun getDatasSuc(douhuo: DouHuoData) {
       val data=douhuo.addDouHuos
        val delData=douhuo.removeDouHuos
        val updateData=douhuo.updateDouHuos
        LogUtils.logd(this,"douvideo","$data")
        // Returns before touching any views when the fragment is not active.
        if(!NavBarUtils.isFragmentActive(this)){
            return
        }
        showNorDataUI()
        LogUtils.logd(this,"douvideo","showNorDataUI")
        //记录请求时间
        lastReqTime= TimeManager.getInstance().currentTime
        //通知全局更新最后一次请求时间
        HomeVideoDataManager.lastDate = lastReqTime
        //删除
        delData?.let {
            // Removals are applied first, then updates, then additions, so an item id removed here
            // cannot collide with a newly added one.
            if (delData.isNotEmpty()){
                //回调中返回删除动作
                delData.forEach {
                    mAdapter?.removeByItemId(it)
                }
            }
        }
        //更新
        updateData?.let {
            if (updateData.isNotEmpty()){
                //回调中返回更新动作
                updateData.forEach {
                    mAdapter?.refreshItem(it)
                }
            }
        }
        //添加
        if(data?.isNotEmpty()==true){
            footer.setNoMoreData(false)
            AppPrefs.instance.setLabelFalse(hasdata)
            when(mAction){
                -1->{
                refrashLayout.finishRefresh()
                mAdapter?.addNewDatas(data)
                dataList.scrollToPosition(0)
                //将数据刷新到全局保存
                HomeVideoDataManager.addToHead(data)
            }
                0->{
                    LogUtils.logd(this,"douvideo","全量刷新了")
                    mAdapter?.clear()
                    mAdapter?.addNewDatas(data)
                    //将数据刷新到全局保存
                    HomeVideoDataManager.clearSharedList()
                    HomeVideoDataManager.addToTail(data)
                }
                else -> {
                    refrashLayout.finishLoadMore()
                    mAdapter?.addMoreDatas(data)
                    //将数据刷新到全局保存
                    HomeVideoDataManager.addToTail(data)
                }
            }

        }else{
            // An empty add list only closes both spinners; any removals and updates above have
            // already been applied.
            refrashLayout.finishRefresh()
            refrashLayout.finishLoadMore()
        }
    }

    override fun getDatasFail(code: String, msg: String) {
        LogUtils.logd(this,"douvideo","failed：$code===$msg")
        // Code "-100" while no data has arrived yet schedules a full reload after 500 ms; retryNum
        // counts these retries. The fourth such failure falls through to the normal handling
        // below.
        if(code=="-100"&&AppPrefs.instance.isLabelTrue(hasdata)&&retryNum < 3){
            if (retryNum < 3){
                HandlerUtil.HANDLER.postDelayed(object :Runnable{
                    override fun run() {
                        loadData(0)
                        retryNum++
                    }
                },500)

            }
            return
        }
        // With items already on screen, a failure only closes the spinners and keeps the list as
        // it is.
        if((mAdapter?.mDatas?.isNotEmpty()==true)){
            //列表已有数据
            showNorDataUI()
            refrashLayout.finishLoadMore()
            refrashLayout.finishRefresh()
        }else{
            // With an empty list, a full load replaces the loading animation with the empty view
            // for "-10000" or with the error view otherwise. For load-more or refresh, "-10000"
            // marks the footer as having no more data.
            if(mAction==0){
                if(loadAnim.visibility==View.VISIBLE){
                    loadAnim.visibility=View.GONE
                    loadAnim.destory()
                }
                if(code=="-10000"){
                    showEmptyView()
                }else{
                    showErrorView()
                }
            }else{
                if(code=="-10000"){
                    footer.setNoMoreData(true)
                }
                showNorDataUI()
            }
            refrashLayout.finishLoadMore()
            refrashLayout.finishRefresh()

        }
    }

    /**
     * Becoming visible is one of two triggers for loginedRefrash; the other is the RxBus refresh
     * event.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            loginedRefrash()
         }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logd(this,"homedouvideo", "onResume")
        //获取全局数据,与列表数据合并
        mAdapter?.mDatas?.let {
                mAdapter?.addMoreDatas(HomeVideoDataManager.getNewItems(it))
        }
        val position=HomeVideoDataManager.currentPage

        LogUtils.logd(this,"homedouvideo", "接收到位置：$position")
        if(position!=0){
            //滚到指定位置
            dataList?.scrollToPosition(position)
        }

    }
    /**
     * Acts only when the view exists, a refresh event has arrived and the fragment is visible. It
     * clears isLogined, so one event causes one reload. For example, an event that arrives while
     * the tab is hidden reloads later, when setUserVisibleHint(true) is called.
     */
    private fun loginedRefrash(){
       if(isCreate && isLogined && userVisibleHint){
          dataList.scrollToPosition(0)
           if (mAdapter != null && mAdapter!!.datas != null) {
               lastReqTime=0
               loadData(0)
           }
           isLogined=false
       }
    }
}
