/*
 * Shows the assist-task page for one order, whose id arrives as an intent extra. HelpTaskPresenter
 * returns an OrderHelp, and bindOrderHelp turns it into rebate text, a friend list and button
 * states. A two-column grid of recommended products is filled from ProductPresenter through
 * getListSuccess. Tapping either invite button asks the presenter for share text, or reuses the
 * cached text. The text then reaches showMessage, which opens ShareWxDialog to share a web page to
 * WeChat. The shared state is orderHelp, the requesting flag and the cached shareText, and
 * onResume reloads the order once a first result has been bound.
 */
package com.torromex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.ProductAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.OrderHelp
import com.torromex.data.TbkForward
import com.torromex.data.WxFriend
import com.torromex.db.bean.UserInfo
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.animateHeight
import com.torromex.ext.applyTextStyle
import com.torromex.ext.extractTklCode
import com.torromex.ext.fromHtmlCompat
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.presenter.HelpTaskPresenter
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HelpTaskContract
import com.torromex.presenter.contract.ProductContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.NavBarUtils
import com.torromex.widget.CircleImageView
import com.torromex.widget.customview.GridItemDecoration
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import kotlinx.android.synthetic.main.activity_help_task.*
import kotlinx.android.synthetic.main.dialog_order_help_towx.*

class HelpTaskActivity : BaseActivity(), View.OnClickListener, HelpTaskContract.View,
        ProductContract.View {
    // Created in onCreate before the first loadOrderHelp call; while it is null, every presenter
    // call is skipped by the safe call.
    private var helpTaskPresenter: HelpTaskPresenter?=null
    // Assigned twice: once in onCreate without a view, then replaced in setupSimilarList by an
    // instance given this activity as its view.
    private var productPresenter: ProductPresenter?=null
    private var urlTransformPresenter: UrlTransformPresenter?=null
    private var adapter : ProductAdapter? = null
    // Backing list handed to ProductAdapter; adapter.addData appends new products to it.
    private var products: MutableList<TbkForward> = mutableListOf()

    // The last non-null OrderHelp bound; the countdown, click handling, onResume and the dialog's
    // residue count all read it.
    private var orderHelp : OrderHelp? = null
    private var userInfo: UserInfo? = null
    // Set true just before a share text request, cleared in showMessage or showFail; while true,
    // invite taps return at once.
    private var requesting = false
    // Kept so showMessage can skip opening a second dialog while one is still showing.
    private var shareDialog: ShareWxDialog? = null

    companion object {
        const val EXTRA_ORDER_ID = "key_orderid_01"  //订单id

        fun start(context: Context, orderId: Long) {
            val bundle = Bundle().apply {
                putLong(EXTRA_ORDER_ID, orderId)
            }

            // 防止短时间内重复打开
            if (System.currentTimeMillis() - lastClickTime < 800) {
                // Within 800 ms of the last recorded launch the call does nothing; e.g. a second
                // tap 500 ms after the first is dropped.
                return
            }
            val intent = Intent(context, HelpTaskActivity::class.java)
            intent.putExtras(bundle)

            // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
            // Recorded only after a real launch, so dropped taps do not extend the 800 ms window.
            lastClickTime = System.currentTimeMillis()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before initViews, because the synthetic view accessors look the views up in
        // this layout.
        setContentView(R.layout.activity_help_task)
        initViews()
        productPresenter = ProductPresenter()
        // Must exist before loadOrderHelp runs; a missing extra makes the order id 0.
        helpTaskPresenter = HelpTaskPresenter(this)
        //请求助力数据
        loadOrderHelp(intent?.getLongExtra(EXTRA_ORDER_ID, 0))
        setupSimilarList()
        AppPrefs.getLabelOrDefault("key_tlj_default_money","188")

        // Each highlightText call wraps a phrase in a font tag, and the br tags split the text
        // into four lines; it only renders once passed through fromHtmlCompat.
        val description = "1、助力商品被好友购买，您也有${highlightText("返利")}哦!<br>" +
                "2、助力好友${highlightText("可得0元购")}和${highlightText("现金红包")}!<br>" +
                "3、助力订单奖励${highlightText("过低")}时，${highlightText("不可")}好友${highlightText("助力")}!<br>" +
                "4、每个好友一天${highlightText("最多")}可助力${highlightText("2次")}"

        descValue?.text = description.fromHtmlCompat()
    }


    private fun initViews() {

        btnInviteFriendHelp?.setOnClickListener(this)
        btnGoHelp?.setOnClickListener(this)
        viewMore?.setOnClickListener(this)
        btnBack?.setOnClickListener(this)

        // With no user info the activity finishes, but finish() only schedules closing, so the
        // rest of onCreate still runs and the requests still start.
        userInfo = getUserInfo()
        if(userInfo == null){
            finish()
        }
    }

    private fun loadOrderHelp(orderId: Long?) {
        // The callback may deliver null, which bindOrderHelp ignores.
        helpTaskPresenter?.fetchHelpLog(orderId){help->
            bindOrderHelp(help)
        }
    }

    private fun showHelpFriends(userIcons: List<WxFriend>?, maxHelpTurn: Int?) {
        // A null or empty list hides both the expand control and the whole friends box.
        if (userIcons.isNullOrEmpty()) {
            viewMore?.visibility = View.GONE
            friendsBox?.visibility = View.GONE
            return
        }
        // Only more than four friends reveals viewMore; with four or fewer it keeps whatever
        // visibility the layout gave it.
        if (userIcons.size > 4) {
            viewMore?.visibility = View.VISIBLE
            viewMore?.alpha = 1f
        }
        // E.g. 3 friends with maxHelpTurn 5 gives "好友助力团3/5人"; a null maximum shows 0.
        helpProgress?.text = "好友助力团" + userIcons.size + "/" + (maxHelpTurn ?: 0) + "人"

        // Cleared first because bindOrderHelp runs again on every reload from onResume.
        mHelpFriend?.removeAllViews()
        for (wxFriend in userIcons) {
            val newsView = View.inflate(this, R.layout.item_friend_help, null)
                ?: return
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            newsView.layoutParams = layoutParams

            val headPortrait = newsView.findViewById<CircleImageView>(R.id.headPortrait)
            headPortrait.loadImageWithOptions(wxFriend.photo.toHttpUrl())
            val friendName = newsView.findViewById<TextView>(R.id.friendName)
            friendName.text = wxFriend.nick
            // A missing commission shows "0"; only the amount substring gets the red colour.
            val commission = wxFriend.commission ?: "0"
            val helpMoney = newsView.findViewById<TextView>(R.id.helpMoney)
            helpMoney.text = ("助力" + commission + "元").applyTextStyle(
                commission,
                textColor = Color.parseColor("#FD1F51")
            )
            mHelpFriend.addView(newsView)
        }
    }

    private fun bindOrderHelp(help: OrderHelp?) {
        // Returns when the data is null or the helper reports the activity no longer alive.
        if (help == null || !NavBarUtils.isActivityAlive(this)) {
            return
        }
        // Stored before the views update, so the countdown and click handlers see the latest data.
        orderHelp = help
        //展示助力互动（返利金额）
        showRebateInfo(help)
        //加载好友助力列表
        showHelpFriends(help.helpFriends, help.maxHelpTurn)

        // A null or false isHelpAble hides the countdown, and once it is GONE updateCountdown
        // returns immediately.
        if (help.isHelpAble != true) {
            accountTime?.visibility = View.GONE
        }
    }

    // Any exception from the update is caught and printed, so a caller that drives it repeatedly
    // is not interrupted.
    fun refreshCountdown() {
        try {
            updateCountdown()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun updateCountdown() {
        if (accountTime?.visibility == View.GONE || !NavBarUtils.isActivityAlive(this)){
            return
        }
        // Posting runs the update on the view's UI queue and reads orderHelp when it runs, not
        // when it was posted.
        accountTime?.post {
            var helpEndTime = 0L
            orderHelp?.let {
                helpEndTime = it.helpEndTime ?: 0L
            }
            if (helpEndTime == 0L) {
                return@post
            }
            // Compares the end time with the server clock, not the device clock; a null result
            // leaves the previous text showing.
            val arr = TimeUtils.diffDhms(
                helpEndTime,
                TimeManager.getInstance().getServerTime()
            ) ?: return@post

            // Entries 1 to 3 are padded to two digits and joined with colons; entry 0 is not
            // shown.
            val strTime =
                "${TimeUtils.padTwo(arr[1].toString())}:" +
                        "${TimeUtils.padTwo(arr[2].toString())}:" +
                        TimeUtils.padTwo(
                            arr[3].toString()
                        ) + " 后活动结束"
            accountTime.text = strTime

        }
    }

    private fun highlightText(text: String): String {
       return "<font color='#F70212'>$text</font>"
    }

    private fun showRebateInfo(help: OrderHelp?) {
        if (help == null || !NavBarUtils.isActivityAlive(this)) return
        // A null leftHelpFee leaves the amount empty, giving "好友助力可再多返元".
        var helpTotal = ""
        help.leftHelpFee?.let {
            helpTotal = it
        }
        orderRebateText?.text =
                "好友助力可再多返${helpTotal}元".applyTextStyle(
                    helpTotal,
                    35,
                    Color.parseColor("#ffd50a0f")
                )
        var residueTotal = ""
        help.commissionFee?.let {
            residueTotal = it
        }
        // Only the trailing "元" is restyled to size 20; the amount comes from commissionFee.
        residueRebate?.text = "${residueTotal}元".applyTextStyle("元", 20)
        textResidueRebate?.text = "可再返" + help.leftFriendFee.toString() + "元"

        // Ended round: btnGoHelp is disabled but keeps its label (isComplete true), and the return
        // skips every later check.
        if (help.isHelpAble == false) {
            //本轮活动结束
            btnInviteFriendHelp?.text = "活动已结束"
            accountTime?.visibility = View.GONE
            disableButton(btnGoHelp, true)
            return
        }

        // Friends can no longer assist: the headline is reworded and btnGoHelp is disabled and
        // relabelled "已完成".
        if (help.isFriendAble == false) {
            //好友不可助力
            orderRebateText?.text =
                    ("完成任务可再多返" + helpTotal + "元").applyTextStyle(
                        helpTotal,
                        35,
                        Color.parseColor("#ffd50a0f")
                    )
            disableButton(btnGoHelp)
            if (help.isHelpAble == true) {
                btnInviteFriendHelp?.text = "您已获得全额奖励"
                btnInviteFriendHelp?.setTextColor(Color.parseColor("#FFFCF7"))
                btnInviteFriendHelp?.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_rectangle_semicircle_hollow_white,
                        null
                    )
            }
        }

        if (help.isHelpAble == true && help.isFriendAble == false) {
            btnInviteFriendHelp?.text = "您已获得全额奖励"
            btnInviteFriendHelp?.setTextColor(Color.parseColor("#FFFCF7"))
        }

        // Null counts count as 0, so two nulls give 0 >= 0; with isFriendAble false this hides the
        // countdown and overwrites the headline set above.
        if ((help.watchCount ?: 0) >= (help.maxCount
                ?: 0) && help.isFriendAble == false
        ) {
            accountTime?.visibility = View.GONE
            orderRebateText?.text = "恭喜您已全额返现"
        }
    }

    // With isComplete true only the enabled state changes and the current label stays.
    private fun disableButton(textView: TextView?, isComplete: Boolean = false) {
        textView?.isEnabled = false
        if (!isComplete) {
            textView?.text = "已完成"
        }
    }

    /**
     * 加载为你推荐
     *
     */
    private fun setupSimilarList() {
        productPresenter = ProductPresenter(this)
        urlTransformPresenter = UrlTransformPresenter()

        // Two columns; recycleChildrenOnDetach returns child views to the pool when the list is
        // detached.
        similarView?.layoutManager = GridLayoutManager(this, 2).apply {
            recycleChildrenOnDetach = true
        }
        // Corners rounded by 5 dp; the decoration adds 8 dp gaps between cells but none at the
        // edges or for a header.
        val radius = this.dpToPx(5f)
        similarView?.let { it.setRoundedOutline(radius) }
        similarView?.addItemDecoration(
            GridItemDecoration(
                2,
                this.dpToPx(8),
                this.dpToPx(8),
                includeEdge = false,
                isCludeHeader = false
            )
        )
        // The adapter works on the same products list reference.
        adapter = ProductAdapter(R.layout.item_product, products)
        similarView?.adapter = adapter
        adapter?.setMOnClickListener(object : ProductAdapter.MOnClickListener{
            override fun onItemClick(data: TbkForward) {
                GoodsDetailActivity.launchDetail(this@HelpTaskActivity, data)
                GaManager.sendEvent("购物后活动页","点击猜你喜欢商品", data.shortTitle)
            }

            override fun onShareClick(data: TbkForward) {
            }
        })
        // Results arrive asynchronously in getListSuccess; failures and cache callbacks are
        // ignored.
        productPresenter?.getProductList( "", 8999, 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnInviteFriendHelp,R.id.btnGoHelp -> {
                // Unless isFriendAble is true the tap does nothing, not even an analytics event.
                if(orderHelp?.isFriendAble == true){
                    if(requesting) return

                    userInfo?.let {
                        orderHelp?.let {order->
                            if(order.id != null && order.id != 0L){
                                // Only set when a valid order id exists; with a null user or a
                                // zero id no request starts, but the event below is still sent.
                                requesting = true
                                // The first tap fetches text from the presenter; later taps reuse
                                // the cached shareText and call showMessage directly.
                                if(shareText.isEmpty()){
                                    helpTaskPresenter?.submitHelpTask(this,it,order.id?:0)
                                }else{
                                    showMessage(shareText)
                                }
                            }
                        }
                    }

                    if (v?.id == R.id.btnGoHelp) {
                        GaManager.sendEvent("购物后活动页","任务列表邀请好友助力")
                    } else {
                        GaManager.sendEvent("购物后活动页","点击邀请好友助力大按钮")
                    }
                }
            }
            R.id.viewMore -> {
                // The total child height is taken before posting; the list then grows from its
                // current height to that total over 150 ms, and viewMore collapses to 0.
                val expandHeight = mHelpFriend.getAllChildsHeight()
               mHelpFriend?.post {
                   mHelpFriend?.let { view ->
                       view.animateHeight(mHelpFriend?.height?.toFloat() ?: 0f, expandHeight.toFloat(), 150L)
                   }
                   viewMore?.let {
                       it.animateHeight(viewMore.height.toFloat(), 0f, 150L)
                   }
               }
            }
            R.id.btnBack -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume orderHelp is still null, so only the load started in onCreate runs;
        // later resumes reload by the stored id.
        orderHelp?.let {
            loadOrderHelp(it.id ?: 0L)
        }
    }

    private fun refreshOrderHelp() {
        helpTaskPresenter?.completeHelpTask(orderHelp?.id?:0){help->
            bindOrderHelp(help)
        }
    }

    private var shareText = ""
    // Reached both from the presenter and straight from onClick with cached text; it caches the
    // text and clears requesting before showing the dialog.
    override fun showMessage(text: String) {
        if (!NavBarUtils.isActivityAlive(this)) {
            return
        }
        shareText = text
        requesting = false
        LogUtils.log(this,"HelpTaskActivity", "getShareTextSuc:$text")

        if (text.isEmpty() && !NavBarUtils.isActivityAlive(this)) {
            return
        }

        // While a dialog is still showing, no second one is created.
        if (shareDialog?.isShowing == true) {
            return
        }
        // Null order or maxHelpTurn gives 0, which makes the dialog use its shorter description.
        var residue = 0
        orderHelp?.let {
            residue = it.maxHelpTurn?:0
        }
        shareDialog = ShareWxDialog(this, text, residue)
        shareDialog?.show()
    }

    override fun showFail(status: String, msg: String) {
        if (!NavBarUtils.isActivityAlive(this)) {
            return
        }
        // Clearing the flag lets the next tap retry; nothing is shown to the user.
        requesting = false
        LogUtils.log(this,"HelpTaskActivity", "getShareTextFail:$status====$msg")
    }

    class ShareWxDialog(
            val activity: Activity,
            val content: String,
            var residueNum: Int
    ) : Dialog(activity, R.style.dialogZoom) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_order_help_towx)
            // Back and outside taps do not close it; only the close button or the share button
            // dismisses it.
            setCancelable(false)
            // Stretches the dialog window to full width.
            window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            toWxHelpClose?.setOnClickListener {
                dismiss()
            }
            toWxHelp?.setOnClickListener {
                // If no code is found in the content, nothing is shared, but the dialog still
                // closes.
                val code = content.extractTklCode()
                if (code != null && code.isNotEmpty()) {
                    // E.g. residueNum 3 gives "一共3个名额，赶快来领~", and 0 gives just "赶快来领~".
                    val desc = if (residueNum == 0) "赶快来领~" else "一共${residueNum}个名额，赶快来领~"
                    // The cover bitmap is decoded again on every share tap.
                    val bm = BitmapFactory.decodeResource(activity.resources, R.drawable.wechat_img_redenvelope) //封面图片
                    UmengManager.shareWebPage(
                        activity,
                        SHARE_MEDIA.WEIXIN,
                        "帮我点下助力你也能拿现金红包和免费商品",
                        desc,
                        code,
                        bm
                    )
                }
                dismiss()
            }
        }
    }

    override fun getListSuccess(datas: List<TbkForward>){
        if(!NavBarUtils.isActivityAlive(this)) return
        // Appends on the UI thread; an empty list leaves the grid unchanged.
        runOnUiThread {
            if (!datas.isEmpty()) {
                adapter?.addData(datas)
            }
        }
    }

    // Errors are ignored, so the grid keeps whatever it already shows.
    override fun getListFail(msg: String, code: String) {
    }

    override fun getListCache(datas: List<TbkForward>) {
    }

}
