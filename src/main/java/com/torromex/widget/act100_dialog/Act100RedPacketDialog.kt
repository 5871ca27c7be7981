/*
 * Shows a non-cancelable red-packet dialog in one of two modes, sponsor or helper, whose open
 * button routes the user by login state and by a page id. In sponsor mode a logged-in tap calls
 * requestData, which asks the server whether the activity exists and then opens the sponsor page
 * or a finish dialog. In helper mode the tap either completes the help task (page id 3) or opens
 * HelperActivity, and requestData fetches invite info that can update the page id. A login event
 * on RxBus re-runs requestData, and dismiss cancels the animation, ends that subscription and
 * clears the shared isShow flag.
 */
package com.torromex.widget.act100_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.analytics.GaManager
import com.torromex.data.Act100DetailData
import com.torromex.data.Act100ShareInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.createRotate3dAnimation
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.AppPrefs
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.contract.ConfigContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.rx.event.TriggerType
import com.torromex.ui.act100.HelperActivity
import com.torromex.ui.act100.SponsorActivity
import com.torromex.widget.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * type is read by show, by each tap and by requestData, so changing it after show changes
 * behaviour but leaves the icons and text as they are until the next show.
 */
class Act100RedPacketDialog(
    var act: Activity,
    var type: Act100PacketType = Act100PacketType.SPONSOR,
    var avatarUrl: String? = null,
    var click: ClickListener? = null
) : BaseHeartAnimDialog(act) {

    /**
     * Subscription to login refresh events, made in onCreate and disposed in dismiss.
     */
    private var dispos: Disposable? = null

    /**
     * Animation created on the open button before a request or task, kept so dismiss can cancel
     * it.
     */
    private var rotate3d: Animation? = null

    /**
     * Helper flow state: 3 makes a tap complete the help task, 2 from invite info closes the
     * dialog and opens HelperActivity, and any other value (default 1) makes a tap open
     * HelperActivity.
     */
    private var pageId: Int = 1

    companion object {

        /**
         * Shared by all instances: true from show until dismiss.
         */
        var isShow: Boolean = false
    }

    enum class Act100PacketType {
        SPONSOR, HELPER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_redpacket)

        // Neither back nor an outside tap closes it; only the code paths that call dismiss do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // A tap is stopped with a toast when offline. Without a login token both modes send the
        // user to login, and the LOGINED handler below then calls requestData.
        findViewById<ImageView>(R.id.openPacket).setOnClickListener { v ->
            if (!act.isNetworkAvailable()) {
                act.showToastWithLayout("")
                return@setOnClickListener
            }
            if (type == Act100PacketType.SPONSOR) {
                GaManager.sendEvent("", "")
                if (AppPrefs.instance.getLoginToken().isNullOrEmpty()) {
                    LoginActivity2.launch(act)
                } else {
                    requestData()
                }
            } else {
                if (AppPrefs.instance.getLoginToken().isNullOrEmpty()) {
                    LoginActivity2.launch(act)
                } else {
                    // The helper path creates the rotation here; the sponsor path creates it
                    // inside requestData.
                    rotate3d = v.createRotate3dAnimation(act, 0, 360)
                    GaManager.sendEvent("", "")
                    if (pageId == 3) {
                        // 完成助力任务
                        Act100Manager.doTask(Act100Manager.ACT_TASK.HELP, object :
                            Act100Manager.CompleteAct100Task {
                            override fun taskSuc(data: Act100DetailData) {
                                act.showToastWithLayout("谢谢您帮我助力")
                                dismiss()
                            }

                            override fun taskFail(status: String, msg: String) {
                                act.showToastWithLayout("")
                                dismiss()
                            }

                        })
                    } else {
                        val context: Context = act
                        // 800ms 内不重复跳转
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, HelperActivity::class.java)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                        dismiss()
                    }
                }
            }
            // Runs after every tap that passes the network check, including taps that only opened
            // login and before any task callback arrives.
            click?.onOpenClick(type, this)
        }

        // Lets a login finished elsewhere continue the flow without a second tap; observeOn
        // delivers events on the main thread because the handler touches views and starts
        // activities.
        dispos = RxBus.toFlowable(DetailRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.type == TriggerType.LOGINED) {
                    requestData()
                }
            }

    }


    /**
     * Disposing here means later login events no longer reach this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        isShow = false
        rotate3d?.cancel()
        dispos?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    override fun show() {
        // super.show runs first because the platform calls onCreate, which sets the content view,
        // during the first show; the findViewById calls below need that layout.
        super.show()
        if (type == Act100PacketType.HELPER){
            findViewById<CircleImageView>(R.id.HelperIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.sponsorIcon).visibility = View.GONE

            if (!avatarUrl.isNullOrEmpty()){
                findViewById<CircleImageView>(R.id.HelperIcon).loadImageWithPlaceholder(
                    avatarUrl!!,
                    R.drawable.icon_default_head
                )
            }

            findViewById<TextView>(R.id.packetDesc).text = "点开红包，帮我助力"
        }else{
            findViewById<CircleImageView>(R.id.HelperIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.sponsorIcon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.packetDesc).text = "快乐购的红包"
            findViewById<ImageView>(R.id.sponsorIcon).setRoundedOutline(10f)
        }
        isShow = true
    }

    /**
     * Gives the base class the open button as its heart view.
     */
    override fun getHeartView(): View? {
        return findViewById<ImageView>(R.id.openPacket)
    }

    /**
     * Called from a logged-in sponsor tap and from the login event in either mode.
     */
    fun requestData(){
        if (type == Act100PacketType.SPONSOR) {
            rotate3d = findViewById<ImageView>(R.id.openPacket).createRotate3dAnimation(
                act,
                0,
                360
            )
            // buildSignedRequest returns body, URL and signature as a destructured triple, passed
            // on in the order url, sign, body.
            val (requestBody, requestUrl, requestSign) = "https://app.shop.example/plus/activity/ActivitiesAlert".buildSignedRequest()
            ConfigPresenter().getActivityHall(requestUrl,requestSign,requestBody,object:Act100ExistCbc{
                // Both outcomes mark the activity as shown and close this dialog; when it no
                // longer exists it is also marked inactive and Act100FinishDialog is shown.
                override fun act100Exist(exis: Boolean) {
                    if ( exis ){
                        SponsorActivity.openSponsorPage(act)
                    }else{
                        Act100Manager.setActive(false)
                        Act100FinishDialog(act).show()
                    }
                    Act100Manager.markActShown()
                    dismiss()
                }

            })
        } else {
            // Helper mode stores the returned pageId and navigates only when it is 2, dismissing
            // first and then applying the same 800 ms debounce.
            Act100Manager.fetchInviteInfo(object :Act100Manager.InviteInfoCBK{
                override fun info(data: Act100ShareInfo) {
                    pageId = data.pageId
                    if(data.pageId == 2){
                        dismiss()
                        val context: Context = act
                        // 800ms 内不重复跳转
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, HelperActivity::class.java)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                }

                override fun error(code: String) {
                    // Only code -10000 closes the dialog; any other error leaves it open for
                    // another tap.
                    if ( code == "-10000" ){
                        dismiss()
                    }
                }

            })
        }
    }

    /**
     * Lets the caller set the helper page before the user taps; a later invite-info response
     * overwrites it.
     */
    fun setPageId(pageId: Int){
        this.pageId = pageId
    }

    interface ClickListener {
        fun onOpenClick(type: Act100PacketType, dialog: Dialog)
    }

    /**
     * Callback for getActivityHall that carries whether the activity still exists.
     */
    interface Act100ExistCbc : ConfigContract.ActCallback{
        fun act100Exist(exis: Boolean)
    }

}
