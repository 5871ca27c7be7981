/*
 * An Android screen that takes share text, sends it to a presenter for conversion into a
 * transformed link, and shows the result along with an optional product card. Text can come from
 * the launching intent, from onNewIntent, or from the clipboard, which is checked 50 ms after each
 * resume. Each of these paths wraps the unwrapped text in the share prefix and suffix before
 * placing it in linkConent. The convert button passes that text to TransformLinkPresenter, which
 * answers through showTransformResult or showLinkError. Copy and share put the text on the
 * clipboard and record it in AppPrefs, so the resume check does not paste it back.
 */
package com.torromex.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.constant.ServerRetCode
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.ext.unwrapTkl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.TKLParseUtils
import com.torromex.manager.UmengManager
import com.torromex.presenter.TransformLinkPresenter
import com.torromex.presenter.contract.TransformLinkContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.DialogHelper
import com.torromex.widget.dialog.CommontDialog2
import com.torromex.widget.stringspan.RoundThinEdgeSpan
import com.torromex.widget.stringspan.VerticalImageSpan
import kotlinx.android.synthetic.main.activity_transform_link.*

class TransformLinkActivity : BaseActivity(), View.OnClickListener, TransformLinkContract.View {
    // Created at the end of setupListeners, so it stays null until onCreate has run that method;
    // callers use safe calls.
    private var presenter: TransformLinkPresenter? = null
    // Set only by showForward when the item id is non-zero, and read by the goodsView click;
    // clearing the link hides the card but does not reset this value.
    private var currentForward: TbkForward? = null
    // Created lazily in onResume and released in onDestroy, so it holds at most one delayed
    // clipboard check at a time.
    private var handler: Handler? = null

    companion object {
        /**
         * The same key is written by start and read back by fillLinkFromIntent.
         */
        private var SHARE_CONTENT_KEY = "SHARECONTENT"
        fun getShareContentKey(): String {
            return SHARE_CONTENT_KEY
        }

        /**
         * With a null or empty login token this shows the no-login dialog and opens nothing; empty
         * content is left out of the intent, so the screen opens with an empty box.
         */
        fun start(act: Activity, content: String = "") {
            val token = AppPrefs.getLoginToken()
            if (token.isNullOrEmpty()) {
                DialogHelper.showNoLoginDialog(act)
                return
            }
            val intent = Intent(act, TransformLinkActivity::class.java)
            if (content.isNotEmpty()) {
                val b = Bundle()
                b.putString(getShareContentKey(), content)
                intent.putExtras(b)
            }
            act.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transform_link)
        toolbarTransformLink.title = ""
        setSupportActionBar(toolbarTransformLink)
        setupListeners()
        // This must run after setupListeners so the text watcher is already attached and reacts to
        // the filled text by hiding the hint and enabling conversion.
        fillLinkFromIntent(intent)
        setupTextTouch()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Resets the text, status, card and buttons first, so an intent without content leaves a
        // cleared screen rather than the previous result.
        clearLink.performClick()
        fillLinkFromIntent(intent)
    }


    // While the box can scroll, DOWN and MOVE ask the parent not to intercept, so a drag scrolls
    // the text instead of the enclosing container; returning false keeps the normal edit-text
    // handling.
    private fun setupTextTouch() {
        linkConent.movementMethod = ScrollingMovementMethod.getInstance()
        linkConent.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (isTextScrollable(linkConent)) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> view.parent.requestDisallowInterceptTouchEvent(true)

                        MotionEvent.ACTION_MOVE -> view.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                return false
            }
        })
    }

    private fun fillLinkFromIntent(intent: Intent?) {
        if (intent != null) {
            val b = intent.extras
            if (b != null && b.containsKey(SHARE_CONTENT_KEY)) {
                val content = b.getString(SHARE_CONTENT_KEY)
                if (content != null && content.isNotEmpty()) {
                    // With share info prefix "P" and suffix "S" and unwrapped text "x", this gives
                    // "PxS"; when getShareInfo returns null, both ends fall back to empty strings.
                    val link =
                            (TKLParseUtils.getShareInfo()?.run { this.prefix } ?: "") + (content.unwrapTkl()) + (TKLParseUtils.getShareInfo()?.run { this.suffix }
                                    ?: "")
                    linkConent.setText(link)
                }
            }
        }
    }

    private fun setupListeners() {
        toTransform.setOnClickListener(this)
        clearLink.setOnClickListener(this)
        shareLink.setOnClickListener(this)
        copyLink.setOnClickListener(this)
        goodsView.setOnClickListener(this)

        // Keeps the hint and the convert button in step with the text: non-empty text hides the
        // hint and enables conversion, and empty text does the reverse.
        linkConent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.isNotEmpty()) {
                        hintLayout.visibility = View.GONE
                        toTransform.isEnabled = true

                        // Text containing the marker is rewritten with the share prefix and
                        // suffix; setText re-enters this watcher, which rewrites again only while
                        // the new text still contains the marker.
                        if (s.toString().contains("[zj]")) {
                            val link = (TKLParseUtils.getShareInfo()?.run { this.prefix } ?: "") + (s.toString().unwrapTkl()) + (TKLParseUtils.getShareInfo()?.run { this.suffix }
                                    ?: "")
                            linkConent.setText(link)
                        }
                    } else {
                        toTransform.isEnabled = false
                        hintLayout.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        presenter = TransformLinkPresenter(this)
    }


    // Home closes the screen, and the item is still passed to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The loading view and the disabled button stay until the presenter calls back; both
            // showTransformResult and showLinkError hide the loading view and re-enable the
            // button.
            toTransform -> {
                GaManager.sendEvent("一键转链", "一键转链_转换链接")
                presenter?.transformLink(linkConent.text.toString())
                mLoading.visibility = View.VISIBLE
                toTransform.isEnabled = false
            }

            clearLink -> {
                // Emptying the text makes the watcher disable conversion and show the hint; the
                // lines after it restore the convert button and the pending status.
                linkConent.setText("")
                toTransform.visibility = View.VISIBLE
                goodsItem.visibility = View.GONE
                transFromSucBtnLayout.visibility = View.GONE

                transformStatus.text = "待转换"
                transformStatus.setTextColor(resources.getColor(R.color.themeColor))
            }

            shareLink, copyLink -> {
                val conent = linkConent.text.toString()
                ClipboardHelper.getClipboardManager().setPrimaryClip(ClipData.newPlainText("", conent))
                if (v == copyLink) {
                    this@TransformLinkActivity.showToastWithLayout("文案已复制到粘贴板")
                } else {
                    // Only the share button shows this dialog, and WeChat opens only when the user
                    // confirms; the text and title are set after show.
                    val dialog = CommontDialog2(this@TransformLinkActivity, object: CommontDialog2.ConfirmClick{
                        override fun click() {
                            UmengManager.openWeChat(this@TransformLinkActivity)
                        }
                    })
                    dialog.show()
                    dialog.setConfirmText("确定")
                    dialog.setTitle("温馨提示")
                    dialog.setDesc("文案内容已复制,是否跳转到微信?")
                }
                AppPrefs.setTbCode(conent) // 记下自己复制的文案, onResume时不再重复填入
            }

            goodsView -> {
                // Does nothing until a successful conversion has stored a forward with a non-zero
                // item id.
                currentForward?.let {
                    GoodsDetailActivity.launchDetail(this, it)
                }
            }
        }
    }

    override fun showTransformResult(
        transformedLink: String,
        status: String,
        forward: TbkForward?
    ) {
        // The clipboard is emptied both before and after the text is set; an empty clip item makes
        // the resume check skip pasting, so the original link is not filled back in over the
        // result.
        ClipboardHelper.getClipboardManager().setPrimaryClip(ClipData.newPlainText("", ""))
        mLoading.visibility = View.GONE
        toTransform.isEnabled = true
        showForward(forward)
        linkConent.setText(transformedLink)
        // An empty status from the presenter falls back to the default success label.
        if (status.isEmpty()) {
            transformStatus.text = "转换成功"
        } else {
            transformStatus.text = status
        }

        transformStatus.setTextColor(Color.parseColor("#5AB600"))
        ClipboardHelper.getClipboardManager().setPrimaryClip(ClipData.newPlainText("", ""))
    }

    private fun showForward(forward: TbkForward?) {
        forward?.let {
            // A null forward or an item id of 0 leaves the card hidden and the convert button
            // visible, so only the text and status change.
            if (forward.itemId != 0L) {
                toTransform.visibility = View.GONE
                transFromSucBtnLayout.visibility = View.VISIBLE

                currentForward = forward
                bindGoodsInfo(forward)
                goodsItem.visibility = View.VISIBLE
            }
        }
    }

    // Conversion is enabled again and the server message is shown; the status colour is left as it
    // was.
    override fun showLinkError(status: String, msg: String) {
        mLoading.visibility = View.GONE
        toTransform.isEnabled = true
        transformStatus.text = "转换失败"
        this@TransformLinkActivity.showToastWithLayout(msg)
        // The authorization dialog appears only for the unauthorized code, and only when
        // AlibcManager reports that the relation is not authorized.
        if (status == ServerRetCode.TB_UNAUTH) {
            if (!AlibcManager.isRelationAuthorized()) {
                DialogHelper.showToAuthDialog(this@TransformLinkActivity)
            }
        }
    }

    private fun bindGoodsInfo(item: TbkForward) {

        // Uses the white-background image when it is present, otherwise the first entry of
        // imageInfo, or null when that list is missing or empty.
        var cover: String? = if (item.whiteImage.isNullOrEmpty()) {
            item.imageInfo?.getOrNull(0)
        } else {
            item.whiteImage
        }

        findViewById<ImageView>(R.id.cover_image)?.let {
            it.loadImageWithPlaceholder(cover.toHttpUrl(), R.drawable.search_goods_result_item_img_bg, width = this.dpToPx(110), height = this.dpToPx(110))
        }


        if (item.volume.isNullOrEmpty()) {
            findViewById<TextView>(R.id.payVolume)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.payVolume)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.payVolume)?.text = String.format("已抢%s", item.volume.toString())
        }

        var finalPrice = ""
        var saveMoney = ""
        // The free-buy text applies only when freeBuy is true and the user info does not report
        // isZeroShopped as true, which includes the case of no user info; both branches show
        // payPrice as the final price.
        if (item.freeBuy == true && getUserInfo()?.isZeroShopped != true) {
            finalPrice = item.payPrice
            saveMoney = "付" + item.payPrice + "元  返" + item.payPrice.calcSubsidizedPrice(item.userCommission) + "元"
            findViewById<TextView>(R.id.fanhoujia)?.visibility = View.GONE
        } else {
            finalPrice = item.payPrice
            saveMoney = "返" + item.userCommission + "元"
            findViewById<TextView>(R.id.fanhoujia)?.visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.finalPrice)?.text = "¥${finalPrice}"
        findViewById<TextView>(R.id.saveMoney)?.text = saveMoney

        val coupon = item.couponAmount
        // The coupon is hidden for null, empty, "0" and "0.00"; any other string, for example
        // "0.0", is still shown. The text below is set in either case.
        if (item.couponAmount.isNullOrEmpty() || coupon == "0" || coupon == "0.00") {
            findViewById<TextView>(R.id.coupon)?.visibility = View.GONE
            findViewById<View>(R.id.tempVV)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.tempVV)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon)?.visibility = View.VISIBLE
        }


        findViewById<TextView>(R.id.coupon)?.run {
            text = "%s元券".format(coupon)
        }


        // An unknown source keeps the Taobao icon and name as defaults.
        var platformIconId = R.drawable.icon_taobao_small
        var platformName = Platform.PLATFORM_TB.pName
        if (item.source == Platform.PLATFORM_TB.cName) {
            platformIconId = R.drawable.icon_taobao_small
            platformName = Platform.PLATFORM_TB.pName
        } else if (item.source == Platform.PLATFORM_TM.cName) {
            platformIconId = R.drawable.icon_tmall_small
            platformName = Platform.PLATFORM_TM.pName
        } else if (item.source == Platform.PLATFORM_JD.cName) {
            platformIconId = R.drawable.icon_jd_small
            platformName = Platform.PLATFORM_JD.pName
        } else if (item.source == Platform.PLATFORM_PDD.cName) {
            platformIconId = R.drawable.icon_pdd_small
            platformName = Platform.PLATFORM_PDD.pName
        }

        findViewById<TextView>(R.id.reservePrice)?.text = "$platformName¥${item.zkFinalPrice}"


        // The image span replaces the first of the two leading spaces, and the second space
        // separates the icon from the title.
        val span0 = SpannableString("  " + item.shortTitle)
        span0.setSpan(
            VerticalImageSpan(this, platformIconId),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        findViewById<TextView>(R.id.goods_title)?.run {
            text = span0
        }

        // 京东自营显示
        if (item.isJdSale == TbkForward.getJDSALE_YES()) {
            // Indices 0 to 2 cover only the two-character label, which gets a 10 dp size and a
            // rounded red edge; the three spaces keep the shop name apart from it.
            val span = SpannableString("自营   " + item.shopName)
            val shopNamePart0 = 0
            val shopNamePartN = 2
            span.setSpan(
                AbsoluteSizeSpan(this.dpToPx(10)),
                shopNamePart0,
                shopNamePartN,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            span.setSpan(
                RoundThinEdgeSpan(
                    Color.parseColor("#ef3d3d"),
                    Color.parseColor("#ef3d3d"),
                    this.dpToPx(4F)
                ), shopNamePart0, shopNamePartN, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            findViewById<TextView>(R.id.storeName)?.run {
                text = span
            }
        } else {
            findViewById<TextView>(R.id.storeName)?.run {
                text = item.shopName
            }

        }
    }

    /**
     * 判断文本内容是否可以滚动
     */
    private fun isTextScrollable(text: EditText): Boolean {
        val scrollY = text.scrollY // 记录滚动Y轴的变化值
        val layout: Layout = text.layout // 获取塞入text文本的layout
        val viewH =
            text.height - text.compoundPaddingTop - text.compoundPaddingBottom // 获取滚动轴的高度
        val scrollRange = layout.height // 获取文本的高度
        val scrollH = scrollRange - viewH // 获取需滚动的高度
        if (scrollH == 0) {
            return false // 文本内容没有滚动的高度
        }
        // Example: a layout height of 500 in a 300-high view gives scrollH 200, and at scrollY 0
        // the check 0 < 199 returns true; text shorter than the view gives a negative scrollH, so
        // both tests fail at scrollY 0.
        return scrollY > 0 || scrollY < scrollH - 1
    }

    override fun onResume() {
        super.onResume()
        if (handler == null) {
            handler = Handler()
        }
        // The 50 ms delay lets the activity reach the foreground before the clipboard is read;
        // only the first clip item is checked.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                ClipboardHelper.getClipboardManager().let {
                    val pbd = it.getPrimaryClip()
                    val content = pbd?.getItemAt(0)?.text

                    // Skips clipboard text that was copied from this screen, that is empty, or
                    // that matches the box; otherwise the screen is cleared and the text is filled
                    // in wrapped with the share prefix and suffix.
                    if (content != AppPrefs.getTbCode() && content != null) {
                        var cs = content.toString()
                        if (cs != linkConent.text.toString() && cs.isNotEmpty()) {
                            clearLink.performClick()
                            val link =
                                    (TKLParseUtils.getShareInfo()?.run { this.prefix }
                                        ?: "") + (cs.unwrapTkl()) + (TKLParseUtils.getShareInfo()?.run { this.suffix }
                                        ?: "")
                            linkConent.setText(link)
                        }
                    }
                }
            }
        }, 50)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending clipboard check, so it cannot touch views after the activity is
        // destroyed.
        handler?.let {
            it.removeCallbacksAndMessages(null)
            handler = null
        }
    }
}
