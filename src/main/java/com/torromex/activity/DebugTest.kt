/*
 * Test screen whose five buttons each call one AlibcManager action: Taobao login, logout, the
 * analyzer, opening the cart page, and the auth dialog. onCreate also shows the analyzer's
 * floating window. Login results arrive in LoginCallback, which only writes them to the log under
 * AlibcManager.LOG_TAG.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.alibclogin.AlibcLogin
import com.alibaba.triver_base_tools.AnalyzerTools
import com.torromex.R
import com.torromex.constant.Enums
import com.torromex.logging.LogUtils
import com.torromex.manager.AlibcManager

class DebugTest() : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_act)
        findViewById<Button>(R.id.bcLogin).setOnClickListener(this)
        findViewById<Button>(R.id.bcLogout).setOnClickListener(this)
        findViewById<Button>(R.id.bcInfo).setOnClickListener(this)
        findViewById<Button>(R.id.bccart).setOnClickListener(this)
        findViewById<Button>(R.id.nativeAuth).setOnClickListener(this)
        AnalyzerTools.showFloatWindow(this, "baichuan");
    }

    /**
     * Finds the tapped button by comparing it with a fresh findViewById lookup for each id in
     * turn. A view that matches none of them is ignored.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.bcLogin)) {
            AlibcManager.loginTaobao(this, LoginCallback());
        } else if (v == findViewById<Button>(R.id.bcLogout)) {
            AlibcManager.logoutTaobao();
        } else if (v == findViewById<Button>(R.id.bcInfo)) {
            AlibcManager.openAnalyzer(this);
        } else if (v == findViewById<Button>(R.id.bccart)) {
            // The cart page is opened with null as its third argument.
            AlibcManager.openBcPage(this, Enums.AlibcOpenPageType.CART, null);
        } else if (v == findViewById<Button>(R.id.nativeAuth)) {
            AlibcManager.showAuthDialog(this);
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. It passes
     * itself to LogUtils.log as the source.
     */
    class LoginCallback : AlibcManager.TbLoginCbk {
        override fun onLoginSuccess(result: Int) {
            val memberInfo = AlibcLogin.getInstance()
            // Reads "nick" from the user-info map. If the entry is missing, Kotlin's toString on
            // null gives the text "null" rather than throwing.
            val nick = memberInfo.getUserInfo()["nick"].toString()
            LogUtils.log(
                this,
                AlibcManager.LOG_TAG,
                "loginSuccess->$nick"
            )
        }

        /**
         * Only the message s is logged, not the code i. If s is null, the log shows "null".
         */
        override fun onLoginFailure(i: Int, s: String?) {
            LogUtils.log(
                this,
                AlibcManager.LOG_TAG,
                "loginFailed->$s"
            )
        }

        override fun onSecondAuthRequired() {
            LogUtils.log(
                this,
                AlibcManager.LOG_TAG,
                "login2H5AuthTop"
            )
        }
    }
}
