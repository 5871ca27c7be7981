/*
 * Shows the member tier page: the current tier card, the upgrade conditions and the per-tier
 * rules. The data is VipInfoData that MemberPagePresenter delivers through showVipInfo or
 * showFail. The level from the stored UserInfo is shown at once and replaced when the server
 * reports a different one. Pull to refresh reloads the same data. The bottom button either applies
 * for a tier, pulsing in a shrink-and-grow loop while isCanUp holds, or opens SunIncomeActivity.
 * Guarded starts share lastClickTime, and onDestroy stops the animation loop.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.UpgradeConditionAdapter
import com.torromex.analytics.GaManager
import com.torromex.constant.Enums
import com.torromex.data.VipInfoData
import com.torromex.db.bean.UserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.getUserInfo
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppSettings
import com.torromex.manager.StatusBarUtil
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.MemberPagePresenter
import com.torromex.presenter.contract.MemberPageContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.ui.mine.SunIncomeActivity
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.ApplyForGradeDialog
import kotlinx.android.synthetic.main.activity_member_page.*

class MemberPageActivity : BaseActivity(), View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MemberPageContract.View {

    // Stays null when there is no user or no userID, and then loading and refreshing do nothing.
    private var presenter: MemberPagePresenter? = null
    // Latest server data. onClick reads it, and the apply path does nothing until the first
    // showVipInfo has set it.
    private var vipInfo: VipInfoData? = null
    private var conditionAdapter: UpgradeConditionAdapter? = null
    // Level currently shown, compared with each level the server reports to spot a change.
    private var memberLevel: Int = 0
    private var userInfo: UserInfo? = null
    private var shrinkAnimator: AnimatorSet?=null
    private var growAnimator: AnimatorSet?=null
    // Empty starting list handed to the adapter; rows arrive later through addNewDatas.
    private var conditions: List<VipInfoData.Condition> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_page)
        StatusBarUtil.setStatusBarDarkText(this, false)
        toolbarVIP.title = ""
        setSupportActionBar(toolbarVIP)
        initViews()
    }

    private fun initViews() {
        userInfo = getUserInfo()
        // With no stored user the page is closed, and the presenter below is left null.
        if(userInfo == null){
            finish()
        }
        presenter = if(userInfo != null && userInfo!!.userID !=null) MemberPagePresenter(this,userInfo!!.userID) else null
        conditionAdapter = UpgradeConditionAdapter(this,conditions,object : UpgradeConditionAdapter.ButtonClick{
            override fun onConditionClick(condition: VipInfoData.Condition) {
               // threadType 1 opens the invite screen behind the 800 ms guard. Any other value
               // posts a ToBrowserFragmentEvent for Rebate and closes this page.
               if (condition.threadType == 1){
                    //跳转到拉好友界面
                   GaManager.sendEvent("会员权益页","会员权益_升级进度_去邀请")
                   val context: Context = this@MemberPageActivity
                   // Ignore repeated taps within 800 ms
                   if (System.currentTimeMillis() - lastClickTime >= 800) {
                       val intent = Intent(context, SunIncomeActivity::class.java)
                       if (context !is Activity) {
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                       }
                       context.startActivity(intent)
                       lastClickTime = System.currentTimeMillis()
                   }
               }
                else{
                   //跳转到返利网页面
                   GaManager.sendEvent("会员权益页","会员权益_升级进度_去购物")
                   RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))
                   finish()
               }
            }
        })
        normalMember.findViewById<RecyclerView>(R.id.conditionList).layoutManager = LinearLayoutManager(this)
        normalMember.findViewById<RecyclerView>(R.id.conditionList).adapter = conditionAdapter

        presenter?.loadMemberPage()
        // Shows the cached level at once. A missing user falls back to 0, the vipBronze card.
        memberLevel = userInfo?.memberLevel ?: 0
        updateMemberLevel(memberLevel)

        refreshView.setOnRefreshListener(this)
        refreshView.setColorSchemeResources(R.color.vip_theme_cor)
        applyForGride.setOnClickListener(this)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            // Home closes the page, and the item is still passed to the superclass, whose result
            // is returned.
            android.R.id.home ->finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Repeats the initial load; the spinner stops in showVipInfo or showFail.
    override fun onRefresh() {
        presenter?.loadMemberPage()
    }

    // Levels 0, 1 and 2 fill the bronze, silver and gold texts, and other levels are ignored. A
    // later entry for the same level overwrites an earlier one.
    private fun showRules(listRules: List<VipInfoData.Rules>) {
        listRules.forEach {
            when (it.level) {
                0 -> {
                    bronzeText.text = it.rule
                }
                1 -> {
                    silverText.text = it.rule
                }
                2 -> {
                    goldText.text = it.rule
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v){
            applyForGride ->{
                // The mode comes from the button text. showVipInfo sets 立即申请 when isCanUp is true,
                // and any other text takes the invite path.
                if(applyForGride.text == "立即申请"){
                    vipInfo?.also {
                        GaManager.sendEvent("会员权益页","会员权益_点击底部立即申请", if(it.isCanUp) "申请成功" else "申请失败")
                        // With isCanUp false only a toast appears; the event above records either
                        // outcome.
                        if(!it.isCanUp){
                            showToastWithLayout("请先完成晋升任务", gravity = 17)
                        }
                        else {
                            val dialog = ApplyForGradeDialog(this)
                            dialog.show()
                        }
                    }
                }else{
                    GaManager.sendEvent("会员权益页","会员权益_点击底部邀请好友")
                    // Same 800 ms guard on the shared lastClickTime as the condition click.
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(this, SunIncomeActivity::class.java)
                        if (this !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }

            }
        }
    }

    override fun showVipInfo(vipInfo: VipInfoData) {
        // Results arriving after the page is no longer valid are dropped.
        if(!NavBarUtils.isActivityValid(this)){
            return
        }
        refreshView?.apply {
            isRefreshing = false
        }
        this.vipInfo = vipInfo
        if (vipInfo.isCanUp) {
            applyForGride.text = "立即申请"
            // A new pulse starts only when neither the shrink nor the grow set is running.
            if((shrinkAnimator==null || !shrinkAnimator!!.isRunning) && (growAnimator==null || !growAnimator!!.isRunning)){
                startPulseAnimation(applyForGride)
            }
        }
        // An empty threads list leaves the current rows in place; otherwise the adapter is cleared
        // and refilled.
        vipInfo.threads.apply {
            if(isNotEmpty()){
                conditionAdapter?.clear()
                conditionAdapter?.addNewDatas(vipInfo.threads)
            }
        }
        // For example, with cached level 0 and server level 1, the stored user info is refreshed
        // and vipSilver replaces vipBronze.
        if(memberLevel != vipInfo.memberLevel){
            //会员等级发生了变化
            ConfigPresenter().refreshUserInfo()
            runOnUiThread {
                updateMemberLevel(vipInfo.memberLevel)
            }
        }
        // A null or empty rules list keeps the texts already shown.
        vipInfo.memberRules?.apply {
            if(isNotEmpty()){
                showRules(vipInfo.memberRules)
            }
        }
    }

    companion object {
        /**
         * Without a login token only the no-login dialog appears and nothing is started.
         */
        fun launch(act: Activity) {
            if(AppSettings.getLoginToken().isNullOrEmpty()){
                DialogHelper.showNoLoginDialog(act)
                return
            }
            // Shares the 800 ms window with the other guarded starts through isInLaunchWindow.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                act.apply {
                    startActivity(Intent(this, MemberPageActivity::class.java))
                    // A launch at 5,000 ms turns any guarded start before 5,800 ms into a no-op.
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun showFail(status: String, msg: String) {
        if(!NavBarUtils.isActivityValid(this)){
            return
        }
        refreshView?.apply {
            isRefreshing = false
        }
        // Whatever the failure, the spinner stops and the same fixed toast is shown.
        showToastWithLayout("数据获取失败喽，请稍后再试")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pulse loop, whose listeners would otherwise keep restarting each other.
        cancelAnimations()
    }

    private fun updateMemberLevel(level: Int) {
        memberLevel = level
        vipBronze.visibility = View.GONE
        vipSilver.visibility = View.GONE
        vipGold.visibility = View.GONE
        // 0 gives vipBronze, 1 vipSilver, and every other value, including negatives, vipGold. All
        // three cards are hidden first so only one shows.
        val tipView = when (level) {
            0 -> vipBronze
            1 -> vipSilver
            else -> vipGold
        }
        tipView.visibility = View.VISIBLE
    }

    // Scales the view to 0.9 over 600 ms and back to 1 over 400 ms, so one pulse lasts 1,000 ms.
    // Each call replaces both sets.
    private fun startPulseAnimation(iv: View) {
        shrinkAnimator = AnimatorSet()
        growAnimator = AnimatorSet()

        val anim1 = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 0.9f)
        val anim2 = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 0.9f)
        val anim3 = ObjectAnimator.ofFloat(iv, "scaleX", 0.9f, 1f)
        val anim4 = ObjectAnimator.ofFloat(iv, "scaleY", 0.9f, 1f)

        anim1.interpolator = LinearInterpolator()
        anim2.interpolator = LinearInterpolator()
        anim3.interpolator = LinearInterpolator()
        anim4.interpolator = LinearInterpolator()

        shrinkAnimator?.duration = 600
        growAnimator?.duration = 400

        // play with runs the X and Y scaling together, so the view keeps its proportions.
        shrinkAnimator?.play(anim1)?.with(anim2)
        growAnimator?.play(anim3)?.with(anim4)

        // Shrink and grow start each other in turn, giving an endless pulse
        shrinkAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                growAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        growAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                shrinkAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        shrinkAnimator?.start()
    }
    // Cancelling an animator also fires onAnimationEnd, so cancelling shrink starts grow through
    // its listener. shrinkAnimator is set to null before grow is cancelled, so grow's end callback
    // finds nothing to restart and the loop stops.
    private fun cancelAnimations() {

        if(shrinkAnimator != null && shrinkAnimator!!.isRunning) {
            shrinkAnimator?.cancel()
        }
        shrinkAnimator = null

        if(growAnimator != null && growAnimator!!.isRunning) {
            growAnimator?.cancel()
        }
        growAnimator = null
    }

}
