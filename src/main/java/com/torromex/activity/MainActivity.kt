/*
 * Runs the launch screen. It drops a launch that only brought an existing task forward and asks
 * once for agreement to the user terms. It then hands off to VideoGuideNewActivity or to
 * BrowserActivity, depending on the key_show_guide_video label in AppSettings. The agreement
 * dialog, the error path in onCreate and onRestart all end in navigateToMain. navigateToMain
 * starts the analytics setup each time and uses nextFlag and the shared lastClickTime so the next
 * screen is not started twice.
 */
package com.torromex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.torromex.R
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.NewUserAgreementDialog
import com.torromex.logging.LogUtils
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppSettings
import com.torromex.manager.ChannelHelper
import com.torromex.manager.StatusBarUtil
import com.torromex.utils.OaidHelper
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {

    /**
     * Set once the browser start has been posted, so later navigateToMain calls, such as from
     * onRestart, return without posting another start.
     */
    private var nextFlag = false

    // Keep text size independent of the system font scale
    override fun getResources(): Resources {
        val resources = super.getResources()
        // A fontScale of 1.3, for example, takes this branch: the resources are rewritten with
        // default values, whose fontScale is 1, so text is no longer scaled. At exactly 1 nothing
        // changes.
        if (resources.configuration.fontScale != 1f) {
            val config = Configuration()
            config.setToDefaults()//set to default
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            // Reading the property runs the getResources override above, which resets the scale
            // before the superclass handles the new configuration.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        // An existing task was only brought to the front: do not start again
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        StatusBarUtil.setupStatusBar(this@MainActivity)

        // Called before the agreement check, so it runs whether or not the user has agreed yet.
        OaidHelper.fetchOaid(this)

        // If the agreement check throws, startup continues to the next screen anyway and the error
        // is logged afterwards.
        try {
            checkUserAgreement()
        } catch (e: Exception) {
            navigateToMain()
            LogUtils.logError(this, "MainActivity", "error" + e.message)
        }
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.logDebug(this, "MainActivity", "toMain->onRestart")
        // A set toH5 flag skips this one restart and is cleared, so the next restart navigates
        // again.
        if (NewUserAgreementDialog.toH5) {
            NewUserAgreementDialog.toH5 = false
            return
        }
        // Any other return to this screen runs the hand-off again, such as coming back from the
        // guide video, whose branch does not finish this activity.
        navigateToMain()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

    private fun checkUserAgreement() {

        if (!AppSettings.isUserAgreementShown()) {
            val dialog = NewUserAgreementDialog(this)
            dialog.setBtnClickCallback(object : NewUserAgreementDialog.BtnClickCallback {
                override fun onConfirmBtnClick(dialog: Dialog) {
                    AppSettings.setUserAgreementShown(true)
                    navigateToMain()
                }

                override fun onRefuse() {
                    // Refusing ends the whole process with status 0, not just this screen.
                    exitProcess(0)
                }
            })
            dialog.show()
        } else {
            navigateToMain()
        }
    }

    private fun navigateToMain() {

        LogUtils.logDebug(this, "MainActivity", "toMain->" + AppSettings.isLabelTrue("key_show_guide_video"))

        initUmengSdk()

        if (AppSettings.isLabelTrue("key_show_guide_video")) {
            // Ignore repeated starts within 800 ms
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(this@MainActivity, VideoGuideNewActivity::class.java)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                // lastClickTime is the same top-level value that MemberPageActivity uses. A start
                // at 10,000 ms therefore blocks every guarded start in both screens until 10,800
                // ms.
                lastClickTime = System.currentTimeMillis()
            }
        } else {
            if (nextFlag) return
            nextFlag = true

            // The start is posted rather than run inline. onDestroy clears this handler, so a post
            // still pending when the activity is destroyed never runs.
            handler.post(Runnable {
                val intent = Intent(this@MainActivity, BrowserActivity::class.java)

                startActivity(intent)
                finish()
                // Passing 0 for both animations switches off the transition to the browser.
                overridePendingTransition(0, 0)
            })
        }
    }

    /**
     * Although it is declared below its first use, this initializer runs while the activity is
     * constructed, before onCreate.
     */
    private val handler = Handler()

    private fun initUmengSdk() {

        // Setup runs on a new thread on each call, so navigateToMain does not wait for it. The
        // channel comes from ChannelHelper.
        Thread {
            UMConfigure.init(this@MainActivity, "YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(this@MainActivity), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, including a posted browser
        // start.
        handler.removeCallbacksAndMessages(null)
    }
}
