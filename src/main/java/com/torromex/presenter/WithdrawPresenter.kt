/*
 * Handles the withdrawal screens. Each request method either builds a signed request or takes one
 * from the caller, passes it to ApiRepository with a CommonObserver, and sends the result to the
 * view. It does this by casting the view to the WithdrawContract sub-view that the callback
 * targets; if the cast fails or the view is null, the result is dropped without notice. The cash
 * list is read from the DAO cache first and replaced after a non-empty network reply. The bind
 * check reads the stored user row. The nested dialog and its click interface show the prompts that
 * follow a withdrawal step.
 */
package com.torromex.presenter

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.WithdrawInfo
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.WithdrawBean
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.WithdrawContract
import com.torromex.widget.stringspan.VerticalImageSpan
import com.calsavik.base.util.TimeManager
import net.wtking.dao.util.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

/**
 * The view is optional and defaults to null, so a presenter built without one still sends requests
 * but delivers no callbacks.
 */
class WithdrawPresenter(private val view: WithdrawContract.View? = null) :
    WithdrawContract.Presenter {
    /**
     * The money value is not written into the JSON body; it goes to applyRebate as a separate
     * argument.
     */
    override fun requestWithdraw(type: Int, money: String) {
        // The guid and timestamp are created once because the same values go into both the body
        // and the signed URL.
        val guid = UUID.randomUUID().toString()
        val timestamp = TimeManager.getInstance().currentTime.toString()
        val body = JSONObject().apply {
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("CinstId", SharkApp.getInstance().getCinstId())
            put("UserToken", AppPrefs.loginToken)
        }
        val bodyText = body.toString()
        val bodyRequest = RequestBody.create(
            MediaType.parse("application/json-patch+json"),
            bodyText
        )
        // The signature covers the exact bodyText that is sent, so the body must not change after
        // this call.
        val signedUrl = SharkApp.getInstance().buildSignedUrl(
            timestamp,
            guid,
            "https://app.rebate-service.example/plus/userCash/ApplyRebate",
            bodyText,
        )
        ApiRepository().applyRebate(
            type,
            timestamp,
            signedUrl,
            bodyRequest,
            money,
            object :
                CommonObserver(CommonObserver.defaultType()) {
                // The type is passed back with the reply so the view can tell which rebate kind
                // succeeded.
                override fun onSuccess(retString: String) {
                    (this@WithdrawPresenter.view as? WithdrawContract.WithdrawRebateMoneyView)?.onRebateApplied(
                        type,
                        retString
                    )
                }

                override fun onError(status: String, msg: String) {
                    (this@WithdrawPresenter.view as? WithdrawContract.WithdrawRebateMoneyView)?.onRebateMoneyFail(
                        msg,
                        status
                    )
                }
            })
    }

    /**
     * The caller provides the already signed body, ts and sign; this method only adds the cache
     * step and the response handling.
     */
    override fun loadCashList(requestBody: RequestBody, ts: String, sign: String) {
        val daoSession = DatabaseManager.getSession()
        val savedCashInfo = daoSession?.withdrawBeanDao?.loadAll()

        // If rows are cached, the view receives them first with the flag true, and then may
        // receive the network list later. One load can therefore produce two getCashListSuc calls.
        if (savedCashInfo != null && savedCashInfo.size > 0) {
            (this@WithdrawPresenter.view as? WithdrawContract.WithdrawTaskMoneyView)?.getCashListSuc(
                savedCashInfo,
                true
            )
        }
        ApiRepository().getCashList(
            requestBody,
            ts,
            sign,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onSuccess(retString: String) {
                    // A TypeToken subclass is needed because a plain List class would lose the
                    // WithdrawBean element type to erasure.
                    val cashInfoType = WithdrawBeanListType().type
                    // A parse exception or a null Gson both become an empty list, so the view gets
                    // an empty result rather than an error callback.
                    val cashInfo: List<WithdrawBean> = try {
                        GsonHolder.getGson()?.fromJson<List<WithdrawBean>>(retString, cashInfoType) ?: emptyList()
                    } catch (e: Exception) {
                        emptyList<WithdrawBean>()
                    }
                    (this@WithdrawPresenter.view as? WithdrawContract.WithdrawTaskMoneyView)?.getCashListSuc(
                        cashInfo
                    )
                    // An empty reply, including a failed parse, leaves the existing cache
                    // untouched. Only a non-empty list replaces it.
                    if (cashInfo.isNotEmpty()) {
                        val session = DatabaseManager.getSession()
                        val infos = session?.withdrawBeanDao?.loadAll()
                        // The table is cleared only when it has rows, then the new list is
                        // inserted, so the cache holds exactly the latest server list.
                        if (infos != null && infos.size > 0) {
                            session?.withdrawBeanDao?.let { DaoUtils.clearTable(it) }
                        }
                        session?.withdrawBeanDao?.let { DaoUtils.insertList(it, cashInfo) }
                    }
                }

                override fun onError(status: String, msg: String) {
                    (this@WithdrawPresenter.view as? WithdrawContract.WithdrawTaskMoneyView)?.onTaskMoneyWarn(
                        msg,
                        status
                    )
                }
            })
    }

    override fun loadWithdrawData() {
        // The URL string is turned into a signed triple, which is destructured into body,
        // timestamp and signature.
        val (requestBody, ts, sign) = "https://app.rebate-service.example/plus/userCash/getPayInfo".buildSignedRequest()
        ApiRepository().getPayInfo(
            requestBody,
            ts,
            sign,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onError(status: String, msg: String) {
                    (this@WithdrawPresenter.view as? WithdrawContract.WithdrawRebateMoneyView)?.onRebateMoneyWarn(
                        msg,
                        status
                    )
                }

                override fun onSuccess(retString: String) {
                    val withdrawInfo: WithdrawInfo? = GsonHolder.getGson()
                        ?.fromJson(retString, WithdrawInfo::class.java)
                    // A reply that parses to null is reported as a warning with status "-0"
                    // instead of going to onWithdrawInfo.
                    if (withdrawInfo != null) {
                        (this@WithdrawPresenter.view as? WithdrawContract.WithdrawRebateMoneyView)?.onWithdrawInfo(
                            withdrawInfo
                        )
                    } else {
                        (this@WithdrawPresenter.view as? WithdrawContract.WithdrawRebateMoneyView)?.onRebateMoneyWarn(
                            "data is null",
                            "-0"
                        )
                    }
                }
            })
    }

    /**
     * The result is decided from the first stored user row only; an empty table means not bound.
     */
    override fun checkBindStatus(): Boolean {
        val userInfos = DatabaseManager.getSession()!!.userInfoDao.loadAll()
        if (userInfos.isEmpty()) {
            return false
        } else {
            val userInfo = userInfos.get(0) ?: return false
            // Example: bindChannel "wx" with an empty openId does not return here and falls
            // through to the payOpenId check.
            if (userInfo.bindChannel == "wx" && userInfo.openId.isNotEmpty()) {
                return true
            }
            return userInfo.payOpenId.isNotEmpty()
        }
    }

    override fun selectPayMent(payMent: WithdrawContract.PayMent) {
        // The UI changes only work when the view is a RebateWithdrawActivity; any other view makes
        // this call do nothing.
        val activity = view as? RebateWithdrawActivity
        if (activity != null) {
            when (payMent) {
                // This branch shows the alipayInfo block again, which the WXPAY branch hides, and
                // resets the button background and label.
                WithdrawContract.PayMent.ALIPAY -> {
                    activity.findViewById<BLLinearLayout>(R.id.alipayInfo)
                        ?.visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.toWithDraw)
                        ?.setBackgroundResource(R.drawable.selector_rebatewithdraw_btn)
                    activity.findViewById<TextView>(R.id.toWithDraw)
                        ?.text = "立即申请"
                }

                WithdrawContract.PayMent.WXPAY -> {
                    activity.findViewById<BLLinearLayout>(R.id.alipayInfo)?.visibility = View.GONE
                    activity.findViewById<TextView>(R.id.toWithDraw)
                        ?.setBackgroundResource(R.drawable.selector_wx_rebatewithdraw_btn)
                    // The label starts with two spaces; the second space stays as a gap between
                    // the icon and the text.
                    val content = "  "
                    val spaceText = SpannableString(content + "微信提现")
                    // the WeChat icon covers the first leading space
                    spaceText.setSpan(
                        VerticalImageSpan(
                            SharkApp.getInstance(),
                            R.drawable.icon_wx_small_white
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    activity.findViewById<TextView>(R.id.toWithDraw)
                        ?.text = spaceText
                }
            }
        }
    }

    /**
     * A missing key becomes an empty string, so the body always has all five user fields.
     */
    override fun bindWithdrawParams(info: Map<String, String>) {
        val unionId = info["uid"] ?: ""
        val userName = if (info.containsKey("name")) info["name"] else ""
        val photo = info["iconurl"] ?: ""
        val openId = info["openid"] ?: ""
        val guid = UUID.randomUUID().toString();
        val timestamp = TimeManager.getInstance().currentTime.toString()
        val body = JSONObject().apply {
            put("UnionId", unionId)//微信唯一标识
            // The channel is fixed to "wx", which is the value checkBindStatus compares against.
            put("BindChannel", "wx")//绑定渠道
            put("UserName", userName)//绑定用户姓名(提现提的人)
            put("Photo", photo)//用户头像
            put("OpenId", openId)//用户openid
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", AppPrefs.loginToken)
        }
        val bodyText = body.toString()
        val bodyRequest = RequestBody.create(
            MediaType.parse("application/json-patch+json"),
            bodyText
        )
        val signedUrl = SharkApp.getInstance().buildSignedUrl(
            timestamp,
            guid,
            "https://app.rebate-service.example/User/BindPayInfo/999999",
            bodyText,
        )
        // Results go to the base view's showToast and showFail without a cast, so every view type
        // receives them.
        ApiRepository().bindPayInfo(bodyRequest,timestamp,signedUrl,object : CommonObserver(CommonObserver.defaultType()){
            override fun onSuccess(retString: String) {
                this@WithdrawPresenter.view?.showToast(retString)
            }

            override fun onError(status: String, msg: String) {
                this@WithdrawPresenter.view?.showFail(msg, status)
            }
        })
    }

    /**
     * The money bean is not sent; it is only handed back to the view on success, together with the
     * reply.
     */
    override fun submitWithdraw(
        money: WithdrawBean,
        type: Int,
        applyForWeChat: RequestBody,
        ts: String,
        sign: String
    ) {
        ApiRepository().cashToWeChat(type, applyForWeChat, ts, sign, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onSuccess(retString: String) {
                (this@WithdrawPresenter.view as? WithdrawContract.WithdrawTaskMoneyView)?.getTaskMoneySuccess(
                    retString,
                    money
                )
            }

            override fun onError(status: String, msg: String) {
                (this@WithdrawPresenter.view as? WithdrawContract.WithdrawTaskMoneyView)?.onTaskMoneyFail(
                    msg,
                    status
                )
            }
        })
    }

    /**
     * A withdrawType of 1 picks the add layout; any other value picks the success layout.
     */
    class WithdrawDialog(context: Activity, val withdrawType: Int = 1) : Dialog(context, R.style.dialogZoom) {

        /**
         * This stays null until setWithdrawDialogClick is called, and until then the close buttons
         * only dismiss.
         */
        private var clickListener: WithdrawDialogClick? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The dialog can be closed only through its own buttons, because back presses and
            // outside touches are ignored.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            if (withdrawType == 1) {
                setContentView(R.layout.withdraw_add_wx)
            } else {
                setContentView(R.layout.dialog_withdraw_applyfor_suc)
            }
            // Each lookup is null-safe because the two layouts may not contain every button.
            findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
                dismiss()
                clickListener?.onClose()
            }
            // Unlike the close buttons, this one leaves the dialog open and only notifies the
            // listener.
            findViewById<ImageView>(R.id.toWxAndCopy)?.setOnClickListener {
                clickListener?.onWxCopy()
            }
            findViewById<BLTextView>(R.id.toClose)?.setOnClickListener {
                dismiss()
                clickListener?.onClose()
            }
        }

        fun setWithdrawDialogClick(click: WithdrawDialogClick) {
            clickListener = click
        }

    }

    /**
     * These are the callbacks fired by WithdrawDialog; onClose runs after the dialog has been
     * dismissed.
     */
    interface WithdrawDialogClick {
        fun onClose()
        fun onWxCopy()
    }
}
