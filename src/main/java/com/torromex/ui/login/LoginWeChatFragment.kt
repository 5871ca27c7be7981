/*
 * Drives a WeChat sign-in screen: a tap, or autoLogin at start, runs WeChat authorization through
 * UmengManager and stores the returned profile map in mUserInfo, then starts a coroutine that asks
 * the server whether that WeChat id is bound. If it is bound, the coroutine requests a login
 * token, persists it, fetches user info and reports success or error to the view contract. If it
 * is not bound, control moves to JVerification one-tap binding or to the bind page of
 * LoginActivity2. The wxloading overlay is shown before authorization and hidden again on success,
 * error, cancellation, the 8-second timeout or an exception. All coroutines run in the fragment's
 * MainScope and are cancelled in onDestroy.
 */
package com.torromex.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.H5Activity
import com.torromex.activity.LoginActivity2
import com.torromex.app.SharkApp
import com.torromex.biz.request.ProductRequests
import com.torromex.data.RetDataType_New
import com.torromex.data.enums.H5Type
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.resolveDeviceId
import com.torromex.ext.getDeviceIdWithSource
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.popBackStack
import com.torromex.fragment.BaseFragment
import com.torromex.manager.AppPrefs
import com.torromex.manager.PushTokenManager
import com.torromex.manager.UmengManager
import com.torromex.net.RetrofitHolder
import com.torromex.presenter.contract.Login2Contract
import com.torromex.presenter.Login2Presenter
import com.torromex.utils.JVerificationUtil
import com.torromex.utils.NavBarUtils
import com.calsavik.base.util.TimeManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.UUID

/**
 * Delegating to MainScope makes every launch here start on the main dispatcher, so view updates
 * inside coroutines run on the UI thread. When mLoginPresenter is null, saving user info is
 * skipped, but success is still reported to mAct.
 */
class LoginWeChatFragment(val mLoginPresenter:Login2Presenter?,val mAct:Login2Contract.View,val autoLogin:Boolean = false) : BaseFragment(), CoroutineScope by MainScope(){
    /**
     * Holds the server-side login coroutine so the timeout in loginByWeChat can cancel it; it
     * stays null until startLogin runs.
     */
    private var loginJob:Job? = null
    /**
     * Resolved once when the fragment is constructed and sent as its own argument, separate from
     * the deviceId returned by getAppInfo.
     */
    private val deviceID = resolveDeviceId(SharkApp.getInstance())
    /**
     * WeChat profile from authorization, read by the keys uid, name, iconurl and openid; it stays
     * empty until authorization completes, and the timeout reads empty as no reply.
     */
    var mUserInfo: Map<String,String> = LinkedHashMap()
    override fun setLayoutId(): Int = R.layout.fragment_login_wechat


    /**
     * Listeners are wired before auto login starts, so the buttons already work while the first
     * authorization is in flight.
     */
    override fun initFragment() {
        initEvent()
        if(autoLogin){
            loginByWeChat()
        }
    }


    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.loginWeChatBtn)?.setOnClickListener {
            loginByWeChat()
        }
        requireView().findViewById<ImageView>(R.id.loginWeChatCloseBtn)?.setOnClickListener {
            mActivity?.finish()
        }
        // Starts one-tap login without a bind body; its callbacks go through onLoginListener.
        requireView().findViewById<LinearLayout>(R.id.loginJV)?.setOnClickListener {
            mActivity?.let {
                JVerificationUtil.login(it, listener = onLoginListener)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.loginDx)?.setOnClickListener {
            (mActivity as? LoginActivity2)?.showPage(LoginActivity2.MODE_LOGIN, true)
            this.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.userAgreementLogin)?.setOnClickListener {
            // Each agreement link opens H5Activity with a page type under "from" and the page
            // address under "url".
            val bundle = Bundle()
            bundle.putSerializable("from", H5Type.AGREEMENT_LICENSE)
            bundle.putString("url","http://h5.example/appsection/pactdesc")
            activity?.startActivity(Intent(context, H5Activity::class.java).putExtras(bundle))
        }
        requireView().findViewById<TextView>(R.id.privacyPolicyLogin)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("from", H5Type.AGREEMENT_PRIVACY)
            bundle.putString("url","http://h5.example/appsection/privacy")
            activity?.startActivity(Intent(context, H5Activity::class.java).putExtras(bundle))
        }
    }


    /**
     * Authorization is asynchronous, so the 8-second timer starts at the same moment, not after
     * it. For example, if the callback fills mUserInfo at 3 s, the check at 8 s sees a non-empty
     * map and does nothing. If no map has arrived, the overlay is hidden and any login job is
     * cancelled.
     */
    private fun loginByWeChat() {
        doWeiXinAuth {
            this.mUserInfo = it
            startLogin()
        }
        launch {
            delay(8000)
            if(mUserInfo.isEmpty()){
                requireView().findViewById<RelativeLayout>(R.id.wxloading)?.visibility = View.GONE
                loginJob?.cancel()
            }

        }

    }

    private fun startLogin() {
        // The combined context adds the handler that hides the overlay on an uncaught exception.
        // The suspend network calls await on the main dispatcher inherited from MainScope.
        loginJob = launch(LoginExceptionHandler(this@LoginWeChatFragment) + GlobalScope.coroutineContext) {
            val bandState = getWxBandState()
            LogUtils.printLog(this,"loginwechat->get bandstate:",bandState.toString())
            // Only the exact string "1" counts as bound; any other value, including null, sends
            // the user to JVerification.
            if(bandState == "1"){
                LogUtils.printLog(this,"loginwechat->get token:","start")
                val retData = doWeChatLogin()
                LogUtils.printLog(this,"loginwechat->get token:",retData.code.toString())
                // "10000" is the only success code. Any other code shows the server message in a
                // toast.
                if (retData.code == "10000") {
                    // A null token becomes "", which is not stored but is still passed to
                    // getUserInfo, and that call then decides success or error.
                    val token = retData.data ?: ""
                    if (token.isNotEmpty()) {
                        AppPrefs.instance.setLoginToken(token)
                    }
                    val userInfo = getUserInfo(token)
                    // When user info is present, it is saved on Main before login success is
                    // shown. When it is empty, the user-info failure is shown.
                    if (userInfo.isNotEmpty()) {
                        // User info is saved on the main dispatcher before showLoginSuccess is
                        // called.
                        withContext(Dispatchers.Main) {
                            mLoginPresenter?.saveUserInfo(userInfo)
                        }
                        mAct.showLoginSuccess()
                        requireView().findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
                        mAct.showLoginError()
                    }


                } else {
                    // Works through the activity's views here, not requireView, and does nothing
                    // when the activity is gone.
                    mActivity?.let {
                        it.findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
                        Toast.makeText(it, retData.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }else{
                toLoginByJVer()
            }

        }
    }

    /**
     * 异常处理
     */
    class LoginExceptionHandler(private val fragment: LoginWeChatFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Only hides the overlay and logs the error; mAct is not told of the failure.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fragment.requireView().findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
            LogUtils.printLog(fragment,"loginwechat->异常:",exception.toString())
        }
    }
    /**
     * 微信授权回调
     */
    class WeChatAuthCallback(private val activity: Activity, private val fragment: LoginWeChatFragment,
                                        private val function: (userInfo: Map<String, String>) -> Unit):UmengManager.IUMengAuthCallback{
        override fun onAuthComplete(userInfo: Map<String, String>) {
            // Drops the result when the fragment is no longer alive, so startLogin never runs for
            // a dead fragment.
            if (!NavBarUtils.isFragmentAlive(fragment)) {
                return
            }
            function(userInfo)
        }

        /**
         * On error or cancel, mUserInfo stays empty, so the later timeout check also finds it
         * empty.
         */
        override fun onAuthError(platForm: Int, errMsg: String) {
            Toast.makeText(activity, R.string.authFail, Toast.LENGTH_SHORT).show()
            activity.findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
        }

        override fun onAuthCancel() {
            Toast.makeText(activity, R.string.authCancel, Toast.LENGTH_SHORT).show()
            activity.findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
        }

    }

    /**
     * 拉起微信授权
     */
    private fun doWeiXinAuth(function: (userInfo: Map<String, String>) -> Unit) {
        // The install check and the network check each return from doWeiXinAuth before the overlay
        // is shown or authorize is called, so no callback follows.
        mActivity?.let{

            if (!UMShareAPI.get(it).isInstall(it, SHARE_MEDIA.WEIXIN)) {
                Toast.makeText(it, "未安裝微信", Toast.LENGTH_SHORT).show()
                return
            }

            if (!it.isNetworkAvailable()) {
                val netError = it.resources.getString(R.string.netError)
                Toast.makeText(it, netError, Toast.LENGTH_SHORT).show()
                return
            }
            it.findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.VISIBLE
            UmengManager.authorize(it, SHARE_MEDIA.WEIXIN, WeChatAuthCallback(it,this,function))
        }
    }


    /**
     * 获取微信绑定状态
     */
    internal suspend fun getWxBandState(): String? {
        // getAppInfo is destructured into version name, channel name and device id, in that order.
        val (versionName, channelName, deviceId) = ProductRequests.instance.getAppInfo()
        // The WeChat uid is sent as the user token; when it is missing, an empty string is sent.
        val mUserToken = mUserInfo["uid"]
        val getBindStatusAsync = RetrofitHolder.getApi().getBindStatusAsync("wx", mUserToken?:"", deviceID, channelName, versionName, deviceId)
        val retData = getBindStatusAsync.await()
        LogUtils.printData(this@LoginWeChatFragment, "LoginWeChatFragment1", retData.data)
        // Returns the raw bind-state string, which may be null.
        return retData.data
    }
    /**
     * 获取登录Token
     */
    internal suspend fun doWeChatLogin(): RetDataType_New {
        // The same server timestamp and random guid go into both the JSON body and the signed URL,
        // so they must be built once and reused.
        val server = TimeManager.getInstance()
        //时间戳
        val timestamp = server.getServerTime().toString()
        val guid = UUID.randomUUID().toString()
        val postBody = JSONObject()
        postBody.put("Timestamp", timestamp)
        postBody.put("Guid", guid)
        postBody.put("UserToken", AppPrefs.instance.getLoginToken())
        postBody.put("CinstId", SharkApp.getInstance().getCinstId())
        postBody.put("UnionId", mUserInfo["uid"] ?: "")
        postBody.put("BindChannel", "wx")
        postBody.put("UserName", mUserInfo["name"] ?: "")
        postBody.put("UmDeviceToken", PushTokenManager.instance.getPushToken())
        postBody.put("PushSource", PushTokenManager.instance.getPushType())
        // When the activity is gone, adVal is null, and org.json's put removes the AdIdType and
        // AdId keys instead of writing null.
        val adVal = activity?.let {
            it.getDeviceIdWithSource()
        }
        postBody.put("AdIdType", adVal?.first)
        postBody.put("AdId", adVal?.second)
        val bodyJson = postBody.toString()
        // Falls back to an empty URL when the activity is gone.
        val baseUrl = mActivity?.let {
            buildSignedUrl(it, timestamp, guid, "https://api.example/User/Login/999999", bodyJson)
        } ?: ""
        val postRequest = RequestBody.create(MediaType.parse("application/json-patch+json"), bodyJson)
        val (versionName, channelName, deviceId) = ProductRequests.instance.getAppInfo()
        val asyncGetLoginInfo = RetrofitHolder.getApi().loginAsync(postRequest, deviceID, timestamp, baseUrl, AppPrefs.instance.getLoginToken(), channelName, versionName, deviceId)
        val loginInfo = asyncGetLoginInfo.await()
        val data = loginInfo.data
        // Logs only a mask when a token is present, never the token itself.
        LogUtils.printData(this@LoginWeChatFragment, "LoginWeChatFragment2", if (data.isNullOrEmpty()) "" else "***")
        return loginInfo
    }

    /** 极光一键登录回调 */
    private val onLoginListener = object : JVerificationUtil.OnLoginListener {
        override fun onAuthFinished() {
        }

        // Closes the one-tap screen, then returns to the login page and pops this fragment.
        override fun onBindCancel() {
            cn.jiguang.verifysdk.api.JVerificationInterface.dismissLoginAuthActivity()
            (mActivity as? LoginActivity2)?.showPage(LoginActivity2.MODE_LOGIN, true)
            this@LoginWeChatFragment.popBackStack()
        }

        override fun onWeixinLoginClick() {
            cn.jiguang.verifysdk.api.JVerificationInterface.dismissLoginAuthActivity()
            // Moves onto the UI thread before touching the overlay and restarting WeChat
            // authorization.
            mActivity?.runOnUiThread {
                requireView().findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.VISIBLE
                loginByWeChat()
            }
        }

        // Closes the one-tap screen and sends the user to the bind page.
        override fun onDxLoginClick() {
            cn.jiguang.verifysdk.api.JVerificationInterface.dismissLoginAuthActivity()
            (mActivity as? LoginActivity2)?.showPage(LoginActivity2.MODE_BIND, true)
            this@LoginWeChatFragment.popBackStack()
        }

    }

    /**
     * 极光一键登录登录
     */
    internal fun toLoginByJVer() {
        // Called from startLogin's coroutine when the account is not bound, so the overlay is
        // hidden first.
        mActivity?.let{
            requireView().findViewById<RelativeLayout?>(R.id.wxloading)?.visibility = View.GONE
            //检查验证
            val checkVerifyEnable = JVerificationInterface.checkVerifyEnable(it)
            // If one-tap is available, the WeChat profile is passed as the bind body with isBind
            // set. If not, the activity's bind page is shown instead.
            if (checkVerifyEnable) {
                val postBody = JSONObject()
                postBody.put("UnionId", mUserInfo["uid"] ?: "")
                postBody.put("BindChannel", "wx")
                postBody.put("UserName", mUserInfo["name"] ?: "")
                postBody.put("Photo", mUserInfo["iconurl"] ?: "")
                postBody.put("OpenId", mUserInfo["openid"] ?: "")
                JVerificationUtil.login(it, postBody, listener = onLoginListener, isBind = true)
            } else {
                (mActivity as? LoginActivity2)?.showPage(LoginActivity2.MODE_BIND, true)
                this@LoginWeChatFragment.popBackStack()
            }
        }

    }


    /**
     * 获取用户信息
     */
    internal suspend fun getUserInfo(userToken: String): String {
        // Returns "" when the activity is gone, when the signed URL is null, or when the response
        // data is null, and startLogin treats "" as a login error.
        val server = TimeManager.getInstance()
        //时间戳
        val timestamp = server.getServerTime().toString()
        val guid = UUID.randomUUID().toString()
        val postBody = JSONObject()
        postBody.put("Timestamp", timestamp.toString())
        postBody.put("Guid", guid)
        postBody.put("UserToken", userToken)
        val bodyJson = postBody.toString()
        val postRequest = RequestBody.create(MediaType.parse("application/json-patch+json"), bodyJson)

        mActivity?.let {
            // The URL is signed over the exact body text that is sent, using the same timestamp
            // and guid.
            val baseUrl = buildSignedUrl(it, timestamp.toString(), guid.toString(), "https://api.example/plus/user/userInfo", bodyJson)
            baseUrl?.let{
                val (versionName, channelName, deviceId) = ProductRequests.instance.getAppInfo()
                val getUserByTokenAsync = RetrofitHolder.getApi().getUserInfoAsync(timestamp.toString(), baseUrl, userToken, postRequest, channelName, versionName, deviceId)
                val userInfo = getUserByTokenAsync.await()
                return userInfo.data?:""
            }
        }
        return ""
    }

    override fun onDestroy() {
        // Cancelling the scope ends both loginJob and a pending 8-second timer, so neither touches
        // views after destruction.
        super.onDestroy()
        cancel() // 取消协程！重要
    }

    companion object {
        /**
         * The same keys that are read from mUserInfo as string literals in this class.
         */
        const val KEY_UID = "uid"
        const val KEY_NAME = "name"
        const val KEY_PHOTO = "iconurl"
        const val KEY_OPENID = "openid"
    }
}
