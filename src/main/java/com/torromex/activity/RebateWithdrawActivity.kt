/*
 * Screen for withdrawing rebate balance to Alipay or WeChat, driven by a WithdrawPresenter whose
 * callbacks land in the view methods below. On create it shows the cached balance and asks the
 * presenter for withdraw settings; onWithdrawInfo then sets the minimum amount, the no-threshold
 * mode, the bound Alipay account and the pay method. A withdraw click validates binding, network,
 * minimum and balance before calling requestWithdraw, and onRebateApplied or onRebateMoneyFail
 * restore the button. Binding goes through BandAlipayActivity for a result or through WeChat
 * authorization, whose result is saved into the local user table. Navigation clicks share an 800
 * ms debounce through lastClickTime.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.addDecimalTextWatcher
import com.torromex.logging.logForTest
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.data.WithdrawInfo
import com.torromex.db.DatabaseManager
import com.torromex.ext.getUserInfo
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.ext.logEvent
import com.torromex.ext.showToast
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppPrefs
import com.torromex.manager.EventPendingManager
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.WithdrawPresenter
import com.torromex.presenter.contract.WithdrawContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.BalanceChangedEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.BandPaymentDialog
import com.torromex.widget.WithdrawExplainDialog
import kotlinx.android.synthetic.main.activity_rebate_withdraw.*
import net.wtking.db.utils.DaoUtils
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 返利提现
 */
class RebateWithdrawActivity : BaseActivity(), View.OnClickListener, WithdrawContract.WithdrawRebateMoneyView {
    /**
     * Receives the Alipay account and name from BandAlipayActivity under the companion keys; a
     * missing key reads as an empty string, which showBoundAlipay ignores.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RebateWithdrawActivity.requestCode && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                val account = bundle.getString(alipayAccountKey, "")
                val userName = bundle.getString(alipayUserNameKey, "")
                showBoundAlipay(account, userName)
            }

        }
    }

    /**
     * The balance label doubles as the source for the "all" button, the balance check and the
     * no-threshold prefill, so it must be filled before any of those run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rebate_withdraw)
        setSupportActionBar(toolbarWithdraw.apply { title = "" })
        getUserInfo()?.let {
            canWithdrawMoney.text = it.shopRebate ?: ""
            // Used as an AppPrefs label that records when the last withdraw attempt finished, on
            // success or failure.
            cacheKey = "${it.userID}rebatewithdraw"
        }
        setupListeners()
    }

    /**
     * The presenter must exist before any click, since the withdraw and validation paths call it;
     * loadWithdrawData answers through onWithdrawInfo.
     */
    private fun setupListeners() {
        presenter = WithdrawPresenter(this)
        presenter?.loadWithdrawData()
        with(this) {
            toWithDraw.setOnClickListener(this)
            tv_all.setOnClickListener(this)
            withdrawExplain.setOnClickListener(this)
            withdrawRecord.setOnClickListener(this)
            toBandAlipay.setOnClickListener(this)
            amendAlipay.setOnClickListener(this)
        }
        withdrawNum.addDecimalTextWatcher()
        // Non-empty input hides the hint and enables withdraw; empty input disables it, and the
        // hint only comes back when the no-threshold box is unchecked.
        withdrawNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.isNotEmpty()) {
                        hintText.alpha = 0f
                        toWithDraw.isEnabled = true
                    } else {
                        if (!checkWMK.isChecked) {
                            hintText.alpha = 1f
                        }
                        toWithDraw.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Checking fills the amount with the full balance and unchecking clears it, so the text
        // watcher above then toggles the withdraw button.
        checkWMK.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    withdrawNum.setText(canWithdrawMoney.text)
                } else {
                    withdrawNum.setText("")
                }
            }
        })
    }

    // 是否无门槛提现用户
    private var noThresholdAuth = false
    /**
     * Created in setupListeners; null before that, so calls on it are skipped.
     */
    private var presenter: WithdrawPresenter? = null
    private var cacheKey = ""

    /**
     * Every navigation branch shares the 800 ms lastClickTime check, and the timestamp is only
     * updated after an activity is actually started.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toWithDraw -> {// 立即提现
                if (isWithdrawInputValid()) {
                    if (!isNetworkAvailable()) { // 没网络, 提示框
                        showToastWithLayout("")
                        return
                    }

                    // Input that does not parse, such as a lone ".", stays 0.0 and is then
                    // rejected by the minimum checks below.
                    var counts = 0.0
                    try {
                        counts = withdrawNum.text.toString().toDouble()
                    } catch (e: Exception) {
                    }

                    if (noThresholdAuth) { // 无门槛提现，不需要最小提现限制
                        if (counts < 0.3) {
                            showToastWithLayout("最低可提现0.3元")
                            return
                        }
                    } else { // 不是无门槛提现，需要最小提现限制
                        // minApplyCash is 10.0 until onWithdrawInfo replaces it; e.g. an input of
                        // 5 against 10.0 shows the minimum toast.
                        if (counts < minApplyCash) {
                            showToastWithLayout("提现金额最低是$minApplyCash")
                            return
                        }
                    }

                    // 排除上述非法输入后,如果输入金额大于当前余额
                    if (counts > (canWithdrawMoney.text.toString().toDoubleOrNull() ?: 0.0)) {
                        // The balance label counts as 0.0 when it does not parse, so any positive
                        // amount is refused then; otherwise e.g. 12.5 against 10.00 lands here.
                        showToastWithLayout("当前余额不足")
                        return
                    }

                    // The panel is only made visible in onWithdrawInfo when noThresholdAuth is 1,
                    // so e.g. a visible panel with the box checked sends 1, and a hidden panel
                    // always sends 0.
                    val isAgreeNoThreshold =
                            if (noThreshold_Withdraw.visibility != View.GONE) // 如果当前提现是无门槛提现
                                if (checkWMK.isChecked) 1 else 0 // checkWMK 是否同意免费打款协议
                            else // 不是无门槛提现
                                0
                    presenter?.requestWithdraw(isAgreeNoThreshold, withdrawNum.text.toString())
                    // Loading stays visible and the button disabled until onRebateApplied or
                    // onRebateMoneyFail re-enable it.
                    loading.visibility = View.VISIBLE
                    toWithDraw.isEnabled = false
                } else {
                    // Reached when isWithdrawInputValid finds no binding for the current pay
                    // method, so the user is prompted to bind one.
                    showBandDialog(payMethod)
                }
            }
            R.id.tv_all -> { // 全部提现
                withdrawNum.setText(canWithdrawMoney.text)
                // Moves the cursor to the end of the inserted balance.
                withdrawNum.setSelection(withdrawNum.text.length)
            }
            R.id.withdrawExplain -> {
                val withdrawExlain = WithdrawExplainDialog(this)
                withdrawExlain.show()
                withdrawExlain.setContent(cashDesc)
            }
            R.id.withdrawRecord -> {
                val bundle = Bundle().apply {
                    putInt("withdrawType", 2)
                }
                if (System.currentTimeMillis() - lastClickTime < 800)
                    return
                val intent = Intent(this, WithdrawRecordActivity::class.java)
                intent.putExtras(bundle)
                if (this !is Activity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
            R.id.amendAlipay, R.id.toBandAlipay -> { // 修改支付宝
                val bundle = Bundle().apply {
                    // The operate mode tells BandAlipayActivity whether this is a first binding or
                    // a change, based on which view was clicked.
                    val mode = if (v == toBandAlipay) BandAlipayActivity.bindMode else BandAlipayActivity.modifyMode
                    putInt(BandAlipayActivity.operateKey, mode)
                }
                // With the companion code of 200 the result path is taken, so the chosen account
                // comes back through onActivityResult.
                val bandRequestCode = RebateWithdrawActivity.requestCode
                if (System.currentTimeMillis() - lastClickTime < 800)
                    return
                val intent = Intent(this, BandAlipayActivity::class.java)
                intent.putExtras(bundle)
                if (this !is Activity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (bandRequestCode == -1) {
                    startActivity(intent)
                } else {
                    if (this is Activity) {
                        startActivityForResult(intent, bandRequestCode)
                    } else {
                        startActivity(intent)
                    }
                }
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * The dialog reports a single click callback for both methods; the branch is picked by the
     * payment it was shown with.
     */
    private fun showBandDialog(payment: WithdrawContract.PayMent) {
        val bandAlertDialog = BandPaymentDialog(this)
        bandAlertDialog.show(payment)
        bandAlertDialog.setOnBandClickListener(object : BandPaymentDialog.BandPayWay {
            override fun onBandWXpayClick() {
                when (payment) {
                    WithdrawContract.PayMent.WXPAY -> {
                        // Loading is hidden again by the auth error or cancel callbacks, or later
                        // by showToast or showFail after binding.
                        loading.visibility = View.VISIBLE
                        startWxAuth()
                    }
                    WithdrawContract.PayMent.ALIPAY -> {
                        val activity = this@RebateWithdrawActivity
                        val bandRequestCode = RebateWithdrawActivity.getRequestCode()
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            // Unlike the menu path, no operate mode extra is put on this intent.
                            val intent = Intent(activity, BandAlipayActivity::class.java)
                            if (activity !is Activity)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (bandRequestCode == -1) {
                                activity.startActivity(intent)
                            } else if (activity is Activity) {
                                activity.startActivityForResult(intent, bandRequestCode)
                            } else {
                                activity.startActivity(intent)
                            }
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        })
    }

    /**
     * 判断当前用户提现输入是否合法
     */
    private fun isWithdrawInputValid(): Boolean {
        // Alipay counts as bound when the account label is non-empty, which only showBoundAlipay
        // fills; other methods ask the presenter, and a null presenter counts as unbound.
        return if (payMethod == WithdrawContract.PayMent.ALIPAY) { // 支付宝提现需已绑定账号
            !acountNum.text.isNullOrEmpty()
        } else presenter?.checkBindStatus() ?: false
    }

    /**
     * 微信授权
     */
    private fun startWxAuth() {
        // A completed authorization hands its result map to applyWxOpenId; errors and cancels only
        // toast and hide the loading view.
        UmengManager.authorize(this, SHARE_MEDIA.WEIXIN, object : UmengManager.IUMengAuthCallback {
            override fun onAuthComplete(map: Map<String, String>) {
                applyWxOpenId(map)
            }

            override fun onAuthError(errorCode: Int, message: String) {
                showToast(R.string.authFail)
                loading.visibility = View.GONE

            }

            override fun onAuthCancel() {
                showToast(R.string.authCancel)
                loading.visibility = View.GONE

            }
        })
    }

    /**
     * openId and payChannel are set by applyWxOpenId and written to the local user row when the
     * bind succeeds in showToast.
     */
    private var openId = ""
    private var payChannel = ""
    /**
     * Replaced by the server value in onWithdrawInfo; kept at 10.0 when that value cannot be
     * parsed.
     */
    private var minApplyCash = 10.0 // 最低提现金额
    /**
     * Text shown by the withdraw explanation dialog, filled from WithdrawInfo.
     */
    private var cashDesc = ""
    /**
     * Defaults to Alipay and is reset from cashSource, where only 1 means WeChat.
     */
    private var payMethod: WithdrawContract.PayMent = WithdrawContract.PayMent.ALIPAY

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item is forced non-null, so a null item throws here.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A missing "openid" entry leaves openId empty; the whole map goes to the presenter for
     * binding.
     */
    private fun applyWxOpenId(map: Map<String, String>) {
        openId = map["openid"] ?: ""
        payChannel = ""
        presenter?.bindWithdrawParams(map)
    }

    /**
     * Called by the presenter after a WeChat bind succeeds; it copies payChannel and openId into
     * the first stored user and saves it. Any exception, including a null session from the forced
     * unwrap, is caught and hides the loading view.
     */
    override fun showToast(msg: String) {
        logForTest("withdraw", "bindWXpaySuccess--->$msg")
        try {
            val daoSession = DatabaseManager.getSession()!!
            val userList = daoSession.userInfoDao.loadAll()
            if (userList.isEmpty()) {
                return
            } else {
                val user = userList[0] ?: return
                user.payChannel = payChannel
                user.payOpenId = openId
                DaoUtils.save(daoSession.userInfoDao, user)
            }

        } catch (ex: Exception) {
            loading.visibility = View.GONE

        }
        loading.visibility = View.GONE

    }

    /**
     * Only code "-99999" shows its message to the user; every failure is logged and hides the
     * loading view.
     */
    override fun showFail(code: String, msg: String) {
        if (code == "-99999") {
            showToastWithLayout(msg)
        }
        logForTest("withdraw", "bindWXpayFail--->$msg===$code")
        loading.visibility = View.GONE

    }

    /**
     * The attempt time is recorded under cacheKey, and the new balance is read from the
     * "ShopRebate" field of the JSON result; JSONObject throws on malformed data.
     */
    override fun onRebateApplied(type: Int, data: String) {
        ConfigPresenter().refreshUserInfo()
        AppPrefs.instance.setLongByLabel(cacheKey, System.currentTimeMillis())
        val json = JSONObject(data)
        val balance = json.optString("ShopRebate")
        // The label takes the value even when empty, while the cached user below only takes a
        // non-empty balance before BalanceChangedEvent is posted.
        canWithdrawMoney.text = balance
        TaskManager.instance.getUserInfo()?.let {
            if (balance.isNotEmpty())
                it.shopRebate = balance
            TaskManager.instance.setUserInfo(it)
            RxBus.post(BalanceChangedEvent())
        }
        loading.visibility = View.GONE
        toWithDraw.isEnabled = true
        // Pending events are only dispatched for type 1; the same type also chooses the result
        // dialog.
        if (type == 1)
            EventPendingManager.dispatchPendingEvent()
        showWithdrawResultDialog(type)
    }

    override fun onRebateMoneyFail(msg: String, code: String) {
        // The attempt time is recorded here too, so both outcomes update the same cacheKey label.
        AppPrefs.instance.setLongByLabel(cacheKey, System.currentTimeMillis())
        showToastWithLayout(msg)
        loading.visibility = View.GONE
        toWithDraw.isEnabled = true // 能进来代表失败了
    }

    /**
     * Ignored once the activity is no longer alive, since it touches views.
     */
    override fun onWithdrawInfo(data: WithdrawInfo) {
        if (!NavBarUtils.isActivityAlive(this)) {
            return
        }
        with(data) {
            // For no-threshold users the panel is shown and the full balance is prefilled, which
            // through the text watcher enables the withdraw button.
            if (noThresholdAuth == 1) {// 1无门槛提现用户
                this@RebateWithdrawActivity.noThresholdAuth = true
                noThreshold_Withdraw.visibility = View.VISIBLE
                withdrawNum.setText(canWithdrawMoney.text)
            }

            // The server value is rounded half up to two places, e.g. "10.500" gives 10.5 and
            // "0.345" gives 0.35; a value BigDecimal rejects falls back to 10.0.
            minApplyCash = try {
                val blValue = BigDecimal(minApplyCashSize)
                blValue.stripTrailingZeros().setScale(2, RoundingMode.HALF_UP).toDouble()
            } catch (ex: Exception) {
                10.0
            }

            showBoundAlipay(aliID ?: "", aliName ?: "")
            hintServiceChange.text = serviceChargeDesc
            this@RebateWithdrawActivity.cashDesc = this.cashDesc
            // Any cashSource other than 0 or 1 also falls back to Alipay.
            payMethod = when (cashSource) {
                0 -> WithdrawContract.PayMent.ALIPAY
                1 -> WithdrawContract.PayMent.WXPAY
                else -> WithdrawContract.PayMent.ALIPAY
            }
            presenter?.selectPayMent(payMethod)
            // Shows the minimum as a double, e.g. 10.5 rather than 10.50.
            hintText.text = "$minApplyCash" // 最低提现金额的小提示
        }
    }

    /**
     * The code and message are only logged, joined by "===".
     */
    override fun onRebateMoneyWarn(msg: String, code: String) {
        logEvent(code + "===" + msg)
        showToastWithLayout("")
    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView("")
    }

    /**
     * Closing the result dialog finishes this screen; the copy action opens WxQrcodeActivity
     * behind the same 800 ms debounce.
     */
    private fun showWithdrawResultDialog(type: Int) {
        val dialog = WithdrawPresenter.WithdrawDialog(this@RebateWithdrawActivity, type)
        dialog.show()
        dialog.setWithdrawDialogClick(object : WithdrawPresenter.WithdrawDialogClick {
            override fun onClose() {
                finish()
            }

            override fun onWxCopy() {
                val activity = this@RebateWithdrawActivity
                if (System.currentTimeMillis() - lastClickTime < 800)
                    return
                val intent = Intent(activity, WxQrcodeActivity::class.java)
                if (activity !is Activity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * An empty account leaves the panels unchanged, so a previously shown binding is never hidden
     * by an empty result.
     */
    private fun showBoundAlipay(account: String, userName: String) {
        if (account.isNotEmpty()) {
            notBandAliPay.visibility = View.GONE
            bandedAlipay.visibility = View.VISIBLE
            this@RebateWithdrawActivity.userName.text = userName
            acountNum.text = account
            toBandAlipay.visibility = View.GONE
            amendAlipay.visibility = View.VISIBLE
        }
    }

    /**
     * Holds the request code and extra keys shared with the Alipay binding flow; the fields are
     * private and read through the getters.
     */
    companion object RebateCompanion {
        private var requestCode = 200
        private var alipayAccountKey = "alipay_acount"
        private var alipayUserNameKey = "alipay_user_name"

        fun getRequestCode(): Int {
            return requestCode
        }

        fun getAlipayAccountKey(): String {
            return alipayAccountKey
        }

        fun getAlipayUserNameKey(): String {
            return alipayUserNameKey
        }
    }
}
