/*
 * Drives one-tap phone login and binding through the JiGuang verification SDK. login builds either
 * the login page (with Weixin and Dx entries) or the bind page (with a dismiss link), then starts
 * loginAuth with a VerifyResultListener and an AuthPageListener. On result code 6000 that listener
 * calls uploadLoginToken, which signs and posts the SDK token with device and push data, and
 * JiguangLoginObserver stores the returned login token. isLoginInProgress and lastLoginAttemptTime
 * are shared state that throttle repeated login calls; login's early returns and
 * VerifyResultListener.onResult clear the flag.
 */
package com.torromex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.dpToPx
import com.torromex.ext.resolveDeviceId
import com.torromex.ext.getDeviceIdWithSource
import com.torromex.ext.showToast
import com.torromex.manager.Act100Manager
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.PushTokenManager
import com.torromex.net.CommonObserver
import com.torromex.presenter.AccountPresenter
import com.torromex.presenter.Login2Presenter
import com.calsavik.base.util.TimeManager
import java.util.UUID
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

/**
 * @Description：1键登录工具类
 */
object JVerificationUtil {

    /**
     * WeixinClickListener and DxClickListener call the two click methods, and
     * BindDismissClickCallback calls onBindCancel; AuthPageListener and VerifyResultListener both
     * call onAuthFinished, so it can fire several times for one login.
     */
    interface OnLoginListener {
        fun onWeixinLoginClick()
        fun onAuthFinished()
        fun onBindCancel()
        fun onDxLoginClick()
    }

    internal var isLoginInProgress = false
    /**
     * Time of the last accepted attempt in ms; starting at 0 makes the first elapsed value the
     * whole current time, so the first call is accepted.
     */
    private var lastLoginAttemptTime = 0L

    /**
     * Refuses when the last accepted attempt was 1 to 6000 ms ago and keeps the stored time;
     * otherwise it stores now and accepts. Example: with an attempt accepted at 10000, a call at
     * 13000 (elapsed 3000) is refused, and one at 17000 (elapsed 7000) is accepted and stores
     * 17000. An elapsed of 0 or a negative one is accepted.
     */
    private fun tryAcquireLoginSlot(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastLoginAttemptTime
        if (elapsed in 1..6000) return false
        lastLoginAttemptTime = now
        return true
    }

    /**
     * A stored login token skips the pre-login; otherwise the SDK pre-login runs with a 5000 ms
     * timeout, and PreLoginCallback only logs the outcome.
     */
    fun preLogin(context: Context) {
        if (AppPrefs.loginToken.isNotEmpty()) return
        JVerificationInterface.preLogin(context, 5000, PreLoginCallback())
    }

    /**
     * type reaches VerifyResultListener, jThreeModel carries third-party user fields for
     * uploadLoginToken, and isBind picks the bind page over the login page.
     */
    @SuppressLint("InflateParams")
    fun login(
        context: Context,
        jThreeModel: JSONObject = JSONObject(),
        type: Int = 1,
        listener: OnLoginListener? = null,
        isBind: Boolean = false
    ) {
        // tryAcquireLoginSlot is evaluated first, so it runs on every call. A call is refused only
        // while a login is in progress and the last accepted attempt was within 6000 ms; after
        // that a new attempt starts even if the earlier one never reported back.
        if (tryAcquireLoginSlot() || !isLoginInProgress) {
            LogUtils.debug(this, "JVerification", "mIsLoginIng")
            isLoginInProgress = true

            val mBundle = Bundle().apply { putInt("type", type) }
            // A true ShareHelper.isInLaunchWindow() ends the attempt. The flag is cleared so the next
            // call is not refused.
            if (ShareHelper.isInLaunchWindow()) {
                isLoginInProgress = false
                return
            }

            // When the SDK says one-tap is unavailable, a toast is shown and the flag is cleared
            // so the next call is not refused.
            if (!JVerificationInterface.checkVerifyEnable(context)) {
                context.showToast("当前网络不支持")
                isLoginInProgress = false
                return
            }

            // UI配置（绑定 or 常规）
            val config = if (isBind) {
                buildBindUiConfig(context, mBundle, listener)
            } else {
                buildAuthUiConfig(context, mBundle, listener)
            }

            JVerificationInterface.setCustomUIWithConfig(config)
            val verifyListener = VerifyResultListener(context, jThreeModel, type, listener)
            JVerificationInterface.loginAuth(context, false, verifyListener, AuthPageListener(listener))
        }
    }

    /**
     * Clears the flag, then posts the retry toast to the UI thread so SDK callbacks can call this
     * from any thread; a null context skips only the toast.
     */
    internal fun handleLoginError(context: Context?) {
        isLoginInProgress = false
        context?.runOnUiThread {
            showToast("请稍后再试")
        }
    }

    /**
     * Inflates the bottom row with the Weixin and Dx entries, full width and 75 dp above the
     * bottom. The Weixin entry is made visible only when Umeng reports WeChat installed; otherwise
     * it keeps the layout's own visibility.
     */
    private fun buildAuthUiConfig(
        context: Context,
        bundle: Bundle,
        listener: OnLoginListener? = null
    ): JVerifyUIConfig {
        val customView = LayoutInflater.from(context)
            .inflate(R.layout.view_jverification_other, null)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, 0, context.dpToPx(75))
        customView.findViewById<LinearLayout>(R.id.loginWeixin)?.setOnClickListener(WeixinClickListener(listener))
        customView.findViewById<LinearLayout>(R.id.loginDx)?.setOnClickListener(DxClickListener(listener))
        // -1 is RelativeLayout.TRUE, pinning the row to the bottom.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        customView.layoutParams = lp

        // Any context other than LoginActivity2 throws ClassCastException here, so the login page
        // can only be built from that activity.
        val authValid = (context as LoginActivity2)
        if (UMShareAPI.get(authValid).isInstall(authValid, SHARE_MEDIA.WEIXIN)) {
            customView.findViewById<LinearLayout>(R.id.loginWeixin)?.visibility = View.VISIBLE
        }

        // NoopUiClickCallback makes SDK-level clicks on the row do nothing; the Weixin and Dx
        // children handle their own taps.
        return JVerifyUIConfig.Builder()
            .setAuthBGImgPath("main_bg")
            .setStatusBarDarkMode(true)
            .setStatusBarTransparent(true)
            .setNavText("")
            .setNavTransparent(true)
            .setNavReturnBtnRightOffsetX(20)
            .setNavReturnImgPath("btn_close_black")
            .setLogoWidth(160)
            .setLogoHeight(30)
            .setLogoOffsetY(80)
            .setLogoImgPath("icon_logo_title")
            .setLogoHidden(false)
            .setNumFieldOffsetY(238)
            .setNumberColor(0xff333333.toInt())
            .setNumberSize(26)
            .setSloganHidden(true)
            .setLogBtnOffsetY(375)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnHeight(44)
            .setLogBtnTextColor(0xffffffff.toInt())
            .setLogBtnTextSize(17)
            .setLogBtnImgPath("btn_login_jverification")
            .setUncheckedImgPath("umcsdk_uncheck_image")
            .setCheckedImgPath("umcsdk_check_image")
            .setPrivacyState(true)
            .setPrivacyOffsetY(30)
            .addCustomView(customView, false, NoopUiClickCallback)
            .build()
    }

    /**
     * Uses the login page's logo, number and button placement, but adds a titled white nav bar, a
     * zero-width return button and a centered grey link that cancels the bind through
     * BindDismissClickCallback.
     */
    private fun buildBindUiConfig(
        context: Context,
        bundle: Bundle,
        listener: OnLoginListener? = null
    ): JVerifyUIConfig {
        val textView = TextView(context).apply {
            text = "其他手机号绑定"
            setTextColor(Color.parseColor("#999999"))
        }
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        lp.setMargins(0, 0, 0, context.dpToPx(255)) // 255dp 锚定
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        textView.layoutParams = lp

        return JVerifyUIConfig.Builder()
            .setAuthBGImgPath("main_bg")
            .setStatusBarDarkMode(true)
            .setStatusBarTransparent(true)
            .setNavText("绑定手机号")
            .setNavTextColor(0xff000000.toInt())
            .setNavColor(0xffffffff.toInt())
            .setNavTextSize(18)
            .setNavReturnBtnWidth(0)
            .setLogoWidth(160)
            .setLogoHeight(30)
            .setLogoOffsetY(80)
            .setLogoImgPath("icon_logo_title")
            .setLogoHidden(false)
            .setNumFieldOffsetY(238)
            .setNumberColor(0xff333333.toInt())
            .setNumberSize(26)
            .setSloganHidden(true)
            .setLogBtnOffsetY(375)
            .setLogBtnText("本机号码一键绑定")
            .setLogBtnHeight(44)
            .setLogBtnTextColor(0xffffffff.toInt())
            .setLogBtnTextSize(17)
            .setLogBtnImgPath("btn_login_jverification")
            .setUncheckedImgPath("umcsdk_uncheck_image")
            .setCheckedImgPath("umcsdk_check_image")
            .setPrivacyState(true)
            .setPrivacyOffsetY(30)
            .addCustomView(textView, true, BindDismissClickCallback(listener))
            .build()
    }


    /**
     * Starts Taobao authorization with TbLoginCallback, then refreshes the account presenter at
     * once, without waiting for the callback.
     */
    private fun loginWithTaobao() {
        AlibcManager.loginTaobao(SharkApp.getInstance(), TbLoginCallback())
        AccountPresenter.getInstance().refresh()
    }

    /**
     * Puts the SDK token, timestamp, random Guid, device and push identifiers, stored user token
     * and third-party model into one JSON string. It signs that exact string with the same
     * timestamp and Guid, then posts it through ApiRepository.jiguangLogin to
     * JiguangLoginObserver.
     */
    internal fun uploadLoginToken(
        context: Context,
        jiguangToken: String,
        jThreeModel: JSONObject,
        isBind: Boolean
    ) {
        LogUtils.info(this, "JVerification", "验证成功")

        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()

        // An empty model gets five empty-string keys so the server always sees them; a non-empty
        // model is sent as given. Either way, the caller's object is changed in place.
        if (jThreeModel.length() == 0) {
            jThreeModel.put("UnionId", "")
            jThreeModel.put("BindChannel", "")
            jThreeModel.put("UserName", "")
            jThreeModel.put("Photo", "")
            jThreeModel.put("OpenId", "")
        }

        val content = JSONObject().apply {
            put("JiguangToken", jiguangToken)
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("CinstId", SharkApp.getInstance().getCinstId())
            put("UserSource", 1)
            put("UserToken", AppPrefs.loginToken)
            put("DeviceId", resolveDeviceId(SharkApp.getInstance()))
            put("InviteId", Act100Manager.getInviteIdAsInt())
            put("UmDeviceToken", PushTokenManager.getPushToken())
            put("PushSource", PushTokenManager.getPushType())
            put("ThirdUserModel", jThreeModel)
            val (adIdType, adId) = context.getDeviceIdWithSource()
            put("AdIdType", adIdType)
            put("AdId", adId)
        }

        val json = content.toString()
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val sign = SharkApp.getInstance().buildSignedUrl(
            timestamp, guid, "https://app.service.example/User/JiguangLogin/999999", json
        )

        LogUtils.debug(this, "JVerification", "sign:$sign")
        val model = ApiRepository()
        model.jiguangLogin(timestamp, sign, body, resolveDeviceId(SharkApp.getInstance()),
            JiguangLoginObserver(context, CommonObserver.defaultType()))
    }

    /**
     * Uses the same timestamp, Guid and signing scheme as uploadLoginToken; Login2Presenter sends
     * the request and handles the reply.
     */
    private fun fetchUserInfo(userToken: String, isJiguang: Boolean) {
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()

        val content = JSONObject().apply {
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", userToken)
        }

        val json = content.toString()
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val sign = SharkApp.getInstance().buildSignedUrl(
            timestamp, guid, "https://app.service.example/plus/user/userInfo", json
        )

        val presenter = Login2Presenter()
        presenter.getUserInfo(timestamp, sign, body)
    }

    /**
     * Clearing the token means the next preLogin call runs the SDK pre-login again.
     */
    private fun onUserInfoFailed() {
        AppPrefs.loginToken = ""
        SharkApp.getInstance().showToast("用户信息获取失败")
    }
}
