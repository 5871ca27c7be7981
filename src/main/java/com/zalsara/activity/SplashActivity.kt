/*
 * Runs the startup screen: it loads and syncs configuration for the current cloud account, uploads
 * local bookmarks and browsing history when a user is logged in, and only leaves once storage
 * permissions are granted. Granted permissions lead to toMain, which finishes with RESULT_OK after
 * a delay. Refusals show one reused dialog whose button either asks again or opens the app's
 * system settings page, and coming back from settings runs the check again. Back is ignored, so
 * the permission flow is the only way to leave the screen.
 */
package com.zalsara.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.zalsara.R
import com.zalsara.app.FingerApp
import com.zalsara.data.CloudData
import com.zalsara.db.DbManager
import com.zalsara.db.dao.HomeBookmarkBeanDao
import com.zalsara.db.dao.WebHistoryBeanDao
import com.zalsara.manager.AccountManager
import com.zalsara.manager.DeviceIdProvider
import com.zalsara.presenter.CloudSyncPresenter
import com.zalsara.presenter.ConfigPresenter
import com.zalsara.utils.checkAndRequestPermissions
import com.zalsara.utils.getVersionName
import com.zalsara.utils.hash
import com.zalsara.widget.OperateDialog
import net.wtking.db.ext.listAll
import net.wtking.db.ext.newQuery
import okhttp3.MediaType
import okhttp3.RequestBody

class SplashActivity : AppCompatActivity() {

    /**
     * Request codes: onRequestPermissionsResult and onActivityResult branch on these to tell the
     * runtime permission answer apart from the return from the settings screen.
     */
    private val REQ_FILE_ACCESS: Int = 4097

    private val REQ_TOSETTING: Int = 4098

    private val configPresenter = ConfigPresenter()

    private val cloudSyncPresenter = CloudSyncPresenter()

    /**
     * Created lazily by showOptionDialog and then reused, so later calls keep the first message
     * and cancelable flag but replace the callback and button text.
     */
    private var mOperationDialog: OperateDialog? = null

    /**
     * Both storage permissions must be granted before the splash finishes.
     */
    private var mFilePermissions: Array<String> = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The config presenter is initialised, given the account, loaded and then synced, in that
        // order, before any permission handling.
        configPresenter.init()

        val cloudAccount = AccountManager.getCloudAccount()
        configPresenter.setAccount(cloudAccount)

        configPresenter.load()
        configPresenter.sync()

        // The upload starts before the permission check, so it is attempted whether or not storage
        // access is later granted.
        autoSyncCloudData()

        checkAndReqPermission(mFilePermissions)

        bugFly()
    }

    /**
     * If the helper reports every permission as already held, the splash proceeds; otherwise the
     * dialog's button issues the system request under REQ_FILE_ACCESS, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkAndReqPermission(permissions: Array<String>) {
        val isPass = checkAndRequestPermissions(
                permissions,
                REQ_FILE_ACCESS,
                false)


        if (isPass) {
            toMain()
        } else {
            val optionMsg = resources.getString(R.string.needPermissionPrompt)
            val btnText = resources.getString(R.string.nextStep)

            showOptionDialog(optionMsg,
                    btnText,
                    false,
                    object : OperateDialog.BtnClickCallback {
                        override fun onBtnClick(dialog: Dialog) {
                            this@SplashActivity.checkAndRequestPermissions(
                                    permissions,
                                    REQ_FILE_ACCESS)
                            dialog.dismiss()
                        }
                    })
        }
    }

    /**
     * Finishes after 2500 ms with RESULT_OK and an empty Intent, so a caller that started this
     * screen for a result sees success; the Handler binds to the looper of the calling thread.
     */
    private fun toMain() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }, 2500)
    }

    override fun onBackPressed() {
        // Back is ignored on the splash screen
    }

    /**
     * Does nothing unless a user is logged in and user data exists; otherwise it builds a token
     * URL and posts the local data as JSON.
     */
    private fun autoSyncCloudData() {
        if (AccountManager.isLoggedIn() || AccountManager.isThirdPartyLoggedIn()) {
            val userData = AccountManager.getUserData()
            if (userData != null) {
                // Seconds, not milliseconds; the same ts value goes into the hash input and the ts
                // query parameter.
                val ts = System.currentTimeMillis() / 1000
                val uid = userData.uid
                val platform = userData.platform
                // For example, uid 42, platform 1 and ts 1000 give the hash input "42&1&1000&"
                // followed by the fixed suffix.
                val baseStr = "$uid&$platform&$ts&TOKEN_SALT"
                val token = hash(baseStr, false)

                val host = "https://api.datasync.example/browser/datasynch/index.html"
                val packageName = FingerApp.instance.packageName
                val clientVersion = getVersionName(FingerApp.instance)
                val channelId = DeviceIdProvider.getDeviceId(FingerApp.instance)

                val targetUrl = host + "?token=" + token +
                        "&snsid=" + uid +
                        "&pt=" + platform +
                        "&ts=" + ts +
                        "&package=" + packageName +
                        "&v=" + clientVersion +
                        "&qid=" + channelId

                // A null session throws NullPointerException here and stops the upload.
                val session = DbManager.getSession()!!

                // All three lists start null and are filled from the DAOs before serialising.
                val cloudData = CloudData(bklst = null, hrlst = null, mbklst = null)

                val bookmarkBeanDao = session.bookmarkBeanDao
                val localBookmarks = bookmarkBeanDao.listAll()
                cloudData.bklst = localBookmarks

                val webHistoryBeanDao = session.webHistoryBeanDao
                val localHistories = webHistoryBeanDao.newQuery()
                        .a(100)
                        .b(WebHistoryBeanDao.Properties.BrowseDate)
                        .c()
                        .c()
                cloudData.hrlst = localHistories


                val homeBookmarkBeanDao = session.homeBookmarkBeanDao
                val localHomeBookmarks = homeBookmarkBeanDao.newQuery()
                        .a(HomeBookmarkBeanDao.Properties.From.b(1))
                        .c()
                        .c()

                cloudData.mbklst = localHomeBookmarks
                // Gson serialises the whole CloudData, and it is sent as a JSON body with a UTF-8
                // content type.
                val requestBody = Gson()
                        .toJson(cloudData)

                val mediaType = MediaType.parse("application/json; charset=utf-8")
                val body = RequestBody.create(mediaType,
                        requestBody)

                cloudSyncPresenter.post(targetUrl, body)
            }
        }
    }

    /**
     * Shows the shared option dialog with the given button label and click action.
     */
    private fun showOptionDialog(msgText: String,
                                 btnText: String,
                                 cancelable: Boolean = false,
                                 btnClickCallback: OperateDialog.BtnClickCallback) {
        if (mOperationDialog == null) {
            mOperationDialog = OperateDialog(this, cancelable, msgText)
        }

        // The callback and button text are set after show() on every call, so a reused dialog
        // always acts on the latest caller's callback.
        mOperationDialog!!.show()

        mOperationDialog!!.setBtnClickCallback(btnClickCallback)

        mOperationDialog!!.setBtnText(btnText)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQ_FILE_ACCESS -> {
                // An empty grantResults, which happens when the request is interrupted, counts
                // as not granted.
                var isAllAllow = grantResults.isNotEmpty()
                // Any single non-granted entry fails the whole request; for example, [GRANTED,
                // DENIED] gives isAllAllow = false.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllAllow = false
                        break
                    }
                }

                if (isAllAllow) {
                    toMain()
                } else {
                    // Android returns true for rationale after an ordinary denial and false once
                    // "don't ask again" is set, so a permanent denial switches the button to the
                    // settings page.
                    var shouldShowTip = false
                    for (value in permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, value)) {
                            shouldShowTip = true
                            break
                        }
                    }

                    val optionMsg = resources.getString(R.string.needPermissionPrompt)
                    val btnText = if (shouldShowTip) {
                        resources.getString(R.string.nextStep)
                    } else {
                        resources.getString(R.string.toSetting)
                    }

                    showOptionDialog(optionMsg,
                            btnText,
                            false,
                            object : OperateDialog.BtnClickCallback {
                                override fun onBtnClick(dialog: Dialog) {
                                    if (shouldShowTip) {
                                        // Asks again with the full storage permission set,
                                        // whatever subset was in this result.
                                        this@SplashActivity.checkAndRequestPermissions(
                                                mFilePermissions,
                                                REQ_FILE_ACCESS)
                                    } else {
                                        // Opens this app's details page in system settings; the
                                        // return lands in onActivityResult under REQ_TOSETTING.
                                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        val uri = Uri.fromParts("package", packageName, null)
                                        intent.data = uri
                                        startActivityForResult(intent, REQ_TOSETTING)
                                    }

                                    dialog.dismiss()
                                }
                            })
                }
            }
        }
    }

    /**
     * If a stored profile id is non-empty, it is passed to MobclickAgent.b and then cleared, so
     * each stored value is used once.
     */
    private fun bugFly() {
        val profileId = AccountManager.getUmengUid()
        if (profileId.isNotEmpty()) {
            MobclickAgent.b(this, profileId)

            //clear
            AccountManager.setUmengUid("")
        }
    }

    /**
     * resultCode is ignored; the permission state itself is checked again, which either finishes
     * the splash or shows the dialog again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQ_TOSETTING -> {
                checkAndReqPermission(arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"))
            }
        }
    }
}
