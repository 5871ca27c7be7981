/*
 * Runs the withdraw screen, where the user picks a cash amount from a three-column grid and asks
 * for a payout. It sends a signed cash-list request through WithdrawPresenter and fills the grid
 * from getCashListSuc, choosing the lowest-sorted entry. Each selection goes through
 * setSelectedBean, which sets the task progress views and the canWithdraw flag. A withdraw tap
 * first needs a bound payout account; without one, a binding dialog runs the WEIXIN authorization
 * through UmengManager, and the presenter's showToast callback saves the result to the first user
 * row. The per-user day stamp in AppPrefs allows one withdrawal a day and sets the button's look.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.log
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.WithdrawChooseMoneyAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.TempConfigBean
import com.torromex.db.bean.UserInfo
import com.torromex.db.bean.WithdrawBean
import com.torromex.db.dao.DaoSession
import com.torromex.db.dao.TempConfigBeanDao
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.dpToPx
import com.torromex.ext.formatDoubleTrimmed
import com.torromex.ext.lastClickTime
import com.torromex.ext.getUserInfo
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.showToast
import com.torromex.ext.showToast as textToast
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.WithdrawPresenter
import com.torromex.presenter.contract.WithdrawContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.BalanceChangedEvent
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.index.BrowserActivity
import com.torromex.utils.DialogHelper
import com.torromex.widget.BandPaymentDialog
import com.torromex.widget.WithdrawExplainDialog
import com.torromex.widget.browser.MyGridLayoutManager
import com.torromex.widget.customview.GridItemDecoration
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import kotlinx.android.synthetic.main.activity_withdraw.*
import net.wtking.dao.util.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class WithdrawActivity : BaseActivity(), View.OnClickListener, WithdrawContract.WithdrawTaskMoneyView {
    /**
     * Set only by setSelectedBean: false while the selected amount's task count is below its
     * requirement, which blocks requestWithdraw.
     */
    private var canWithdraw = true
    private var moneyAdapter: WithdrawChooseMoneyAdapter? = null
    private var presenter: WithdrawPresenter? = null
    private var selectedBean: WithdrawBean? = null
    private var withdrawList = ArrayList<WithdrawBean>()
    /**
     * openId and payChannel carry the authorization result from saveWxAuthInfo until the
     * bind-success callback writes them to the user row.
     */
    private var openId = ""
    private var payChannel = ""
    private var userId = ""
    /**
     * Prefix of the TempConfigBean key; the user id is appended, so the guide is recorded once per
     * user.
     */
    private val guideKey = "guide_to_read"
    companion object {
        /**
         * Opens the screen only for a logged-in user; otherwise the context is cast to Activity to
         * show the login dialog, so a non-Activity context must not reach that branch.
         */
        fun startWithdraw(context: Context) {
            if (TaskManager.instance.getUserInfo() == null) {
                DialogHelper.showNoLoginDialog(context as Activity)
                return
            }
            // Shared 800 ms debounce: a call at t=1000 after a start at t=500 differs by 500 and
            // is ignored.
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            }
            val intent = Intent(context, WithdrawActivity::class.java)
            // Starting an activity from a non-Activity context needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            lastClickTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        toolbarWithdraw.title = ""
        setSupportActionBar(toolbarWithdraw)

        // Runs before initViews so userId is set before getButtonBackground and setSelectedBean
        // read the day stamp keyed by it.
        val userInfo = getUserInfo()
        if (userInfo != null) {
            canWithdrawMoney.text = userInfo.amount?.let { it.formatDoubleTrimmed() } ?: ""
            userId = userInfo.userID
        }
        initViews()
        toWithDraw.background = getButtonBackground()
    }

    private fun getButtonBackground(): Drawable {
        // The stamp is written by getTaskMoneySuccess; a stamp from earlier today gives the
        // disabled look, one from yesterday the normal one.
        val lastTime = AppPrefs.getLongByLabel(userId)
        return if (TimeUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            resources.getDrawable(R.drawable.bg_withdraw_dis)
        } else {
            resources.getDrawable(R.drawable.bg_withdraw_btn)
        }
    }

    private fun initViews() {
        presenter = WithdrawPresenter(this)
        toWithDraw.setOnClickListener(this)
        withdrawExplain.setOnClickListener(this)
        withdrawRecord.setOnClickListener(this)
        currentWithdrawState.setOnClickListener(this)
        // The adapter is built on withdrawList, which getTaskMoneySuccess later edits directly for
        // one-off amounts.
        moneyAdapter = WithdrawChooseMoneyAdapter(this, withdrawList)
        val gridLayoutManager = MyGridLayoutManager(this, 3)
        val decoration = GridItemDecoration(3, dpToPx(15f).toInt(), dpToPx(10f).toInt(), false, false)
        canChooseMoneyList.addItemDecoration(decoration)
        canChooseMoneyList.layoutManager = gridLayoutManager
        canChooseMoneyList.adapter = moneyAdapter
        canChooseMoneyList.isNestedScrollingEnabled = false
        requestWithdrawList()
        if (withdrawList.size > 0) {
            val bean = withdrawList.get(0)
            setSelectedBean(bean)
        }

        // Tapping a card only changes the selection; nothing is submitted until the withdraw
        // button is pressed.
        moneyAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<WithdrawBean> {
            override fun onItemClick(pos: Int, data: WithdrawBean) {
                setSelectedBean(data)
            }

            override fun onItemLongClick(pos: Int, data: WithdrawBean) {
            }

        })

    }

    private fun requestWithdrawList() {
        // The same timestamp and guid go into both the JSON body and buildSignedUrl, so the body
        // and the headers built from it match.
        val guid = UUID.randomUUID().toString()
        val timestamp = TimeManager.getInstance().timestamp().toString()
        var jsonBody = JSONObject()
        jsonBody.put("Timestamp", timestamp)
        jsonBody.put("Guid", guid)
        jsonBody.put("UserToken", AppPrefs.getLoginToken())
        val body = jsonBody.toString()
        // The body is sent with the json-patch+json media type.
        var params = RequestBody.create(MediaType.parse("application/json-patch+json"), body)
        var headers =
                buildSignedUrl(
                        this,
                        timestamp,
                        guid,
                        "https://app.service-host.example/CashFlow/CashList/999999",
                        body
                )

        // Results come back through getCashListSuc, with fromCache telling cached data from a
        // fresh answer.
        presenter?.loadCashList(params, timestamp, headers);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow closes the screen; the call still goes to the superclass.
        when (item?.getItemId()) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.toWithDraw -> {
                requestWithdraw(selectedBean)
            }

            R.id.withdrawExplain -> {
                val explainDialog = WithdrawExplainDialog(this)
                explainDialog.show()
            }

            R.id.withdrawRecord -> {
                var bundle = Bundle()
                // The record screen receives withdrawType 1 in its extras.
                bundle.putInt("withdrawType", 1)

                // Uses the same shared 800 ms debounce as startWithdraw.
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(this, WithdrawRecordActivity::class.java)
                    intent.putExtras(bundle)
                    if (this !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    this.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }

            R.id.currentWithdrawState -> {
                // This button is enabled only while the selected amount's requirement is unmet, so
                // each branch sends the user to the matching task.
                when(selectedBean?.buttonId) {
                    "shopping" -> {
                        // Asks the main screen to show the Rebate fragment and closes this one.
                        RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))
                        finish()
                    }

                    "InvitationUser" -> {
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(this, InviteActivity::class.java)
                            if (this !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            this.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }

                    "readNews" -> {
                        // Starts BrowserActivity, then also posts the NEWS fragment event and
                        // closes this screen.
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(this, BrowserActivity::class.java)
                            if (this !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            this.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                        RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.NEWS))
                        finish()
                    }
                }
            }
        }
    }

    private fun requestWithdraw(item: WithdrawBean?) {
        // A null selection happens when the list is empty or a one-off amount was removed with
        // nothing left.
        if (item == null) {
            textToast("请重新选择提现金额")
            return
        }
        // Without a bound payout account none of the checks below run; the binding dialog is shown
        // instead.
        if (isWxBound()) {
            if (selectedBean == null) return
            // Checks run in order: task requirement, once a day, network, balance; the first
            // failure shows its toast and stops.
            if (!canWithdraw) {
                showToastWithLayout("提现资格不足")
                return
            }
            val lastTime = AppPrefs.getLongByLabel(userId)
            if (TimeUtils.isSameDay(lastTime, System.currentTimeMillis())) {
                showToastWithLayout("一天只能提现一次哦")
                return
            }
            if (!isNetworkAvailable()) {
                showToastWithLayout("网络异常，请查看网络")
                return
            }

            // Balance comes from the displayed text: "0.5" against a denomination of 1 gives 0.5 <
            // 1, so the insufficient balance toast; text that does not parse also counts as
            // insufficient.
            val canWithdrawFloat = (canWithdrawMoney.text.toString()).toDoubleOrNull()
            var curentMoney = selectedBean?.denomination?.toDouble()
            if (canWithdrawFloat == null || canWithdrawFloat < curentMoney!!) {
                showToastWithLayout("余额不足")
                return
            }
            // Builds the same signed request as requestWithdrawList, adding CinstId to the body.
            val guid = UUID.randomUUID().toString()
            val timestamp = TimeManager.getInstance().timestamp().toString()
            val buildVersionId = SharkApp.getInstance().getCinstId()
            var jsonBody = JSONObject()
            jsonBody.put("Timestamp", timestamp)
            jsonBody.put("Guid", guid)
            jsonBody.put("UserToken", AppPrefs.getLoginToken())
            // getCinstId() is sent as CinstId, as it stands.
            jsonBody.put("CinstId", buildVersionId)
            val body = jsonBody.toString()
            var params = RequestBody.create(MediaType.parse("application/json-patch+json"), body)
            var headers =
                    buildSignedUrl(
                            this,
                            timestamp,
                            guid,
                            "https://app.service-host.example/CashFlow/WeChat/999999",
                            body
                    )
            // The bean itself goes to the presenter and returns in getTaskMoneySuccess, where its
            // isOneOff flag is read.
            val id = item.id
            presenter?.submitWithdraw(item, id, params, timestamp, headers)
        } else {
            // The dialog's bind choice starts authorization; success hands the returned map to
            // saveWxAuthInfo.
            val bandDialog = BandPaymentDialog(this);
            bandDialog.show()
            bandDialog.setOnBandClickListener(object : BandPaymentDialog.BandPayWay {
                override fun onBandWXpayClick() {
                    // The loading view stays visible until showToast, showFail, or the
                    // error and cancel callbacks below hide it.
                    loading.visibility = View.VISIBLE
                    UmengManager.authorize(this@WithdrawActivity, SHARE_MEDIA.WEIXIN, object : UmengManager.IUMengAuthCallback {
                        override fun onAuthComplete(info: Map<String, String>) {
                            saveWxAuthInfo(info);
                        }

                        override fun onAuthError(error: Int, errorMsg: String) {
                            this@WithdrawActivity.showToast(R.string.authFail)
                            loading.visibility = View.GONE
                        }

                        override fun onAuthCancel() {
                            this@WithdrawActivity.showToast(R.string.authCancel)
                            loading.visibility = View.GONE
                        }
                    })
                }
            })
        }
    }

    private fun isWxBound(): Boolean {
        // Only the first user row is read; an empty table counts as unbound.
        val daoSession = DatabaseManager.getSession()!!
        val loadAll = daoSession.userInfoDao.loadAll()
        if (loadAll.isEmpty()) return false
        val userInfoBean = loadAll[0] ?: return false
        // Bound means the "wx" bind channel with a non-empty openId, or any non-empty payOpenId.
        if (userInfoBean.bindChannel == "wx" && userInfoBean.openId.isNotEmpty()) {
            return true
        }
        return userInfoBean.payOpenId.isNotEmpty()
    }

    /**
     * openId and payChannel are kept in fields until showToast writes them to the user row.
     * If "openid" is missing, an empty openId is stored.
     */
    private fun saveWxAuthInfo(map: Map<String, String>) {
        openId = map["openid"] ?: ""
        payChannel = "wx"
        presenter?.bindWithdrawParams(map)
    }

    /**
     * Despite its name this is the bind-success callback: it copies the saved payChannel and
     * openId onto the first user row so isWxBound sees the account afterwards.
     */
    override fun showToast(msg: String) {
        log(this, "withdraw", "bindWXpaySuccess--->$msg")
        try {
            val daoSession = DatabaseManager.getSession()!!
            val userinfoDao = daoSession.userInfoDao
            val loadAll = userinfoDao.loadAll()
            if(loadAll.isEmpty()) {
                return
            }
            val userInfoBean = loadAll[0] ?: return
            userInfoBean.payChannel = payChannel
            userInfoBean.payOpenId = openId
            DaoUtils.update(userinfoDao, userInfoBean)
        } catch (e: Exception) {
            loading.visibility = View.GONE
        }
        // Reached after the update, an early return from the try or a caught exception, so the
        // loading view is hidden in every case.
        loading.visibility = View.GONE
    }

    override fun onTaskMoneyWarn(msg: String, code: String) {

    }

    override fun showFail(code: String, msg: String) {
        // Only code "-99999" shows the message to the user; other failures are just logged.
        if (code == "-99999") {
            showToastWithLayout(msg)
        }
        log(this, "withdraw", "bindWXpayFail--->$msg===$code")
        loading.visibility = View.GONE
    }

    override fun getTaskMoneySuccess(msg: String, money: WithdrawBean) {
        // Stamps today for this user so getButtonBackground and requestWithdraw block a second
        // withdrawal today.
        AppPrefs.setLongByLabel(userId, System.currentTimeMillis())
        toWithDraw.background = resources.getDrawable(R.drawable.bg_withdraw_dis)
        showToastWithLayout("已申请提现，将于24小时内到账")
        log(this, "withdraw", "withdrawSuccess--->$msg")
        loading.visibility = View.GONE

        // A one-off amount leaves the grid, the selection moves to the next entry or null, and the
        // user row is marked isTakeNoobPackage, which also stops the guide in getCashListSuc.
        if (money.isOneOff) {
            withdrawList.remove(money)
            moneyAdapter?.notifyDataSetChanged()
            setSelectedBean(withdrawList.firstOrNull())
            val daoSession = DatabaseManager.getSession()!!
            val loadAll = daoSession.userInfoDao.loadAll()
            loadAll.firstOrNull()?.apply {
                isTakeNoobPackage = true
                DaoUtils.update(daoSession.userInfoDao, this)
            }
        }
        // msg is parsed as a JSON object; optDouble gives NaN when "Amount" is missing, which
        // leaves the shown balance as it is.
        val withdrawData = JSONObject(msg)
        val amount = withdrawData.optDouble("Amount")
        val userInfo = TaskManager.instance.getUserInfo()
        if (userInfo != null) {
            if (!amount.isNaN()) {
                userInfo.amount = amount
                canWithdrawMoney.text = amount.toString()
            }
            // The user info is saved and BalanceChangedEvent is posted even when no amount came
            // back.
            TaskManager.instance.setUserInfo(userInfo)
            RxBus.post(BalanceChangedEvent())
        }

    }

    override fun onTaskMoneyFail(msg: String, code: String) {
        if (code == "-99999") {
            showToastWithLayout(msg)
        }
        log(this, "withdraw", "withdrawFail--->$msg===$code")
        loading.visibility = View.GONE
    }


    override fun getCashListSuc(datas: List<WithdrawBean>, fromCache: Boolean) {
        // Sorts ascending by sort, so the first card and the initial selection are the lowest
        // value.
        val sortedDatas = datas.sortedWith(SortComparator())
        moneyAdapter?.clear()
        moneyAdapter?.addNewDatas(sortedDatas)
        if (sortedDatas.size > 0) {
            setSelectedBean(sortedDatas.get(0))
        }
        // Cached results never start the guide; only a fresh answer can.
        if (!fromCache) {
            val daoSession = DatabaseManager.getSession()!!
            val userInfo = TaskManager.instance.getUserInfo()
            if (userInfo != null) {
                if (userInfo.isTakeNoobPackage == true) {
                    return
                }
                // The guide is skipped if this user's key already holds "true".
                val listTempConfigBean = daoSession.tempConfigBeanDao.queryBuilder().where(TempConfigBeanDao.Properties.Key.eq(guideKey + userInfo.userID)).list()
                if (listTempConfigBean.isNotEmpty() && listTempConfigBean[0].value.toBoolean()) {
                    return
                }
                // The guide also needs the NOOB_NEWS task to be completable.
                if (TaskManager.instance.getTaskInfo(Enums.TaskType.NOOB_NEWS).isCanComplete
                ) {
                    // Posting to the grid runs the task after the new items are laid out, so its
                    // first child can exist.
                    canChooseMoneyList.post(GuideHighlightTask(daoSession, userInfo, listTempConfigBean, this))
                }
            }
        }
    }

    // Shows the withdraw guide over the first money card once, then records it as shown for this user.
    private class GuideHighlightTask(private val daoSession: DaoSession, private val userInfo: UserInfo, private val listTempConfigBean: MutableList<TempConfigBean>, private val activity: WithdrawActivity) : Runnable {
        override fun run() {
            // With laid-out children the guide highlights the first card; otherwise a plain guide
            // dialog is shown.
            if (activity.canChooseMoneyList.childCount > 0) {
                val canChooseMoneyListChild = activity.canChooseMoneyList.getChildAt(0)
                // The grid child is treated as a ViewGroup whose first child is the card drawn in
                // the highlight.
                val firstCard = (canChooseMoneyListChild as ViewGroup).getChildAt(0)
                // Posted to the card so its size and screen position are final before the snapshot
                // is taken.
                var wrapperGuideCancel = Runnable {
                    val location = IntArray(2)
                    firstCard.getLocationOnScreen(location)
                    // The snapshot matches the card's size; a white rounded rectangle with a 5 dp
                    // radius is painted under the card so its corners are not left unpainted.
                    val snapShot = Bitmap.createBitmap(firstCard.width, firstCard.height, Bitmap.Config.RGB_565)
                    val canvas = android.graphics.Canvas(snapShot)
                    val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
                    paint.color = android.graphics.Color.WHITE
                    val dpToPx = SharkApp.getInstance().dpToPx(5f)
                    val rectF = android.graphics.RectF(0f, 0f, firstCard.width.toFloat(), firstCard.height.toFloat())
                    canvas.drawRoundRect(rectF, dpToPx, dpToPx, paint)
                    firstCard.draw(canvas)
                    DialogHelper.createWithdrawGuideDialog(activity, snapShot, location).show()

                }
                // This runs later, so the guide flag below is stored before the dialog shows.
                firstCard.post(wrapperGuideCancel)

            }else {
                 DialogHelper.createWithdrawGuideDialog(activity, null).show()
            }
            // Records the guide as shown: a new row when none matched the key, otherwise the
            // existing row's value is set to "true".
            val tempConfigBean = TempConfigBean()
            tempConfigBean.key = activity.guideKey + userInfo.userID
            tempConfigBean.value = true.toString()
            if (listTempConfigBean.isEmpty()) {
                daoSession.tempConfigBeanDao.insert(tempConfigBean)
            } else {
                daoSession.tempConfigBeanDao.update(listTempConfigBean[0].also { it.value = tempConfigBean.value })
            }
        }

    }

    private fun setSelectedBean(bean: WithdrawBean?) {
        // The adapter highlight changes only for a non-null bean, but the field always takes the
        // new value.
        bean?.let { moneyAdapter?.selectItem(it) }
        this.selectedBean = bean
        // An entry without buttonId has no task requirement: the task views hide and only the
        // once-a-day rule affects the button.
        if (bean == null || bean.buttonId.isNullOrEmpty()) {
            desc.visibility = View.GONE
            canGoneView.visibility = View.GONE
            toWithDraw.background = getButtonBackground()
            canWithdraw = true
            return
        }
        desc.visibility = View.VISIBLE
        canGoneView.visibility = View.VISIBLE
        descTitle.text = bean?.title
        demandingDesc.text = bean.demandingDesc
        finishDesc.text = bean.finishDesc
        // Count 2, required 5, buttonId "shopping" gives "2/5" followed by the shopping suffix.
        completeText.text = "${bean.count}/${bean.required}${getButtonSuffix(bean)}"
        progressBar.max = bean.required!!
        progressBar.progress = bean.count!!
        // Withdrawal is allowed only when the count has reached required. The button then
        // falls back to the once-a-day appearance.
        if (bean.count!! >= bean.required!!) {
            currentWithdrawState.text = "已获得提现资格"
            currentWithdrawState.isEnabled = false
            toWithDraw.background = getButtonBackground()
            canWithdraw = true
        } else {
            canWithdraw = false
            currentWithdrawState.isEnabled = true
            toWithDraw.background = resources.getDrawable(R.drawable.bg_withdraw_dis)
            when(bean?.buttonId) {
                "shopping" -> {
                    currentWithdrawState.text = "前往购买商品"
                }

                "InvitationUser" -> {
                    currentWithdrawState.text = "前往邀请好友"
                }

                "readNews" -> {
                    currentWithdrawState.text = "前往阅读新闻"
                }
            }
        }
    }

    /**
     * Chooses the unit text shown after the progress count; readNews uses one unit for one-off
     * entries and another for the rest, and unknown buttonIds get an empty suffix.
     */
    private fun getButtonSuffix(bean: WithdrawBean): String {
        return when (bean.buttonId) {
            "shopping" -> "单"
            "InvitationUser" -> "位"
            "readNews" -> return if (bean.isOneOff) "次" else "天"
            else -> ""
        }
    }

    /**
     * Orders by the sort field through compareValues, so a null sort, if any, comes first.
     */
    private class SortComparator : Comparator<WithdrawBean> {
        override fun compare(first: WithdrawBean, second: WithdrawBean): Int {
            return compareValues(first.sort, second.sort);
        }
    }

}
