/*
 * Shows saved site bookmarks as a five-column, draggable grid backed by the local bookmark table,
 * with an "add" tile placed after the bookmarks. The presenter's loadBookmarks drives the
 * callbacks: getHomeBookmarkStart shows what is stored locally, and getHomeBookmarkSuccess merges
 * server entries into the table and then reloads. Bus events either append one new bookmark or
 * trigger a full reload. A long press enters edit mode for dragging. exitEditMode writes each
 * item's grid position back as its sorting number, and deleteHomeBookmark posts a signed delete
 * request. The adapter's list and the database are kept in step by clearing the adapter, refilling
 * it from the DAO and appending the "add" sentinel.
 */
package com.zalsara.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsara.R
import com.zalsara.activity.FingerBrowserController
import com.zalsara.adapter.HomeBookmarkAdapter
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.app.FingerApp
import com.zalsara.util.AppUtils
import com.zalsara.util.HashUtils
import com.zalsara.data.CloudData
import com.zalsara.data.HomeBookmarkData
import com.zalsara.db.DbManager
import com.zalsara.db.bean.HomeBookmarkBean
import com.zalsara.db.dao.HomeBookmarkBeanDao
import com.zalsara.presenter.BrowserDataOperatePresenter
import com.zalsara.presenter.HomeBookmarkContract
import com.zalsara.presenter.HomeBookmarkPresenter
import com.zalsara.rxbus.event.HomeBookmarkEvent
import com.zalsara.rxbus.RxBus
import com.zalsara.manager.AccountManager
import com.zalsara.manager.DeviceIdProvider
import com.zalsara.net.GsonProvider
import com.zalsara.widget.DefaultItemDecoration
import com.zalsara.widget.browser.BrowserHomeController
import com.zalsara.widget.recyclerviewdraghelper.SimpleItemTouchHelperCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_browserhome_screen_2.*
import net.wtking.dao.ext.deleteEntities
import net.wtking.dao.ext.findAll
import net.wtking.dao.ext.query
import net.wtking.dao.ext.saveEntity
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 浏览器主页第二屏--网址收藏界面
 */
class BrowserHomeSecondScreenFragment : Fragment(), HomeBookmarkContract.View {

    /**
     * Takes no arguments. The controllers are supplied afterwards through setBrowserController and
     * setBrowserHomeController; until then the safe calls skip navigation and scroll locking.
     */
    companion object {
        fun newInstance(): BrowserHomeSecondScreenFragment {
            return BrowserHomeSecondScreenFragment()
        }
    }

    /**
     * The root view is kept across view recreation, so the layout is inflated only once per
     * fragment instance.
     */
    private var mView: View? = null

    //浏览器控制器
    private var mBrowserController: FingerBrowserController? = null

    //浏览主页控制器
    private var mBrowerHomeController: BrowserHomeController? = null

    //网址收藏相关数据Presenter
    private var homeBookmarkPresenter: HomeBookmarkPresenter? = null

    //收藏上传同步Presenter
    private var browserDataOperatePresenter: BrowserDataOperatePresenter? = null

    //网址收藏Adapter
    private var mHomeBookmarkAdapter: HomeBookmarkAdapter? = null

    //网址收藏拖拽相关回调
    private var mItemTouchHelperCallback: SimpleItemTouchHelperCallback? = null

    /**
     * Held so that onDestroyView can stop bookmark events from reaching this fragment.
     */
    private var mDataChangedDisposable: Disposable? = null

    /**
     * Remembered so that initData can remove the previous decoration before adding a new one;
     * otherwise spacing would stack on the reused RecyclerView.
     */
    private var mItemDecoration: DefaultItemDecoration? = null

    /**
     * Remembered so that initData can detach the previous helper; this keeps two drag helpers from
     * acting on the same list.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null

    //网址收藏数据列表
    private var mHomeBookmarkBeanList: MutableList<HomeBookmarkBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater!!.inflate(R.layout.fragment_browserhome_screen_2, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The order matters: initData must create the adapter before loadBookmarks runs, because
        // the load callbacks write into that adapter.
        homeBookmarkPresenter = HomeBookmarkPresenter(this)
        browserDataOperatePresenter = BrowserDataOperatePresenter(null)
        initData()
        registeDataChangedListener()
        homeBookmarkPresenter?.loadBookmarks()
    }

    private fun registeDataChangedListener() {
        // Events are observed on the main thread because handleEvent changes the adapter and the
        // RecyclerView.
        mDataChangedDisposable = RxBus.toObservable(HomeBookmarkEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            handleEvent(it)
        })
    }

    /**
     * Either inserts a single bookmark in front of the trailing "add" tile or, when the event
     * carries no bookmark, reloads everything from the database.
     */
    private fun handleEvent(event: HomeBookmarkEvent) {
        if (event.bookmark != null) {
            mHomeBookmarkAdapter?.let {
                val bean: HomeBookmarkBean = event.bookmark!!
                // 新增的收藏放在末尾“添加”项之前
                bean.sortingNum = it.dataList.size - 1
                val daoSession = DbManager.getDaoSession()!!
                daoSession.homeBookmarkBeanDao.saveEntity(bean)
                it.updateItem(bean.sortingNum, bean)
                val addBookmarkBean = HomeBookmarkBean()
                addBookmarkBean.userWebID = "add"
                it.addItem(addBookmarkBean)
            }
        }else{
            loadData()
        }
    }

    private fun initData() {
        // The grid has five columns.
        val gridLayoutManager = GridLayoutManager(context,5)
        homeBookmarkList.layoutManager = gridLayoutManager

        mItemDecoration?.let { homeBookmarkList.removeItemDecoration(it) }
        // Item spacing is 15dp, converted to pixels.
        val itemDecoration = DefaultItemDecoration(AppUtils.dp2px(context, 15f))
        mItemDecoration = itemDecoration
        homeBookmarkList
            .addItemDecoration(itemDecoration)


        mHomeBookmarkAdapter = HomeBookmarkAdapter(context, mHomeBookmarkBeanList)
        homeBookmarkList.adapter = mHomeBookmarkAdapter


        // The drag callback is bound to the adapter, so drags reorder the adapter's list.
        mItemTouchHelperCallback = SimpleItemTouchHelperCallback.getCallback(mHomeBookmarkAdapter!!)
        var itemTouchHelper = ItemTouchHelper(mItemTouchHelperCallback)

        // Any helper from an earlier initData call is detached before the new one is attached.
        mItemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper.attachToRecyclerView(homeBookmarkList)
        mItemTouchHelper = itemTouchHelper
        mHomeBookmarkAdapter?.setItemEventListener(object : CommonRecyclerAdapter.OnItemEventListener {
            override fun onItemClick(position: Int, item: Any?) {
                handleClick(position, item as HomeBookmarkBean)
            }

            override fun onItemLongClick(position: Int, item: Any?) {
                handleLongClick(position, item as HomeBookmarkBean)
            }

            private fun handleClick(position: Int, data: HomeBookmarkBean) {

                // Taps are ignored in edit mode, so reordering or deleting never navigates away.
                if (!mHomeBookmarkAdapter!!.isEditMode) {
                    if (data.userWebID.equals("add")) {
                        var appVersionName = AppUtils.getVersionName(activity)
                        val daoSession = DbManager.getDaoSession()!!
                        // The placeholders in braces are filled below with the app version and the
                        // collected site ids.
                        var recommendWebSitesUrl = "https://m.bookmark-service.example/coolwebsite?clientid=999999&deviceType=android&v={versionName}&siteid={siteIds}"
                        var siteIds = ""
                        // Collects the serverId of every row whose From is 2 and joins them with a
                        // trailing comma. For example, ids 7 and 9 give "7,9,"; no matching rows
                        // give an empty value.
                        var list = daoSession.homeBookmarkBeanDao.query().where(HomeBookmarkBeanDao.Properties.From.eq(2)).list()
                        for (bean in list) {
                            siteIds += bean.serverId + ","
                        }
                        recommendWebSitesUrl = recommendWebSitesUrl.replace("{versionName}", appVersionName)
                        recommendWebSitesUrl = recommendWebSitesUrl.replace("{siteIds}", siteIds)
                        mBrowserController?.loadUrl(recommendWebSitesUrl)
                    } else {
                        mBrowserController?.loadUrl(data.serverUrl!!)
                    }
                }
            }

            private fun handleLongClick(position: Int, data: HomeBookmarkBean) {
                // A long press on the "add" tile turns long-press dragging off, so that tile
                // cannot be moved. On any other item it turns dragging on and, only on the first
                // press, enters edit mode, stops the home pager from scrolling and notifies the
                // browser controller.
                if (data.userWebID == "add") {
                    mItemTouchHelperCallback?.setLongPressDrag(false)
                } else {
                    mItemTouchHelperCallback?.setLongPressDrag(true)
                    if (!mHomeBookmarkAdapter!!.isEditMode) {
                        mHomeBookmarkAdapter!!.isEditMode = true
                        mBrowerHomeController?.onScrollEnable(false)
                        mBrowserController?.onBookmarkEditStart()
                    }
                }
            }
        })
        mHomeBookmarkAdapter?.setOnBookmarkDeleteListener(object : HomeBookmarkAdapter.OnDeleteListener {
            override fun onDelete(data: HomeBookmarkBean) {
                deleteHomeBookmark(data)
            }

        })
    }

    /**
     * Marks the bean "del" and sends it as the second list of CloudData. The local row is not
     * touched here, and nothing is sent when no user is logged in.
     */
    private fun deleteHomeBookmark(bean: HomeBookmarkBean) {
        val delBeans = ArrayList<HomeBookmarkBean>()
        bean.action = "del"
        delBeans.add(bean)
        val cloudData = CloudData(ArrayList(), delBeans, ArrayList())
        val userData = AccountManager.getUserData()
        if (userData != null) {
            // The timestamp is in seconds. The token hashes uid, platform, this timestamp and the
            // sign key joined with "&", and the same values are repeated as query parameters.
            val time = System.currentTimeMillis() / 1000
            val signStr = userData.uid + "&" + userData.platform + "&" + time + "&" + "YOUR_SIGN_KEY"

            val packageName = FingerApp.instance.packageName
            val appVersionName = AppUtils.getVersionName(FingerApp.instance)
            val deviceId = DeviceIdProvider.getDeviceId(FingerApp.instance)
            val url = "https://api.bookmark-service.example/browser/dataoperate/index.html" + "?token=" + HashUtils.hash(signStr, false) + "&snsid=" + userData.uid + "&pt=" + userData.platform + "&ts=" + time + "&package=" + packageName + "&v=" + appVersionName + "&qid=" + deviceId
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            // The request body is CloudData serialised to JSON with UTF-8 encoding.
            val requestBody = RequestBody.create(mediaType, GsonProvider.getGson()!!.toJson(cloudData))
            browserDataOperatePresenter?.postData(url, requestBody)
        }
    }

    /**
     * 更新顶部padding
     */
    fun updateTopPadding(topPadding: Int) {
        // Padding is only set when it changes, which avoids needless layout passes. Left, right
        // and bottom are forced to 0.
        if (homeBookmarkScrollView.paddingTop != topPadding) {
            homeBookmarkScrollView.setPadding(0, topPadding, 0, 0)
        }
    }

    /**
     * Shows the local bookmarks immediately while the server request is in flight.
     */
    override fun getHomeBookmarkStart() {
        loadData()
    }

    /**
     * Merges the server list into the local table and then rebuilds the grid from the table.
     */
    override fun getHomeBookmarkSuccess(dataList: List<HomeBookmarkData>) {
        mHomeBookmarkAdapter?.clear()
        val daoSession = DbManager.getDaoSession()!!
        var beans = daoSession.homeBookmarkBeanDao.query().where(HomeBookmarkBeanDao.Properties.EditState.eq(0)).list()
        // When 15 or more stored rows have EditState 0, all of those rows are deleted before the
        // merge.
        if (beans.size >= 15) {
            daoSession.homeBookmarkBeanDao.deleteEntities(beans)
        }
        //更新本地数据
        for (i in 0 until dataList.size) {
            val data = dataList[i]
            // Rows are matched by server id: an existing row is updated in place, and otherwise a
            // new row is created.
            var bean = findLocalDataByServerId(data.id)
            if (bean == null) {
                bean = HomeBookmarkBean()
            }

            // The id is a hash of the server URL, so the same URL always yields the same
            // userWebID.
            bean.userWebID = "${HashUtils.hash(data.sl, true)}"
            bean.serverId = data.id //服务器端ID
            bean.serverUrl = data.sl //服务器端资料信息
            bean.serverName = data.sn //服务器名称
            bean.serverImage = data.ln //图标
            bean.editState = data.allowdel //是否可以删除标记
            bean.cfTag = data.cf
            // SSSS pads milliseconds to four digits. addTime is overwritten on existing rows as
            // well, so it equals updateTime after each sync.
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(Date())
            bean.addTime = now
            bean.updateTime = now
            bean.from = 1
            DbManager.getDaoSession()!!.homeBookmarkBeanDao.saveEntity(bean)
        }

        //重新加载本地数据
        val localDaoSession = DbManager.getDaoSession()!!
        // The adapter is refilled from the whole table, and then the "add" tile is appended last,
        // as loadData does.
        mHomeBookmarkAdapter?.setData(localDaoSession.homeBookmarkBeanDao.findAll())
        mHomeBookmarkAdapter?.notifyDataSetChanged()
        var addBookmarkBean = HomeBookmarkBean()
        addBookmarkBean.userWebID = "add"
        mHomeBookmarkAdapter?.addItem(addBookmarkBean)
    }

    /**
     * 通过ServerId查找本地数据
     */
    private fun findLocalDataByServerId(serverId: String): HomeBookmarkBean? {
        val daoSession = DbManager.getDaoSession()!!
        // Only the first matching row is returned; null means no local row has that server id.
        var list = daoSession.homeBookmarkBeanDao.query().where(HomeBookmarkBeanDao.Properties.ServerId.eq(serverId)).list()
        if (list != null && list.size > 0) {
            return list[0]
        }
        return null
    }

    /**
     * Failures are ignored, so the grid keeps whatever getHomeBookmarkStart loaded.
     */
    override fun getHomeBookmarkFail(errorId: String, error: String) {
    }

    private fun loadData() {
        // Clearing first keeps setData from leaving stale items and a second "add" tile.
        mHomeBookmarkAdapter?.clear()
        val daoSession = DbManager.getDaoSession()!!
        val list = daoSession.homeBookmarkBeanDao.findAll()
        mHomeBookmarkAdapter?.setData(list)
        mHomeBookmarkAdapter?.notifyDataSetChanged()
        var addBookmarkBean = HomeBookmarkBean()
        addBookmarkBean.userWebID = "add"
        mHomeBookmarkAdapter?.addItem(addBookmarkBean)
    }

    /**
     * 退出编辑模式
     */
    fun exitEditMode() {
        // Leaves edit mode and lets the home pager scroll again before saving the new order.
        mHomeBookmarkAdapter?.isEditMode = false
        mBrowerHomeController?.onScrollEnable(true)

        //更新网址收藏列表顺序
        mHomeBookmarkAdapter?.let {
            var i = 0
            // Each bookmark's sortingNum is set to its current adapter index and saved, while the
            // "add" tile is skipped. For example, after dragging to [C, A, add], C gets 0 and A
            // gets 1.
            while (i < it.dataList.size) {
                if ((it.dataList[i] as HomeBookmarkBean).userWebID == "add") {
                    i++
                    continue
                }
                val bean = it.dataList[i] as HomeBookmarkBean
                bean.sortingNum = i
                val daoSession = DbManager.getDaoSession()!!
                daoSession.homeBookmarkBeanDao.saveEntity(bean)
                i++
            }
        }
    }


    fun setBrowserController(browserController: FingerBrowserController?) {
        mBrowserController = browserController
    }

    fun setBrowserHomeController(browerHomeController: BrowserHomeController?) {
        mBrowerHomeController = browerHomeController
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view itself is cached, so only the event subscription is released here; this keeps
        // events from updating a detached list.
        if (mDataChangedDisposable != null && !mDataChangedDisposable!!.isDisposed) {
            mDataChangedDisposable!!.dispose()
        }
    }
}
