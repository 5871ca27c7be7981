/*
 * Shows an invitation web page for the signed-in user in a WebView and exposes annotated methods
 * to the page's JavaScript under the name "invite". On creation it refreshes user info through
 * ConfigPresenter and sends a signed friend-statistics request. When that request reports a
 * non-"0" count, it shows a reward dialog. The page is loaded with the user's phone and own invite
 * code as query parameters. Native buttons and page calls open the same share, scan and income
 * screens, and several launches share lastClickTime with an 800 ms window that drops repeated
 * taps.
 */
package com.torromex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.torromex.logging.log
import com.torromex.logging.logWithTag
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.Friend
import com.torromex.data.FriendStatData
import com.torromex.data.enums.H5Type
import com.torromex.db.bean.UserInfo
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppPrefs
import com.torromex.manager.task.TaskManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.contract.InviteContract
import com.torromex.ui.mine.FaceToFaceScanActivity
import com.torromex.ui.mine.MyInvateCodeActivity
import com.torromex.ui.mine.ShareCircleOfFriend
import com.torromex.ui.mine.SunIncomeActivity
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.torromex.widget.NewUserInviteRewardDialog
import com.calsavik.base.util.TimeManager
import kotlinx.android.synthetic.main.activity_invite.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class InviteActivity : BaseActivity(), View.OnClickListener, InviteContract.View {

    companion object {
        /**
         * Needs a signed-in user. With CLEAR_TOP plus SINGLE_TOP, an instance already in the task
         * is brought forward with the activities above it cleared, instead of a second copy being
         * created.
         */
        fun startInviteActivity(act: Activity) {
            if (TaskManager.instance.getUserInfo() == null) {
                DialogHelper.showNoLoginDialog(act)
                return
            }
            val intent = Intent(act, InviteActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            act.startActivity(intent)
        }
    }

    var presenter: ConfigPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        initPresenter()
        initViews()
        initShareButtons()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The native share box is hidden when key_switch_invite is 0, which is also the default
        // when the key is absent.
        if (AppPrefs.getLabelInt("key_switch_invite", 0) == 0) {
            inviteShareBox.visibility = View.GONE
        }

        // 设置WebSettings
        val webSettings = mContent.getSettings()
        webSettings.javaScriptEnabled = true  // 支持javaScript
        webSettings.setAllowFileAccess(true)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)// 设置 缓存模式
        webSettings.domStorageEnabled = true  // 开启 DOM storage API 功能
        webSettings.databaseEnabled = true       //开启 database storage API 功能

        mContent.webChromeClient = WebChromeClient()//设置WebChromeClient类
        mContent.webViewClient = WebViewClient()//设置WebViewClient类

        // Page scripts can call only the methods below annotated @JavascriptInterface, as
        // invite.<name>.
        mContent.addJavascriptInterface(this, "invite")
        val userInfo: UserInfo? = TaskManager.instance.getUserInfo()
        // The user may have signed out since launch; the screen then closes without loading the
        // page.
        if (userInfo == null) {
            finish()
            return
        }
        val url =
            "https://m.invite.example/Activity/InviteFriends?phone=${userInfo.mobilePhone}&invitecode=${userInfo.selfInviteCode}"
        mContent.loadUrl(url)
        mContent.reload()
    }

    private fun initPresenter() {
        presenter =
            ConfigPresenter()
        presenter?.refreshUserInfo()
        // Runs before initViews, so the statistics request is already in flight while the page
        // loads.
        loadFriendStat()
    }

    private fun initShareButtons() {
        shareWeixin.setOnClickListener(this)
        shareQq.setOnClickListener(this)
        shareWxCircle.setOnClickListener(this)
        mFaceToFace.setOnClickListener(this)
        mShouRu.setOnClickListener(this)

    }

    override fun showFriends(dataList: List<Friend>) {


    }

    override fun showFail(status: String, msg: String) {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Called from page script, not the main thread. It maps the type text to a share channel, the
     * share dialog, the scan screen or the income screen, and ignores unknown types.
     */
    @JavascriptInterface
    public fun shareToPlatform(type: String) {
        when (type) {
            "qq" -> ShareCircleOfFriend.startShare(this@InviteActivity, "share_qq")
            "all" -> {
                // Drops rapid repeats before the share dialog opens.
                if (ShareHelper.isFastClick()) {
                    return
                }
                DialogHelper.showInviteFriendDialog(this@InviteActivity)
            }
            "qrcode" -> FaceToFaceScanActivity.start(this)
            "shouru" -> SunIncomeActivity.start(this)
            else -> {
                // these targets are matched by the hash code of the type first, then by its text
                if (type.hashCode() == 3809 && type == "") {
                    ShareCircleOfFriend.startShare(this@InviteActivity, "share_wx")
                } else if (type.hashCode() == 111496 && type == "") {
                    ShareCircleOfFriend.startShare(this@InviteActivity, "share_wx_circle")
                }
            }
        }
    }

    @JavascriptInterface
    public fun goFansList() {
        MyFansActivity.open(this@InviteActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shareWeixin -> {
                ShareCircleOfFriend.startShare(this@InviteActivity, "share_wx")
            }
            R.id.shareWxCircle -> {
                ShareCircleOfFriend.startShare(this@InviteActivity, "share_wx_circle")
            }
            R.id.shareQq -> {
                ShareCircleOfFriend.startShare(this@InviteActivity, "share_qq")
            }
            R.id.mFaceToFace -> {
                FaceToFaceScanActivity.start(this@InviteActivity)
            }
            R.id.mShouRu -> {
                SunIncomeActivity.start(this@InviteActivity);
            }
            // Passes the source type and page address to H5Activity, using the same 800 ms tap
            // window as the other launches.
            R.id.strategie -> {
                val bundle = Bundle()
                bundle.putSerializable("from", H5Type.STRATEGIES)
                bundle.putString("url", "http://h5.promo.example/appsection/research")
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(this@InviteActivity, H5Activity::class.java)
                    intent.putExtras(bundle)
                    if (this@InviteActivity !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }

            }
        }
    }


    override fun onDestroy() {
        // The WebView is torn down before the base class finishes destruction.
        mContent.destroy()
        super.onDestroy()
    }

    /**
     * Returns the timestamp, JSON body and signed URL together. The body and the signature both
     * come from the same JSON text, so the signature covers exactly what is sent. A fresh
     * timestamp and random GUID make every request distinct.
     */
    private fun buildSignedRequest(): Triple<String, RequestBody, String> {
        val timestamp = TimeManager.getInstance().timestamp().toString()
        val guid = UUID.randomUUID().toString()
        val json = JSONObject().apply {
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", AppPrefs.getLoginToken())
        }
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val jsonString = json.toString()
        val requestUrl =
            buildSignedUrl(
                SharkApp.getInstance(),
                timestamp,
                guid,
                "https://app.service.example/User/friends/stat/999999",
                jsonString,
                "POST"
            )
        return Triple(timestamp, body, requestUrl)
    }

    fun loadFriendStat() {
        log(this@InviteActivity, "")
        // Each call builds a new signed request; they are not reused between calls.
        val (timestamp, body, requestUrl) = buildSignedRequest()
        ApiRepository().requestFriendStat(body, timestamp, requestUrl,
            object : CommonObserver(CommonObserver.dtNewInterface) {
                override fun onSuccess(retString: String) {
                    logWithTag(this, "getFriendStat", "onSuccess${retString}")
                    // Drops the result when the activity is gone, so no dialog is attached to a
                    // finished window.
                    if (!NavBarUtils.isActivityAlive(this@InviteActivity)) return
                    // The cast throws if parsing yields null, for example on an empty response.
                    val data = GsonHolder.getGson()?.fromJson(retString, FriendStatData::class.java) as FriendStatData
                    // The count is compared as text: "0" shows nothing, while any other value such
                    // as "3" shows the dialog with count and amount.
                    if (data.count != "0") {
                        val dialog = NewUserInviteRewardDialog(this@InviteActivity, "${data.count}", "${data.amount}")
                        dialog.setBtnClickCallback(object : NewUserInviteRewardDialog.BtnClickCallback {
                            override fun onCancelBtnClick(dialog: Dialog) {
                                dialog.dismiss()
                            }

                            override fun onConfirmBtnClick(dialog: Dialog) {
                                // Confirming opens the fan list; cancelling only closes the
                                // dialog.
                                MyFansActivity.open(this@InviteActivity)
                                dialog.dismiss()
                            }

                        })
                        dialog.show()
                    }
                }

                // Failures are only logged; the user sees no message.
                override fun onError(status: String, msg: String) {
                    logWithTag(this, "getFriendStat", "onError${msg}")
                }

            })
    }

    @JavascriptInterface
    public fun gotoInviteCode() {
        // Shares lastClickTime with the other launches, so a tap elsewhere within 800 ms also
        // blocks this one.
        if (System.currentTimeMillis() - lastClickTime >= 800) {
            val intent = Intent(this, MyInvateCodeActivity::class.java)
            if (this !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            lastClickTime = System.currentTimeMillis()
        }
    }
}
