/*
 * Builds the goods-detail screen for a timed flash sale and runs its buy and reserve flow.
 * createTopBoxView fills in the price, coupon and rebate text, tabs for current and upcoming sale
 * items, and a rules link; createBottomView builds the buy or reserve button. Every button leads
 * to collectGoods. Once the rush start time has passed, it checks stock through FlashSalePresenter
 * and, after a snag dialog, reaches onBuyClick; before the start, it subscribes a reservation and
 * prepares a calendarEvent, which reportShareClick can add later. triggerBuy and handler are
 * created lazily and torn down together by reportFirstOrderCommission.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.common.io.BaseEncoding
import com.noober.background.view.BLTextView
import com.torromex.logging.logEvent
import com.torromex.logging.setStrikeThrough
import com.torromex.R
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.db.bean.CalendarEvent
import com.torromex.ext.formatTimestamp
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.prependIconSpan
import com.torromex.ext.requestCalendarPermission
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.CalendarManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.FlashSalePresenter
import com.torromex.presenter.contract.FlashSaleContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.FlashSaleEvent
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.widget.CommentRulesDialog
import com.torromex.widget.goods_detail.FlashSaleMoreSnagDialog
import com.torromex.widget.goods_detail.FlashSaleSnagDialog
import com.torromex.widget.tabview.TabShortLineLayout
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread

/**
 * The constructor arguments go straight to IGoodsDetail; the platform defaults to Taobao and the
 * material id to an empty string.
 */
class GoodsDetailFlashSale(
        context: Context,
        mView: GoodsDetailContract.View,
        mCurGoodsData: TbkForward?,
        mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
        mPlatform: Platform = Platform.PLATFORM_TB,
        mGoodsMaterialId: String = ""
) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform, mGoodsMaterialId) {
    /**
     * Built by the first startCountDown; reportFirstOrderCommission cancels it and sets it to
     * null, so the next startCountDown builds a fresh timer.
     */
    private var triggerBuy: CountDownTimer? = null
    /**
     * Created by the first refreshCollectState; its pending delayed buy is dropped by
     * reportFirstOrderCommission.
     */
    private var handler: Handler? = null
    /**
     * Set only after a successful reservation, and kept so reportShareClick can add it to the
     * calendar later.
     */
    private var calendarEvent: CalendarEvent? = null
    override fun reportStatus(itemId: String, pid: String) {
        val toJson = GsonHolder.gson?.toJson(tbkForward) ?: ""
        // The item is sent as UTF-8 JSON passed through BaseEncoding.base64(); when gson is null an
        // empty string is encoded.
        val encodedString = BaseEncoding.base64().encode(toJson.toByteArray(Charsets.UTF_8))
        // A missing item gives product type 0.
        presenter?.getGoodsInfo(tbkForward?.productType ?: 0, itemId, encodedString, pid = pid)
    }

    /**
     * Buying from the shared entry point goes the same way as a tap on the coupon box in the base
     * class.
     */
    override fun openBuyPage() {
        onCouponBoxClick()
    }

    override fun openSharePage() {

    }

    /**
     * The button choice compares the rush start time with TimeManager's clock, not the device
     * clock. A missing start time becomes 0, which is always in the past, so the buy button shows.
     */
    override fun createBottomView(): View {
        logEvent("flashsale", "${tbkForward.toString()}")
        val bottomDetail = View.inflate(context, R.layout.item_flash_sale_bottom_btn, null)
        val isStart = (tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime ?: 0L) < TimeManager.getInstance().currentTime()
        if (isStart) {
            bottomDetail.findViewById<BLTextView>(R.id.qingGou).visibility = View.VISIBLE
            bottomDetail.findViewById<LinearLayout>(R.id.yuyueLayout).visibility = View.GONE
        } else {
            bottomDetail.findViewById<BLTextView>(R.id.qingGou).visibility = View.GONE
            bottomDetail.findViewById<LinearLayout>(R.id.yuyueLayout).visibility = View.VISIBLE
            // The start time is shown as hours and minutes, prefixed with the time icon.
            val next = tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime?.let { formatTimestamp(it, "HH:mm") }
            bottomDetail.findViewById<TextView>(R.id.session).text = next?.prependIconSpan(R.drawable.icon_time)
        }
        // Both buttons call collectGoods, which checks the time again, so a screen built before
        // the start still buys correctly once the sale has begun.
        bottomDetail.findViewById<BLTextView>(R.id.qingGou).setOnClickListener {
            collectGoods()
        }
        bottomDetail.findViewById<LinearLayout>(R.id.yuyueLayout).setOnClickListener {
            collectGoods()
        }
        return bottomDetail
    }

    /**
     * Inflates the flash-sale info layout, puts the banner into its bannerBox, and wires every
     * click to collectGoods or the rules dialog.
     */
    override fun createTopBoxView(type: DetailPageShowType, fragmentManager: FragmentManager): View {
        val goodsDetailView = View.inflate(context, R.layout.view_goods_detail_info_flash_sale, null)
        createBannerView(goodsDetailData, fragmentManager, goodsDetailView?.findViewById<FrameLayout>(R.id.bannerBox))

        goodsDetailView?.let {
            it.findViewById<TextView>(R.id.finalPrice).text = tbkForward?.payPrice
            it.findViewById<TextView>(R.id.originalPrice).text = tbkForward?.zkFinalPrice
            it.findViewById<TextView>(R.id.originalPrice).setStrikeThrough()
            // The first match wins. With couponAmount "0" and userCommission "3" the text is
            // "下单约返3元"; if both are zero, the first branch still shows the rebate text.
            it.findViewById<TextView>(R.id.quanInfo).text = when {
                tbkForward?.couponAmount?.isEmptyOrZero() == true -> {
                    "下单约返${tbkForward?.userCommission}元"
                }
                tbkForward?.userCommission?.isEmptyOrZero() == true -> {
                    "领${tbkForward?.couponAmount}元券"
                }
                else -> {
                    "领${tbkForward?.couponAmount}元券 " + "下单约返${tbkForward?.userCommission}元"
                }
            }
            it.findViewById<BLTextView>(R.id.limitNum).text = "仅限${tbkForward?.extendInfo?.spikeInTimeExtendBo?.limitBuyCount}件"
            setTitleWithIcon(it.findViewById<TextView>(R.id.goodsTitle), tbkForward?.shortTitle ?: "")
            val rushStartTime = tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime ?: 0L
            // This is the same start-time test as createBottomView, here choosing the label of the
            // coupon box button.
            if (rushStartTime < TimeManager.getInstance().currentTime()) {
                it.findViewById<TextView>(R.id.quanBtnText).text = "马上抢"
            } else {
                it.findViewById<TextView>(R.id.quanBtnText).text = "预约抢购"
            }
            val collectedTabFragments = arrayListOf<Fragment>()
            val collectedTabTitles = arrayListOf<String>()

            // A tab is added only for a non-empty list; FlashSaleInnerFragment gets 0 for items on
            // sale now and 1 for upcoming ones.
            val rushing = goodsDetailData?.spikeInTimeItems?.currentInTimes
            if (rushing != null && rushing.isNotEmpty()) {

                collectedTabFragments.add(FlashSaleInnerFragment.newInstance(0, rushing as MutableList<TbkForward>))
                collectedTabTitles.add("大家都在抢")
            }
            val goingToRush = goodsDetailData?.spikeInTimeItems?.nextInTimes
            if (goingToRush != null && goingToRush.isNotEmpty()) {
                collectedTabFragments.add(FlashSaleInnerFragment.newInstance(1, goingToRush as MutableList<TbkForward>))
                collectedTabTitles.add("即将开抢")
            }

            // The divider between tab titles appears only when both tabs exist.
            if (collectedTabFragments.size < 2) {
                it.findViewById<TextView>(R.id.viewLine).visibility = View.GONE
            } else {
                it.findViewById<TextView>(R.id.viewLine).visibility = View.VISIBLE

            }
            val htmlText = "提前确认收货、同一收货信息等其他异常购物行为和使用淘红包，集分宝、淘金币等任何抵扣方式可能导致无法返利。查看详情 >"
            val ss = SpannableString(htmlText)
            //加粗
            val boldSpan = StyleSpan(Typeface.BOLD)

            val textColor = Color.parseColor("#FF722D")
            //颜色
            val colorSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The rules dialog opens only when the server sent a non-empty rule list; it
                    // needs the context to be an Activity.
                    val flashSaleCommentList = goodsDetailData?.spikeInTimeItems?.activityRules ?: return
                    if (flashSaleCommentList.isEmpty()) return

                    CommentRulesDialog(context as Activity).show("限时秒杀活动规则", flashSaleCommentList)

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = textColor
                }
            }

            // 区间 52..58 对应末尾的“查看详情 >”
            ss.setSpan(boldSpan, 52, 58, 33)
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so neither span grows if text is
            // inserted at its edges.
            ss.setSpan(colorSpan, 52, 58, 33)
            goodsDetailView.findViewById<TextView>(R.id.tip).text = ss
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            goodsDetailView.findViewById<TextView>(R.id.tip).movementMethod = LinkMovementMethod.getInstance()



            // With two tabs the limit is 1, so both pages stay alive. With fewer tabs the value
            // falls below 1, and ViewPager applies its default of 1 instead.
            goodsDetailView.findViewById<ViewPager>(R.id.mViewPager)?.let { mViewPager ->


                mViewPager.offscreenPageLimit = collectedTabTitles.size - 1

            }

            val commonFragmentPagerAdapter = CommonFragmentPagerAdapter(fragmentManager, collectedTabFragments, collectedTabTitles)
            goodsDetailView.findViewById<ViewPager>(R.id.mViewPager)?.adapter = commonFragmentPagerAdapter
            goodsDetailView.findViewById<TabShortLineLayout>(R.id.TabLayout)?.setupWithViewPager(goodsDetailView.findViewById(R.id.mViewPager))
            // The coupon box follows the same path as the bottom buttons.
            it.findViewById<LinearLayout>(R.id.couponBoxFlashSale).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    collectGoods()
                }

            })

        }



        return goodsDetailView
    }

    /**
     * The path depends on the start time. After the start, stock is checked when the item has an
     * id, or the snag dialog opens directly. Before the start, the user either reserves or, if
     * already reserved, only gets a toast.
     */
    private fun collectGoods() {
        // Only a positive id counts; the stock query is skipped for 0 or null.
        val hasId = tbkForward?.id != null && (tbkForward?.id ?: 0L) > 0L
        val rushTime = tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime
                ?: 0L
        if (rushTime < TimeManager.getInstance().currentTime()) {
            // The top box is made visible while the stock query runs, and both callbacks hide it
            // again.
            setTopBoxVisible(true)
            if (hasId) {
                FlashSalePresenter(null).queryRepertory(tbkForward!!, object : FlashSaleContract.QueryRepertoryCbk {
                    override fun onRepertory(leftStoke: Int, rushedStatus: Int) {
                        setTopBoxVisible(false)
                        // Stock is checked first. Sold out posts FlashSaleEvent and closes
                        // the activity. Rushed status 0 leads to the timed snag dialog. Any
                        // other case opens the "more" dialog, which buys only through toPay().
                        when {
                            leftStoke <= 0 -> {
                                context?.showToastWithLayout("该商品已抢光，下次尽早哦~")
                                RxBus.post(FlashSaleEvent())
                                (context as? Activity)?.finish()
                            }
                            rushedStatus == 0 -> {
                                refreshCollectState()
                            }
                            else -> {
                                FlashSaleMoreSnagDialog(context as Activity, object : FlashSaleMoreSnagDialog.Callback {
                                    override fun toPay() {
                                        onBuyClick()
                                    }

                                }).show()
                            }
                        }
                    }

                    // A failed query is handled like a sold-out item: toast, FlashSaleEvent, and
                    // the activity closes.
                    override fun onFail(code: String, msg: String) {
                        setTopBoxVisible(false)
                        context?.showToastWithLayout("该商品已抢光，下次尽早哦~")
                        RxBus.post(FlashSaleEvent())
                        (context as? Activity)?.finish()
                    }
                })
            } else {
                // Without an id, no stock check is made and the snag dialog shows at once.
                refreshCollectState()
            }
        } else {
            // Status 3 means reserved; FlashSaleSubscribeCallback sets it after a successful
            // subscription, so a second tap does not subscribe again.
            val reserved = tbkForward?.extendInfo?.spikeInTimeExtendBo?.reserveStatus == 3
            val startTime = tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime?.let { formatTimestamp(it, "HH:mm") } ?: ""
            if (reserved) {
                context?.showToastWithLayout("已预约,开抢前3分钟会提醒你")
            } else {
                tbkForward?.let {
                    // The formatted start time is passed both as text and inside a Ref holder for
                    // the callback.
                    FlashSalePresenter(null).subscribeFlashSaleGoods(it, startTime, it.itemId.toString(), 0, FlashSaleSubscribeCallback(it, this, Ref.ObjectRef<String>().also { it.element = startTime }))
                }
            }
        }
    }


    /**
     * Shows FlashSaleSnagDialog for the current item, then after 2000 ms dismisses it and calls
     * onBuyClick. The dialog is kept in a Ref holder so the delayed Runnable can reach it.
     */
    private fun refreshCollectState() {
        setTopBoxVisible(false)
        val collectSuccess = Ref.ObjectRef<FlashSaleSnagDialog>()
        collectSuccess.element = FlashSaleSnagDialog(context as Activity)
        tbkForward?.let { collectSuccess.element!!.show(it) }
        if (handler == null) {
            handler = Handler()
        }
        handler?.postDelayed(object : Runnable {
            override fun run() {
                collectSuccess.element!!.dismiss()
               onBuyClick()
            }

        }, 2000L)
    }

    /**
     * A nested class that holds the screen explicitly: on success it posts FlashSaleEvent, marks
     * the item reserved and builds the calendar event.
     */
    class FlashSaleSubscribeCallback(val forward: TbkForward, val flashSaleInfoView: GoodsDetailFlashSale, val ref: Ref.ObjectRef<String>) : FlashSaleContract.SubscribeGoodsCbk {
        override fun onSubscribed(success: Boolean) {

            if (success) {
                RxBus.post(FlashSaleEvent())
                flashSaleInfoView.context?.showToastWithLayout("已预约,开抢前3分钟会提醒你")
                // This changes the shared TbkForward, so a later collectGoods on this item sees
                // status 3.
                forward?.extendInfo?.spikeInTimeExtendBo?.reserveStatus = 3
                val rushTime = flashSaleInfoView.tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushStartTime
                        ?: 0L
                // The calendar entry lasts one minute: a start of 1,000,000 ms gives an end of
                // 1,060,000 ms.
                val endTime = rushTime + 60 * 1000
                flashSaleInfoView.calendarEvent = CalendarEvent()
                flashSaleInfoView.calendarEvent?.eventId = flashSaleInfoView.tbkForward?.itemId
                flashSaleInfoView.calendarEvent?.endTime = endTime
                flashSaleInfoView.calendarEvent?.startTime = rushTime
                flashSaleInfoView.calendarEvent?.title = "【手慢无】打开指尖省钱抢秒杀数量有限！！"
                flashSaleInfoView.calendarEvent?.description = "【限量100件】「${flashSaleInfoView.tbkForward?.shortTitle}」"
                // The event is written only if calendar permission is already granted. If not,
                // calendarEvent stays set for reportShareClick to try again.
                if ((flashSaleInfoView.context as? Activity)?.requestCalendarPermission() == true) {
                    (flashSaleInfoView.context as? Activity)?.let { CalendarManager.addEvent(it, flashSaleInfoView.calendarEvent!!) }

                }
            } else {
                flashSaleInfoView.context?.showToastWithLayout("预约失败，稍后再试")
            }
        }

    }

    /**
     * The flash-sale page has no header, footer or floating view.
     */
    override fun createHeaderView(): View? {
        return null
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun createFloatView(): View? {
        return null
    }

    /**
     * On Taobao, when detail data has loaded but its description list is empty, descriptions are
     * requested from requestButie using the item id, or mGoodsId if there is no item. Otherwise
     * any description images are shown; if no data has loaded, nothing happens.
     */
    override fun onPlatformChanged(mGoodsId: String) {
        if (platform == Platform.PLATFORM_TB &&
                (goodsDetailData != null) &&
                goodsDetailData?.productDescContent != null &&
                goodsDetailData?.productDescContent?.isEmpty() == true
        ) {
            presenter?.requestButie(goodsId = if (tbkForward != null) {
                "${tbkForward?.itemId}"
            } else {
                mGoodsId
            })

            return
        } else {
            goodsDetailData?.productDescContent?.let {
                view?.showImages(it)
            }
        }

    }

    /**
     * The duration is rushEndTime minus the current server time; a missing end time counts as 0,
     * so the duration is negative. The timer is built only once, so later calls restart it with
     * the first duration.
     */
    fun startCountDown(view: View?) {
        var endTime = tbkForward?.extendInfo?.spikeInTimeExtendBo?.rushEndTime ?: 0L

        if (triggerBuy == null) {
            triggerBuy = FlashSaleCountDownTimer(view, Ref.LongRef().also { it.element = endTime }, endTime - TimeManager.getInstance().currentTime(), 1000)
        }
        triggerBuy?.start()
    }

    inner class FlashSaleCountDownTimer(private val view: View?, private val endTime: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The timer is cancelled when it finishes.
         */
        override fun onFinish() {
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            context?.runOnUiThread {
                val countDown = millisUntilFinished

                // For example, 3,723,000 ms gives hour 1, minute 2 and second 3. Each value is
                // padded by TimeUtils.padTwo, and its first and second characters go to a pair of
                // the six digit views.
                val hour = countDown / (60 * 60 * 1000)
                val minute = (countDown - hour * 60 * 60 * 1000) / (60 * 1000)
                val second = (countDown - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
                val fullHour = TimeUtils.padTwo(hour.toString()).toCharArray()
                val fullMinute = TimeUtils.padTwo(minute.toString()).toCharArray()
                val fullSecond = TimeUtils.padTwo(second.toString()).toCharArray()
                view?.findViewById<TextView>(R.id.time1)?.text = fullHour[0].toString()
                view?.findViewById<TextView>(R.id.time2)?.text = fullHour[1].toString()
                view?.findViewById<TextView>(R.id.time3)?.text = fullMinute[0].toString()
                view?.findViewById<TextView>(R.id.time4)?.text = fullMinute[1].toString()
                view?.findViewById<TextView>(R.id.time5)?.text = fullSecond[0].toString()
                view?.findViewById<TextView>(R.id.time6)?.text = fullSecond[1].toString()
            }

        }
    }

    /**
     * Stops and drops the countdown and removes the pending snag-dialog callback, so onBuyClick no
     * longer fires after the screen is done.
     */
    fun reportFirstOrderCommission() {
        triggerBuy?.cancel()
        triggerBuy = null
        handler?.removeCallbacksAndMessages(null)

    }

    /**
     * Adds the reservation to the calendar only when a subscription succeeded earlier and
     * permission is now granted.
     */
    fun reportShareClick() {
        if ((context as? Activity)?.requestCalendarPermission() == true && calendarEvent != null) {
            (context as? Activity)?.let {
                CalendarManager.addEvent(it, calendarEvent!!)

            }
        }
    }
}
