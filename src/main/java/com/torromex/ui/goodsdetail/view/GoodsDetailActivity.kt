/*
 * Shows one goods item and works out which platform-specific layout to use for it. It reads the
 * launch extras, picks an IGoodsDetail implementation by source and pageShowType, and asks it to
 * report status. The presenter then calls back through GoodsDetailContract.View, and the chosen
 * view builds the top box, similar and bottom views: the first two become picture-list headers and
 * the bottom view goes into share_and_buy. A DetailRefreshEvent on RxBus tears these views down
 * and rebuilds them. onResume keeps a per-day share-record table and, after five seconds, may log
 * a browse record. The companion launchers debounce starts through a shared lastClickTime and can
 * send TB/TM items to the Alibc page instead.
 */
package com.torromex.ui.goodsdetail.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.data.FirstOrderBuTieData
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.db.bean.DetailSourceBean
import com.torromex.db.bean.GoodsHistoryBean
import com.torromex.db.bean.NewShareRecordBean
import com.torromex.db.bean.UserInfo
import com.torromex.db.dao.NewShareRecordBeanDao
import com.torromex.db.DatabaseManager
import com.torromex.ext.addFragment
import com.torromex.ext.addPrice
import com.torromex.ext.calendarRequestCode
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.handleBackPressed
import com.torromex.ext.isAppInBackground
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.ext.logEvent
import com.torromex.ext.showToast
import com.torromex.ext.fadeOutAndHide
import com.torromex.ext.isEmptyOrZero
import com.torromex.fragment.PictureModeFragment
import com.torromex.logging.LogUtils
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.GoodsDetailManager
import com.torromex.manager.OrderReportManager
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.goodsdetail.GoodsDetailTabs
import com.torromex.ui.goodsdetail.GoodsPictureAdAdapter
import com.torromex.ui.goodsdetail.Platform.CommisionType
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.GoodsDetailPresenter
import com.torromex.ui.index.BrowserActivity
import com.torromex.utils.DialogHelper
import com.torromex.widget.GoodsDetailMorePop
import com.calsavik.base.util.TimeManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_goods_detail.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as the click listener for its header buttons and as the view the presenter reports to; most
 * presenter callbacks are passed on to goodsDetail.
 */
class GoodsDetailActivity : BaseActivity(), View.OnClickListener, GoodsDetailContract.View {

    private var morePopup: PopupWindow? = null//其他功能的弹窗
    private var morePopupView: View? = null
    /**
     * Holds a yyyy-MM-dd day string. It stays blank until onResume fills it from the share-record
     * table or from the service time, and checkDailyShareRecords does nothing while it is blank.
     */
    private var lastShareDate = ""
    /**
     * Created once in initDetailViews and then kept, so a refresh does not set up the tabs a
     * second time.
     */
    private var guideOverlay: GoodsDetailTabs? = null
    private var presenter: GoodsDetailPresenter? = null
    private var tbkForward: TbkForward? = null
    private var picturesAdapter: GoodsPictureAdAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * exitPage compares against this value, and only a stay longer than 5000 ms returns the click
     * URL to the caller.
     */
    private var openTimeMillis: Long = 0L
    private var goodsId: String? = null//商品ID
    /**
     * Set by source in initGoodsDetail, then possibly replaced in createDetailPage when
     * pageShowType asks for a special layout.
     */
    private var goodsDetail: IGoodsDetail? = null//进入详情页使用哪种样式，根据展示样式数据区分
    /**
     * Handed to the adapter in initRecyclerView and cleared on refresh before
     * notifyDataSetChanged.
     */
    private var picturesList = ArrayList<String>()//商品的图片列表
    /**
     * Stays PLATFORM_TB unless initGoodsDetail or createDetailPage picks JD or PDD; the value
     * persists across refreshes.
     */
    private var platform: Platform = Platform.PLATFORM_TB//进入详情页的哪个平台
    private var pageShowType = DetailPageShowType.TB
    private var source: GoodsDetailSource = GoodsDetailSource.SOURCE_HOME_PAGE
    private var materialId = ""

    /**
     * The DetailRefreshEvent subscription; onDestroy disposes it.
     */
    private var subscription: Disposable? = null
    /**
     * Returned by presenter.showCommission. It is paused in onPause, restarted in onResume if
     * paused, and cancelled in onDestroy.
     */
    private var rewardAnimator: ObjectAnimator? = null
    /**
     * Created lazily for the delayed network-error view and the delayed browse record; onDestroy
     * removes every pending callback on it.
     */
    private var handler: android.os.Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        // The open time is recorded first so that exitPage measures the full stay.
        openTimeMillis = System.currentTimeMillis()
        // The adapter must exist before the refresh subscription and the presenter callbacks touch
        // picturesAdapter.
        initRecyclerView()

        bindClickListeners()
        initGoodsDetail()
        // Cleared on each open; only a DetailRefreshEvent sets it back to true.
        GoodsDetailManager.bcDetailEnabled = false
    }

    private fun initRecyclerView() {
        //use a linear layout manager
        layoutManager = LinearLayoutManager(this)
        goodsDetailPhotos.layoutManager = layoutManager
        // The adapter is built around picturesList and item_goods_picture; headers are added to it
        // later.
        picturesAdapter = GoodsPictureAdAdapter(R.layout.item_goods_picture, picturesList)
        goodsDetailPhotos.adapter = picturesAdapter
    }

    /**
     * 检查是否需要清空分享记录表
     */
    private fun checkDailyShareRecords() {
        // Clears the share record table when the service-time day no longer equals lastShareDate,
        // then moves lastShareDate to that day. onResume calls it.
        if (lastShareDate.isNotBlank()) {
            // Uses the same pattern as onResume, so the two day strings can be compared as plain
            // text.
            val format = SimpleDateFormat("yyyy-MM-dd")
            // Uses the server time from TimeManager, not the device clock.
            val time: String = format.format(Date(TimeManager.getInstance().serviceTime))
            if (time != lastShareDate) {
                // getSession() is forced non-null here, so a missing session throws.
                val newShareRecordBeanDao = DatabaseManager.getSession()!!.newShareRecordBeanDao
                newShareRecordBeanDao.deleteAll()

                lastShareDate = time
            }
        }
    }

    private fun bindClickListeners() {
        returnBtn.setOnClickListener(this)
        backBtn.setOnClickListener(this)
        mShareBtn.setOnClickListener(this)
        toTop.setOnClickListener(this)
        // On the main thread, each refresh event removes the header views, the bottom views and
        // the pictures, then rebuilds the page.
        subscription = RxBus.toFlowable(DetailRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    GoodsDetailManager.bcDetailEnabled = true
                    picturesAdapter?.removeAllHeaderView()
                    share_and_buy.removeAllViews()
                    picturesList.clear()
                    picturesAdapter?.notifyDataSetChanged()
                    // Passing false drops the material id, so the rebuilt presenter gets "".
                    initGoodsDetail(false)
                })
    }

    private fun initGoodsDetail(needMaterialId: Boolean = true) {
        // When offline, no request is made; the error view appears after 2 s, and its retry button
        // calls initGoodsDetail again.
        if (!isNetworkAvailable()) {
            if (handler == null) {
                handler = android.os.Handler()
            }
            handler?.postDelayed({
                displayNetErrorView()
            }, 2000)
            return
        }
        // The extras are read again on every call, so a refresh reuses the same launch intent.
        tbkForward = intent?.getSerializableExtra(KEY_PARAMS_GOODS_DATA) as? TbkForward
        goodsId = intent?.getStringExtra(KEY_PARAMS_GOODS_ID)
        // A missing or wrongly typed extra falls back to TB for the show type and to
        // SOURCE_HOME_PAGE for the source.
        pageShowType = intent?.getSerializableExtra(KEY_PARAMS_GOODS_TYPE) as? DetailPageShowType ?: DetailPageShowType.TB
        source = intent?.getSerializableExtra(pageSourceKey) as? GoodsDetailSource ?: GoodsDetailSource.SOURCE_HOME_PAGE
        // Example: a refresh call with needMaterialId false gives materialId "" even when
        // KEY_MATERIAL_ID was set.
        materialId = if (needMaterialId) intent?.getStringExtra(KEY_MATERIAL_ID) ?: "" else ""
        GoodsDetailManager.detailPageShowType = pageShowType
        // A new presenter is built on each call, with the current materialId.
        presenter = GoodsDetailPresenter(this, materialId = materialId)
        //根据来源确定platform以及详情的样式
        if (tbkForward?.source == Platform.PLATFORM_TB.cName
                || tbkForward?.source == Platform.PLATFORM_TM.cName) {
            // TB and TM sources both map to PLATFORM_TB. A null or unknown source falls to the
            // else branch, which also builds a TbGoodsDetailView but keeps whatever platform
            // already holds.
            platform = Platform.PLATFORM_TB
            goodsDetail = TbGoodsDetailView(
                    this, this, tbkForward, presenter,
                    platform, materialId
            )
        } else if (tbkForward?.source == Platform.PLATFORM_JD.cName) {
            // JD and PDD sources each get their own view and platform.
            platform = Platform.PLATFORM_JD
            goodsDetail = JdGoodsDetailView(this, this, tbkForward, presenter, platform)
        } else if (tbkForward?.source == Platform.PLATFORM_PDD.cName) {
            platform = Platform.PLATFORM_PDD
            goodsDetail = PddGoodsDetailView(this, this, tbkForward, presenter, platform)
        } else {
            //默认
            goodsDetail = TbGoodsDetailView(
                    this, this, tbkForward, presenter,
                    platform, materialId
            )
        }
        // createDetailPage may override the view chosen above, and only then is the status request
        // sent.
        createDetailPage()
        requestGoodsDetail()
    }

    private fun createDetailPage() {
        // Only NO_REBATE, PDD, TLJ, FB and FLASH_SALE replace the view; other types keep the
        // source-based one. Only PDD changes platform, so, for example, a JD source with TLJ gets
        // a CouponGoodsDetailView built with PLATFORM_JD.
        when {
            pageShowType == DetailPageShowType.NO_REBATE -> goodsDetail = TbNoRebateGoodsDetailView(this, this, tbkForward, presenter, platform)
            pageShowType == DetailPageShowType.PDD -> {
                platform = Platform.PLATFORM_PDD
                goodsDetail = PddGoodsDetailView(this, this, tbkForward, presenter, platform)
            }
            pageShowType == DetailPageShowType.TLJ -> goodsDetail = CouponGoodsDetailView(this, this, tbkForward, presenter, platform)
            pageShowType == DetailPageShowType.FB -> goodsDetail = FreebuyGoodsDetail(this, this, tbkForward, presenter, platform)
            pageShowType == DetailPageShowType.FLASH_SALE -> goodsDetail = GoodsDetailFlashSale(this, this, tbkForward, presenter, platform)
        }
        // Runs on whichever view ended up in goodsDetail.
        goodsDetail?.applyPageShowType(pageShowType)
    }

    fun setLoadingVisibility(visibility: Int) {
        goodsDetailLoading.visibility = visibility
    }

    private fun requestGoodsDetail() {
        val realGoodsId: String
        // A non-zero itemId in the forward wins and also overwrites goodsId. Example: itemId 123
        // sets both to "123"; a null forward falls back to the goodsId extra.
        if (tbkForward != null && tbkForward?.itemId != 0L) {
            goodsId = tbkForward?.itemId.toString()
            realGoodsId = tbkForward?.itemId.toString()
        } else {
            realGoodsId = goodsId ?: ""
        }
        // PDD views go on to report even with an empty id; every other view logs an event and
        // stops, so no status request is made.
        if (goodsDetail is PddGoodsDetailView) {
        } else if (realGoodsId.isNullOrEmpty()) {
            logEvent("itemId is NullOrEmpty")
            return
        }
        // A missing pid is sent as "".
        goodsDetail?.reportStatus(goodsId = realGoodsId, pid = tbkForward?.pid ?: "")
    }

    /**
     * 商品详情的信息
     */
    override fun showGoodsDetail(data: GoodsDetailData) {
        try {
            // When the page was opened with a sourced forward, its freeBuy flag is copied onto the
            // data. Otherwise, for example when opened by id, a forward is built from the data and
            // given to the view.
            if (tbkForward != null && !tbkForward?.source.isNullOrEmpty()) {
                data.freeBuy = tbkForward?.freeBuy
            } else {
                tbkForward = GoodsDetailData.toTbkForward(data, goodsId ?: "", platform)
                goodsDetail?.tbkForward = tbkForward
            }
            // Assigned before initDetailViews, since the view builders read goodsDetailData.
            goodsDetail?.goodsDetailData = data

            initDetailViews(data)
            // The event name is the platform's pName followed by a fixed suffix; the label is the
            // category or "".
            val event = platform.pName + "_进入详情页"
            GaManager.sendEvent("商品详情页", event, data.categoryName ?: "")
        } catch (e: Exception) {
            // Any exception here is only printed, so the loading view may stay up.
            e.printStackTrace()
        }
    }

    override fun showPair(status: String, msg: String) {
        // Shows the server message when online; when offline it shows a fixed network-error text.
        val errrInfo = if (isNetworkAvailable()) {
            msg
        } else {
            "网络出问题了~"
        }
        SharkApp.getInstance().showToast(errrInfo)
    }

    override fun showImages(picturesList: MutableList<String>) {
        // The click handler passes the activity's picturesList field, not this method's parameter,
        // which shadows it here.
        picturesAdapter?.addData(picturesList)
        picturesAdapter?.setHolderClick(object : GoodsPictureAdAdapter.HolderClick {
            override fun onPictureClick(string: String) {
                showPictureMode(this@GoodsDetailActivity, string, this@GoodsDetailActivity.picturesList)
            }
        })
    }

    override fun showSource(source: GoodsDetailSource) {
        this.source = source
    }

    override fun showFirstOrderBuTie(data: FirstOrderBuTieData) {
        // Prize pages show no subsidy info.
        if (pageShowType == DetailPageShowType.PRIZE) {
            return
        }
        LogUtils.logInfo(this, "goodsdetail", "getBuTieInfoSuc:" + data.rewardType + "====" + data.incomeFee + "===" + data.userCommission)
        var returnTaoBao = data.userCommission
        // Empty or null amounts become "0" before they are passed to addPrice and showCommission.
        if (returnTaoBao.isNullOrEmpty()) {
            returnTaoBao = "0"
        }
        var gotUmoney = data.incomeFee
        if (gotUmoney.isNullOrEmpty()) {
            gotUmoney = "0"
        }
        // Only a positive rewardType is stored in GoodsDetailManager.
        if (data.rewardType > 0) {
            GoodsDetailManager.setCommisionType(data.rewardType)
        }

        // First-order subsidy: the top box is switched to the subsidy layout with a "返…元" price,
        // and both bottom commission labels show rMoney.
        if (data.rewardType == CommisionType.SDBT.type) {//首单补贴
            val rMoney = gotUmoney.addPrice(returnTaoBao)//返佣
            val box = goodsDetail?.createTopBoxView(pageShowType, supportFragmentManager)
            box?.let {
                it.findViewById<TextView>(R.id.butieOrigin).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.rebateMoneyLayout).visibility = View.GONE
                it.findViewById<LinearLayout>(R.id.originNor).visibility = View.GONE
                it.findViewById<LinearLayout>(R.id.butieNor).visibility = View.VISIBLE
                it.findViewById<TextView>(R.id.returnPrice).text = "返${rMoney}元"
            }

            val bottomView = goodsDetail?.createBottomView()
            bottomView?.let {
                it.findViewById<TextView>(R.id.shareAndBug_commission)?.text = rMoney
                it.findViewById<TextView>(R.id.shareCommission)?.text = rMoney
            }
        } else if (data.rewardType == CommisionType.SQMD.type){ //商圈密导
            val rMoney = gotUmoney.addPrice(returnTaoBao)//返佣
            val bottomView = goodsDetail?.createBottomView()
            bottomView?.let {
                it.findViewById<TextView>(R.id.shareAndBug_commission)?.text = rMoney
                it.findViewById<TextView>(R.id.shareCommission)?.text = rMoney
            }
        }
        // Runs for every reward type that reaches this point; the animator is kept so the
        // lifecycle methods can pause or cancel it.
        rewardAnimator = presenter?.showCommission(returnTaoBao, gotUmoney, data.rewardType)
    }

    override fun showShareInfo(status: String, msg: String) {
        // Prize pages skip the fallback commission display.
        if (pageShowType == DetailPageShowType.PRIZE) {//分享有礼
            return
        }
        val commissionByHelp = goodsDetail?.goodsDetailData?.commissionByHelp
        // The help commission must be non-null and not empty or zero. The order commission and the
        // help commission are then shown with the NOMAL type.
        if (commissionByHelp != null && !commissionByHelp.isEmptyOrZero()) {//返佣
            val returnTaoBao = goodsDetail?.goodsDetailData?.commissionByOrder ?: ""
            val gotUmoney = goodsDetail?.goodsDetailData?.commissionByHelp ?: ""
            rewardAnimator = presenter?.showCommission(returnTaoBao, gotUmoney, CommisionType.NOMAL.type)
        }
        LogUtils.logInfo(this, "goodsdetail", "getBuTieInfoFail:" + status + "====" + msg)
    }

    private fun initDetailViews(data: GoodsDetailData) {

        bindDetailData(data)

        // Passed to the tabs setup on first creation only.
        var hasSimilar = goodsDetail?.isSimilarVisible() ?: false;
        if (guideOverlay == null) {
            guideOverlay = GoodsDetailTabs()
            guideOverlay?.setup(mRootView, hasSimilar)
        }
    }

    /**
     * 绑定界面数据
     */
    private fun bindDetailData(data: GoodsDetailData) {
        // The top box goes in at header index 0 and the similar view at index 1; the refresh
        // handler removes all headers, so this can run again.
        val box = goodsDetail?.createTopBoxView(pageShowType, supportFragmentManager)
        box?.let {
            picturesAdapter?.addHeaderView(it, 0)
        }

        val similarView = goodsDetail?.createSimilarView(data.similar_products)
        similarView?.let {
            picturesAdapter?.addHeaderView(it, 1)
        }

        goodsDetail?.onPlatformChanged(goodsId ?: "")
        // Free-buy items hide both share buttons unless the user is known to have isZeroShopped
        // true, so a null user also hides them.
        if (data.freeBuy == true) {
            val userInfo: UserInfo? = this.getUserInfo()
            if (userInfo?.isZeroShopped != true) {
                mShareBtn.visibility = View.GONE
                mTopShare.visibility = View.GONE
            }
        }
        // The bottom view goes into share_and_buy, not into the adapter.
        val bottom = goodsDetail?.createBottomView()
        bottom?.let {
            share_and_buy.addView(bottom)
        }

        // The flash-sale countdown is given the top box, which may be null.
        if (goodsDetail is GoodsDetailFlashSale) {
            (goodsDetail as GoodsDetailFlashSale).startCountDown(box)
        }
        tbkForward?.let { goodsDetail?.bindForward(it) }

        // Fades the loading view out over 200 ms.
        detailLoading.fadeOutAndHide(200)
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.mShareBtn -> {
                showMoreMenu()
            }
            R.id.backBtn, R.id.returnBtn -> {
                exitPage()
                // This runs after exitPage has called finish, so the free-buy back event is still
                // sent.
                if (tbkForward?.freeBuy == true) {//0元购
                    val detailData = goodsDetail?.goodsDetailData
                    GaManager.sendEvent("0元购详情页", "点击返回", detailData?.title)
                }
            }
            R.id.toTop -> {
                // After scrolling to the first item, the back and share buttons are set fully
                // opaque again.
                goodsDetailPhotos?.scrollToPosition(0)
                returnBtn.alpha = 1f
                mShareBtn.alpha = 1f
            }
        }
    }

    /**
     * The lint suppression covers the Animator isPaused call, which needs API 19.
     */
    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        LogUtils.log(this, "isAppInBackground", "isAppInBackground:" + SharkApp.getInstance().isAppInBackground())
        //初始化当前用户的分享记录
        if (AppPrefs.getLoginToken().isNotEmpty()) {
            if (lastShareDate.isBlank()) {
                val daoSession = DatabaseManager.getSession()!!
                val userInfo = TaskManager.getInstance().userInfo
                if (userInfo != null) {
                    val list = daoSession.newShareRecordBeanDao.queryBuilder()
                            .where(NewShareRecordBeanDao.Properties.UserId.eq(userInfo.userID))
                            .build().list()
                    // The query has no ordering; the first returned row's time is used.
                    if (list.isNotEmpty()) {
                        lastShareDate = list[0].time
                    } else {
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        lastShareDate = format.format(Date(TimeManager.getInstance().serviceTime))
                    }
                }
            }
        }
        // Runs even when not logged in; it does nothing while lastShareDate is blank.
        checkDailyShareRecords()

        if (handler == null) {
            handler = android.os.Handler()
        }
        // Each resume schedules its own check five seconds later. If the BROWSE_GOODS task can
        // complete, a record is inserted with the click URL, the device-clock date and the user
        // id.
        handler?.postDelayed({
            val info = TaskManager.getInstance().getTaskInfo(Enums.TaskType.BROWSE_GOODS)
            if (info.isCanComplete) {
                val daoSession = DatabaseManager.getSession()
                val shareRecordBean = NewShareRecordBean()
                shareRecordBean.newUrl = tbkForward?.clickUrl
                LogUtils.logInfo(this@GoodsDetailActivity, "task_browser_goods", "goodsUrl=" + shareRecordBean.newUrl)
                val dateTime = SimpleDateFormat("yyyy-MM-dd")
                shareRecordBean.time = dateTime.format(Date())
                val userInfo = TaskManager.getInstance().userInfo
                shareRecordBean.userId = userInfo?.userID
                // The session is forced non-null here, so a missing session throws inside the
                // posted callback.
                daoSession!!.newShareRecordBeanDao?.insert(shareRecordBean)
            }
        }, 5 * 1000L)

        GaManager.sendScreenView(platform.pName + "商品详情页")
        // Restarts an animator that onPause paused.
        rewardAnimator?.let {
            if (it.isPaused) {
                it.start()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        // Flash-sale pages report their commission before the other resources are released.
        super.onDestroy()
        if (goodsDetail is GoodsDetailFlashSale) {
            (goodsDetail as GoodsDetailFlashSale).reportFirstOrderCommission()
        }

        // Stops refresh events from reaching an activity that is being destroyed.
        if (subscription != null && subscription?.isDisposed == false) {
            subscription?.dispose()
        }

        // The animator is paused if running, then cancelled, and the reference is cleared.
        rewardAnimator?.let {
            if (it.isRunning) {
                it.pause()
            }
            it.cancel()
            rewardAnimator = null
        }

        handler?.let {
            // Removes the pending error-view and browse-record callbacks so neither runs after
            // destroy.
            it.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Animator.pause needs API 19, so older devices leave the animator running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rewardAnimator?.let {
                if (it.isRunning) {
                    it.pause()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through exitPage so that picture mode and the result handling are applied.
        exitPage()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item is forced non-null, so a null item throws.
        if (item!!.itemId == android.R.id.home) {
            exitPage()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun exitPage() {
        // While picture mode is showing, back closes it instead of leaving the page.
        if (picModelBox.childCount > 0) {
            this@GoodsDetailActivity.handleBackPressed()
            return
        }
        LogUtils.log(this, "task_browser_goods", "isOpenByThred:" + SharkApp.getInstance().shouldReturnToIndex())
        // When shouldReturnToIndex is true, BrowserActivity is brought forward with CLEAR_TOP and
        // SINGLE_TOP, clearing what sits above it. Otherwise the page returns RESULT_OK to its
        // caller.
        if (SharkApp.getInstance().shouldReturnToIndex()) {
            // Replaces the activity's own intent property with the browser intent before starting
            // it.
            intent = Intent(this, BrowserActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            val intent = Intent()
            // Example: leaving after 6 s puts the click URL under KEY_DATA_URL; leaving after 3 s
            // sends an empty intent that still carries RESULT_OK.
            if (System.currentTimeMillis() - openTimeMillis > 5000) {
                intent.putExtra(Companion.KEY_DATA_URL, tbkForward?.clickUrl)
            }
            setResult(Activity.RESULT_OK, intent)
            LogUtils.log(this, "task_browser_goods", "finishAndCallback")
        }
        finish()
    }

    override fun showLoading(show: Boolean) {
        // Only a show request records a detail source; hiding does nothing. JD items use the click
        // URL as the link, and other platforms use the item id.
        if (show) {
            val itemId = if (platform == Platform.PLATFORM_JD) {
                tbkForward?.clickUrl
            } else {
                tbkForward?.itemId?.toString()
            }
            saveDetailSource(itemId ?: "", tbkForward?.shortTitle ?: "")
        }
    }

    private fun saveDetailSource(itemLink: String = "", itemTitle: String = "") {
        val source = DetailSourceBean()
        source.itemLink = itemLink
        source.itemTitle = itemTitle
        // Uses the current source, which showSource may have changed after launch.
        source.itemSource = this.source.pType
        source.addTime = System.currentTimeMillis()
        OrderReportManager.addDetailSource(source)
    }


    private fun displayNetErrorView() {
        netErr.visibility = View.VISIBLE
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        // Earlier error views are removed, so repeated failures leave one view in netErr.
        if (netErr.childCount > 0) {
            netErr.removeAllViews()
        }
        errorView.findViewById<LinearLayout>(R.id.loadError_timeout).gravity = Gravity.CENTER
        netErr.addView(errorView)
        // Retry hides the error container and runs a full init, with the material id.
        errorView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                netErr.visibility = View.GONE
                initGoodsDetail()
            }
        })
    }

    private fun showMoreMenu() {
        // The shop entry is left out for DY, NO_REBATE, TLJ, PRIZE and FLASH_SALE pages.
        val shouldToShop = pageShowType != DetailPageShowType.DY && pageShowType != DetailPageShowType.NO_REBATE
                && pageShowType != DetailPageShowType.TLJ && pageShowType != DetailPageShowType.PRIZE
                && pageShowType != DetailPageShowType.FLASH_SALE
        //按钮是否透明决定弹窗的纵向偏移
        val y = if (mShareBtn.alpha != 0f) {
            // Example: the offset is -8 dp while the button shows at all, and -17 dp once its
            // alpha reaches 0.
            this.dpToPx(-8f).toInt()
        } else {
            this.dpToPx(-17f).toInt()
        }

        // The popup is built once, so shouldToShop and the callbacks are captured at first use and
        // later changes to pageShowType do not affect it.
        if (morePopup == null) {
            morePopupView = layoutInflater.inflate(R.layout.view_more_layout, null)
            morePopup = GoodsDetailMorePop(morePopupView!!, shouldToShop, object : GoodsDetailMorePop.MenuClick {
                // Opens the browser and then posts an event asking it to show the ME tab.
                override fun mineClick() {
                    openBrowser()
                    RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.ME))
                }

                override fun homeClick() {
                    openBrowser()
                }

                override fun shareClick() {
                    goodsDetail?.onSuperDetailShareClick()
                    var commodity = goodsDetail?.goodsDetailData
                    // The analytics label prefers the forward's category name and falls back to
                    // the detail data's, then to "".
                    val sendLabel = if (tbkForward?.categoryName.isNullOrEmpty()) {
                        commodity?.categoryName ?: ""
                    } else {
                        tbkForward?.categoryName
                    }
                    GaManager.sendEvent("商品详情页", platform.pName + "_点击立即分享", sendLabel)
                    UmengManager.reportEvent("Share_quicky")
                }
            })
            morePopup!!.update()
        }
        // x is minus the button width plus 10 dp. Example: a 90 px button at 3x density gives -90
        // + 30 = -60 px.
        morePopup!!.showAsDropDown(mShareBtn, (-mShareBtn.width + this.dpToPx(10f)).toInt(), y)
    }

    private fun openBrowser() {
        // CLEAR_TOP with SINGLE_TOP brings an existing browser instance forward and removes the
        // activities above it.
        val intent = Intent(this, BrowserActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    override fun onStop() {
        super.onStop()
        // Every stop saves a history entry for a known forward, with the page type.
        tbkForward?.let {
            val history = GoodsHistoryBean(it, "", pageShowType)
            GoodsDetailManager.saveHistory(history)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == calendarRequestCode) {
            // Fewer than two results are ignored; both of the first two must be granted before the
            // flash-sale share is reported.
            if (grantResults.size < 2) return
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (goodsDetail is GoodsDetailFlashSale) {
                    (goodsDetail as GoodsDetailFlashSale).reportShareClick()
                }
            }
        }

        // The base class is called for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        const val TYPE_TWO = "2"
        const val KEY_PARAMS_GOODS_DATA = "key_params_goods_data"//商品数据
        const val KEY_PARAMS_GOODS_TYPE = "key_params_goods_type"//商品类型
        const val KEY_PARAMS_GOODS_ID = "key_params_goods_id"//商品ID
        /**
         * The request code used by both launchers when the context is an Activity; the result may
         * carry KEY_DATA_URL.
         */
        const val REQUEST_CODE_DETAIL: Int = 4230
        const val KEY_DATA_URL = "KEYDATAURL"
        const val DETAIL_TRANSITION_NAME = "detail_transition_name"
        const val KEY_MATERIAL_ID = "key_material_id"

        /**
         * A mutable key, read by both launchers and by initGoodsDetail.
         */
        var pageSourceKey= "page_source"

        fun launchDetail(context: Context?, data: TbkForward,
                       dType: DetailPageShowType = DetailPageShowType.TB,
                       pageSource: GoodsDetailSource = GoodsDetailSource.SOURCE_HOME_PAGE,
                       materialId: String = "", canShowBcDetail: Boolean = true) {
            // A null result from tryOpenAlibc means the Alibc flow took over, so this activity is
            // not started. A null context also opens nothing.
            if (tryOpenAlibc(dType, context, data.source ?: "", data.itemId.toString(), data.productType, canShowBcDetail, pageSource, data.pid ?: "") != null) {
                val bundle = Bundle()
                bundle.putSerializable(KEY_PARAMS_GOODS_DATA, data)
                bundle.putSerializable(KEY_PARAMS_GOODS_TYPE, dType)
                bundle.putSerializable(pageSourceKey, pageSource)
                bundle.putString(KEY_MATERIAL_ID, materialId)
                if (context != null) {
                    // Starts within 800 ms of the previous one are dropped. Example: taps 500 ms
                    // apart open the page once, and lastClickTime is shared with other callers.
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, GoodsDetailActivity::class.java)
                        intent.putExtras(bundle)
                        // A non-Activity context needs NEW_TASK and cannot receive a result.
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        if (context is Activity) {
                            context.startActivityForResult(intent, REQUEST_CODE_DETAIL)
                        } else {
                            context.startActivity(intent)
                        }
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
        }

        fun launchDetailById(context: Context?, id: String,
                           dType: DetailPageShowType = DetailPageShowType.TB,
                           pageSource: GoodsDetailSource = GoodsDetailSource.SOURCE_HOME_PAGE,
                           materialId: String = "", source: String = "",
                           canShowBcDetail: Boolean = true,
                           productType: Int = 0, pid: String) {
            // Same flow as launchDetail, but only the id is passed; showGoodsDetail later builds
            // the forward from the loaded data.
            if (tryOpenAlibc(dType, context, source, id, productType, canShowBcDetail, pageSource, pid) != null) {
                val bundle = Bundle()
                // The id goes under KEY_PARAMS_GOODS_ID instead of a serialized forward, so
                // initGoodsDetail finds tbkForward null.
                bundle.putString(KEY_PARAMS_GOODS_ID, id)
                bundle.putSerializable(KEY_PARAMS_GOODS_TYPE, dType)
                bundle.putSerializable(pageSourceKey, pageSource)
                bundle.putString(KEY_MATERIAL_ID, materialId)
                if (context != null) {
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, GoodsDetailActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        if (context is Activity) {
                            context.startActivityForResult(intent, REQUEST_CODE_DETAIL)
                        } else {
                            context.startActivity(intent)
                        }
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
        }

        /**
         * 满足条件时通过百川打开详情并返回null，否则返回true
         */
        private fun tryOpenAlibc(dType: DetailPageShowType, context: Context?, data: String, goodsId: String, productType: Int, canShowBcDetail: Boolean, pageSource: GoodsDetailSource, pid: String): Any? {
            // The Alibc path needs all four: a TB or TM source, TB display, an allowed productType
            // and canShowBcDetail. Otherwise the method returns true and the normal page opens.
            if (listOf<String>(Platform.PLATFORM_TB.cName, Platform.PLATFORM_TM.cName).contains(data) && dType == DetailPageShowType.TB && GoodsDetailManager.canShowBcDetailGoodsTypes.contains(productType) && canShowBcDetail) {
                // The goods id is stored even when the context turns out not to be an Activity.
                AppPrefs.setLabelString("key_goods_tbk", goodsId)
                // A non-Activity context returns true, so the in-app detail page opens instead.
                val activity = context as? Activity ?: return true
                // Each of the three branches falls through to return null: the login dialog, the
                // authorization dialog or the Alibc page replaces the in-app detail page.
                if (AppPrefs.getLoginToken().isEmpty()) {
                    DialogHelper.showNoLoginDialog(activity, true)
                } else if (!AlibcManager.isRelationAuthorized()) {
                    DialogHelper.showToAuthDialog(activity)
                } else {
                    AlibcManager.openBcPage(activity, Enums.AlibcOpenPageType.DETAIL, goodsId, productType, pageSource, pid)
                }
                return null
            }
            return true
        }

        /**
         * The viewer fragment goes into picModelBox, which is brought to the front; exitPage
         * checks that box's child count to decide what back does.
         */
        fun showPictureMode(activity: GoodsDetailActivity, cur: String, picList: List<String>){
            val fragment = PictureModeFragment.newInstance(cur, picList, PictureModeCallback(activity))
            activity.addFragment(R.id.picModelBox, fragment, "", false, R.anim.dialog_enter_scape, R.anim.dialog_exit_scape)
            activity.picModelBox.bringToFront()
        }

        /**
         * Closing the viewer is routed through handleBackPressed; onCreated does nothing.
         */
        class PictureModeCallback(private val activity: GoodsDetailActivity): PictureModeFragment.PictureModeListener {
            override fun onCreated() {
            }

            override fun onFinish() {
               activity.handleBackPressed()
            }

        }
    }
}
