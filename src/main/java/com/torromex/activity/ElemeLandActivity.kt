/*
 * Shows a landing screen with fixed rule text and an order button that asks a presenter for an
 * activity link, which it then opens. The scene id and pid come in as intent extras set by launch.
 * The click handler checks login, authorization and scene id in that order, then shows the guide
 * dialog and calls the presenter. The presenter replies through showMessage or showFail, which
 * open the link or dismiss the dialog. A looping scale animation pulses the order button from
 * onCreate until onDestroy cancels it.
 */
package com.torromex.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.presenter.contract.ElemeLandContract
import com.torromex.presenter.ElemeLandPresenter
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.torromex.widget.ElemeGuideDialog
import kotlinx.android.synthetic.main.activity_eleme_land.*
import org.json.JSONObject

class ElemeLandActivity : BaseActivity(), ElemeLandContract.View {
    /**
     * Empty until filled from the extras or from stored prefs; an empty value blocks the order
     * click.
     */
    private var sceneId = ""
    private var pid = ""
    /**
     * Both sets are built in playPressAnimation and restart each other, so they must be cancelled
     * together.
     */
    private var enterAnimator: AnimatorSet? = null
    private var exitAnimator: AnimatorSet? = null
    private var presenter:ElemeLandPresenter?=null
    /**
     * Created on the first click and reused afterwards, so repeated clicks never stack dialogs.
     */
    private var guideDialog:ElemeGuideDialog?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eleme_land)
        this.toolbarEleme.title = ""
        setSupportActionBar(toolbarEleme)
        // The animation starts here and keeps looping until onDestroy cancels it.
        playPressAnimation(orderTakeouts)
        getIntent().getExtras()?.getString(SCENE_ID_KEY)?.let {
            this.sceneId = it
        }
        getIntent().getExtras()?.getString(PID_KEY)?.let {
            this.pid = it
        }
        // Fall back to the stored scene id when none was passed in
        if (sceneId.isEmpty()) {
            this.sceneId = AppPrefs.instance.getLabelValue("key_elemeid")
        }
        presenter  = ElemeLandPresenter(this)
        elemeRules.text =
            "1、打开活动页下单，或者领红包后7天内用红包下单均有返利。\n" +
                    "2、在活动页面下单，或者在饿了么APP使用活动页领取的红包下单（仅限品质联盟商户订单）有返利，新零售订单没有返利（商超、医药、水果、生鲜、鲜花订单暂不支持）。\n" +
                    "3、返利以实付金额为准，最高返利实付金额的6%。\n" +
                    "4、刷单、代购、黄牛、批发等违规订单，具体以商家判定为准，一经发现扣除所有返利！\n" +
                    "5、使用非渠道优惠券或优惠码无返利！"
        orderTakeouts.setOnClickListener {
            // Each guard returns early, so the dialog and the request happen only once all three
            // checks pass.
            if (AppPrefs.instance.getLoginToken().isNullOrEmpty()){
                DialogHelper.instance.showNoLoginDialog(this)
                return@setOnClickListener
            }

            if (!AlibcManager.isRelationAuthorized()) {
                DialogHelper.instance.showToAuthDialog(this)
                return@setOnClickListener
            }
            if (sceneId.isEmpty()){
                this.showToastWithLayout("参数缺失，请稍后再试")
                return@setOnClickListener
            }
            if (guideDialog == null) {
                guideDialog = ElemeGuideDialog(this)
            }
            if (guideDialog != null && !guideDialog!!.isShowing) {
                guideDialog!!.show()
            }
            // If the user info or relation id is null, no request is sent and the guide dialog
            // stays open.
            this.getUserInfo()?.getRelationId()?.toLong()?.let {
                presenter?.openElemeLand(
                    pid, sceneId, it.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAnimators()
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home item closes the screen, and the event is still passed to super.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    companion object {
        const val SCENE_ID_KEY = "key_elemesceneid"
        const val PID_KEY = "key_pid"
        /**
         * Returns silently on an unusable context or while launches are blocked, so callers get no
         * signal that nothing opened.
         */
        fun launch(context: Context?, sceneID: String = "", pid: String) {
            if (!NavBarUtils.isContextAvailable(context)) {
                return
            }
            if (ShareHelper.isLaunchBlocked()) {
                return;
            }
            val bundle = Bundle()
            bundle.putString(SCENE_ID_KEY, sceneID)
            bundle.putString(PID_KEY, pid)
            // Ignore launches that follow the previous one within 800 ms
            if (context != null && System.currentTimeMillis() - lastClickTime >= 800) {
                var intent = Intent(context, ElemeLandActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    // Android requires this flag to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * An empty or missing ActivityLink counts as no link and only dismisses the dialog. When a
     * link is opened, the dialog is left showing until onStop dismisses it.
     */
    override fun showMessage(json: String) {
        var json = JSONObject(json)
        var ActivityLink =json.optString("ActivityLink")
       var pid1 = json.optString("Pid")
        if(!ActivityLink.isNullOrEmpty()){
            AlibcManager.openItemPage(this,ActivityLink , "", pid1,false)
        }else{
            guideDialog?.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        guideDialog?.dismiss()
    }

    /**
     * The status and message are not shown; the user always sees the same generic toast.
     */
    override fun showFail(status: String, msg: String) {
        guideDialog?.dismiss()
        this.showToastWithLayout("出了点小问题，请稍后再试")
    }

    // Shrink and grow the view in turn; each set starts the other when it ends
    private fun playPressAnimation(view: View) {
        // Shrinking takes 700 ms and regrowing takes 500 ms, so one pulse from 1.0 to 0.9 and back
        // lasts 1200 ms.
        enterAnimator = AnimatorSet()
        exitAnimator = AnimatorSet()
        var animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f)
        var animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f)
        var animator3 = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f)
        var animator4 = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f)
        animator1.interpolator = LinearInterpolator()
        animator2.interpolator = LinearInterpolator()
        animator3.interpolator = LinearInterpolator()
        animator4.interpolator = LinearInterpolator()
        enterAnimator?.duration = 700
        exitAnimator?.duration = 500
        enterAnimator?.play(animator1)?.with(animator2)
        exitAnimator?.play(animator3)?.with(animator4)
        enterAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                exitAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {}

        })
        exitAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                enterAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}

        })
        enterAnimator?.start()
    }

    private fun cancelAnimators() {
        // Cancelling a set also reports its end, so cancelling enterAnimator starts exitAnimator.
        // The next check then cancels that run, and since enterAnimator is already null by then,
        // its end listener restarts nothing.
        if (enterAnimator?.isRunning == true) enterAnimator?.cancel()
        enterAnimator = null
        if (exitAnimator?.isRunning == true) exitAnimator?.cancel()
        exitAnimator = null
    }
}
