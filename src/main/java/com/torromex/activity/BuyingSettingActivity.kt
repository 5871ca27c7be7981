/*
 * Lets the user pick spec values and a quantity for a flash-sale goods item, then asks the
 * presenter for an order either to open the item on its platform or to schedule a timed jump.
 * Goods info arrives as a serializable extra through start. Spec choices are read back from the
 * list rows into specPath ("pid:vid;pid:vid"), and both the stock label and the SKU lookup match
 * that string against each SKU's propPath. The two action buttons set action before submitOrder
 * runs, and showOrderInfo branches on that same field, so action must be set before every
 * submission.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.noober.background.view.BLTextView
import com.torromex.logging.logEvent
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.QiangSpecAdapter
import com.torromex.data.Items
import com.torromex.data.QiangGoodsInfo
import com.torromex.data.QiangOrderInfo
import com.torromex.data.SpecItems
import com.torromex.data.enums.Platform
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.prependIconSpan
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.JdJumpManager
import com.torromex.presenter.PanicOrderPresenter
import com.torromex.presenter.contract.BuyingToolsSetContract
import com.torromex.utils.DialogHelper
import com.torromex.widget.TimeSettingDialog
import com.torromex.widget.customview.FlowLayout
import org.json.JSONObject

/**
 * @description: 抢购-抢购工具设置
 */
class BuyingSettingActivity : BaseActivity(), View.OnClickListener, BuyingToolsSetContract.View  {
    /**
     * Built in initViews from goodsInfo.props, or with an empty list when props are absent.
     */
    private var specAdapter : QiangSpecAdapter? = null
    private var timeDialog: TimeSettingDialog? = null
    private var goodsInfo: QiangGoodsInfo? = null
    /**
     * Never drops below 1 because the minus button returns early at 1; nothing here caps it from
     * above.
     */
    private var quantity = 1  //数量
    /**
     * Read in showOrderInfo to choose between opening the platform (0) and showing the time dialog
     * (1).
     */
    private var action = 0  //0 - 打开平台, 1 - 定时
    private var presenter: PanicOrderPresenter? = null
    /**
     * Selected "pid:vid" pairs joined by ";", rebuilt by collectSpecSelection; it stays empty
     * until a value is selected.
     */
    private var specPath = ""  //规格id
    /**
     * Holds the latest timed order, so the dialog callback, which is created only once, always
     * acts on the current result.
     */
    private var timedOrderInfo: QiangOrderInfo? = null


    companion object {
        var goodsInfoKey = "goods_info"
        fun start(context: Context, goodsInfo: QiangGoodsInfo) {
            val bundle = Bundle()
            bundle.putSerializable(goodsInfoKey, goodsInfo)
            // A call within 800 ms of the last launch is dropped. lastClickTime is updated only
            // after a launch goes through.
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            }
            val starter = Intent(context, BuyingSettingActivity::class.java)
            starter.putExtras(bundle)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(starter)
            lastClickTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buying_setting)
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarBuyingSetting))

        intent?.run {
            extras?.run {
                // A missing or wrongly typed extra leaves goodsInfo null, and the screen then
                // shows no image, title or stock.
                goodsInfo = getSerializable(goodsInfoKey) as? QiangGoodsInfo
            }
        }

        initViews()
    }

    private fun initViews() {
        //定时设置
        findViewById<BLTextView>(R.id.timeSetting).run {
            text = "定时设置".prependIconSpan(R.drawable.rob_icon_secondchronograph)
            setOnClickListener(this@BuyingSettingActivity)
        }

        //打开平台
        findViewById<BLTextView>(R.id.openPlatform).run {
            setOnClickListener(this@BuyingSettingActivity)
        }

        findViewById<BLTextView>(R.id.numMinus).run {
            setOnClickListener(this@BuyingSettingActivity)
        }

        findViewById<BLTextView>(R.id.numPlus).run {
            setOnClickListener(this@BuyingSettingActivity)
        }

        presenter = PanicOrderPresenter(this)

        goodsInfo?.run {
            val goodsImg = findViewById<ImageView>(R.id.goodsImg)
            goodsImg.loadImageWithPlaceholder(pictUrl.orEmpty().toHttpUrl(), placeHolderId = R.drawable.image_default)
            findViewById<TextView>(R.id.goodsTitle).text = title

            // The SKU with an empty propPath supplies the stock shown before any spec is chosen;
            // if there is none, the label is hidden.
            val stock = skus?.firstOrNull { it.propPath == "" }?.quantity.orEmpty()
            updateStock(stock)
        }

        specAdapter = goodsInfo?.props?.run {
            QiangSpecAdapter(this@BuyingSettingActivity, this)
        } ?: QiangSpecAdapter(this@BuyingSettingActivity, arrayListOf())

        findViewById<RecyclerView>(R.id.goodsSpe).run {
            layoutManager = LinearLayoutManager(this@BuyingSettingActivity)
            adapter = specAdapter
            isNestedScrollingEnabled = true
        }

        // Each selection swaps the main image when the chosen value has its own image, then
        // rebuilds specPath and the stock.
        specAdapter?.setPropClick(object : QiangSpecAdapter.PropClick {
            override fun onItemSelected(item: Items) {
                if (!item.image.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.goodsImg).run {
                        loadImageWithPlaceholder(item.image.toHttpUrl(), R.drawable.image_default)
                    }
                }
                collectSpecSelection()
            }
        })
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against freshly looked-up views. Quantity changes
        // update only the label.
        when (v) {
            findViewById<BLTextView>(R.id.numMinus) -> {
                if (quantity == 1) return
                quantity -= 1
                findViewById<BLTextView>(R.id.goodsNum).text = quantity.toString()
            }

            findViewById<BLTextView>(R.id.numPlus) -> {
                quantity += 1
                findViewById<BLTextView>(R.id.goodsNum).text = quantity.toString()
            }

            findViewById<BLTextView>(R.id.timeSetting) -> {
                action = 1
                submitOrder()
            }

            findViewById<BLTextView>(R.id.openPlatform) -> {
                action = 0
                submitOrder()
            }
        }
    }

    private fun submitOrder() {
        val accessToken = AppPrefs.loginToken
        // Without a saved login token, a login prompt is shown and nothing is sent.
        if (accessToken.isNullOrEmpty()) {
            DialogHelper.showNoLoginDialog(this)
            return
        }

        val props = goodsInfo?.props

        val obj = JSONObject()
        //需要提交规格
        if (!props.isNullOrEmpty()) {
            //是否选择完商品规格
            if (specPath.split(";").size != props.size || specPath.isEmpty()) {
                showToastWithLayout("请选择规格")
                return
            }
        }

        obj.put("ItemId", goodsInfo?.itemId)
        obj.put("Quantity", quantity)
        obj.put("Source", goodsInfo?.source)

        if (!props.isNullOrEmpty()) {
            // Takes the first SKU whose propPath contains every selected pair in any order, so
            // "2:20;1:10" matches "1:10;2:20". If no SKU matches, an empty SkuId is sent.
            val skuId = goodsInfo?.skus
                ?.firstOrNull {
                    it.propPath?.split(";")?.containsAll(specPath.split(";")) ?: false
                }
                ?.skuId
                ?: ""

            obj.put("SkuId", skuId)
        } else {
            // Items without specs use the first SKU, or an empty id if there is none.
            val skuId = goodsInfo?.skus?.firstOrNull()?.skuId ?: ""
            obj.put("SkuId", skuId)
        }

        // The overlay stays visible until showOrderInfo or showFail hides it.
        findViewById<RelativeLayout>(R.id.mLoading).visibility = View.VISIBLE
        presenter?.submitOrder(obj)
    }

    private fun collectSpecSelection() {
        // Cleared and rebuilt on every selection by walking the RecyclerView's child rows in
        // order.
        specPath = ""
        findViewById<RecyclerView>(R.id.goodsSpe).forEach {
            val specTitle = it.findViewById<TextView>(R.id.specName)
            val specItems = it.findViewById<FlowLayout>(R.id.specItems)

            specItems.forEach { items ->
                val itemName = items.findViewById<BLTextView>(R.id.itemName)
                if (itemName.isSelected) {
                    logEvent("buyingSetting","${specTitle.text}==>${itemName.text}|${itemName.tag}")
                    // Each selected value appends "pid:vid;", giving for example "1:10;2:20;"
                    // before the trim below.
                    specPath += "${(specTitle.tag as SpecItems).pid}:${(itemName.tag as Items).vid};"
                }
            }
        }

        if (specPath.isNotEmpty()) {
            // Removes the trailing ";" so the pieces split the same way as propPath.
            specPath = specPath.substring(0, specPath.length - 1)
        }

        //更新库存
        try {
            // With specPath "1:10", the first SKU whose path contains "1:10" supplies the stock
            // even if other props are still unchosen. An empty specPath splits to [""], which
            // matches only a propPath with an empty segment. Exceptions are swallowed, leaving the
            // previous stock text in place.
            val stock = goodsInfo?.skus?.firstOrNull { sku ->
                val propPath = sku.propPath ?: return@firstOrNull false
                propPath.split(";").containsAll(specPath.split(";"))
            }?.quantity.orEmpty()

            updateStock(stock)
        } catch (e: Exception) {
        }

    }

    private fun updateStock(stock: String) {
        findViewById<TextView>(R.id.goodsStock).run {
            // An empty stock string hides the label instead of showing a bare "库存:".
            if (stock.isNotEmpty()) {
                text = "库存:$stock"
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun showOrderInfo(info: QiangOrderInfo) {
        findViewById<RelativeLayout>(R.id.mLoading).visibility = View.GONE
        val jumpUrl = info.orderLink.orEmpty()
        when (action) {
            // Taobao and Tmall sources open through AlibcManager and JD sources through
            // JdJumpManager. Any other source does nothing beyond hiding the overlay.
            0 -> when (goodsInfo?.source){
                Platform.PLATFORM_TB.cName,Platform.PLATFORM_TM.cName ->
                    AlibcManager.openItemPage(this, jumpUrl, "", "", delay = 0L)
                Platform.PLATFORM_JD.cName ->
                    JdJumpManager.openJdUrl(this,jumpUrl)
                else -> {}
            }

            1 -> {
                //定时
                timedOrderInfo = info
                // The dialog is created once and reused; later results only replace
                // timedOrderInfo.
                if (timeDialog == null) {
                    timeDialog = TimeSettingDialog(this, object : TimeSettingDialog.ClickCbk{
                        override fun onOpenJumpClick(delayTime: Long, qTime: String) {
                            // Copies the chosen delay, time and goods source onto the order and
                            // hands it to BuyingLoadJumpActivity.
                            val orderInfo = timedOrderInfo ?: return
                            orderInfo.delayTime = delayTime
                            orderInfo.timestamp = qTime
                            orderInfo.source = goodsInfo?.source
                            BuyingLoadJumpActivity.start(this@BuyingSettingActivity, orderInfo)
                        }
                    })
                }

                // An absent timestamp passes 0 to the dialog.
                timeDialog?.show(info.timestamp?.toLong() ?: 0)
            }
        }
    }

    /**
     * status and msg are not used, so every failure shows the same toast.
     */
    override fun showFail(status: String, msg: String) = findViewById<RelativeLayout>(R.id.mLoading).run {
        visibility = View.GONE
        this@BuyingSettingActivity.showToastWithLayout("数据获取失败，稍后再试")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home button closes the screen, and the call still falls through to the superclass.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the reference is dropped; the dialog is not dismissed here.
        if (timeDialog != null) {
            timeDialog = null
        }
    }
}
