package com.zalsara.fragment

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.location.BDLocation
import com.baidu.location.b_2
import com.google.android.gms.analytics.d
import com.zalsara.R
import com.zalsara.activity.FingerBrowserController
import com.zalsara.adapter.RecommendWebsiteAdapter
import com.zalsara.adapter.base.CommonFragmentPagerAdapter
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.app.FingerApp
import com.zalsara.util.AppUtils
import com.zalsara.util.ViewUtil
import com.zalsara.data.WeatherData
import com.zalsara.data.WebsiteData
import com.zalsara.db.bean.NewsCategoryBean
import com.zalsara.db.bean.SectionBean
import com.zalsara.db.bean.WebsiteBean
import com.zalsara.db.bean.WebsiteCategoryBean
import com.zalsara.presenter.NewsCategoryContract
import com.zalsara.presenter.NewsCategoryPresenter
import com.zalsara.presenter.RecommendWebsiteContract
import com.zalsara.presenter.RecommendWebsitePresenter
import com.zalsara.presenter.SectionContract
import com.zalsara.presenter.SectionPresenter
import com.zalsara.presenter.WeatherContract
import com.zalsara.presenter.WeatherPresenter
import com.zalsara.presenter.WebsiteContract
import com.zalsara.presenter.WebsitePresenter
import com.zalsara.service.LocationService
import com.zalsara.widget.CommonNestedScrollView
import com.zalsara.widget.DefaultItemDecoration
import com.zalsara.widget.WebsiteCategoryItemView
import com.zalsara.widget.browser.BrowserHomeController
import kotlinx.android.synthetic.main.fragment_browserhome_screen_1.*

/**
 * 浏览器主页首屏界面
 */
class BrowserHomeFirstScreenFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, RecommendWebsiteContract.RecommendWebsiteView, NewsCategoryContract.NewsCategoryView, WebsiteContract.WebsiteView , SectionContract.SectionView , WeatherContract.WeatherView{


    // Cached across onCreateView calls, so the same view tree is reused when the fragment's view
    // is created again.
    private var rootView: View? = null

    // Loaded flags are set only in the Success callbacks and never reset, so once a block has
    // loaded, onRefresh does not request it again.
    private var sectionDataLoaded = false
    private var recommendWebsiteDataLoaded = false
    private var websiteDataLoaded = false
    private var tabDataLoaded = false
    private var weatherRequesting = false       //天气是否正在请求
    private var needUpdateWeatherFromServer = true      //是否需要从服务器更新天气数据

    // Requesting flags are set in the Start callbacks and cleared in both Success and Fail, so a
    // failed load becomes eligible for retry on the next refresh.
    private var sectionRequesting = false                 //分区是否正在请求
    private var recommendWebsiteRequesting = false        //推荐网站是否正在请求
    private var websiteRequesting = false
    private var newsCategoryRequesting = false

    private var sectionPresenter: SectionPresenter? = null
    private var weatherPresenter: WeatherPresenter? = null
    private var newsCategoryPresenter: NewsCategoryPresenter? = null
    private var recommendWebsitePresenter: RecommendWebsitePresenter? = null
    private var websitePresenter: WebsitePresenter? = null

    private var browserController: FingerBrowserController? = null
    private var browserHomeController: BrowserHomeController? = null

    // Backing list handed to RecommendWebsiteAdapter; setRecommendWebsite replaces its contents
    // through the adapter's clearData and addData.
    private var recommendWebsiteBeanList: MutableList<WebsiteBean> = mutableListOf()
    private var recommendWebsiteAdapter: RecommendWebsiteAdapter? = null

    private var websiteData: WebsiteData? = null

    // Parallel lists: titleList[i] is the tab title for fragmentList[i]. The scroll callbacks
    // iterate fragmentList, so they do nothing before news categories arrive.
    private var fragmentList: MutableList<Fragment> = mutableListOf()
    private var titleList: MutableList<String> = mutableListOf()

    // Both are read in onStop to decide where the page snaps when scrolling ends.
    private var isToTop=false
    private var isUpScroll=false
    // Guards the one-time registrations (scroll-change listener, grid item decoration) so a reused
    // rootView does not get them twice; it is set true in initData.
    private var viewInitialized=false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (rootView == null) {    //优先使用缓存布局
            rootView = inflater!!.inflate(R.layout.fragment_browserhome_screen_1, null)
        }

        // A view can have only one parent, so the cached rootView is detached from its previous
        // container before it is returned for attachment again.
        val parent = rootView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }


        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        // Presenters are created before the views and loads, because every callback and load goes
        // through them; they are recreated each time the view is created.
        weatherPresenter = WeatherPresenter(this)
        sectionPresenter = SectionPresenter(this)
        recommendWebsitePresenter = RecommendWebsitePresenter(this)
        websitePresenter = WebsitePresenter(this)
        newsCategoryPresenter = NewsCategoryPresenter(this)

        initView()
        initData()

        // Weather is requested once immediately, then again through requestLocation, which may ask
        // by coordinates instead.
        weatherPresenter?.loadWeather("")
        requestLocation()

        sectionPresenter?.loadSection()
        recommendWebsitePresenter?.loadRecommendWebsite()
        websitePresenter?.loadWebsite()
        newsCategoryPresenter?.loadNewsCategory()
    }

    /**
     * 初始化界面
     */
    private fun initView() {

        // Has an effect only if setBrowserHomeController was called before the view was created.
        browserHomeController?.onViewpagerHeightChanged()

        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor)
        swipeRefreshLayout.setOnRefreshListener(this)

        ViewUtil.setupScrollView(homePageScrollView,500)

        // viewInitialized is still false here on the first pass because initData sets it
        // afterwards, so this listener is added only once.
        if (!viewInitialized) homePageScrollView.viewTreeObserver.addOnScrollChangedListener  {
            val scrollY = homePageScrollView.scrollY.toFloat()
            val scrollMax=AppUtils.dip2px(context,170f)

            // Within the header range, isToTop becomes true once scrollY is within 5dp of
            // scrollMax. For example, if dip2px returns 340 and 10, isToTop is true when 340 -
            // scrollY < 10, that is, when scrollY > 330.
            if(scrollY>=0 && scrollY <=scrollMax){
                isToTop=scrollMax-scrollY<AppUtils.dip2px(context,5f)      //离顶部的距离
                browserHomeController?.onTopScroll(scrollY)

                // Scrolling past 15dp ends any pull-to-refresh animation still running.
                if(scrollY >AppUtils.dip2px(context,15f)){
                    stopRefresh()
                }
            }else{
                // Negative offsets and offsets beyond the header range both count as top, so
                // onStop will not snap.
                isToTop=true
                browserHomeController?.onTopScroll(scrollY)
            }

            // Tab pages are paused while scrollY stays above the bottom of the recommended-sites
            // box plus 100dp, meaning the tabs are not yet in view.
            val tabBarPos = homeRecommendWebsiteBox.bottom
            if(scrollY < tabBarPos + AppUtils.dip2px(context,100f)){
                doTabPause()
            }
        }

        homePageScrollView.setOnScrollListener(object : CommonNestedScrollView.OnScrollListener{
            override fun onStop(position: Int) {
                // When scrolling stops inside the header range, the page snaps to the 170dp offset
                // if the last reported direction was up, or back to 0 otherwise.
                if(!isToTop){
                    if(isUpScroll){
                        homePageScrollView.post(Runnable { homePageScrollView.smoothScrollTo(0,AppUtils.dip2px(context,170f)) })
                    }else{
                        resetPosition()
                    }
                }
            }

            // Leaving the bottom turns full-screen off in every tab and notifies the browser
            // controller; onBottom does the reverse.
            override fun onNotBottom() {
                browserController?.onScrollBottom(false)
                for(i in 0 until fragmentList.size){
                    (fragmentList[i] as BaseTabFragment).showFullScreen(false)
                }
            }

            override fun onBottom() {
                browserController?.onScrollBottom(true)
                for(i in 0 until fragmentList.size){
                    (fragmentList[i] as BaseTabFragment).showFullScreen(true)
                }
            }

            override fun onScroll(isUp: Boolean) {
                isUpScroll=isUp
            }

            override fun onSizeChanged(changed: Boolean) {
                val lp = homePageScrollView ?:return
                // After a size change, and only when the page is not at offset 0, it scrolls fully
                // down after 200 ms so the bottom stays visible.
                if (changed && lp.scrollY != 0) {
                    Handler().postDelayed(Runnable {
                        lp.fullScroll(View.FOCUS_DOWN)
                    }, 200)

                }
            }

        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {

        //自定义一个类，去除垂直滚动
        val mGridLayoutManager = object : GridLayoutManager(context,5){
            // A 5-column grid that never scrolls on its own, so the outer nested scroll view
            // handles all vertical movement.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recommendWebsiteList.layoutManager = mGridLayoutManager

        // Adding the decoration only once keeps the 15dp spacing from stacking each time the
        // cached view is set up again.
        if (!viewInitialized) recommendWebsiteList.addItemDecoration(DefaultItemDecoration(AppUtils.dip2px(context,15f)))
        viewInitialized = true

        // A new adapter is created on every view setup, but it always wraps the same
        // recommendWebsiteBeanList.
        recommendWebsiteAdapter= RecommendWebsiteAdapter(context,recommendWebsiteBeanList)
        recommendWebsiteList.adapter = recommendWebsiteAdapter

        recommendWebsiteAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, item: Any?) {
                val data=item as WebsiteBean
                onWebsiteClick(position,data)
            }

            override fun onItemLongClick(position: Int, item: Any?) {
                val data=item as WebsiteBean
                onWebsiteLongClick(position,data)
            }

            fun onWebsiteClick(position: Int, data: WebsiteBean) {
                // The formatted name and url are combined into the event label as "name(url)".
                val name = AppUtils.formatText(data.webName)
                val url = AppUtils.formatText(data.webUrl)

                browserController?.loadUrl(url)

                //GA
                FingerApp.mTracker?.a(d.b()
                        .a(context.getString(R.string.ga_category_recommend_website))
                        .b(context.getString(R.string.ga_event_recommend_website_click))
                        .c("$name($url)")
                        .b())
            }

            fun onWebsiteLongClick(position: Int, data: WebsiteBean) {

            }
        })


    }

    // The container is shown on any successful load, even when the list is empty.
    private fun setRecommendWebsite(list: List<WebsiteBean>) {
        //显示推荐网站容器
        homeRecommendWebsiteBox?.visibility = View.VISIBLE

        recommendWebsiteAdapter?.clearData()
        recommendWebsiteAdapter?.addData(list)

    }

    // A null result is ignored. Existing rows are removed first, so a repeated success does not
    // duplicate categories; each entry in categoryList becomes one WebsiteCategoryItemView.
    private fun setWebsite(data: WebsiteData?) {
        if(data==null){return}

        websiteData=data
        websiteList.removeAllViews()
        //显示快捷导航容器
        homeQuickNavigationBox.visibility = View.VISIBLE


        (0 until data.categoryList.size).forEach {
            val websiteCategory = WebsiteCategoryItemView(context, data.categoryList[it] as WebsiteCategoryBean)

            websiteCategory.setWebsiteController(object : WebsiteCategoryItemView.WebsiteController {
                override fun onToWebsite(name: String, url: String) {
                    browserController?.loadUrl(url)

                    FingerApp.mTracker?.a(d.b()
                            .a(context.getString(R.string.ga_category_website_item))
                            .b(name)
                            .b())
                }
            })

            websiteList.addView(websiteCategory)
        }

        //设置更多跳转
        quickNaVigationviewMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is replaced on each call and captures that call's data, so "more"
                // always opens the latest moreLink.
                browserController?.loadUrl(data!!.moreLink)
            }
        })
    }

    // The order of dataList sets the tab order: nameEN is passed to TabNewsFragment.newInstance
    // and nameCN becomes the tab title.
    private fun setNewsCategory(dataList: List<NewsCategoryBean.CategoryListBean>) {

        // The tabs are nested fragments, so they are managed by this fragment's
        // childFragmentManager.
        val fm = childFragmentManager

        //显示标签容器
        tabsBox.visibility = View.VISIBLE

        //ViewPager优化设置
        viewPager.offscreenPageLimit = dataList.size-1      //预保存页面总数
        viewPager.pageMargin = AppUtils.dip2px(context,5f)  //设置间距

        //解析栏目数据，并设置到相应列表
        fragmentList.clear()
        // Both lists are cleared together so their indexes stay aligned with the adapter built
        // below.
        titleList.clear()
        (0 until dataList.size).forEach {
            fragmentList.add(TabNewsFragment.newInstance(dataList[it].nameEN))
            //收集中文分类用于tab标题显示
            titleList.add(dataList[it].nameCN)
        }

        val commonFragmentPagerAdapter = CommonFragmentPagerAdapter(fm,fragmentList,titleList)
        viewPager.adapter = commonFragmentPagerAdapter

        tabLayout.setupWithViewPager(viewPager)

        // Posting runs the tab styling on a later main-thread message, after setupWithViewPager
        // has returned.
        tabLayout.post {
            ViewUtil.setupTabLayout(tabLayout)
        }
    }



    /**
     * 滚动定义到Y轴上
     * @param toY 定义到Y轴值
     */
    fun scrollOnY(toY: Float) {
        // Negative targets are ignored, and toY is truncated toward zero (12.7 scrolls to 12).
        val scrollY=homePageScrollView
        if(scrollY!=null&&toY>=0){
            scrollY.scrollTo(0,toY.toInt())
        }
    }

    /**
     * 改变ViewPager的Layout高度
     * @param height ViewPager新的高度
     */
    fun resizeViewPagerHeight(height: Int) {
        val viewPager=viewPager
        if(viewPager!=null){
            // Reassigning layoutParams makes the ViewPager lay itself out again at the new height.
            val layoutParams = viewPager.layoutParams
            layoutParams.height = height
            viewPager.layoutParams = layoutParams
        }
    }

    /**
     * 停止刷新
     */
    fun stopRefresh() {
        // Clears the spinner only when it is showing, so calling this repeatedly from scroll and
        // weather callbacks has no extra effect.
        val lp = swipeRefreshLayout
        if (lp != null && lp.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * 获取经纬度
     */
    fun getLatLngString(): String {
        return latLng
    }

    /**
     * 重置首屏位置
     */
    fun resetPosition() {

        // Posting lets any pending layout finish before the smooth scroll back to the top starts.
        homePageScrollView?.post(Runnable { homePageScrollView.smoothScrollTo(0,0) })
    }


    /**
     * 执行TabFragment的onPause方法
     */
    fun doTabPause() {
        for(i in 0 until fragmentList.size){
            (fragmentList[i] as BaseTabFragment).windowPause()
        }
    }

    // Request code passed to checkPermission and matched again in onRequestPermissionsResult.
    private val PERMISSION_LOCATION= 0x1005
    private var latLng=""

    /**
     * 请求定位权限
     */
    fun requestLocation() {
        // Within two minutes of a started location request, a refresh only stops the spinner.
        if (!needUpdateWeatherFromServer) {     //2分钟内不触发刷新
            stopRefresh()
            return
        }

        //检查是否已授权
        val hasPermission = AppUtils.checkPermission(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),PERMISSION_LOCATION)

        if (hasPermission) {
            LocationService.initialize(activity)
            LocationService.registerListener(locationListener)

            LocationService.start()
            // The throttle lasts 2 * 60 * 1000 = 120000 ms; getWeatherFail resets the flag early,
            // so a failed request can be retried at once.
            needUpdateWeatherFromServer = false

            Handler().postDelayed(Runnable {
                needUpdateWeatherFromServer = true
            }, 2 * 60 * 1000)

        } else {
            weatherPresenter?.loadWeather("")
        }
    }

    // Handles one location fix per request: on a non-null location it stores l() and m() as
    // "latitude,longitude", requests weather by that string, then unregisters and stops the
    // service. A null location keeps the listener waiting.
    private val locationListener = object : b_2(){
        override fun a(location: BDLocation?) {
            if(location!=null){
                val latitude = location.l()
                val longitude = location.m()
                latLng="$latitude,$longitude"
                //发起天气（网络）请求
                weatherPresenter?.loadWeatherByLatLng("$latitude,$longitude")

                LocationService.unregisterListener(this)
                LocationService.stop()
            }
        }
    }

    /*----------- presenter -----------------*/


    override fun getWeatherStart() {
        weatherRequesting = true
    }

    override fun getSectionStart() {
        sectionRequesting = true
    }

    override fun getWebsiteStart() {
        websiteRequesting = true
    }

    override fun getNewsCategoryStart() {
        newsCategoryRequesting = true
    }

    override fun getRecommendWebsiteStart() {
        recommendWebsiteRequesting = true
    }

    // Weather is the load that ends the pull-to-refresh spinner; the other blocks finish without
    // touching it.
    override fun getWeatherSuccess(weatherData: WeatherData) {
        browserHomeController?.onWeatherGetted(weatherData)
        stopRefresh()
        weatherRequesting = false
    }

    override fun getSectionSuccess(sectionList: List<SectionBean>) {
        browserHomeController?.onSectionGetted(sectionList)
        sectionDataLoaded = true
        sectionRequesting = false
    }

    override fun getWebsiteSuccess(websiteData: WebsiteData) {
        setWebsite(websiteData)
        websiteDataLoaded = true
        websiteRequesting = false
    }

    override fun getNewsCategorySuccess(newsCategoryBean: NewsCategoryBean) {
        val categoryList = newsCategoryBean.categoryList
        setNewsCategory(categoryList)
        tabDataLoaded = true
        newsCategoryRequesting = false
    }

    override fun getRecommendWebsiteSuccess(websiteList: List<WebsiteBean>) {
        setRecommendWebsite(websiteList)
        recommendWebsiteDataLoaded = true
        recommendWebsiteRequesting = false
    }

    // On failure the controller receives null weather, and the two-minute throttle is lifted.
    override fun getWeatherFail(status: String, msg: String) {

        stopRefresh()
        browserHomeController?.onWeatherGetted(null)
        weatherRequesting = false
        needUpdateWeatherFromServer = true
    }

    override fun getSectionFail(status: String, msg: String) {
        sectionRequesting = false
    }

    override fun getWebsiteFail(status: String, msg: String) {
        websiteRequesting = false
    }

    override fun getNewsCategoryFail(status: String, msg: String) {
        newsCategoryRequesting = false
    }

    override fun getRecommendSiteFail(status: String, msg: String) {
        recommendWebsiteRequesting = false
    }


    // Weather is re-requested on every refresh unless a weather request is in flight. Each other
    // block reloads only if it is neither loading nor loaded; for example, with sections loaded
    // and websites failed, only websites and weather are requested.
    override fun onRefresh() {
        if (!weatherRequesting) requestLocation()
        if (!sectionRequesting && !sectionDataLoaded) sectionPresenter?.loadSection()
        if (!recommendWebsiteRequesting && !recommendWebsiteDataLoaded) recommendWebsitePresenter?.loadRecommendWebsite()
        if (!websiteRequesting && !websiteDataLoaded) websitePresenter?.loadWebsite()
        if (!newsCategoryRequesting && !tabDataLoaded) newsCategoryPresenter?.loadNewsCategory()
    }

    fun setBrowserController(browserController: FingerBrowserController?) {
        this.browserController = browserController

    }

    fun setBrowserHomeController(browserHomeController: BrowserHomeController?) {
        this.browserHomeController=browserHomeController
    }

    // A result of 0 equals PackageManager.PERMISSION_GRANTED, and requestLocation then runs again
    // with the permission in place. An empty result, as when the request is cancelled, falls back
    // to loadWeather.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                requestLocation()
            } else {
                //用户拒绝授权
                weatherPresenter?.loadWeather("")
            }
        }
    }

    // The listener is detached and the service stopped before the view goes, so no fix arrives for
    // a destroyed view.
    override fun onDestroyView() {
        LocationService.unregisterListener(locationListener)
        LocationService.stop()
        super.onDestroyView()
    }

    // Creates an instance without arguments; the controllers are supplied afterwards through the
    // setters.
    companion object {

        fun newInstance(): BrowserHomeFirstScreenFragment {
            return BrowserHomeFirstScreenFragment()
        }
    }

}
