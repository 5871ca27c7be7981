/*
 * Signs a user in through QQ or WeChat authorization, turns the returned profile map into account
 * fields and asks the presenter to create the account. The loading indicator appears when
 * authorization starts. It is hidden on authorization failure or cancel, and again when the
 * presenter reports that account creation succeeded or failed. On success the user data is saved
 * and the screen closes.
 */
package com.zalsara.activity

import android.os.Bundle
import android.view.View
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.util.AppUtils
import com.zalsara.data.UserData
import com.zalsara.presenter.UserContract
import com.zalsara.presenter.UserPresenter
import com.zalsara.manager.AccountManager
import com.zalsara.manager.ShareLoginManager
import kotlinx.android.synthetic.main.activity_3dlogin.*

class LoginActivity : BaseActivity(), View.OnClickListener,UserContract.View{
    // The presenter gets this activity as its view and reports back through
    // createUserAccountStart, createUserAccountSuccess and createUserAccountFail.
    private val presenter = UserPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_3dlogin)
        backBtn.setOnClickListener(this)
        qq_login.setOnClickListener(this)
        weChat_login.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The !! throws if a null view is ever passed in.
        when (v!!.id) {
            R.id.qq_login -> {
                loading.visibility = View.VISIBLE
                ShareLoginManager.authorize(this, SHARE_MEDIA.QQ, object : ShareLoginManager.ShareLoginListener {
                    // On success the indicator stays visible; it is hidden only by the presenter
                    // callbacks that follow.
                    override fun onAuthSuccess(info: Map<String, String>) {
                        createUserByAuthData(
                                "QQ",
                                info)
                    }

                    override fun onAuthFail(code: Int, message: String) {
                        AppUtils.showToast(this@LoginActivity, R.string.authFail)
                        loading.visibility = View.GONE
                    }

                    override fun onAuthCancel() {
                        AppUtils.showToast(this@LoginActivity, R.string.authCancel)
                        loading.visibility = View.GONE
                    }
                })
            }
            R.id.weChat_login -> {
                loading.visibility = View.VISIBLE
                // This mirrors the QQ branch, but it passes the WEIXIN platform here and the tag
                // "WX" to account creation.
                ShareLoginManager.authorize(this, SHARE_MEDIA.WEIXIN, object : ShareLoginManager.ShareLoginListener {
                    override fun onAuthSuccess(info: Map<String, String>) {
                        createUserByAuthData(
                                "WX",
                                info)
                    }

                    override fun onAuthFail(code: Int, message: String) {
                        AppUtils.showToast(this@LoginActivity, R.string.authFail)
                        loading.visibility = View.GONE
                    }

                    override fun onAuthCancel() {
                        AppUtils.showToast(this@LoginActivity, R.string.authCancel)
                        loading.visibility = View.GONE
                    }
                })
            }
            R.id.backBtn -> finish()
        }
    }

    fun createUserByAuthData(platform: String, info: Map<String, String>){
        // Each missing key becomes an empty string. For example, a map without "email" yields
        // email "".
        val platformId = if (info.containsKey("uid")) info["uid"]!! else ""
        val nickName = if (info.containsKey("name")) info["name"]!! else ""
        val avatarUrl = if (info.containsKey("iconurl")) info["iconurl"]!! else ""
        val email = if (info.containsKey("email")) info["email"]!! else ""
        val phoneNum = if (info.containsKey("mobile")) info["mobile"]!! else ""
        // 1 when the platform reports the user as male, otherwise 0
        val sex = if (info.containsKey("gender")) {
            if (info["gender"].equals("男")) 1 else 0
        } else 0
        // A non-numeric age falls back to 0.
        val age = if (info.containsKey("age")) info["age"]!!.trim().toIntOrNull() ?: 0 else 0
        // Sex and age are passed as text. For example, a male user aged 25 gives "1" and "25".
        presenter.createUserAccount(platformId, platform, nickName, avatarUrl, email, phoneNum, (sex).toString(), age.toString())
    }

    override fun createUserAccountStart() {
        loading.visibility = View.VISIBLE
    }

    // The loading indicator is hidden before the user data is saved and the screen closes.
    override fun createUserAccountSuccess(userData: UserData) {
        loading.visibility = View.GONE
        AccountManager.AppSettingsHolder.saveUserData(userData)
        finish()
    }

    // On failure only the indicator is hidden, and the screen stays open.
    override fun createUserAccountFail(status: String, msg: String) {
        loading.visibility = View.GONE
    }

}
