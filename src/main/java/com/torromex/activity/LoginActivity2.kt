/*
 * Runs the login screen: phone number plus SMS code, WeChat authorization followed by phone
 * binding when needed, and one-tap verification. showPage switches which layout is visible and
 * resets form state. Click handlers build a JSON body stamped with a UTC timestamp and a random
 * GUID, sign it with buildSignedUrl and pass it to Login2Presenter, whose results return through
 * the Login2Contract.View callbacks. A WeChat identity gathered by handleWechatInfo or
 * requestSmsCode is held in fields for later requests, and isBinding decides whether it goes into
 * ThirdUserModel. An issued token leads to loginWithUserToken, then showLoginSuccess and
 * redirectAfterLogin.
 */
package com.torromex.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.printLog
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.app.SharkApp
import com.torromex.data.enums.H5Type
import com.torromex.ext.addFragment
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getDeviceId as deviceIdOf
import com.torromex.ext.getDeviceIdWithSource
import com.torromex.ext.getScreenHeight
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.isValidPhoneNumber
import com.torromex.ext.showToast
import com.torromex.manager.Act100Manager
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.PushTokenManager
import com.torromex.manager.StatusBarUtil
import com.torromex.manager.UmengManager
import com.torromex.presenter.AccountPresenter
import com.torromex.presenter.Login2Presenter
import com.torromex.presenter.LoginSyncPresenter
import com.torromex.presenter.contract.Login2Contract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.analytics.GaManager
import com.torromex.ui.login.LoginWeChatFragment
import com.torromex.utils.JVerificationUtil
import com.torromex.widget.dialog.CommonDialog
import com.torromex.widget.verifyEdittext.VerifyEditText
import com.calsavik.base.util.TimeManager
import kotlinx.android.synthetic.main.activity_login2.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class LoginActivity2 : BaseActivity(), View.OnClickListener, Login2Contract.View {
    /**
     * Set from outside through setLoginAuthShowing. showLoginSuccess reads it to decide whether
     * the one-tap verification page must be dismissed.
     */
    private var loginAuthShowing = false
    /**
     * Recorded by showPage. When true, confirming the exit dialog reopens the WeChat fragment
     * instead of returning to phone login.
     */
    private var fromRetry = false
    /**
     * True from the start of WeChat authorization until one of its callbacks runs. onResume uses
     * it to clear a loading overlay when no callback has come.
     */
    private var wxAuthPending = false

    /**
     * Set by showPage(MODE_BIND) and cleared by showPage(MODE_LOGIN). It decides whether the SMS
     * login carries the WeChat identity, and which word the exit dialog uses.
     */
    private var isBinding = false
    private var commonDialog: CommonDialog? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * These flags track whether each form is scrolled up for the keyboard. With them, the layout
     * listener shifts and restores each form only once per keyboard show and hide.
     */
    private var layoutShifted = false
    private var bandLayoutShifted = false
    /**
     * Prevents a second layout listener and a second set of text watchers when onNewIntent repeats
     * the setup.
     */
    private var inputsObserved = false

    companion object {
        const val MODE_LOGIN = 0
        const val MODE_BIND = 2

        const val EXTRA_DIRECT_INTO = "DIRECT_INTO"
        const val EXTRA_TYPE = "type"

        /**
         * With CLEAR_TOP and SINGLE_TOP, an instance already on top receives onNewIntent instead
         * of being recreated. Activities above an existing instance are finished.
         */
        fun launch(act: Activity, bundle: Bundle = Bundle()) {
            val intent = Intent(act, LoginActivity2::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtras(bundle)
            act.startActivity(intent)
        }
    }


    /**
     * Read from the "type" extra. The value 3578 makes showLoginSuccess require an AlibcManager
     * login before leaving.
     */
    private var loginType = 0
    /**
     * Created during field initialization with this activity as the view. It is created before the
     * fragment on the next line, which receives it.
     */
    private var presenter: Login2Presenter? = Login2Presenter(this)
    private var wechatFragment: LoginWeChatFragment = LoginWeChatFragment(presenter, this)

    private var smsCodeContent = ""
    /**
     * Counts 60 000 ms in 1 000 ms steps. It starts when the presenter reports the code was sent,
     * and again on each retry.
     */
    private var countDownTimer: SmsCountDownTimer? = SmsCountDownTimer(1000 * 60, 1000)
    private val MODE_SMS = 1
    private val MODE_AGREEMENT = 3

    private var phoneNumber = ""//手机号
    private var bindChannel = ""
    private var unionIdExtra: String? = ""
    private var userName: String? = ""
    private var photoUrl = ""
    private var openId = ""
    private var unionId: String? = ""
    private var thirdUserModel: JSONObject? = JSONObject()
    private var directInto = ""

    private inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            countDownAndRetry.isEnabled = false
            countDownAndRetry.setTextColor(resources.getColor(R.color.gray))
            // The label shows whole seconds left, truncated: at 42 300 ms it reads 42. The button
            // stays disabled until onFinish.
            countDownAndRetry.text = "重新获取${millisUntilFinished / 1000}秒"
        }

        /**
         * Re-enables the retry button in the accent color once the full minute has passed.
         */
        override fun onFinish() {
            countDownAndRetry.text = "重新获取"
            countDownAndRetry.setTextColor(Color.parseColor("#0091ff"))
            countDownAndRetry.isEnabled = true
        }
    }

    private val verifyListener = LoginAuthListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The WeChat fragment takes this screen's presenter and view, so one that the system
        // rebuilds after a restart is built with them here.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == LoginWeChatFragment::class.java.name) LoginWeChatFragment(presenter, this@LoginActivity2)
                else super.instantiate(classLoader, className)
        }
        // The factory must be set before super.onCreate, because that call restores saved
        // fragments.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        StatusBarUtil.setColor(this, false)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this, true)
        toolbarLogin.title = ""
        setSupportActionBar(toolbarLogin)
        // Reads three extras: type; DIRECT_INTO, which names the page to open after login; and
        // weixin, which starts WeChat authorization at once. Without weixin, the loading overlay
        // is hidden.
        intent?.let { o ->
            o.extras?.let { b ->
                if (b.containsKey(EXTRA_TYPE)) {
                    loginType = b.getInt(EXTRA_TYPE)
                }

                if (b.containsKey(EXTRA_DIRECT_INTO)) {
                    directInto = b.getString(EXTRA_DIRECT_INTO, "")
                }
                if (b.getBoolean("weixin")) {
                    loginWithWechat()
                } else {
                    loading.visibility = View.GONE
                }
            }
        }
        // When WeChat is installed, the WeChat fragment is added. Otherwise one-tap verification
        // opens if JVerification reports it available, with the phone form beneath as the
        // fallback.
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            addFragment(R.id.mFragmentContainer, wechatFragment)
        } else {
            //手机一键登录
            if (JVerificationInterface.checkVerifyEnable(this)) {
                JVerificationUtil.login(this, listener = verifyListener)
            }
        }
        // This runs showPage(), so phone login is the starting page. It also adds the text
        // watchers before observeKeyboard sets inputsObserved.
        setupClickListeners()
        // 添加全局布局监听器，以处理键盘高度变化
        observeKeyboard(rootView)
    }


    /**
     * Only the first call registers the listener. From then on it reacts to every layout pass of
     * the view.
     */
    private fun observeKeyboard(view: View) {
        if (inputsObserved) return
        inputsObserved = true
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                printLog(this@LoginActivity2, "layout", ".......")
                // 这里获取键盘高度，如果键盘高度大于指定值，视为键盘弹出
                val r = Rect()
                if (layoutVerifyNum.visibility == View.VISIBLE) {
                    layoutVerifyNum.getWindowVisibleDisplayFrame(r)
                    // The hidden height is the part of the root below the visible frame; more than
                    // a third of the screen counts as an open keyboard. Example: root 2400 px,
                    // frame bottom 1400, screen 2400 gives 1000, which is more than 800, so the
                    // form shifts.
                    val invisibleHeight: Int = layoutVerifyNum.rootView.height - r.bottom
                    printLog(this@LoginActivity2, "invisibleHeight", invisibleHeight.toString() + "======" + getScreenHeight() / 3 + "======$layoutShifted")
                    // 如果键盘弹出并且输入框未上移，则上移输入框
                    if (invisibleHeight > getScreenHeight() / 3 && !layoutShifted) {
                        layoutShifted = true
                        val location = intArrayOf(0, 0)
                        inputContent.getLocationInWindow(location)
                        // The shift is how far the input's bottom lies below the visible frame.
                        // Example: input top 1420, height 80, frame bottom 1400 gives a 100 px
                        // scroll and a 100 px top margin on the close button. A non-positive value
                        // scrolls nothing, but layoutShifted stays set.
                        val shiftHeight: Int = location[1] + inputContent.height - r.bottom
                        if (shiftHeight > 0) {
                            rootView.scrollTo(0, shiftHeight)
                            val layoutParams = loginClose.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.topMargin = shiftHeight
                            loginClose.layoutParams = layoutParams
                        }

                    } else if (invisibleHeight < getScreenHeight() / 3 && layoutShifted) {
                        // 如果键盘收起并且输入框已上移，则还原输入框位置
                        layoutShifted = false
                        // Restores the scroll and margin to zero. A hidden height of exactly a
                        // third matches neither branch, so nothing changes then.
                        rootView.scrollTo(0, 0)
                        val layoutParams = loginClose.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = 0
                        loginClose.layoutParams = layoutParams
                    }


                } else if (layoutBandPhoneNum.visibility == View.VISIBLE) {
                    // Runs the same test for the bind form. This branch scrolls the root but
                    // leaves the close button's margin alone.
                    layoutBandPhoneNum.getWindowVisibleDisplayFrame(r)
                    val invisibleHeight: Int = layoutBandPhoneNum.rootView.height - r.bottom
                    printLog(this@LoginActivity2, "invisibleHeight_band", invisibleHeight.toString() + "======" + getScreenHeight() / 3 + "======$bandLayoutShifted")
                    // 如果键盘弹出并且输入框未上移，则上移输入框
                    if (invisibleHeight > getScreenHeight() / 3 && !bandLayoutShifted) {
                        bandLayoutShifted = true
                        val location = intArrayOf(0, 0)
                        band_inputContent.getLocationInWindow(location)
                        val shiftHeight: Int = location[1] + band_inputContent.height - r.bottom
                        if (shiftHeight > 0) {
                            rootView.scrollTo(0, shiftHeight)
                        }
                    } else if (invisibleHeight < getScreenHeight() / 3 && bandLayoutShifted) {
                        // 如果键盘收起并且输入框已上移，则还原输入框位置
                        bandLayoutShifted = false
                        rootView.scrollTo(0, 0)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // A gone toolbar means the phone login page is showing, so a fresh image code is requested
        // each time the screen returns.
        if (toolbarLogin.visibility == View.GONE) {
            presenter?.getImageCode(deviceIdOf())
        }

        // One second after resuming, the overlay is hidden if WeChat authorization is still
        // pending. An example is returning from WeChat with no callback delivered.
        BaseActivity.getMainHandler().postDelayed(Runnable {
            if (wxAuthPending) {
                wxAuthPending = false
                loading.visibility = View.GONE
            }
        }, 1000)
    }

    private fun setupClickListeners() {
        showPage()
        // The agreement label is underlined through HTML markup.
        val userAgreement = "<u>" + this.resources.getString(R.string.userAgreement) + "</u>"
        this.userAgreement.text = Html.fromHtml(userAgreement)
        this.userAgreement.setOnClickListener(this)

        nextStep_sms.setOnClickListener(this)
        nextStep.setOnClickListener(this)
        countDownAndRetry.setOnClickListener(this)
        loginClose.setOnClickListener(this)
        login4JV.setOnClickListener(this)
        login4WX.setOnClickListener(this)

        band_nextStep.setOnClickListener(this)
        clearPhoneNum.setOnClickListener(this)
        clearBandPhoneNum.setOnClickListener(this)
        // Watchers are added only while inputsObserved is false, so the call from onNewIntent adds
        // no duplicates.
        bindInputWatchers(listOf(loginPhoneNum, band_loginPhoneNum))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clearPhoneNum -> {
                loginPhoneNum.text.clear()
            }

            R.id.clearBandPhoneNum -> {
                band_loginPhoneNum.text.clear()
            }

            R.id.band_imgVerify -> {
                checkNetwork()
                presenter?.getImageCode(deviceIdOf())
            }

            R.id.band_nextStep -> {
                checkNetwork()
                // Requires exactly 11 characters that isValidPhoneNumber accepts. phoneNumber is
                // kept for the later SMS login and for retries.
                if (band_loginPhoneNum.text.length == 11 && isValidPhoneNumber(band_loginPhoneNum.text.toString())) {
                    requestSmsCode(band_loginPhoneNum.text.toString())
                    phoneNumber = band_loginPhoneNum.text.toString()
                    return
                }
                showToast("请输入正确的手机号码")
            }

            R.id.login4JV -> {
                checkNetwork()
                if (JVerificationInterface.checkVerifyEnable(this)) {
                    JVerificationUtil.login(this, listener = verifyListener)
                } else {
                    showToast("当前网络环境不支持该方式登录")
                }
            }

            R.id.login4WX -> {
                wechatFragment = LoginWeChatFragment(presenter, this, true)
                addFragment(R.id.mFragmentContainer, wechatFragment)
            }

            R.id.userAgreement -> {
                val bundle = Bundle()
                bundle.putSerializable("from", H5Type.AGREEMENT_LICENSE)
                bundle.putString("url", "http://web.example/appsection/pactdesc")
                startActivity(Intent(this, H5Activity::class.java).putExtras(bundle))
            }

            R.id.loginClose -> {
                // Also closes the one-tap page, in case it is still open over this screen.
                JVerificationInterface.dismissLoginAuthActivity()
                finish()
            }

            R.id.countDownAndRetry -> {
                checkNetwork()
                // Recreates the timer if it is null, restarts the countdown and asks again for a
                // code for the stored phone number.
                if (countDownTimer == null) {
                    countDownTimer = SmsCountDownTimer(1000 * 60, 1000)
                }
                countDownTimer?.start()
                requestSmsCode(phoneNumber)
            }

            R.id.imgVerify -> {
                checkNetwork()
                presenter?.getImageCode(deviceIdOf())
            }

            R.id.nextStep_sms -> {
                checkNetwork()
                // Submits only once every box is filled. The code sent is read from
                // smsCode.content.
                if (smsCode.isInputComplete) {
                    val timeManager = TimeManager.getInstance()
                    val utcTimestampStr: String = timeManager.getUtcTimestamp().toString()
                    val guidStr: String = UUID.randomUUID().toString()

                    // The WeChat identity goes into ThirdUserModel only while binding. A plain
                    // phone login sends empty strings in each field.
                    thirdUserModel = JSONObject()
                    thirdUserModel?.put("UnionId", if (isBinding) unionId else "")
                    thirdUserModel?.put("BindChannel", if (isBinding) "wx" else "")
                    thirdUserModel?.put("UserName", if (isBinding) userName else "")
                    thirdUserModel?.put("Photo", if (isBinding) photoUrl else "")
                    thirdUserModel?.put("OpenId", if (isBinding) openId else "")

                    var body = JSONObject()
                    body.put("Timestamp", utcTimestampStr)
                    body.put("Guid", guidStr)
                    body.put("UserToken", AppPrefs.instance.loginToken)
                    body.put("PhoneNumber", phoneNumber)
                    body.put("DeviceId", deviceIdOf())
                    body.put("UmDeviceToken", PushTokenManager.instance.pushToken)
                    body.put("PushSource", PushTokenManager.instance.pushType)
                    body.put("InviteId", Act100Manager.getInviteIdAsInt())
                    body.put("CinstId", SharkApp.context().getCTSystemCode())
                    body.put("SmsCodeInput", smsCode.content)
                    body.put("ThirdUserModel", thirdUserModel)
                    val info = getDeviceIdWithSource()
                    body.put("AdIdType", info.first)
                    body.put("AdId", info.second)

                    // The same json string is both sent and passed to buildSignedUrl, together
                    // with the timestamp and GUID written inside it.
                    val json = body.toString()
                    val bodyJson = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
                    val sign = buildSignedUrl(
                        this, utcTimestampStr, guidStr, "https://api.example/authcode/login/999999", json
                    )
                    presenter?.smsLogin(utcTimestampStr, sign, bodyJson)
                    // The overlay is shown after the request is issued. The error callbacks hide
                    // it again.
                    loading.visibility = View.VISIBLE
                }
            }

            R.id.nextStep -> {
                checkNetwork()
                if (loginPhoneNum.text.length == 11 && isValidPhoneNumber(loginPhoneNum.text.toString())) {
                    requestSmsCode(loginPhoneNum.text.toString())
                    phoneNumber = loginPhoneNum.text.toString()
                    return
                }
                showToast("请输入正确的手机号码")

            }
        }
    }


    /**
     * Sets wxAuthPending and shows the overlay before authorizing. Each of the three callbacks
     * clears the flag, and success passes the user map to handleWechatInfo with the channel "wx".
     */
    private fun loginWithWechat() {
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showToast("未安裝微信")
            return
        }
        checkNetwork()
        wxAuthPending = true
        this.loading.visibility = View.VISIBLE
        UmengManager.authorize(this, SHARE_MEDIA.WEIXIN, object : UmengManager.IUMengAuthCallback {
            override fun onAuthComplete(info: Map<String, String>) {
                bindChannel = "wx"
                wxAuthPending = false
                handleWechatInfo(bindChannel, info)
            }

            override fun onAuthError(i: Int, message: String) {
                this@LoginActivity2.showToast(R.string.authFail)
                this@LoginActivity2.loading.visibility = View.GONE
                wxAuthPending = false
            }

            override fun onAuthCancel() {
                this@LoginActivity2.showToast(R.string.authCancel)
                this@LoginActivity2.loading.visibility = View.GONE
                wxAuthPending = false
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Toolbar back returns from the agreement page to phone login. Elsewhere it asks for
        // confirmation, worded for binding or login according to isBinding.
        if (item!!.itemId == android.R.id.home) {
            if (userAgreenMentPage.visibility == View.VISIBLE) {
                showPage(MODE_LOGIN)
            } else {
                showConfirmDialog("您确定要退出${if (isBinding) "绑定" else "登录"}吗", this.resources.getString(R.string.cancel), this.resources.getString(R.string.sure))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showQrCode(bitmap: Bitmap) {
        when {
            layoutVerifyNum.visibility == View.VISIBLE -> {

            }

            layoutBandPhoneNum.visibility == View.VISIBLE -> {
            }
        }
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * Called after the SMS code was requested. It moves to the code page and starts the 60 s
     * countdown.
     */
    override fun showCountdown() {
        loading.visibility = View.GONE
        showPage(MODE_SMS)
        countDownTimer?.start()
    }

    override fun showError(code: String, msg: String) {
        // Code "444" opens a dialog with the phonebanded text and a toLogin button, and leaves the
        // overlay to that dialog's buttons.
        if (code == "444") {
            showConfirmDialog(
                this.resources.getString(R.string.phonebanded), this.resources.getString(R.string.cancel), this.resources.getString(R.string.toLogin)
            )
        } else {
            loading.visibility = View.GONE
            // The form shows error text only when the message equals verificationCode_error.
            // Either visible form gets a new image code, and every other error ends in a toast.
            if (layoutVerifyNum.visibility == View.VISIBLE) {
                if (msg == this.resources.getString(R.string.verificationCode_error)) {
                    errorMsg.text = msg
                }
                presenter?.getImageCode(deviceIdOf())
            } else if (layoutBandPhoneNum.visibility == View.VISIBLE) {
                if (msg == this.resources.getString(R.string.verificationCode_error)) {
                    band_errorMsg.text = msg
                }
                presenter?.getImageCode(deviceIdOf())
            }
            showToast(msg)
        }
    }

    override fun showLoginSuccess() {
        // Refreshes the account and syncs. The one-tap page is dismissed only if
        // setLoginAuthShowing reported it open.
        AccountPresenter.getInstance().reset()
        AccountPresenter.getInstance().refresh(this, true, true)
        LoginSyncPresenter().sync()
        if (loginAuthShowing) {
            JVerificationInterface.dismissLoginAuthActivity()
        }
        // For loginType 3578, leaving needs an AlibcManager session. An existing session redirects
        // at once; otherwise loginTaobao runs. Its success redirects, a second-auth request
        // finishes, and a failure finishes with result 8753.
        if (loginType == 3578) {
            if (AlibcManager.isLoggedIn()) {
                loading?.visibility = View.GONE
                redirectAfterLogin()
            } else {
                AlibcManager.loginTaobao(this, object : AlibcManager.TbLoginCbk {
                    override fun onSecondAuthRequired() {
                        finish()
                    }

                    override fun onLoginSuccess(tbSession: Int) {
                        loading?.visibility = View.GONE
                        redirectAfterLogin()
                        SharkApp.context().showToast("淘宝授权成功")
                    }

                    override fun onLoginFailure(code: Int, msg: String?) {
                        printLog(this, AlibcManager.getLogTag(), "连续登陆淘宝失败")
                        loading?.visibility = View.GONE
                        setResult(8753)
                        finish()
                    }
                })
            }
        } else {
            loading?.visibility = View.GONE
            redirectAfterLogin()
        }
        // Posted right away, before any loginTaobao callback runs.
        RxBus.post(DetailRefreshEvent())
    }

    override fun showLoginError() {
        loading.visibility = View.GONE
        // The stored token is cleared, because later requests read UserToken from AppPrefs.
        AppPrefs.instance.loginToken = ""
        showToast("用户信息获取失败")
    }

    /**
     * Both token callbacks stop the countdown and then fetch the user info with the issued token.
     */
    override fun onSmsLoginToken(userToken: String) {
        countDownTimer?.cancel()
        loginWithUserToken(userToken)
    }

    override fun showPhoneError(msg: String) {
        loading.visibility = View.GONE
        showToast(msg)
    }

    override fun onUserLoginToken(userToken: String) {
        countDownTimer?.cancel()
        loginWithUserToken(userToken)
    }

    override fun showNetError(msg: String) {
        loading.visibility = View.GONE
        showToast(msg)
    }

    override fun onBindStatus(status: String) {
        // Status "1" logs in directly with the WeChat identity from handleWechatInfo. Any other
        // value opens the bind page to verify a phone, and the SMS login that follows carries that
        // identity.
        if (status == "1") {
            val timeManager = TimeManager.getInstance()
            val utcTimestampStr: String = timeManager.getUtcTimestamp().toString()
            val guidStr: String = UUID.randomUUID().toString()
            val body = JSONObject()
            body.put("Timestamp", utcTimestampStr)
            body.put("Guid", guidStr)
            body.put("UserToken", AppPrefs.instance.loginToken)
            body.put("CinstId", SharkApp.context().getCTSystemCode())
            body.put("UnionId", unionId)
            body.put("BindChannel", bindChannel)
            body.put("UserName", userName)
            body.put("UmDeviceToken", PushTokenManager.instance.pushToken)
            body.put("PushSource", PushTokenManager.instance.pushType)


            val info = getDeviceIdWithSource()

            body.put("AdIdType", info.first)
            body.put("AdId", info.second)


            val json = body.toString()
            val sign = buildSignedUrl(
                this, utcTimestampStr, guidStr, "https://api.example/User/Login/999999", json
            )
            val bodyJson = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
            presenter?.userLogin(utcTimestampStr, sign, bodyJson)
        } else {
            loading.visibility = View.GONE
            showPage(MODE_BIND)
        }
    }

    /**
     * Only hides the overlay; no message is shown.
     */
    override fun showBindCheckError(msg: String) {
        loading.visibility = View.GONE
    }


    /**
     * Each call clears the error texts, the SMS boxes and fromRetry (unless fromRetry is passed
     * in). The modes are LOGIN 0, SMS 1, BIND 2 and AGREEMENT 3; any other value only does this
     * reset.
     */
    fun showPage(mode: Int = MODE_LOGIN, _fromRetry: Boolean = false) {
        fromRetry = _fromRetry
        errorMsg_sms.text = ""
        errorMsg.text = ""
        smsCode.cleanContent()
        if (mode == MODE_SMS) {
            smsCode.oneEdit.requestFocus()
            smsCode.oneEdit.isFocusable = true
            smsCode.oneEdit.isFocusableInTouchMode = true
            // The keyboard is requested 200 ms later on a Timer thread, so the call is posted to
            // the UI thread. The timer cancels itself after that single run.
            var mTimer = Timer()
            // 定时器
            mTimer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        if (inputMethodManager == null) {
                            inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        }
                        inputMethodManager!!.showSoftInput(smsCode.oneEdit, 0)
                    }
                    mTimer.cancel()
                }
            }, 200)

            userAgreenMentPage.visibility = View.GONE
            layoutVerifyNum.visibility = View.GONE
            toolbarLogin.visibility = View.VISIBLE
            layoutVerifySms.visibility = View.VISIBLE
            tv_title.text = "输入验证码"
            layoutBandPhoneNum.visibility = View.GONE
            GaManager.sendScreenView("输入短信验证码")
        } else if (mode == MODE_LOGIN) {
            // Phone login drops any WeChat identity and binding state left from an earlier
            // attempt.
            isBinding = false
            userName = ""
            unionId = ""
            unionIdExtra = ""
            userAgreenMentPage.visibility = View.GONE
            layoutVerifyNum.visibility = View.VISIBLE
            toolbarLogin.visibility = View.GONE
            layoutVerifySms.visibility = View.GONE
            layoutBandPhoneNum.visibility = View.GONE
            GaManager.sendScreenView("输入手机号登录")
        } else if (mode == MODE_BIND) {
            isBinding = true
            userAgreenMentPage.visibility = View.GONE
            layoutVerifyNum.visibility = View.GONE
            toolbarLogin.visibility = View.VISIBLE
            layoutVerifySms.visibility = View.GONE
            layoutBandPhoneNum.visibility = View.VISIBLE
            tv_title.text = "验证手机号"
            // The bind page requests an image code as it opens.
            presenter?.getImageCode(deviceIdOf())
        } else if (mode == MODE_AGREEMENT) {
            userAgreenMentPage.visibility = View.VISIBLE
            layoutVerifyNum.visibility = View.GONE
            toolbarLogin.visibility = View.VISIBLE
            layoutVerifySms.visibility = View.GONE
            tv_title.text = "用户协议"
            layoutBandPhoneNum.visibility = View.GONE
            userAgreenMentPage.text = this.resources.getString(R.string.user_agreement_content)
        }
    }


    /**
     * Each field falls back to an empty string when its key is missing, so unionId is never null
     * at the checkBind call. The answer returns through onBindStatus or showBindCheckError.
     */
    private fun handleWechatInfo(mode: String, map: Map<String, String>) {
        unionId = if (map.containsKey("uid")) map["uid"] ?: "" else ""
        unionIdExtra = if (map.containsKey("unionid")) map["unionid"] else ""
        openId = if (map.containsKey("openid")) map["openid"] ?: "" else ""
        userName = if (map.containsKey("name")) map["name"] else ""
        photoUrl = if (map.containsKey("iconurl")) map["iconurl"] ?: "" else ""
        val gender = if (map.containsKey("gender")) map["gender"].equals("男") else false
        val age = if (map.containsKey("age")) map["age"]?.toIntOrNull() ?: 0 else 0

        thirdUserModel = JSONObject()
        thirdUserModel?.put("UnionId", if (isBinding) unionId else "")
        thirdUserModel?.put("BindChannel", if (isBinding) mode else "")
        thirdUserModel?.put("UserName", if (isBinding) userName else "")
        thirdUserModel?.put("Photo", if (isBinding) photoUrl else "")
        thirdUserModel?.put("OpenId", if (isBinding) openId else "")

        presenter?.checkBind(mode, unionId!!)
    }

    /**
     * Signs a body holding only the timestamp, the GUID and the token, shows the overlay and asks
     * the presenter for user info.
     */
    fun loginWithUserToken(token: String) {
        val timeManager = TimeManager.getInstance()
        val utcTimestampStr: String = timeManager.getUtcTimestamp().toString()

        val guidStr = UUID.randomUUID().toString()
        val body = JSONObject()
        body.put("Timestamp", utcTimestampStr.toString())
        body.put("Guid", guidStr)
        body.put("UserToken", token)
        val json = body.toString()

        val bodyJson = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val sign = buildSignedUrl(this, utcTimestampStr, guidStr, "https://api.example/plus/user/userInfo", json)

        loading.visibility = View.VISIBLE
        presenter?.getUserInfo(utcTimestampStr, sign, bodyJson)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val umShareAPI = UMShareAPI.get(this)
        // UMShareAPI needs this result for the authorize callbacks in loginWithWechat to run.
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

    private fun bindInputWatchers(list: List<EditText>) {
        val inputCompleteListener = object : VerifyEditText.inputCompleteListener {
            override fun inputComplete(et: VerifyEditText?, content: String?) {
                // Next on the SMS page is enabled only for a six-character code. Shorter input
                // disables it again.
                if (content?.length == 6) {
                    smsCodeContent = content
                }
                nextStep_sms.isEnabled = content?.length == 6
            }
        }
        smsCode.setInputCompleteListener(inputCompleteListener)
        if (!inputsObserved) for (l in list) {
            l.addTextChangedListener(PhoneTextWatcher(l, this))
        }
    }

    /**
     * Confirm reopens the WeChat fragment when fromRetry is set, and otherwise returns to phone
     * login. Both buttons dismiss the dialog.
     */
    private fun showConfirmDialog(confirmText: String, cancelBtnTxt: String, confirmBtnTxt: String) {
        val c = CommonDialog(
            this, true, confirmText
        )
        c.setBtnClickCallback(object : CommonDialog.BtnClickCallback {

            override fun onConfirmBtnClick(dialog: Dialog) {
                if (fromRetry) {
                    wechatFragment = LoginWeChatFragment(presenter, this@LoginActivity2)
                    this@LoginActivity2.addFragment(R.id.mFragmentContainer, wechatFragment)
                } else {
                    showPage(MODE_LOGIN)
                    this@LoginActivity2.loading.visibility = View.GONE
                }
                dialog.dismiss()
            }

            override fun onCancelBtnClick(dialog: Dialog) {
                dialog.dismiss()
                this@LoginActivity2.loading.visibility = View.GONE
            }

        })
        c.show()
        c.setTitleText(this.resources.getString(R.string.prompt))
        c.setCancelBtnText(cancelBtnTxt)
        c.setConfirmBtnText(confirmBtnTxt)
    }

    /**
     * Shows a network-error toast when offline. It returns nothing, so callers continue either
     * way.
     */
    private fun checkNetwork() {
        if (!isNetworkAvailable()) {
            showToast(this.resources.getString(R.string.netError))
            return
        }
    }

    /**
     * Overwrites the stored WeChat identity from the fragment's mUserInfo, using empty strings for
     * missing keys, and sends uid as UId. imgVerify stays empty, because every call here omits it.
     */
    private fun requestSmsCode(phone: String, imgVerify: String = "") {
        val timeManager = TimeManager.getInstance()
        val utcTimestampStr: String = timeManager.getUtcTimestamp().toString()

        val body = JSONObject()
        val guidStr: String = UUID.randomUUID().toString()

        val userInfo = wechatFragment.mUserInfo
        unionId = userInfo["uid"] ?: ""
        unionIdExtra = unionId
        openId = userInfo["openid"] ?: ""
        userName = userInfo["name"] ?: ""
        photoUrl = userInfo["iconurl"] ?: ""

        body.put("Timestamp", utcTimestampStr)
        body.put("Guid", guidStr)
        body.put("UserToken", "")
        body.put("DeviceId", deviceIdOf())
        body.put("PhoneNumber", phone)
        body.put("ImageAuthCode", imgVerify)
        body.put("UId", unionId)

        val json = body.toString()

        val bodyJson = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val sign = buildSignedUrl(this, utcTimestampStr, guidStr, "https://api.example/authcode/smscode/999999", json)
        loading.visibility = View.VISIBLE
        presenter?.getSmsCode(bodyJson, sign, utcTimestampStr)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike onCreate, DIRECT_INTO is not read again. The overlay is hidden only when the
        // weixin key is absent.
        intent?.let { o ->
            o.extras?.let { b ->
                if (b.containsKey("type")) {
                    loginType = b.getInt("type")
                }
                if (b.containsKey("weixin")) {
                    if (b.getBoolean("weixin", false)) {
                        loginWithWechat()
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }
        }
        // Click listeners are set again and the page resets to phone login.
        setupClickListeners()
        // Returns at once here, since inputsObserved was set on the first call.
        observeKeyboard(rootView)
    }

    override fun onBackPressed() {
        // Back closes the screen without the confirmation dialog that toolbar home shows.
        finish()
    }


    fun setLoginAuthShowing(isShowing: Boolean) {
        loginAuthShowing = isShowing
    }

    /**
     * An empty directInto just closes. The Act618Activity simple name opens that screen first; any
     * other value also just closes.
     */
    private fun redirectAfterLogin() {
        if (directInto.isEmpty()) {
            finish()
            return
        }
        if (directInto == Act618Activity::class.java.simpleName) {
            Act618Activity.launch(this)
        }

        finish()

    }
}
