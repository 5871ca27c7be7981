/*
 * Shows one news category as a pull-to-refresh list whose data comes from NewsPresenter through
 * the getNewsStart, getNewsSuccess, getNewsFail and getNewsCache callbacks. Loading starts in
 * lazyLoad once the view exists and the fragment is visible. Per-category state in AppSettings
 * decides whether to reset everything, refresh, or show cached data; that state is the
 * last-success time, paging indexes, start keys, idx and passback. Refresh results are put at the
 * front of the adapter and load-more results at the end, and mCurrentIndex below 2 marks a
 * refresh. Before display, requestAd takes inner ad entries out of each batch: list-position ads
 * are kept and indexed for scroll-driven loading, and detail-position ads are removed and handed
 * to NewsWebActivity as the "ads" extra.
 */
package com.torromex.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.InviteActivity
import com.torromex.activity.NewsWebActivity
import com.torromex.adapter.NewsAdapter
import com.torromex.adapter.NewsRecyclerAdapter
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.data.AdRequestPre
import com.torromex.data.enums.AdFrom
import com.torromex.data.enums.AdType
import com.torromex.data.enums.NewsActivityType
import com.torromex.data.enums.RxEvent
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.NewsAdListBean
import com.torromex.db.bean.NewsRetBean
import com.torromex.db.bean.SeenNewsBean
import com.torromex.ext.decryptText
import com.torromex.ext.isInnerAd
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.scaleXY
import com.torromex.ext.startActivity
import com.torromex.manager.AppSettings
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.NewsPresenter
import com.torromex.presenter.contract.NewsContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.InviteStateEvent
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.TaskFinishedDialog
import com.torromex.widget.novelreader.MLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_tab_list.*
import java.io.Serializable
import net.wtking.db.utils.DaoUtils

/**
 * mIsLoading is set by getNewsStart and cleared by getNewsSuccess or getNewsFail. While it is set,
 * refreshNews and load-more send no new request.
 */
class TabNewsFragment : Fragment(), NewsContract.View {

    /**是否是视频作品的频道*/
    private var mIsVideoCategory: Boolean = false
    /**
     * Root view inflated once and reused, so returning to this tab keeps the list that was already
     * built.
     */
    private var mView: View? = null
    private var presenter: NewsPresenter? = null
    /**
     * Full-reset interval in milliseconds; the default 1000*60*60 is 3,600,000. onViewCreated
     * replaces it from AppSettings, and getNewsSuccess replaces it when the server sends a
     * non-zero fullInterval in minutes.
     */
    private var ALLREFRESHTIME = 1000 * 60 * 60
    /**
     * Refresh interval in milliseconds; the default is 1,200,000. When the time since the last
     * success falls in [AUTOREFRSHTIME, ALLREFRESHTIME), lazyLoad refreshes instead of showing the
     * cache.
     */
    private var AUTOREFRSHTIME = 1000 * 60 * 20
    /**
     * Holds only the most recent server batch after ad extraction, not the whole adapter contents.
     * notifyNewsData checks it for emptiness.
     */
    private var mNewsListBeanList: MutableList<NewsAdListBean> = ArrayList<NewsAdListBean>()
    private var mNewsAdapter: NewsAdapter? = null
    /**
     * Page index sent on pull refreshes that are not first loads. It starts at -1 and
     * getNewsSuccess lowers it by one after each such refresh, saving it per category.
     */
    private var mPullIndex = -1
    /**
     * Next page for load-more. It starts at 2, is raised after each appended batch, and is
     * persisted per category.
     */
    private var mLoadMoreIndex = 2
    var isSuccess = false
    var isViewCreaded = false
    /**
     * Page index of the latest request; getNewsSuccess treats values below 2 as a pull-down
     * refresh.
     */
    private var mCurrentIndex = 1
    private var mPageSize = 20
    /**
     * Count taken from getRealCount of the last success. getNewsData sends it negated on refreshes
     * and as-is on load-more.
     */
    private var idx = 0
    /**
     * Only the first getNewsCache call fills the adapter; later calls just raise this counter
     * until clearData resets it to 1.
     */
    private var getCacheNum = 1
    private var getSuccessNum = 1
    private var isNeedRequsetAd = false
    /**
     * Scroll threshold for list ads. It starts at 4 and moves forward by 5 each time a window of
     * ads is requested.
     */
    private var requestAdIndex = 4
    private var mNewsRetBean: NewsRetBean? = null
    /**
     * Position of the last tapped activity item; onResume redraws that row.
     */
    private var mActivityIndex = -1
    private var passback = ""
    /**
     * True for load-more and false after refreshNews; getNewsData uses it to choose the sign of
     * idx.
     */
    private var isPullOnLoad = false
    private var mIsLoading = false
    private var mMakeMoneySkillsIndex = 0
    var isVisible2User = false
    private var categoryName: String? = ""
    private var mStartKey = ""
    private var mNewKey = ""
    /**
     * Shared by the scroll listener, which reads the last fully visible position, and by
     * scrollToTop.
     */
    private val mNewsLayoutManager: LinearLayoutManager = MLinearLayoutManager(context)
    /**
     * Supplies city and a "latitude,longitude" string for every news request.
     */
    private var firstScreenFragment: HomeNewsFragment = HomeNewsFragment.instance
    /**
     * Batch index mapped to ad type for list-position inner ads only. The map is rebuilt by each
     * requestAd call and read by the scroll listener in windows of five.
     */
    private val requestListAds: MutableMap<Int, AdType> = mutableMapOf()
    /**
     * List-position ad requests with their adapter positions, rebuilt by each requestAd call.
     */
    private var mAdRequestQueue: MutableList<AdRequestPre> = mutableListOf()
    /**
     * Detail-position ad requests from the last batch that had any; a batch without them leaves
     * the previous contents in place.
     */
    private var mNewsDetailAds: MutableList<AdRequestPre> = mutableListOf()


    /**
     * The cached view may still be attached to the container from an earlier creation. It is
     * detached first, because returning a view that already has a parent makes the fragment
     * manager throw when it adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tab_list, null)
        }
        //每个页面的view数据
        val mParent = mView!!.parent
        if (mParent is ViewGroup) {
            mParent.removeView(mView)
        }
        LogUtils.logD(this, "tabnewsfragment9527", "name$this")
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Intervals are stored per category. categoryName comes from newInstance and keys every
        // AppSettings lookup in this class.
        ALLREFRESHTIME = AppSettings.instance.getCateFullInterval(categoryName!!)
        AUTOREFRSHTIME = AppSettings.instance.getCateInterval(categoryName!!)
        presenter = NewsPresenter(this)
        // The empty view stays up until the first cache or success callback hides it.
        emptyView.visibility = View.VISIBLE
        makeMoneySkills()
        commonList.layoutManager = mNewsLayoutManager
        refrashLayout.setEnableLoadMore(true)
        refrashLayout.setEnableRefresh(true)
        // The adapter starts with one placeholder item titled "#emptyTag#". getNewsSuccess clears
        // a one-item adapter before prepending the first real batch.
        val newsAdListBean = NewsAdListBean()
        newsAdListBean.title = "#emptyTag#"
        mNewsAdapter = activity?.let {
            val list = mutableListOf(newsAdListBean)
            NewsAdapter(it, list)
        }
        (commonList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        commonList.adapter = mNewsAdapter

        // Load-more first reloads the saved paging state. The start key is stored as
        // "endKey,newKey". If the stored value has no comma, index 1 throws after mStartKey is
        // already set. For example, "" leaves mStartKey as "" and mNewKey at its previous value.
        refrashLayout.setOnLoadMoreListener {

            if (!mIsLoading) {
                isPullOnLoad = true
                try {
                    mLoadMoreIndex = AppSettings.instance.getCateLoadMoreIndex(categoryName!!)
                    idx = AppSettings.instance.getCateIdx(categoryName!!)
                    mStartKey = AppSettings.instance.getCateStartKey(categoryName!!).split(",")[0]
                    mNewKey = AppSettings.instance.getCateStartKey(categoryName!!).split(",")[1]
                } catch (e: Exception) {

                }
                // If the full interval has passed since the last success, a full refresh replaces
                // the load-more, because the old paging keys are discarded.
                if ((System.currentTimeMillis() - AppSettings.instance.getCateTime(categoryName!!)) >= ALLREFRESHTIME) {
                    tempEmptyView.visibility = View.VISIBLE
                    refreshNews()
                } else {
                    getNewsData(mLoadMoreIndex, mStartKey, mNewKey, idx, firstScreenFragment.city)
                }
            }
            // Fallback that stops the footer after 8000 ms even when no callback finishes it.
            mHandler.postDelayed(Runnable {
                refrashLayout?.finishLoadMore()
            }, 8000)

        }
        // A manual pull asks for mPullIndex rather than page 1, unless refreshNews decides the
        // full interval has expired.
        refrashLayout.setOnRefreshListener {
            tempEmptyView.visibility = View.VISIBLE
            refreshNews(false)
        }

        //点击事件
        mNewsAdapter?.setOnItemClickListener(object : NewsRecyclerAdapter.OnItemClickListener<NewsAdListBean> {

            // Ad items whose description contains "#activity#" go to onTaskClick. Every other item
            // opens the article page.
            override fun onItemClick(position: Int, item: NewsAdListBean) {
                if (item.getIsAD() == 1) {
                    if (item.description.contains("#activity#")) {
                        onTaskClick(item.description, position)
                        return
                    }
                }
                val bundle = Bundle()
                // Dims the title to mark the item as read. The row is redrawn 500 ms later, after
                // the article page has started.
                item.titleColor = Color.parseColor("#40343842")
                // The source URL is stored encoded and is decoded with decryptText before it is
                // handed on.
                bundle.putString("url", decryptText(item.sourceUrl, true))
                bundle.putString("videoNews", item.videoNews)
                bundle.putString("categoryName", categoryName)
                bundle.putString("title", item.getTitle())
                bundle.putBoolean("isVideoCategory", mIsVideoCategory)
                item.getImagesList().firstOrNull()?.imgPath?.takeIf { it.isNotEmpty() }?.let {
                    bundle.putString("picUrl", it)
                }
                try {
                    // Passes the detail-position ad types from the last requestAd. The Bundle
                    // needs a Serializable value; if the cast fails, the page opens without the
                    // extra.
                    bundle.putSerializable("ads", mAdRequestType as Serializable)
                } catch (e: Exception) {

                }
                activity?.let {
                    it.startActivity<NewsWebActivity>(bundle, NewsWebActivity.requestCode)
                }
                //用一个handler的回调把延时的任务抛到主线程执行
                Handler().postDelayed({ mNewsAdapter?.notifyItemChanged(position) }, 500)
                //记录历史新闻
                DaoUtils.insert(DatabaseManager.getSession()!!.seenNewsBeanDao, SeenNewsBean().apply {
                    title = item.getTitle()
                    url = item.sourceUrl
                })
            }


            override fun onItemLongClick(position: Int, item: NewsAdListBean) {

            }


        })

        // Must be set before lazyLoad, which returns early otherwise. Visibility can arrive before
        // the view exists, so both this point and setUserVisibleHint call lazyLoad.
        isViewCreaded = true
        if (isVisible2User) {
            lazyLoad()
        }

        //滑动到一定的位置时就加载广告
        commonList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //获取可见的item position
                val lastIndex = mNewsLayoutManager.findLastCompletelyVisibleItemPosition()
                if (lastIndex + 2 > requestAdIndex) {
                    val ads = mutableListOf<AdType>()
                    val truncation = requestListAds.filterKeys { position -> position > requestAdIndex && position <= requestAdIndex + 5 }
                    truncation.forEach { (position, adType) -> ads.add(adType) }
                    doGetNewsListAds(ads)
                    requestAdIndex += 5
                }
            }

        })

        //重新请求广告回调
        mNewsAdapter?.setAdClickListener(object : NewsAdapter.OnAdClickListener<NewsAdListBean> {
            // Ad rows call back here with their position and item.
            override fun onAdClick(position: Int, item: NewsAdListBean) {
                refreshAd(position, item)
            }

        })
    }

    /**
     * Cycles through the "|"-separated label values one per call and wraps to the start at the
     * end. For "a|b", calls show a, b, a.
     */
    private fun makeMoneySkills() {
        val makeMoneyActivities = AppSettings.instance.getLabelValue("key_zhuanqianjiqiao").split("|")
        if (makeMoneyActivities.isEmpty()) return
        if (mMakeMoneySkillsIndex == makeMoneyActivities.size) {
            mMakeMoneySkillsIndex = 0
            makeMoneySkills.text = makeMoneyActivities[mMakeMoneySkillsIndex++]
        } else {
            makeMoneySkills.text = makeMoneyActivities[mMakeMoneySkillsIndex++]
        }
    }

    /**
     * Stores the position before the login check, so onResume redraws the row even when only the
     * login dialog was shown. Types are matched against NewsActivityType values.
     */
    private fun onTaskClick(type: String, position: Int) {
        mActivityIndex = position
        if (AppSettings.instance.getLoginToken().isEmpty()) {
            activity?.let {
                DialogHelper.instance.showNoLoginDialog(it)
            }
            return
        }
        if (type == NewsActivityType.INVITE.type) {// 邀新赚钱
            activity?.let {
                it.startActivity<InviteActivity>()
            }
        } else if (type == NewsActivityType.VIDEO.type) {

        } else if (type == NewsActivityType.SHOPING.type) {
            RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))
        }    // 线上返利
    }

    override fun onResume() {
        // Redraws the row of the last tapped activity item, if notifyNewsData's bounds allow it.
        super.onResume()
        //设置推荐图片显示
        notifyNewsData(mActivityIndex)
        LogUtils.logD(this, "tabnewsFragment", "onResume")
    }

    /**
     * 告知当前Fragment是否展示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Recorded so notifyNewsData skips work while this tab is hidden.
        isVisible2User = isVisibleToUser
        if (isVisibleToUser) {
            lazyLoad()
        }
        LogUtils.logD(this, "tabnewsFragment", "isVisibleToUser:$isVisibleToUser")
    }

    override fun getNewsStart() {
        // Marks a request in flight and shows the loading placeholder.
        mIsLoading = true
        view?.findViewById<View>(R.id.tempEmptyView)?.visibility = View.VISIBLE
    }

    /**
     * Latitude and longitude come from "lat,lng". A string without a comma keeps both at "0". A
     * refresh with idx 20 sends -20, while load-more sends 20. toFloat throws on text that is not
     * a number.
     */
    private fun getNewsData(pageIndex: Int, startKey: String, newKey: String, idx: Int, city: String) {
        mCurrentIndex = pageIndex
        var latitude = "0"
        var longitude = "0"
        val latLng = firstScreenFragment.latLngString
        val arrays = latLng.split(",")
        if (arrays.size != 1) {
            latitude = arrays[0]
            longitude = arrays[1]
        }
        val isRefreshTemp: Int = if (!isPullOnLoad && idx != 0) {
            -idx
        } else {
            idx
        }
        presenter?.loadNews(categoryName!!, pageIndex, mPageSize, startKey, newKey, isRefreshTemp, city, latitude.toFloat(), longitude.toFloat(), AppSettings.instance.getCatePassback(categoryName ?: ""))
    }

    /**
     * Posted to the main looper so it runs after the current callback, once the view may exist. If
     * the last success is at least ALLREFRESHTIME old and the network is up, it refreshes. The
     * second check then runs as well. After 5 minutes with the defaults, the time is outside the
     * range, so the cache is shown. After 30 minutes it is inside the range, so refreshNews(false)
     * runs. A category that was never loaded has time 0, so the elapsed time is huge.
     */
    private fun lazyLoad() {
        Handler().post(Runnable {
            if (!isViewCreaded || activity == null) {
                return@Runnable
            }
            if ((System.currentTimeMillis() - AppSettings.instance.getCateTime(categoryName!!)) >= ALLREFRESHTIME) {
                activity?.let {
                    if (it.isNetworkAvailable()) {
                        // 显示刷新的动画
                        showRefreshAaim()
                        refreshNews()
                    }
                }
            }
            if ((System.currentTimeMillis() - AppSettings.instance.getCateTime(categoryName!!)) !in AUTOREFRSHTIME..(ALLREFRESHTIME - 1)) {
                view?.findViewById<View>(R.id.tempEmptyView)?.visibility = View.GONE
                // Cached data wins over a network request when it exists. Without a cache, a first
                // request is made only if no batch has arrived yet.
                val typeList = AppSettings.instance.getCachedAdData(categoryName!!)
                if (typeList != null) {
                    getNewsCache(typeList!!)
                    return@Runnable
                }
                if (mNewsListBeanList.isEmpty()) {
                    // 显示刷新动画
                    showRefreshAaim()
                    refreshNews()
                }
            } else {
                showRefreshAaim()
                refreshNews(false)
            }
        })

    }

    /**
     * In SmartRefreshLayout's autoRefresh(delay, duration, dragRate, animationOnly), true only
     * plays the header animation. The refresh listener is not fired, so callers invoke refreshNews
     * themselves.
     */
    private fun showRefreshAaim() {
        // 显示刷新的动画
        refrashLayout?.autoRefresh(0, 300, 1f, true)
    }

    /**
     * isOnceLoad true requests page 1. Manual pulls pass false to use mPullIndex. An expired full
     * interval with the network up resets all paging state and forces page 1.
     */
    private fun refreshNews(isOnceLoad: Boolean = true) {
        var onceLoad = isOnceLoad
        // 如果真的超过了总的刷新时间长度则清空缓存
        if (System.currentTimeMillis() - AppSettings.instance.getCateTime(categoryName!!) >=
                ALLREFRESHTIME) {
            activity?.let {
                if (it.isNetworkAvailable()) {
                    clearData()
                    onceLoad = true
                }
            }
        }
        // Placed after the reset, so the stored state is cleared even while a request is in
        // flight. No second request is sent.
        if (mIsLoading) return
        // Offline with no cache, the header is stopped and nothing is requested. Offline with a
        // cache, the request still goes out.
        if (!activity!!.isNetworkAvailable() && AppSettings.instance.getCachedAdData(categoryName!!) == null) {
            if (!activity!!.isNetworkAvailable()) refrashLayout?.finishRefresh()
            return
        }
        isPullOnLoad = false
        mPullIndex = AppSettings.instance.getCatePullIndex(categoryName!!)

        try {
            // Each half of "endKey,newKey" falls back to "" on its own when missing.
            mStartKey = AppSettings.instance.getCateStartKey(categoryName!!).split(",")[0]
        } catch (e: Exception) {
            mStartKey = ""
        }


        try {
            mNewKey = AppSettings.instance.getCateStartKey(categoryName!!).split(",")[1]
        } catch (e: Exception) {
            mNewKey = ""
        }
        idx = AppSettings.instance.getCateIdx(categoryName!!)
        // Page 1 for first loads; otherwise the negative pull index, such as -1 or -2.
        getNewsData(if (onceLoad) 1 else mPullIndex, mStartKey, mNewKey, idx, firstScreenFragment.city)
    }

    override fun getNewsCache(newsRetBean: NewsRetBean) {
        // Hides both placeholders, because cached rows are about to be shown.
        view?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
        view?.findViewById<View>(R.id.tempEmptyView)?.visibility = View.GONE
        if (getCacheNum == 1) {
            val newsListBeans = newsRetBean.getNewsList()
            try {
                val titleOld = newsListBeans[0].getTitle()
                // Skips the cache when its first title matches the first title of the current
                // server result, so fresh data is not replaced by the same items. An empty list or
                // no server result throws here, and the cache is shown anyway.
                if (titleOld == mNewsRetBean?.getNewsList()!![0].getTitle()) {
                    return
                }
            } catch (e: Exception) {
            }
            var newsAdDataList: MutableList<NewsAdListBean> = withAd(newsListBeans)
            try {
                // Ad extraction on cached data runs only when the owner has enabled it through
                // setIsNeedRequsetAd and mImmediately is set.
                if (isNeedRequsetAd && mImmediately) {
                    requestAdOnCache(false)
                    LogUtils.logD(this, "ADPresenter", "categoryName$categoryName")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cached rows replace everything in the adapter, including the placeholder.
            mNewsAdapter?.clear()
            mNewsAdapter?.addAll(newsAdDataList)
        }
        getCacheNum++
    }

    /**
     * 之前没有Ad型的新闻
     */
    fun requestAdOnCache(immediately: Boolean) {
        // With true it only stores the flag. With false it reruns ad extraction on the cached
        // batch. The list returned by requestAd is not used; only the ad bookkeeping fields
        // change.
        if (immediately) {
            mImmediately = immediately
            return
        }
        val cachedAdData: NewsRetBean? = AppSettings.instance.getCachedAdData(categoryName ?: "")
        val adNewsDatas: List<NewsRetBean.NewsListBean>? = cachedAdData?.getNewsList()
        LogUtils.logD(this, "AdManagerLog", "adNewsDatas:$adNewsDatas")
        adNewsDatas?.forEach { bean -> LogUtils.logD(this, "AdManagerLog", "positionType:${bean.getPositionType()}") }
        adNewsDatas?.let {
            requestAd(withAd(it), true)
        }
    }

    /*
     * 把NewsRetBean.NewsListBean转化成NewsAdListBean
     */
    private fun withAd(datas: List<NewsRetBean.NewsListBean>): MutableList<NewsAdListBean> {
        // Wraps each server entry in a new NewsAdListBean; an empty input gives an empty list.
        return datas.map { NewsAdListBean(it) }.toMutableList()
    }

    override fun getNewsSuccess(newsRetBean: NewsRetBean) {
        // Results that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded || !NavBarUtils.isFragmentAlive(this)) {
            return
        }
        RxBus.post(InviteStateEvent(RxEvent.NewsRefreshEnd))
        emptyView.visibility = View.GONE
        tempEmptyView.visibility = View.GONE
        makeMoneySkills.visibility = View.GONE
        getSuccessNum++
        mNewsRetBean = newsRetBean
        val newsListBeans = newsRetBean.getNewsList()
        mNewsListBeanList = withAd(newsListBeans)
        //指定广告位加载的item位置
        try {
            // A new batch starts the scroll ad windows again from threshold 4.
            requestAdIndex = 4
            mNewsListBeanList = requestAd(mNewsListBeanList, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The passback and idx returned here are saved per category and sent with the next
        // request.
        passback = newsRetBean.getPassback() ?: ""
        idx = newsRetBean.getRealCount()
        val interval = newsRetBean.getInterval()
        val fullInterval = newsRetBean.getFullInterval()
        // The server sends minutes. For example, 15 becomes 15 * 1000 * 60 = 900,000 ms. A value
        // of 0 keeps the current interval.
        if (interval != 0) {
            AppSettings.instance.setCateInterval(categoryName!!, interval * 1000 * 60)
            AUTOREFRSHTIME = interval * 1000 * 60
        }
        if (fullInterval != 0) {
            AppSettings.instance.setCateFullInterval(categoryName!!, fullInterval * 1000 * 60)
            ALLREFRESHTIME = fullInterval * 1000 * 60
        }
        AppSettings.instance.setCatePassback(categoryName ?: "", passback)
        AppSettings.instance.setCateIdx(categoryName ?: "", idx)
        // 如果真的超过了总的刷新时间长度则清空缓存
        if (System.currentTimeMillis() - AppSettings.instance.getCateTime(categoryName!!) >=
                ALLREFRESHTIME && !mNewsAdapter!!.dataList.isEmpty()) {
            mNewsAdapter?.clear()
        }
        // The banner replaces "{number}" with the batch size, so 12 items shows 12. It hides after
        // 1500 ms, and the header finishes after 1000 ms.
        if (mCurrentIndex < 2) {// 下拉刷新才走如下逻辑
            tabTvAnim?.visibility = View.VISIBLE
            tabTextBg?.visibility = View.VISIBLE
            refreshHeader?.stopAnim()
            tabTvAnim?.text = resources?.getString(R.string.findSomeNewData)?.replace("{number}", mNewsListBeanList.size.toString())
            tabTvAnim?.let {
                it.scaleXY(0f, 1f, 300)
            }
            Handler().postDelayed({
                view?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
                view?.findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.finishRefresh()
            }, 1000)
            Handler().postDelayed({
                tabTvAnim?.visibility = View.GONE
                tabTextBg?.visibility = View.GONE
            }, 1500)
            commonList.scrollToPosition(0)
            // Only refreshes that used the pull index lower it, for example from -1 to -2. Page-1
            // loads leave it alone.
            if (mCurrentIndex != 1) {
                mPullIndex -= 1
                AppSettings.instance.setCatePullIndex(categoryName ?: "", mPullIndex)
            }

            // A single item, such as the placeholder from onViewCreated, is removed before the
            // batch is prepended.
            if (mNewsAdapter?.datas?.size == 1) {
                mNewsAdapter?.clear();
            }
            mNewsAdapter?.addAllFirst(mNewsListBeanList)

            mCurrentIndex++
        } else if (mCurrentIndex >= 2) {// 上拉加载走如下逻辑
            // The load-more branch stops the footer right away and appends the batch. The next
            // page number is saved for the following pull-up.
            mHandler.removeMessages(0)
            footer.setFinishDuration(5);
            refrashLayout.finishLoadMore()
            mNewsAdapter?.addAll(mNewsListBeanList)
            mLoadMoreIndex++
            AppSettings.instance.setCateLoadMoreIndex(categoryName ?: "", mLoadMoreIndex)
        }
        // Saved as "endKey,newKey" so refreshNews and load-more can split it again. Missing keys
        // are saved as empty halves.
        AppSettings.instance.setCateStartKey(categoryName ?: "", (newsRetBean.getEndKey() ?: "") + "," + (newsRetBean.getNewkey() ?: ""))
        // This timestamp drives every interval check in lazyLoad, refreshNews, load-more and this
        // method.
        AppSettings.instance.setCateTime(categoryName!!, System.currentTimeMillis())
        mIsLoading = false

        isSuccess = true
        makeMoneySkills()
    }

    /**
     * Stops both header and footer as failed. mIsLoading is cleared whatever the index or status,
     * so the next pull can request again.
     */
    override fun getNewsFail(status: String, msg: String, index: Int) {
        RxBus.post(InviteStateEvent(RxEvent.NewsRefreshEnd))
        try {
            refrashLayout?.finishLoadMore(false)
            refrashLayout?.finishRefresh(false)
            val finishDuration = footer?.setFinishDuration(500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (index > 1) {
            mIsLoading = false
            return
        }
        if (status == "-100") {
            mIsLoading = false
        } else {
            mIsLoading = false
        }

    }

    /**
     * Handler for the 8-second load-more fallback.
     */
    private var mHandler = Handler()

    fun scrollToTop() {
        commonList?.let {
            // Posted so it runs after the pending layout. It first jumps to the top. If row 0 is
            // laid out, it then places row 0 at an offset of the list height minus the row height,
            // which puts the row's bottom at the list's bottom.
            it.post {
                mNewsLayoutManager.scrollToPositionWithOffset(0, 0)
                commonList.stopScroll()
                val view = mNewsLayoutManager.findViewByPosition(0)
                view?.let { it1 -> mNewsLayoutManager.scrollToPositionWithOffset(0, commonList.measuredHeight - it1.measuredHeight) }
            }
        }
    }

    /**
     * Runs only when the adapter exists, a batch has loaded and the tab is visible. Only positions
     * from 1 to size-2 are redrawn; with 10 rows, that is indexes 1 to 8.
     */
    private fun notifyNewsData(index: Int = -1) {
        // 通知推荐频道图片
        if (mNewsAdapter == null || mNewsListBeanList.size <= 0) {
            return
        }
        if (!isVisible2User) {
            return
        }
        if (index > 0) {
            if (index < (mNewsAdapter?.dataList?.size ?: 0) - 1) {
                mNewsAdapter?.notifyItemChanged(index)
            }
        }
        LogUtils.logD(this, "notifyNewsData", "index:$index")
    }

    fun setIsNeedRequsetAd(isNeedRequsetAd: Boolean) {
        this.isNeedRequsetAd = isNeedRequsetAd
    }

    private var mImmediately = true

    /**
     * Public entry that runs the same interval and cache checks as becoming visible.
     */
    fun showNews() {
        lazyLoad()
    }

    /**
     * Returns the stored paging state and the in-memory counters to their starting values. The
     * last-success time and the adapter contents are left unchanged.
     */
    private fun clearData() {
        AppSettings.instance.setCateIdx(categoryName!!, 0)
        AppSettings.instance.setCateLoadMoreIndex(categoryName!!, 2)
        AppSettings.instance.setCatePullIndex(categoryName!!, -1)
        AppSettings.instance.setCateStartKey(categoryName!!, "")
        AppSettings.instance.setCatePassback(categoryName!!, "")
        mPullIndex = -1
        mLoadMoreIndex = 2
        mCurrentIndex = 1
        mPageSize = 20
        getCacheNum = 1
        getSuccessNum = 1
        mStartKey = ""
        mNewKey = ""
        idx = 0
    }

    /**
     * Asks for the video ad task only when TaskManager reports it can be completed. When points
     * are granted, it shows the reward dialog and redraws the row at index.
     */
    private fun doVideoAdComplete(index: Int) {
        TaskManager.instance.getTaskInfo(Enums.TaskType.AD_VIDEO).let {
            if (it.isCanComplete) {
                TaskManager.instance.requestTask(Enums.TaskType.AD_VIDEO, taskResult = object : TaskManager.ITaskResult {
                    override fun onMessage(msg: String) {
                        LogUtils.logE(this, "taskAdvideo->onFailed:", msg)
                    }

                    override fun onError(msg: String) {
                        LogUtils.logE(this, "taskAdvideo->onError:", msg)
                    }

                    override fun onIntegralGained(integral: Int) {
                        activity?.let {
                            TaskFinishedDialog(it, "看视频广告", integral.toString()).apply {
                                setBtnClickCallback(object : TaskFinishedDialog.BtnClickCallback {
                                    override fun toGetMoreTaskClick() {
                                        RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.TASK))
                                    }
                                })
                            }
                        }?.show()
                        notifyNewsData(index)
                    }
                })
            }
        }
    }

    /**
     * animationOnly false makes SmartRefreshLayout fire the refresh listener, which calls
     * refreshNews(false). Offline, the header is stopped right away.
     */
    fun autoRefresh() {
        LogUtils.logD(this, "showMainPageFragment", "refrashLayout:${refrashLayout}")
        refrashLayout?.autoRefresh(0, 200, 1f, false)
        if (!SharkApp.requireTopActivity().isNetworkAvailable())
            refrashLayout?.finishRefresh()
    }

    /**
     * Inner ad entries whose positionType equals AD_TYPE_LIST stay in the list. They are recorded
     * by batch index in requestListAds and by adapter position in mAdRequestQueue. All other inner
     * ads are keyed by their sequence and removed from the returned list.
     */
    private fun requestAd(newsListBeanList: MutableList<NewsAdListBean>, cache: Boolean): MutableList<NewsAdListBean> {
        // 新闻详情页广告类型
        val adTypes = mutableListOf<AdType>()
        val mutableListOf = mutableListOf<AdRequestPre>()
        this.mAdRequestQueue.clear()
        this.requestListAds.clear()
        for ((index, item) in newsListBeanList.withIndex()) {
            // Load-more batches are offset by the current adapter count; refresh and cache batches
            // are not. With 25 rows in the adapter, load-more index 3 becomes 28.
            val adIndex = if (mCurrentIndex > 1 && !cache) index + (mNewsAdapter?.itemCount ?: 0) else index

            LogUtils.logD(this, "getNewsSuccess", "adIndex:$adIndex")
            LogUtils.logD(this, "getNewsSuccess", "index:$index")

            if (item.isInnerAd()) {
                when (item.title) {
                    AdType.GDT_NORMAL.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.GDT_NORMAL
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.GDT, AdType.GDT_NORMAL, item))
                    } else {
                        adTypes += AdType.GDT_NORMAL
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.GDT, AdType.GDT_NORMAL, item)
                    }
                    AdType.GDT_BIGPIC.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.GDT_BIGPIC
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.GDT, AdType.GDT_BIGPIC, item))
                    } else {
                        adTypes += AdType.GDT_BIGPIC
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.GDT, AdType.GDT_BIGPIC, item)
                    }
                    AdType.GDT_MULPIC.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.GDT_MULPIC
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.GDT, AdType.GDT_MULPIC, item))
                    } else {
                        adTypes += AdType.GDT_MULPIC
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.GDT, AdType.GDT_MULPIC, item)
                    }
                    AdType.TT_NORMAL.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.TT_NORMAL
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.TT, AdType.TT_NORMAL, item))
                    } else {
                        adTypes += AdType.TT_NORMAL
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.TT, AdType.TT_NORMAL, item)
                    }
                    AdType.TT_BIGPIC.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.TT_BIGPIC
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.TT, AdType.TT_BIGPIC, item))
                    } else {
                        adTypes += AdType.TT_BIGPIC
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.TT, AdType.TT_BIGPIC, item)
                    }
                    AdType.TT_MULPIC.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.TT_MULPIC
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.TT, AdType.TT_MULPIC, item))
                    } else {
                        adTypes += AdType.TT_MULPIC
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.TT, AdType.TT_MULPIC, item)
                    }
                    AdType.TT_VIDEO.key -> if (item.positionType == AD_TYPE_LIST) {
                        this.requestListAds[index] = AdType.TT_VIDEO
                        mAdRequestQueue.add(AdRequestPre(adIndex, AdFrom.TT, AdType.TT_VIDEO, item))
                    } else {
                        adTypes += AdType.TT_VIDEO
                        mutableListOf += AdRequestPre(item.sequence, AdFrom.TT, AdType.TT_VIDEO, item)
                    }
                }
            }
        }

        // Removal happens after the loop, so the list is not changed while withIndex is iterating
        // it.
        mutableListOf.forEach {
            newsListBeanList.remove(it.newsAdBean)
        }

        // Detail ads and their types are replaced only when this batch has some, so a batch
        // without them keeps the previous ones for the article page.
        if (mutableListOf.isNotEmpty()) {
            mNewsDetailAds.clear()
            mutableListOf.forEach {
                mNewsDetailAds.add(it)
            }
        }

        if (adTypes.isNotEmpty()) {
            mAdRequestType = adTypes
        }

        val ads = mutableListOf<AdType>()
        // Indexes 0 to 4 are requested at once. Later windows come from the scroll listener as the
        // threshold moves.
        requestListAds.filterKeys { position -> position < 5 }.onEach { (position, adType) -> ads.add(adType) }
        LogUtils.logD(this, "AdManagerLog", "requestAd-->category:$categoryName")
        doGetNewsListAds(ads)
        return newsListBeanList
    }

    private fun doGetNewsListAds(ads: List<AdType>) {
    }

    private var mAdRequestType: List<AdType> = arrayListOf()

    private fun refreshAd(position: Int, data: NewsAdListBean) {
    }

    companion object {
        /**
         * Value compared with each item's positionType to mark a list-position ad.
         */
        var AD_TYPE_LIST = 2
            private set
        var AD_TYPE_DETAIL = 5
            private set

        /**
         * Fields are set directly on the new instance. categoryName keys all per-category
         * settings, and isVideoCategory is passed to the article page.
         */
        fun newInstance(categoryName: String, isVideoCategory: Boolean): TabNewsFragment {
            val fragment = TabNewsFragment()
            fragment.categoryName = categoryName
            fragment.mIsVideoCategory = isVideoCategory
            LogUtils.logD(this, "tabnewsfragment95277", "fragment：$fragment")
            return fragment
        }
    }
}
