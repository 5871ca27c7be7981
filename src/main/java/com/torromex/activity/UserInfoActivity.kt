/*
 * Shows and edits the signed-in user's profile (nickname, age, gender, photo, masked phone, WeChat
 * binding, order privacy switch), using the first row of the local userInfo table. Each edit
 * builds a signed JSON patch and passes it to UserInfoPresenter, which reports back through
 * showUpdateResult or showUserInfoError. Success writes the change to the local row, and failure
 * restores the privacy switch. The fields isHideOrder and HIDEORDER keep the switch, the confirm
 * dialogs and the server callbacks in step, so that a switch change made by code is not sent back
 * to the server as a user toggle.
 */
package com.torromex.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kyleduo.switchbutton.SwitchButton
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.db.DatabaseManager
import com.torromex.ext.maskPhoneNumber
import com.torromex.ext.buildSignedRequest
import com.torromex.manager.Act100Manager
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.UserInfoPresenter
import com.torromex.presenter.contract.UserInfoContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginStatusEvent
import com.torromex.rx.event.UserInfoUpdateEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.CircleImageView
import com.torromex.widget.UserChooseInfoDialog
import com.torromex.widget.dialog.CommontDialog2
import com.torromex.logging.logDebug
import net.wtking.db.ext.saveOrUpdate
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements UserInfoContract.View so the presenter can call showUpdateResult and
 * showUserInfoError on this screen.
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener, UserInfoContract.View {
    private var chooseDialog: UserChooseInfoDialog? = null

    /**
     * 是否信息补充完善
     */
    private var infoComplete = false
    /**
     * Holds the dialog from the close-account row. onDestroy clears it together with chooseDialog.
     */
    private var confirmDialog: CommontDialog2? = null
    /**
     * 为 true 时忽略下一次隐私保护开关的切换回调
     */
    private var HIDEORDER = false
    /**
     * Privacy state last confirmed by the server or loaded from the database. It differs from the
     * switch while a request is pending or a dialog is open, and the "order" result flips it
     * rather than reading the sent value.
     */
    private var isHideOrder = false

    /**
     * Created with this activity as its view, so the presenter's callbacks come back to the
     * methods below.
     */
    private var presenter: UserInfoPresenter = UserInfoPresenter(this)

    /**
     * 初始化ui界面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.torromex.R.layout.activity_user_info2)
        // Throws if no database session has been set up. If the table is empty, the views keep
        // their layout defaults, but bindListeners still runs.
        val daoSession = DatabaseManager.session!!
        val userInfoList = daoSession.userInfoDao.loadAll()
        if (!userInfoList.isEmpty()) {
            val userInfo = userInfoList[0]
            val userNickName = findViewById<android.widget.TextView>(com.torromex.R.id.userNickName)
            // Falls back to the masked phone number when there is no nickname.
            userNickName.text = "" + if (userInfo.nickName.isNullOrEmpty()) {
                maskPhoneNumber(userInfo.mobilePhone)
            } else {
                userInfo.nickName
            }

            var hasAge = false
            // 如果年龄存在 才修改界面上的年龄显示
            if (!userInfo.age.isNullOrEmpty()) {
                val userAgeContent = findViewById<android.widget.TextView>(com.torromex.R.id.userAge_value)
                userAgeContent.text = userInfo.age
                findViewById<android.widget.TextView>(com.torromex.R.id.userAge_value).setTextColor(Color.BLACK)
                hasAge = true
            }

            var hasSex = false
            // 如果性别有值 且不为-1 才修改界面上的性别显示
            if (userInfo.sex != null && userInfo.sex != -1) {
                // Only 0 and 1 are mapped and set hasSex. Any other value apart from -1 clears the
                // text, and infoComplete then stays false.
                val userGenderContent = findViewById<android.widget.TextView>(com.torromex.R.id.userGender_value)
                userGenderContent.text = when (userInfo.sex) {
                    0 -> {
                        hasSex = true
                        "女"
                    }
                    1 -> {
                        hasSex = true
                        "男"
                    }
                    else -> ""
                }
                findViewById<android.widget.TextView>(com.torromex.R.id.userGender_value).setTextColor(Color.BLACK)
            }

            // For example, age "25" with sex 1 sets infoComplete, while age "25" with sex -1
            // leaves it false.
            if (hasAge && hasSex) {
                // 获得信息完善
                infoComplete = true
            }

            if (userInfo.photo.isNullOrEmpty()) {
                findViewById<CircleImageView>(com.torromex.R.id.userPhoto).setImageResource(com.torromex.R.drawable.icon_default_head)
            } else {
                val options = RequestOptions().placeholder(com.torromex.R.drawable.icon_default_head).error(com.torromex.R.drawable.icon_default_head)
                val glide = Glide.with(this@UserInfoActivity)
                glide.load(userInfo.photo).apply(options).into(findViewById<CircleImageView>(com.torromex.R.id.userPhoto))
            }

            // A null phone becomes "" before masking. Any exception from masking leaves the
            // layout's default text in place.
            val mobilePhone = userInfo.mobilePhone ?: ""
            try {
                findViewById<android.widget.TextView>(com.torromex.R.id.userBandNum_value).text = maskPhoneNumber(mobilePhone)
            } catch (ignored: Exception) {
            }

            // 微信
            val bandChannel = userInfo.bindChannel
            if (bandChannel == "") {
                if (userInfo.openId.isNotEmpty()) disableWxBind()
            }

            // 隐私保护
            isHideOrder = userInfo.isHideOrder ?: false
            // Called before bindListeners, so restoring the saved state does not reach the change
            // listener and sends no request.
            findViewById<SwitchButton>(com.torromex.R.id.orderPri).setChecked(isHideOrder)
        }
        // Bound after the views are filled, so that only later changes reach the click and switch
        // handlers.
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(com.torromex.R.id.userGender).setOnClickListener(this)
        findViewById<RelativeLayout>(com.torromex.R.id.userAge).setOnClickListener(this)
        findViewById<ImageView>(com.torromex.R.id.backBtn).setOnClickListener(this)
        findViewById<android.widget.TextView>(com.torromex.R.id.exitBox).setOnClickListener(this)
        findViewById<RelativeLayout>(com.torromex.R.id.userBandWX).setOnClickListener(this)
        findViewById<RelativeLayout>(com.torromex.R.id.closeAcount).setOnClickListener(this)
        findViewById<SwitchButton>(com.torromex.R.id.orderPri).setOnCheckedChangeListener { _, isChecked ->
            if (HIDEORDER) {
                HIDEORDER = false
                return@setOnCheckedChangeListener
            }
            // Turning the switch on sends the patch at once. Turning it off only opens the confirm
            // dialog, and the "false" patch is sent from that dialog's confirm button.
            if (isChecked) {
                findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).visibility = View.VISIBLE
                sendPatch("/IsHideOrder", "true", "order")
            } else {
                showPrivacyDialog(false)
            }
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.torromex.R.id.exitBox -> {
                logout()
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            }
            com.torromex.R.id.backBtn -> {
                finish()
            }
            com.torromex.R.id.userGender -> {
                // A new dialog is made on every tap and replaces the field's earlier reference.
                // Type 1 is used for gender and type 2 for age.
                chooseDialog = UserChooseInfoDialog(this@UserInfoActivity)
                chooseDialog?.showDialog(1)
                chooseDialog?.setChooseContentClickCallback(object : UserChooseInfoDialog.ChooseInfoClickCallback {
                    override fun chooseContent(content: String) {
                        val userGenderContent = findViewById<android.widget.TextView>(com.torromex.R.id.userGender_value)
                        userGenderContent.text = content
                        findViewById<android.widget.TextView>(com.torromex.R.id.userGender_value).setTextColor(Color.BLACK)
                        chooseDialog?.dismiss()
                        // The chosen label is sent as "1" for "男" and "0" for anything else.
                        // showUpdateResult maps the same content back to 1 or 0.
                        sendPatch("/Sex", if (content == "男") "1" else "0", "sex")
                    }
                })
            }
            com.torromex.R.id.userAge -> {
                chooseDialog = UserChooseInfoDialog(this@UserInfoActivity)
                chooseDialog?.showDialog(2)
                chooseDialog?.setChooseContentClickCallback(object : UserChooseInfoDialog.ChooseInfoClickCallback {
                    override fun chooseContent(content: String) {
                        val userAgeContent = findViewById<android.widget.TextView>(com.torromex.R.id.userAge_value)
                        userAgeContent.text = content
                        findViewById<android.widget.TextView>(com.torromex.R.id.userAge_value).setTextColor(Color.BLACK)
                        chooseDialog?.dismiss()
                        // The age text is sent as chosen and stored unchanged by showUpdateResult.
                        sendPatch("/Age", content, "age")
                    }
                })
            }
            com.torromex.R.id.userBandWX -> {
                // On success, the platform's key/value map goes to submitWxInfo. Error and cancel
                // only show a toast and leave the row enabled.
                UmengManager.authorize(this, SHARE_MEDIA.WEIXIN, object : UmengManager.IUMengAuthCallback {
                    override fun onAuthComplete(info: Map<String, String>) {
                        submitWxInfo(info)
                    }

                    override fun onAuthError(platform: Int, message: String) {
                        Toast.makeText(this@UserInfoActivity, message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onAuthCancel() {
                        Toast.makeText(this@UserInfoActivity, "user cancel", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            com.torromex.R.id.closeAcount -> {
                // Confirming runs the same logout as the exit button. No request is sent from this
                // activity for closing the account.
                confirmDialog = CommontDialog2(this, object : CommontDialog2.ConfirmClick {
                    override fun click() {
                        Toast.makeText(this@UserInfoActivity, "", Toast.LENGTH_SHORT).show()
                        logout()
                    }
                })
                confirmDialog?.show()
                confirmDialog?.setDesc("注销后该账户将不可用")
                confirmDialog?.setConfirmText("")
                confirmDialog?.setConfirmTextColor(Color.parseColor("#999999"))
                confirmDialog?.setCancleText("")
                confirmDialog?.setCancleTextColor(resources.getColor(com.torromex.R.color.themeColor))
            }
        }
    }

    /**
     * A missing key becomes an empty value, so the four JSON fields are always present in the
     * request.
     */
    private fun submitWxInfo(info: Map<String, String>) {
        val unionId = if (info.containsKey("unionid")) info["unionid"] else ""
        val openId = if (info.containsKey("openid")) info["openid"] ?: "" else ""
        val userName = if (info.containsKey("name")) info["name"] else ""
        val iconUrl = if (info.containsKey("iconurl")) info["iconurl"] ?: "" else ""
        val jsonObject = JSONObject()
        jsonObject.put("UnionId", unionId)
        jsonObject.put("UserName", userName)
        jsonObject.put("photo", iconUrl)
        jsonObject.put("openId", openId)
        // The triple is destructured as body, signature, timestamp. The presenter takes them in
        // the order signature, timestamp, body.
        val (body, signature, timestamp) = "".buildSignedRequest(jsonObject)
        findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).visibility = View.VISIBLE
        presenter.updateUserInfo(signature, timestamp, body)
    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView("")
    }

    /**
     * 销毁回收资源
     */
    override fun onDestroy() {
        if (chooseDialog != null) {
            chooseDialog = null
        }
        if (confirmDialog != null) {
            confirmDialog = null
        }
        super.onDestroy()
    }

    /**
     * The type and value go to the presenter with the request. showUpdateResult switches on the
     * same names: "sex", "age" and "order".
     */
    private fun submitPatch(signature: String, timestamp: String, body: RequestBody, type: String, content: String) {
        presenter.updateUserInfoDetail(signature, timestamp, body, type, content)
    }

    /**
     * 更新用户信息成功 更新本地数据库
     * @param type 更新的哪一项
     * @param content 值
     */
    override fun showUpdateResult(msg: String, type: String, content: String) {
        // Returns early when the activity is no longer alive, so a late response touches no views
        // or database.
        if (!NavBarUtils.isContextAlive(this))
            return
        findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).setVisibility(View.GONE)
        try {
            val daoSession = DatabaseManager.session!!
            val list = daoSession.userInfoDao.loadAll()
            if (list.isEmpty()) return
            val userInfo = list[0]
            when (type) {
                "sex" -> userInfo.sex = if (content == "1") 1 else 0
                "age" -> userInfo.age = content
                "order" -> {
                    // isHideOrder still holds the state before this request. If it was false, this
                    // success turned protection on, so the notice dialog is shown. Example: false,
                    // then a "true" patch succeeds, the dialog is shown, and isHideOrder becomes
                    // true.
                    if (!isHideOrder) {
                        // 开启隐私保护时提示
                        showPrivacyDialog(true)
                    }
                    isHideOrder = !isHideOrder
                    userInfo.isHideOrder = isHideOrder
                }
                "bandwx" -> {
                    // 绑定微信成功 禁用绑定
                    disableWxBind()
                    RxBus.post(UserInfoUpdateEvent(true))
                }
            }
            // Only the first row is written. An exception at any step above skips both the save
            // and the toast.
            daoSession.userInfoDao.saveOrUpdate(userInfo)
            Toast.makeText(this, "更新个人数据成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {

        }
    }

    /**
     * 用户信息更新错误 还原状态
     *
     * @param msg 错误提示信息
     */
    override fun showUserInfoError(msg: String) {
        // Shares the liveness check with showUpdateResult, and it also hides the loading overlay.
        if (!NavBarUtils.isContextAlive(this))
            return
        findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).setVisibility(View.GONE)
        // A revert is not the user's toggle, so the listener is told to skip it.
        HIDEORDER = findViewById<SwitchButton>(com.torromex.R.id.orderPri).isChecked != isHideOrder
        findViewById<SwitchButton>(com.torromex.R.id.orderPri).setChecked(isHideOrder)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 用户信息数据是否完整
     *
     * @return
     */
    private fun hasCompleteInfo(): Boolean {
        // Complete means a non-empty age and a sex other than -1. As in onCreate, a missing
        // session throws.
        val daoSession = DatabaseManager.session!!
        val list = daoSession.userInfoDao.loadAll()
        if (list.isEmpty()) return false
        val userInfo = list[0]
        if (userInfo.age.isNullOrEmpty() || userInfo.sex == -1) return false
        return true
    }

    /**
     * Hides the loading overlay and the arrow, then disables the row so that no further bind can
     * be started from here.
     */
    private fun disableWxBind() {
        findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).setVisibility(View.GONE)
        findViewById<ImageView>(com.torromex.R.id.arrow).visibility = View.GONE
        findViewById<android.widget.TextView>(com.torromex.R.id.userBandwx_value).text = ""
        findViewById<android.widget.TextView>(com.torromex.R.id.userBandwx_value).setTextColor(resources.getColor(com.torromex.R.color.black))
        findViewById<RelativeLayout>(com.torromex.R.id.userBandWX).isEnabled = false
    }

    /**
     * 登出
     *
     */
    private fun logout() {
        // Clears the stored token first, then broadcasts the logged-out event, stops the task
        // manager, resets the other managers and closes the screen.
        AppPrefs.setLoginToken("")
        RxBus.post(LoginStatusEvent(false))
        TaskManager.instance.running = false
        logDebug(this, "", TaskManager.instance.running.toString())
        Act100Manager.reset()
        AlibcManager.logoutTaobao()
        finish()
    }

    /**
     * 隐私保护弹窗显示
     *
     * @param firstTime true: 开启隐私弹窗提示  false:关闭隐私弹窗提示
     */
    private fun showPrivacyDialog(firstTime: Boolean) {
        // With firstTime true, confirming only closes the notice. With false, confirming sends the
        // "false" patch that turns protection off.
        val confirmDialog = CommontDialog2(this@UserInfoActivity, object : CommontDialog2.ConfirmClick {
            override fun click() {
                if (!firstTime) {
                    findViewById<LinearLayout>(com.torromex.R.id.updateInfoLoading).setVisibility(View.VISIBLE)
                    sendPatch("/IsHideOrder", "false", "order")
                }
            }
        })
        confirmDialog.show()
        confirmDialog.setTitle(if (firstTime) "" else "")
        confirmDialog.setDesc(if (firstTime)
            "开启后订单将得到隐私保护"
        else
            "确定关闭隐私保护功能吗? \n 关闭后订单将不会被保护哦！")
        // The turn-on notice is shown after the server has already accepted the change, so it is
        // given no cancel button.
        if (firstTime) confirmDialog.setNotCancleBtn()
        confirmDialog.setCancleClickListener(object : CommontDialog2.CancleClick {
            override fun click() {
                // Cancelling the turn-off puts the switch back on. The flag makes the listener
                // ignore that change, so no "true" patch is sent again.
                HIDEORDER = true
                findViewById<SwitchButton>(com.torromex.R.id.orderPri).setChecked(true)
            }
        })
    }

    /**
     * Builds a JSON body with one PatchModel entry holding the given path and value, and signs it
     * as a PATCH request. bizName travels as the type that showUpdateResult uses to choose which
     * local field to update.
     */
    private fun sendPatch(path: String, value: String, bizName: String) {
        val root = JSONObject()
        val patchModel = JSONArray()
        val item = JSONObject()
        item.put("path", path)
        item.put("", "replace")
        item.put("value", value)
        patchModel.put(item)
        root.put("PatchModel", patchModel)
        val (body, signature, timestamp) = "https://api.example/User/userinfo/999999".buildSignedRequest(root, "PATCH")
        submitPatch(signature, timestamp, body, bizName, value)
    }

}
