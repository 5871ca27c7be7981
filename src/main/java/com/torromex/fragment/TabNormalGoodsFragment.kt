/*
 * Shows the user's collected goods. It reads local collection rows newest first, in pages of
 * pageSum, and sends each page's ids to CollectPresenter with the user's phone. It then shows the
 * reply in a swipeable list. initView must run before initData, because it sets mDao, the adapter
 * and the refresh and load-more listeners. initData runs on every resume, refresh and activity
 * result, and restarts paging at mIndex 1. The request flag allows one request at a time, and
 * cacheData keeps the local page so a failed call or an incomplete reply can fall back to the
 * stored rows.
 */
package com.torromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.torromex.R
import com.torromex.activity.GoodsCollectionActivity
import com.torromex.constant.Enums
import com.torromex.data.enums.Platform
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.CollectGoodsInfo
import com.torromex.db.dao.CollectGoodsInfoDao
import com.torromex.ext.getUserInfo
import com.torromex.ext.extractItemId
import com.torromex.presenter.CollectPresenter
import com.torromex.presenter.contract.CollectContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.customview.SwipeItemLayout

import kotlinx.android.synthetic.main.fragment_normal_goods_collection.*

import net.wtking.dao.utils.DaoUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * 收藏常规商品界面
 */
class TabNormalGoodsFragment: TabCollectFragment(),CollectContract.View {
    /**
     * 使用伴生对象 定义page size 缓存每次显示数量
     */
    companion object {
        //缓存每次显示数量
        private var pageSum = 10
        /**
         * pageSum lives in the companion, so every instance of this fragment pages with the same
         * size; the load-more offset reads it through this getter.
         */
        fun getPageSum():Int = pageSum
    }
    //数据适配器
    private var mCollectionAdapter: CollectPresenter.CollectionAdapter? = null
    //收藏Dao 数据库操作对象
    private var mDao: CollectGoodsInfoDao? = null
    //记录请求分页index
    private var mIndex = 1
    // Rows deleted since the first page was read; later pages start that many rows earlier.
    private var mDeletedCount = 0
    //响应ui
    private var mView: View? = null
    //显示数据列表
    private var mGoodsList: MutableList<CollectGoodsInfo> = ArrayList()
    //电话号码 界面临时存储获取
    private var mPhone = 0L
    //逻辑数据集合
    private var cacheData = mutableListOf<CollectGoodsInfo>()
    //逻辑处理
    private var mPresenter: CollectPresenter? = null
    //请求标识
    private var request = false

    /**
     * 加载界面 recyclerview 界面等
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in mView and reused when the fragment's view is created again;
        // the next line detaches it from any old parent, since a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_normal_goods_collection, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    /**
     *  初始化 适配器 和回调
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before the presenter exists; with no user info mPhone stays 0 and is sent
        // as 0.
        initView()
        val info = getUserInfo()
        if (info != null) {
            mPhone = info.mobilePhone.toLong()
        }
        mPresenter = CollectPresenter(this)
    }

    private fun initData() {
        mDao?.run {
            // The first page is built from local rows with pageSum as the size; with nothing
            // stored, the empty box shows, a pull to refresh ends and no request is sent.
            val datas = DaoUtils.queryBuilder(this).orderDesc(CollectGoodsInfoDao.Properties.AddTime).limit(pageSum).build().list()
            if (datas == null || datas.isEmpty()) {
                emptyBox.visibility = View.VISIBLE
                loadMoreLayout.finishRefresh()
                (activity as? GoodsCollectionActivity)?.hideLoading()
                return
            }
            // Only a non-empty first page resets paging, so later load-more offsets count from the
            // top of the table again.
            mIndex = 1
            mDeletedCount = 0
            requesData(datas)
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // The synthetic view references below need the fragment's view; when NavBarUtils reports
        // the fragment as not alive nothing is set up and mDao stays null, so initData then does
        // nothing.
        if(!NavBarUtils.isAlive(this)) return
        loadMoreLayout.setEnableRefresh(true)
        goViewGoods.setOnClickListener {
            // Asks the main screen through RxBus to switch to the Rebate tab, then closes this
            // activity so that screen comes into view.
            RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))

            activity?.finish()
        }
        mGoodsRv.layoutManager = LinearLayoutManager(activity)
        mCollectionAdapter = activity?.run { CollectPresenter.CollectionAdapter(this, mGoodsList) }
        mGoodsRv.adapter = mCollectionAdapter
        mGoodsRv.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(activity))
        val dao = DatabaseManager.getSession()?.collectGoodsInfoDao

        // Without a DAO session no delete, load-more or refresh listener is installed.
        if (dao != null) {
            mDao = dao
            mCollectionAdapter?.setOnDeleteClickListener(object :
                CollectPresenter.CollectionAdapter.OnDeteleClickListener {
                override fun onDeleteClick(data: CollectGoodsInfo) {
                    // The row leaves the list at once, before the database delete below; the empty
                    // box shows once the last row is gone.
                    mCollectionAdapter?.removeItem(data)
                    if (mCollectionAdapter?.itemCount == 0) {
                        emptyBox.visibility = View.VISIBLE
                    }
                    // Rows are matched by the id the request sent for them (articleId for
                    // articles, goodsSign for PDD, else itemId), not by the title the reply
                    // carries; only the first match is deleted. An empty result makes get(0)
                    // throw, which is caught, so the table is left unchanged.
                    val datas = mDao?.queryBuilder()?.where(
                        when {
                            data.productType in arrayListOf(11, 12, 13) -> CollectGoodsInfoDao.Properties.ArticleId.eq(data.articleId)
                            data.source == Platform.PLATFORM_PDD.cName -> CollectGoodsInfoDao.Properties.GoodsSign.eq(data.goodsSign)
                            else -> CollectGoodsInfoDao.Properties.ItemId.eq(data.itemId)
                        }
                    )?.build()?.list()
                    try {
                        mDao?.delete(datas?.get(0))
                        // Counting the delete moves the next page's offset back by one, so the row
                        // that shifted into this page is not skipped.
                        mDeletedCount++

                    } catch (e: Exception) {
                    }
                }

            })
            loadMoreLayout.setOnLoadMoreListener {
                if (mDao != null) {
                    // 页码先自增,偏移量按自增前的页码计算
                    val datas = DaoUtils.queryBuilder(mDao!!).orderDesc(CollectGoodsInfoDao.Properties.AddTime).offset(
                        getPageSum() * mIndex++ - mDeletedCount
                    ).limit(getPageSum()).build().list()
                    if (datas != null && datas.isNotEmpty()) {
                        requesData(datas)
                    } else {
                        // No more local rows: the load-more ends with success false, and mIndex
                        // keeps its incremented value.
                        loadMoreLayout.finishLoadMore(false)
                    }
                }
            }
            loadMoreLayout?.setOnRefreshListener {
                initData()
            }
        }
    }
    /**
     * 刷新数据
     */
    override fun startRefrash() {
        // Same path as pull to refresh: the first local page is read again and sent.
        initData()
    }

    

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initData()
    }
    override fun onResume() {
        super.onResume()
        // Each resume reloads from page one, so rows added or removed elsewhere show up; if a
        // request is still pending, requesData drops the call.
        initData()
    }

    /**
     * 获取网络请求需要的参数
     */
    private fun getReqParame(datas: List<CollectGoodsInfo>): JSONArray {
        val array = JSONArray()
        datas.forEach {
            var obj = JSONObject()
            // The itemId field carries the articleId for product types 11 to 13, the id extracted
            // from clickUrl for JD, the goodsSign for PDD and the stored itemId otherwise; source,
            // pid and productType go with it unchanged.
            obj.put(
                "itemId",
                if (it.productType in arrayListOf(
                        11,
                        12,
                        13
                    )
                ) {
                    it.articleId
                } else {
                    if (it.source == Platform.PLATFORM_JD.cName) {
                        extractItemId(
                            it.clickUrl
                        )
                    } else {
                        if (it.source == Platform.PLATFORM_PDD.cName) {
                            it.goodsSign.toString()
                        } else {
                            it.itemId.toString()
                        }
                    }
                }
            )
            obj.put("source", it.source)
            obj.put("pid", it.pid)
            obj.put("productType", it.productType)
            array.put(obj)
        }
        return array
    }

    /**
     * 获取到数据回调
     */
    override fun getDatasSuc(data: List<CollectGoodsInfo>?) {
        if(!NavBarUtils.isAlive(this)) return
        // Clearing the flag lets the next refresh or load-more send its request; footer and header
        // are both finished since either could have started this call.
        request = false
        loadMoreLayout.finishLoadMore()
        loadMoreLayout.finishRefresh()
        (activity as? GoodsCollectionActivity)?.hideLoading()
        data?.run {
            val targetList = dataReplace(this)
            // mIndex 1 means the reply is for the first page and replaces the list; an empty
            // result only shows the empty box and leaves the old rows in the adapter. Any later
            // page is appended.
            when (mIndex) {
                1 -> {
                    if (targetList.isEmpty()) {
                        emptyBox.visibility = View.VISIBLE
                    } else {
                        mCollectionAdapter?.clear()
                        mCollectionAdapter?.addNewDatas(targetList)
                    }
                }
                else -> {
                    mCollectionAdapter?.addMoreDatas(targetList)
                }
            }
        }
    }
    override fun getDatasFail(status: String, msg: String) {
        if(!NavBarUtils.isAlive(this)) return
        request = false
        loadMoreLayout.finishLoadMore()
        loadMoreLayout.finishRefresh()
        (activity as? GoodsCollectionActivity)?.hideLoading()
        // On failure the stored rows of the page just sent are shown as they are, replacing the
        // list for the first page and appended for later ones.
        when (mIndex) {
            1 -> {
                mCollectionAdapter?.clear()
                mCollectionAdapter?.addNewDatas(cacheData)
            }
            else -> {
                mCollectionAdapter?.addMoreDatas(cacheData)
            }
        }
    }

    /**
     * 根据条件获取数据
     */
    private fun requesData(datas: List<CollectGoodsInfo>) {
        // A page asked for while another request is pending is dropped, not queued.
        if (request) return
        request = true
        (activity as? GoodsCollectionActivity)?.showLoading()
        // cacheData keeps this page for dataReplace and for the failure path.
        cacheData = datas as MutableList<CollectGoodsInfo>
        val reqParame = getReqParame(datas)
        mPresenter?.getDatas(reqParame, mPhone)
    }
    /**
     * 返回数据处理
     * 1.商品信息丢失时从原数据替换,京东商品按clickUrl匹配,其余按itemId匹配
     * 2.完整的数据不做处理
     */
    private fun dataReplace(datas: List<CollectGoodsInfo>?): MutableList<CollectGoodsInfo> {
        var targets = mutableListOf<CollectGoodsInfo>()
        datas?.run {
            // Any exception ends the scan, and the rows gathered so far are returned.
            try {
                datas.forEach {
                    // A reply row with no shortTitle is swapped for the stored row it matches,
                    // which is marked overDue; with no match it is dropped. Example: a JD reply
                    // with an empty shortTitle and clickUrl u takes the cached row whose clickUrl
                    // is u.
                    if (it.shortTitle.isNullOrEmpty()) {
                        var info = cacheData.firstOrNull { content ->
                            when (it.source) {//京东商品按clickUrl匹配
                                Platform.PLATFORM_JD.cName -> it.clickUrl == content.clickUrl
                                else -> it.itemId == content.itemId
                            }
                        }
                        if (info != null) {
                            info.overDue = true
                            targets.add(info)
                        }
                    } else {
                        targets.add(it)
                    }
                }
            } catch (e: Exception) {
            }
        }
        return targets
    }
}
