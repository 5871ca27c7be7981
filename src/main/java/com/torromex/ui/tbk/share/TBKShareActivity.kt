/*
 * Builds the share page for one product: it resolves the item, lets the user pick pictures,
 * assembles the share text, gets a share token or short link, renders a poster bitmap and hands
 * images to WeChat, Moments, the gallery or other apps. onCreate settles the shareForward item,
 * either from the intent or by a JD search or goods-detail fetch keyed by the share text, and then
 * calls loadShareData. That starts two paths together: the picture list and text (fillPicList then
 * buildShareText), and the link chain. On the Taobao side the link chain runs high-commission
 * conversion, then prepareShareUrl, the token in showMessage, the short link in onShortUrl and
 * finally appendLinkFor; JD and PDD items end in onShareImages instead. shareForward and
 * shareBitmap are shared by these asynchronous steps and by the click handlers, and every failure
 * callback ends in showErrorAndFinish.
 */
package com.torromex.ui.tbk.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.ShareGoodsSelectPicAdapter
import com.torromex.analytics.GaManager
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.data.GoodsDetailData
import com.torromex.data.HighCommision
import com.torromex.data.SharePic
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.db.bean.DetailSourceBean
import com.torromex.db.bean.UserInfo
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToast
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpsUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.FileManager
import com.torromex.manager.OrderReportManager
import com.torromex.manager.TKLParseUtils
import com.torromex.manager.UmengManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.TbkSharePresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.presenter.contract.TBKShareActivityContract
import com.torromex.ui.tbk.share.poster.ShareImageRenderer
import com.torromex.utils.NavBarUtils
import com.torromex.utils.LoginGuard
import com.torromex.widget.SaveImgDialog
import com.torromex.logging.logD
import kotlinx.android.synthetic.main.activity_tbk_share.*
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Acts as the View of TbkSharePresenter, so the presenter reports token, short-link and
 * image-saving results back through the override methods below.
 */
class TBKShareActivity : BaseActivity(), View.OnClickListener, TBKShareActivityContract.View {

    /**
     * onActivityResult handles this code the same way as requestCodeWeChat.
     */
    private val requestCodeShare = 8195

    /**
     * Used when WeChat is opened from the save dialog and when images are sent straight to
     * WeChat's share screen, so that onActivityResult sees the return.
     */
    private val requestCodeWeChat = 8196

    /**
     * Parallel to shareNameIds; index 0 to 3 map to WeChat, Moments, save all and more in
     * setupViews, so both lists must keep the same order.
     */
    private val shareIconIds = arrayListOf(
        R.drawable.icon_share_wx, R.drawable.icon_share_wx_circle,
        R.drawable.icon_save_all_pic, R.drawable.icon_share_more
    )

    private val shareNameIds = arrayListOf(
        R.string.share_platform_name_wx_hint,
        R.string.share_platform_name_wx_circle_hint,
        R.string.save_all_pic, R.string.more
    )

    /**
     * Token text received in showMessage; appendShareLink puts it into the order-link line on the
     * Taobao side.
     */
    private var commentResult: String? = ""
    /**
     * Final link built by prepareShareUrl from the chosen coupon or click URL plus an optional
     * relationId.
     */
    private var shareUrl: String = EMPTY_EXTRA_KEY
    /**
     * Poster rendered on a worker thread by appendLinkFor; it is null until that finishes, so the
     * share handlers fall back to downloading the picture or pass null to the presenter.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Short link for JD/PDD items, set in onShareImages and used by appendShareLink when
     * isExternalSource is true.
     */
    private var rushBuyUrl = EMPTY_EXTRA_KEY
    /**
     * The item being shared; it is replaced in onCreate and fillPicList and its URL fields are
     * overwritten by the link chain, so later steps read whatever the previous step left here.
     */
    private var shareForward: TbkForward? = null
    private var goodsDetail: GoodsDetailData? = null
    private var saveImgDialog: SaveImgDialog? = null
    private var clipboardManager: ClipboardManager? = null
    private var picAdapter: ShareGoodsSelectPicAdapter? = null
    /**
     * True for JD and PDD sources; set in loadShareData before setupViews, and it then selects the
     * branch in almost every method.
     */
    private var isExternalSource = false

    private val urlPresenter = UrlTransformPresenter()
    private var presenter: TbkSharePresenter? = null
    private var searchPresenter: SearchGoodsResultPresenter? = null

    private val shareSuccessListener = object : UmengManager.OnShareSuccess {
        override fun onSuccess() {
            onPointsTaskRemoved()
        }
    }

    companion object {
        const val EMPTY_VALUE = ""
        const val EXTRA_GOODS_DETAIL_KEY = "tbk_share_key2"
        const val EXTRA_SHARE_TEXT_KEY = "tbk_share_str"
        const val EMPTY_EXTRA_KEY = ""

        /**
         * Picks the link in the order couponShareUrl, couponClickUrl, clickUrl, and launches only
         * after login and when at least 800 ms have passed since the last launch. For example,
         * with couponShareUrl null, couponClickUrl "c" and clickUrl "k" the link is "c".
         */
        fun launch(act: Activity, data: TbkForward, detail: GoodsDetailData? = null) {
            LoginGuard.checkLogin(act) {
                val obtainLink = if (data.couponShareUrl.isNullOrEmpty() && data.couponClickUrl.isNullOrEmpty()) {
                    data.clickUrl
                } else if (data.couponShareUrl.isNullOrEmpty()) {
                    data.couponClickUrl
                } else {
                    data.couponShareUrl
                }
                if (obtainLink.isNullOrBlank()) return@checkLogin
                val param = Bundle()
                // Even when a coupon link was found, a missing clickUrl stops the launch.
                if (data.clickUrl.isNullOrEmpty()) return@checkLogin
                param.putSerializable(EXTRA_GOODS_DETAIL_KEY, detail)
                param.putSerializable("tbk_share_key", data)
                val context: Context = act
                // 防止重复点击
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, TBKShareActivity::class.java)
                    intent.putExtras(param)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    // The time is stored only after a launch, so a tap at t=1000 opens the page
                    // and a second tap at t=1500 (500 < 800) is ignored.
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Three entry modes are handled here: with no share text in the intent, the serialized
     * TbkForward is used as is; with share text and the JD flag, a JD search supplies the item;
     * otherwise a goods-detail request with the text as the id supplies it. Each path ends in
     * loadShareData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tbk_share)

        presenter = TbkSharePresenter(this)

        // A missing or wrongly typed extra gives null, which loadShareData turns into an error and
        // finish.
        shareForward = intent?.getSerializableExtra("tbk_share_key") as? TbkForward
        intent?.let {
            val str: String? = it.getStringExtra(EXTRA_SHARE_TEXT_KEY)
            if (str.isNullOrEmpty()) {
                loadShareData()
            } else {
                val isJD = it.getBooleanExtra(EMPTY_EXTRA_KEY, false)
                commentLoading.visibility = View.VISIBLE
                if (isJD) {
                    //京东数据加载
                    searchPresenter = SearchGoodsResultPresenter()
                    // Searches JD with the share text; only the last item of the result list
                    // becomes shareForward.
                    searchPresenter?.getSearchList(
                        shareForward?.pid ?: "", 0, false, Platform.PLATFORM_JD, 1, 1, str, ""
                    ) { list ->
                        if (list.isEmpty()) {
                            showErrorAndFinish("jd goods list is empty or null when intent.let")
                        } else {
                            val tbForward = list.lastOrNull()
                            tbForward?.let {
                                shareForward = it
                                loadShareData()
                            }
                        }
                    }
                } else {
                    //淘宝分享
                    val info: UserInfo? = getUserInfo()
                    val obj = object : CommonObserver(CommonObserver.defaultType) {
                        override fun onSuccess(retString: String) {
                            val items = object : TypeToken<List<GoodsDetailData>>() {}.type
                            // The response is a JSON array of details; only its last entry is
                            // converted into shareForward, with the share text used as the item
                            // id.
                            val list = GsonHolder.gson?.fromJson<List<GoodsDetailData>>(
                                retString,
                                items
                            ) as List<GoodsDetailData>

                            val goodsDetailData = list.lastOrNull()
                            goodsDetailData?.let {
                                shareForward =
                                    GoodsDetailData.toTbkForward(it, str, Platform.PLATFORM_TB)
                                loadShareData()
                            }
                        }

                        override fun onError(status: String, msg: String) {
                            showErrorAndFinish("get !jd goods detail faile")
                        }
                    }
                    // The product type is passed as 0 here, unlike fetchGoodsDetail, which passes
                    // shareForward's productType.
                    ApiRepository().getGoodsDetailInfo(
                        0,
                        info?.mobilePhone ?: "",
                        str,
                        obj,
                        pageFrom = ""
                    )
                }

            }
        }
    }

    /**
     * Sets isExternalSource before setupViews because the views read it. Pictures come from the
     * intent's detail when there is one; otherwise Taobao-side items fetch the detail first, while
     * JD/PDD items go straight to fillPicList with null. The link chain starts at once, without
     * waiting for the pictures.
     */
    private fun loadShareData() {
        commentLoading.visibility = View.VISIBLE
        val mShareBean = shareForward
        if (mShareBean == null) {
            showErrorAndFinish("mShareBean is null")
            return
        }
        isExternalSource = shareForward?.source == Platform.PLATFORM_JD.cName
                || shareForward?.source == Platform.PLATFORM_PDD.cName
        goodsDetail = intent?.getSerializableExtra(EXTRA_GOODS_DETAIL_KEY) as? GoodsDetailData
        setupViews()
        // JD/PDD items never fetch a detail; fillPicList then uses their imageInfo.
        if (goodsDetail == null && !isExternalSource) {
            fetchGoodsDetail()
        } else {
            fillPicList(goodsDetail)
        }
        obtainImagesAndUri2Share()

        // The dialog's open-WeChat action starts WeChat's launcher activity for a result, so the
        // return is routed through onActivityResult with requestCodeWeChat.
        saveImgDialog = SaveImgDialog(this, object : SaveImgDialog.openWxClick {
            override fun openWX() {
                // Without WeChat installed there is nothing to open.
                val it = packageManager.getLaunchIntentForPackage("com.tencent.mm") ?: return
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    component = it.component
                }
                startActivityForResult(intent, requestCodeWeChat)
            }
        })
    }

    /**
     * Taobao-side items convert the click URL through the high-commission call and then continue
     * in prepareShareUrl. PDD items fetch a short link and go straight to onShareImages. Any other
     * external item (JD) asks the presenter for a link from the click URL and coupon link, and the
     * result comes back through the View callbacks.
     */
    private fun obtainImagesAndUri2Share() {
        if (!isExternalSource) {
            urlPresenter.getHighCommission(
                shareForward?.itemId.toString(), "Pid_Share",
                shareForward?.clickUrl ?: "", Enums.UlandUrlType.SHARE, object :
                    HighCommissionContract.HighCommissionListener {
                    override fun onCommissionSuccess(high: HighCommision, type: Enums.UlandUrlType) {
                        shareForward?.couponClickUrl = high.couponClickUrl
                        // Both coupon fields receive the same converted coupon URL, so
                        // prepareShareUrl picks it whenever it is non-empty and otherwise falls
                        // back to the item URL.
                        shareForward?.couponShareUrl = high.couponClickUrl
                        shareForward?.clickUrl = high.itemUrl
                        shareForward?.pid = high.pid
                        prepareShareUrl()
                    }

                    // The listener reports a failed conversion through this callback, and the page
                    // is closed.
                    override fun onUrlType(type: Enums.UlandUrlType) {
                        showErrorAndFinish("!jd getConponUrlFaile")
                    }
                })
        } else {
            if (shareForward?.source == Platform.PLATFORM_PDD.cName) {
                urlPresenter.getShareShortUrl(shareForward, "Pid_Share") {
                    shareForward?.clickUrl = it.weShortUrl ?: EMPTY_EXTRA_KEY
                    onShareImages(shareForward?.clickUrl ?: EMPTY_EXTRA_KEY)
                }
            } else {
                presenter?.shareWithLink(
                    shareForward?.clickUrl ?: EMPTY_EXTRA_KEY,
                    shareForward?.couponLink ?: EMPTY_EXTRA_KEY
                )
            }
        }
    }


    /**
     * 绑定界面控件
     */
    private fun setupViews() {

        checkBox.text = if (isExternalSource) "" else EMPTY_VALUE

        tipText.text = "$EMPTY_VALUE${if (isExternalSource) EMPTY_VALUE else EMPTY_VALUE}$EMPTY_VALUE"
        // Kept for the copy actions in onClick and copyOfficialText.
        clipboardManager = ClipboardHelper.getClipboardManager()

        mBack.setOnClickListener { finish() }
        copyComment.setOnClickListener(this)
        copyText.setOnClickListener(this)
        checkAll.setOnClickListener(this)

        // Indexes 0 to 3 match the four option views; each view becomes a click source dispatched
        // in onClick.
        bindShareOption(mWxShare, shareIconIds[0], shareNameIds[0])
        bindShareOption(mWxCircleShare, shareIconIds[1], shareNameIds[1])
        bindShareOption(mSaveAllPic, shareIconIds[2], shareNameIds[2])
        bindShareOption(mShareMore, shareIconIds[3], shareNameIds[3])
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            //购买链接
            appendShareLink(isChecked)
        }
    }

    /**
     * 若数据异常，无法获取分享信息数据，关闭分享页
     * @param info
     */
    private fun showErrorAndFinish(info: String) {
        // Every failure path in the activity funnels through here; the 1000 ms delay lets the
        // toast show before finish, and each call posts its own delayed finish.
        logD("TBKSHAR", "" + info)
        showToast(resources.getString(R.string.tbl_create_service_error_hint) + " ")
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    /**
     * 若分享数据为空，重新拉取数据
     */
    private fun fetchGoodsDetail() {
        // Without an item id there is nothing to look up, so the page closes.
        if (shareForward?.itemId == null) {
            showErrorAndFinish("mShareBean?.ItemId is null ")
            return
        }

        val userInfo: UserInfo? = getUserInfo()
        val obj = object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                val items = object : TypeToken<List<GoodsDetailData>>() {}.type

                // Only the last detail in the returned array is kept; it becomes goodsDetail and
                // fills the picture list, which also rebuilds the share text.
                val list = GsonHolder.gson?.fromJson<List<GoodsDetailData>>(retString, items) as List<GoodsDetailData>

                val goodsDetailData = list.lastOrNull()
                goodsDetailData?.let {
                    goodsDetail = it
                    fillPicList(it)
                }
            }

            override fun onError(status: String, msg: String) {
                // The server message is only logged; the user sees the generic error toast.
                showErrorAndFinish(msg)
            }
        }
        ApiRepository().getGoodsDetailInfo(
            shareForward?.productType ?: 0,
            userInfo?.mobilePhone ?: "",
            shareForward!!.itemId.toString(),
            obj,
            pageFrom = ""
        )
    }

    /**
     * Chooses pictures in this order: the detail's pictUrl when a detail exists and its list is
     * not empty; for Taobao-side items without one, the single whiteImage or nothing; for JD/PDD,
     * shareForward's imageInfo. A detail whose pictUrl is null gives null here and ends the page,
     * because the fallbacks apply only when there is no detail or its list is empty.
     */
    private fun fillPicList(it: GoodsDetailData?) {
        val pics: List<String>? = if (it != null && it.pictUrl?.isEmpty() != true) {
            it.pictUrl?.toMutableList()
        } else if (!isExternalSource) {
            if (!shareForward?.whiteImage.isNullOrEmpty()) {
                listOf(shareForward?.whiteImage!!)
            } else {
                ArrayList()
            }
        } else {
            shareForward?.imageInfo
        }
        if (pics.isNullOrEmpty()) {
            showErrorAndFinish("pics is empty when paddingData")
            return
        }
        try {
            // When shareForward lacks both imageInfo and payPrice, it is rebuilt from the detail
            // using the Platform whose cName equals its source. If no platform matches, last()
            // throws and the catch keeps the old shareForward.
            if (shareForward?.imageInfo.isNullOrEmpty() && shareForward?.payPrice.isNullOrEmpty()) {
                val itemId = shareForward?.itemId ?: 0L
                val platform = Platform.values().filter { it.cName == shareForward?.source }.last()
                shareForward = it?.let {
                    GoodsDetailData.toTbkForward(it, itemId.toString(), platform)
                }
            }
        } catch (e: Exception) {
        }
        //生成分享数据
        val data = arrayListOf<SharePic>()
        // The first picture is created with both flags set and the rest with neither. The share
        // handlers pass shareBitmap only when a selected entry has onePic, so the first slot is
        // where the rendered poster stands in.
        pics.forEachIndexed { index, url ->
            if (index == 0) {
                //第一个选中
                data.add(SharePic(url, true, true))
            } else {
                data.add(SharePic(url, false, false))
            }
        }
        picAdapter = ShareGoodsSelectPicAdapter(this, data,
            object : ShareGoodsSelectPicAdapter.TextChange {
                override fun onStateChanged(isAllChecked: Int) {
                    checkAll.text = if (isAllChecked == 0) {
                        ""
                    } else {
                        ""
                    }
                }
            })
        // A horizontal strip; change animations are turned off so toggling a check mark redraws
        // the item without the cross-fade.
        val linearLayoutManager = LinearLayoutManager(this)

        linearLayoutManager.orientation = RecyclerView.HORIZONTAL

        picList.layoutManager = linearLayoutManager
        (picList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        picList.adapter = picAdapter
        // Runs after any rebuild of shareForward above, so the text reflects the final item data.
        buildShareText()
    }

    /**
     * 构建分享文案
     */
    private fun buildShareText() {
        val buffer =
            StringBuffer(shareForward?.shortTitle.toString())
        if (!shareForward?.zkFinalPrice.isNullOrEmpty()) {
            buffer.append("${EMPTY_VALUE}${shareForward?.zkFinalPrice}元")
        }
        if (!shareForward?.payPrice.isNullOrEmpty()) {
            buffer.append("${EMPTY_VALUE}${shareForward?.payPrice}元")
        }
        if (getDiscountDesc(0).isNotEmpty()) {
            buffer.append(EMPTY_VALUE + getDiscountDesc(0))
        } else if (!shareForward?.jianJie.isNullOrEmpty()) {
            buffer.append("${EMPTY_VALUE}${shareForward?.jianJie}")
        } else if (!goodsDetail?.jianJie.isNullOrEmpty()) {
            buffer.append("${EMPTY_VALUE}${goodsDetail?.jianJie}")
        }
        if (getDiscountDesc(1).isNotEmpty()) {
            buffer.append(EMPTY_VALUE + getDiscountDesc(1))
        }
        val finalText = if (isExternalSource) buffer.toString()
        else StringBuilder().apply {
            append(TKLParseUtils.getShareInfo()?.prefix ?: EMPTY_VALUE).append(buffer.toString())
        }.toString()

        officialText.setText(finalText)
    }

    /**
     * @param type false:移除，其他状况添加
     */
    private fun appendShareLink(type: Boolean) {

        val addString = if (!isExternalSource) {
            "\n【优惠下单地址】:${commentResult}${TKLParseUtils.getShareInfo()?.suffix}"
        } else {
            "\n【抢购地址】:$rushBuyUrl"
        }
        val originalText = officialText.text.toString()
        val buffer = StringBuffer(originalText)

        if (type) {
            officialText.setText(buffer.append(addString).toString())
        } else {
            officialText.setText(buffer.removeSuffix(addString).toString())
        }
        officialText.setSelection(officialText.text?.length ?: 0, officialText.text?.length ?: 0)
    }

    /**
     * @param typ  0 推荐优惠  1 优惠券
     */
    private fun getDiscountDesc(typ: Int): String {
        var recommendDiscount: String? = null
        var currentDiscount: String? = null
        shareForward?.let {
            val recommendDiscountInfo =
                it.extendInfo?.discountInfo
            recommendDiscount = if (typ == 0) recommendDiscountInfo?.recommendDesc
            else recommendDiscountInfo?.preferentialDesc
        }
        goodsDetail?.let {
            val currentDiscountInfo =
                it.extendInfo?.discountInfo
            currentDiscount = if (typ == 0) currentDiscountInfo?.recommendDesc
            else currentDiscountInfo?.preferentialDesc
        }
        if (recommendDiscount.isNullOrEmpty()) return currentDiscount ?: EMPTY_VALUE
        if (currentDiscount.isNullOrEmpty()) return recommendDiscount ?: EMPTY_VALUE
        return currentDiscount ?: EMPTY_VALUE
    }

    /**
     * 生成分享链接并获取口令
     */
    private fun prepareShareUrl() {

        shareUrl = if (shareForward?.couponShareUrl.isNullOrEmpty() && shareForward?.couponClickUrl.isNullOrEmpty()) {
            shareForward?.clickUrl ?: ""
        } else if (shareForward?.couponShareUrl.isNullOrEmpty()) {
            shareForward?.couponClickUrl ?: ""
        } else {
            shareForward?.couponShareUrl ?: ""
        }

        val userInfo: UserInfo? = getUserInfo()
        if (userInfo != null) {
            if (userInfo.relationId != null && userInfo.relationId != 0L) {
                val joiner = if (Pattern.compile("\\?").matcher(shareUrl).find()) "&relationId=" else "?relationId="
                shareUrl = shareUrl + joiner + userInfo.relationId
            }
            logD(AlibcManager.getLogTag(), "shareURL-->$shareUrl")
        }
        if (shareForward?.shortTitle != null) {
            presenter?.shareWithTitle(shareForward?.shortTitle ?: goodsDetail?.title ?: "", shareUrl)
        }
    }

    /**
     * True when the source name is Taobao, Tmall or Ele.me, or when the detail's productSource
     * equals the pType of those platforms or of PLATFORM_ANY.
     */
    private fun isTaobaoPlatform() =
        shareForward?.source == Platform.PLATFORM_TB.cName
                || shareForward?.source == Platform.PLATFORM_TM.cName ||
                shareForward?.source == Platform.PLATFORM_ELE.cName ||
                goodsDetail?.productSource == Platform.PLATFORM_TB.pType.toString()
                || goodsDetail?.productSource == Platform.PLATFORM_TM.pType.toString() ||
                goodsDetail?.productSource == Platform.PLATFORM_ELE.pType.toString() ||
                goodsDetail?.productSource == Platform.PLATFORM_ANY.pType.toString()

    /**
     * 生成带短链的分享图
     */
    private fun appendLinkFor(shortUrl: String) {
        if (shortUrl.isEmpty()) {
            showErrorAndFinish("shortUrl is empty")
        } else {
            Thread(Runnable {
                val bitmap = ShareImageRenderer.createTbkShareBitmap(this@TBKShareActivity, shareForward!!, shortUrl)
                runOnUiThread {
                    if (!NavBarUtils.isActivityAlive(this@TBKShareActivity)) return@runOnUiThread
                    if (bitmap == null) {
                        showErrorAndFinish("generateQrIMG faild")
                    } else {
                        shareBitmap = bitmap
                        recordShareHistory()
                    }
                }
            }).start()
        }
    }

    /**
     * 绑定图标信息
     */
    private fun bindShareOption(view: View, ssid: Int, nsid: Int) {
        // Each option view is an included layout that must contain iv_share_img and tv_share_name;
        // the activity is the click listener, so onClick tells the options apart by view identity.
        view.findViewById<ImageView>(R.id.iv_share_img).setImageResource(ssid)
        view.findViewById<TextView>(R.id.tv_share_name).setText(nsid)
        view.setOnClickListener(this)
    }

    /**
     * 获取用户选中的图片
     */
    private fun selectedPics(): List<SharePic>? {
        // Null while the adapter is not yet created (pictures not loaded); otherwise the checked
        // entries in list order.
        return picAdapter?.datas?.filter {
            it.checked
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Every share option first requires storage permission and continues only when
        // requestStoragePermission returns true; the share options then copy the text so the user
        // can paste it in the target app.
        when (v) {
            mWxShare -> {
                if (!requestStoragePermission()) return
                val shareList = selectedPics()
                if (shareList.isNullOrEmpty()) {
                    showToast("暂未选中图片")
                    return
                }
                copyOfficialText()
                // With several pictures selected, the presenter gets the poster only if the onePic
                // entry is among them. With exactly one, the poster is shared directly when it is
                // ready; otherwise that picture's URL is downloaded, which for the onePic entry
                // means its original image.
                if (shareList.size != 1) {
                    commentLoading.visibility = View.VISIBLE
                    presenter?.share2WX(
                        shareBitmap.takeIf { shareList.firstOrNull { it.onePic } != null },
                        shareList
                    )
                } else {
                    if (shareList.last().onePic && shareBitmap != null) {
                        saveAndShare(shareBitmap!!)
                    } else {
                        loadImageAndShare(shareList.last().url, SHARE_MEDIA.WEIXIN)
                    }
                }
            }
            mWxCircleShare -> {
                if (!requestStoragePermission()) return
                val shareList = selectedPics()
                if (shareList.isNullOrEmpty()) {
                    showToast("暂未选中图片")
                    return
                }
                copyOfficialText()
                if (shareList.size == 1) {
                    if (shareList.last().onePic && shareBitmap != null) {
                        saveAndShare(shareBitmap!!, SHARE_MEDIA.WEIXIN_CIRCLE)
                    } else {
                        loadImageAndShare(shareList.last().url, SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                } else {
                    // If the save dialog is already showing, the tap is ignored, which keeps a
                    // second batch share from starting while the first is in progress.
                    if (saveImgDialog?.isShowing == false) {
                        saveImgDialog?.show()
                    } else {
                        return
                    }
                    presenter?.share2PYQ(
                        shareBitmap.takeIf { shareList.firstOrNull { it.onePic } != null },
                        shareList
                    )
                }
            }

            mSaveAllPic -> {
                if (!requestStoragePermission()) return
                val shareList = selectedPics()
                // Unlike the other options, a null list (adapter not yet created) is not rejected
                // here and is passed on to saveAllImg.
                if (shareList != null && shareList.isEmpty()) {
                    showToast("暂未选中图片")
                    return
                }
                savePicLoading.visibility = View.VISIBLE
                presenter?.saveAllImg(
                    shareBitmap.takeIf { shareList?.firstOrNull { it.onePic } != null },
                    shareList
                )
            }

            mShareMore -> {
                if (!requestStoragePermission()) return
                val shareList = selectedPics()
                if (shareList.isNullOrEmpty()) {
                    showToast("暂未选中图片")
                    return
                }
                commentLoading.visibility = View.VISIBLE
                presenter?.share2Other(
                    shareBitmap.takeIf { shareList.firstOrNull { it.onePic } != null },
                    shareList
                )
            }
            copyComment -> {
                var dataText: String = commentText.text.toString()
                // The Taobao-side token is wrapped in the share prefix and suffix before copying;
                // JD/PDD text is copied as shown.
                if (!isExternalSource) {
                    dataText =
                        "${TKLParseUtils.getShareInfo()?.prefix ?: EMPTY_VALUE}$dataText${TKLParseUtils.getShareInfo()?.suffix ?: EMPTY_VALUE}"
                }
                // The copied text is also stored through AppPrefs.setTbCode, the same as in
                // copyOfficialText.
                AppPrefs.setTbCode(dataText)

                val clip = ClipData.newPlainText("label", dataText)
                clipboardManager?.setPrimaryClip(clip)
                showToast(resources.getString(R.string.copy_comment2clip))
            }

            copyText -> {
                copyOfficialText()
            }

            checkAll -> {
                picAdapter?.toggleAllChecked()
            }
        }
    }

    private fun copyOfficialText() {
        // Stores the text in AppPrefs and puts it on the clipboard, the same two steps as the
        // copyComment branch.
        AppPrefs.setTbCode(officialText.text.toString())
        val clip = ClipData.newPlainText("label", officialText.text)
        clipboardManager?.setPrimaryClip(clip)
        showToast(resources.getString(R.string.copy_official2clip))
    }

    /**
     * 获取口令回调
     */
    override fun showMessage(s: String) {
        commentLoading.visibility = View.GONE
        commentResult = s
        commentText.text =
            "${EMPTY_VALUE}${commentResult}${EMPTY_VALUE}"
        //根据口令获取短链接
        presenter?.shareUrl(commentResult!!)
    }


    /**
     * Called when the token request fails, so it closes the page instead of showing a spinner.
     */
    override fun showLoading() {
        showErrorAndFinish("getTklFail")
    }

    override fun onShortUrl(shortUrl: String) {
        appendLinkFor(shortUrl)
    }

    /**
     * Called when the short-link request fails, so it closes the page.
     */
    override fun hideLoading() {
        showErrorAndFinish("getShortUrlFail")
    }

    /**
     * End of the JD/PDD link path: it stores the short link for appendShareLink, shows it and
     * renders the poster.
     */
    override fun onShareImages(shortUrl: String) {
        commentLoading.visibility = View.GONE
        rushBuyUrl = shortUrl
        commentText.text = "【抢购地址】:$shortUrl"
        appendLinkFor(shortUrl)
    }

    /**
     * Called when the JD short-link request fails, so it closes the page.
     */
    override fun onShareCancel() {
        showErrorAndFinish("getJDShortUrlFail")
    }

    /**
     * Completion of the batch save started from mSaveAllPic; it hides that spinner.
     */
    override fun onShareSuccess() {
        savePicLoading.visibility = View.GONE
        showToastWithLayout("图片批量保存成功")
    }

    override fun onSaveSuccess() {
        savePicLoading.visibility = View.GONE
        showToastWithLayout("")
    }

    /**
     * 加载图片并分享
     * @param url 图片地址
     * @param share SHARE_MEDIA
     */
    private fun loadImageAndShare(url: String, share: SHARE_MEDIA) {
        // Glide loads the picture after converting it to an https URL and ties the request to this
        // activity. A load failure only shows a toast, so the page stays open.
        Glide.with(this).asBitmap().load(url.toHttpsUrl())
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    saveAndShare(resource, share)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    this@TBKShareActivity.showToast("分享图片生成失败")
                }
            })
    }

    /**
     * 保存图片后分享
     */
    private fun saveAndShare(bitmap: Bitmap, share: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        //图片路径
        val imgUrl = FileManager.getPrivacyDir() + "IMG_invite" + ".jpg"
        val dest = File(imgUrl)
        if (!dest.exists()) {
            dest.createNewFile()
        }
        val out = BufferedOutputStream(FileOutputStream(dest))
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } finally {
            out.close()
        }
        UmengManager.shareFileToWeChat(imgUrl, this, share)
    }

    /**
     * 存储图片成功后，用于分享至其他软件
     * @param files List<File>
     */
    override fun onImagesSaved(files: List<File>) {
        // Called after the presenter has written the selected images to files; they are then
        // offered to any app through the chooser.
        commentLoading.visibility = View.GONE
        sendMultipleImages(files)
    }

    override fun onSaveFail() {
        commentLoading.visibility = View.GONE
    }

    override fun onSaveError(files: List<File>) {
        commentLoading.visibility = View.GONE
        val shareIntent = Intent()
        shareIntent.component =
            ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"
            )
        with(shareIntent) {
            action = Intent.ACTION_SEND_MULTIPLE  //多图分享方式
            type = "image/*"                        //分享类型
        }
        val imageUris = ArrayList<Uri>()
        files.forEach {
            logD("", "path:" + it.absolutePath)
            if (it.exists()) {
                val uri = if (Build.VERSION.SDK_INT >= 24)
                    FileProvider.getUriForFile(this, "com.torromex.fileProvider", it)
                else
                    Uri.fromFile(it)
                logD("", "uri:" + uri)
                imageUris.add(uri)
            }
        }
        with(shareIntent) {
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivityForResult(shareIntent, requestCodeWeChat)
    }

    /**
     * 将分享的图片列表传递到其他app
     * @param files List<File>
     */
    private fun sendMultipleImages(files: List<File>) {
        // Always uses FileProvider URIs and grants read access through the intent flag. The
        // chooser's request code 1001 is not one of the codes onActivityResult acts on.
        val imageUris = ArrayList<Uri>()
        files.forEach {
            logD("", "path:" + it.absolutePath)
            if (it.exists()) {
                val uri = FileProvider.getUriForFile(this, "com.torromex.fileProvider", it)
                logD("", "uri:" + uri)
                imageUris.add(uri)
            }
        }
        val shareIntent = Intent()
        with(shareIntent) {
            action = Intent.ACTION_SEND_MULTIPLE  //多图分享方式
            type = "image/*"                        //分享类型
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        }

        val chooserIntent = Intent.createChooser(shareIntent, "")
        startActivityForResult(chooserIntent, 1001)
    }

    override fun onPermissionDenied() {
        // Only acts when the save dialog is showing, calling its savePicSuc.
        saveImgDialog?.takeIf { it.isShowing }?.savePicSuc()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logD("requestcode", "requesetCODE:$requestCode")
        // Results from the WeChat and share request codes go to onPointsTaskRemoved; other codes,
        // such as the chooser's 1001, are only logged.
        if (requestCode == requestCodeShare || requestCode == requestCodeWeChat) {
            onPointsTaskRemoved()
        }
    }

    @Deprecated("积分任务已去除")
    private fun onPointsTaskRemoved() {
    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView(if (isExternalSource) "" else "")
    }

    /**
     * 保存分享记录
     */
    private fun recordShareHistory() {
        // Adds one share-history record per rendered poster. The link field holds clickUrl for
        // JD/PDD items and the item id as text for Taobao-side items.
        val historyBean = DetailSourceBean()
        historyBean.addTime = System.currentTimeMillis()
        historyBean.itemSource = GoodsDetailSource.SOURCE_SHARE.pType
        historyBean.itemTitle = shareForward?.shortTitle ?: EMPTY_VALUE
        historyBean.itemLink = if (isExternalSource) (shareForward?.clickUrl
            ?: EMPTY_VALUE) else shareForward?.itemId.toString()
        OrderReportManager.addDetailSource(historyBean)
    }
}
