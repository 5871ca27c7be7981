/*
 * Shows an invitation-claim screen listing receivers of an award. onCreate inflates the layout,
 * wires clicks and creates the adapter and presenter, then starts the HELP task. Act100Presenter
 * gets this activity as its view, so its result arrives through showDetail or showFail.
 * onNewIntent runs the same task again. The pair of animators from pulseAnimators on toWithdraw is
 * kept in fields so onDestroy can cancel it.
 */
package com.torromex.ui.act100

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.Act100_Helper_HelperAdapter
import com.torromex.data.Act100DetailData
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.pulseAnimators
import com.torromex.manager.Act100Manager
import com.torromex.presenter.Act100Presenter
import com.torromex.presenter.contract.Act100Contract
import com.torromex.utils.NavBarUtils
import kotlinx.android.synthetic.main.activity_helper.*

/**
 * 邀请领取页
 */
class HelperActivity : BaseActivity(), View.OnClickListener, Act100Contract.View {
    private var presenter: Act100Presenter? = null
    // List handed to the adapter when it is built; showDetail later changes the rows through the
    // adapter's own methods, not through this field.
    private var awardLogs = mutableListOf<Act100DetailData.AwardLog>()
    private var adapter: Act100_Helper_HelperAdapter? = null

    private var toWithdrawAnimFirst : AnimatorSet? = null
    private var toWithdrawAnimSecond : AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helper)
        setClickListeners()
        initViews()
    }

    private fun initViews() {
        // The adapter is built only once, so the same instance stays bound to dataList.
        if (adapter == null) {
            adapter = Act100_Helper_HelperAdapter(this, awardLogs)
        }
        dataList.adapter = adapter
        dataList.layoutManager = LinearLayoutManager(this)
        presenter = Act100Presenter(this)
        // Passing this activity as the view means the result comes back through showDetail or
        // showFail below.
        presenter?.startTask(Act100Manager.ACT_TASK.HELP)
        val animators = toWithdraw.pulseAnimators()
        toWithdrawAnimFirst = animators.first
        toWithdrawAnimSecond = animators.second
        if (Act100Manager.isActShown()) {
            Act100Manager.markActShown()
        }
    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When an existing instance is brought back with a new intent, re-running the HELP task
        // refreshes the detail without recreating the screen.
        presenter?.startTask(Act100Manager.ACT_TASK.HELP)
    }
    private fun setClickListeners() {
        toWithdraw.setOnClickListener(this)
        actClose.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Running animators are cancelled and their references cleared so they stop driving the
        // view once the activity is destroyed.
        if(toWithdrawAnimFirst?.isRunning == true){
            toWithdrawAnimFirst?.cancel()
        }
        toWithdrawAnimFirst = null

        if(toWithdrawAnimSecond?.isRunning == true){
            toWithdrawAnimSecond?.cancel()
        }
        toWithdrawAnimSecond = null
    }

    override fun onClick(v: View?) {
        when (v) {
            toWithdraw -> {
                //防狂点
                if (System.currentTimeMillis() - lastClickTime < 800) return
                val intent = Intent(this, SponsorActivity::class.java)
                if (this !is Activity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }

            actClose -> {
                finish()
            }
        }
    }

    override fun showDetail(data: Act100DetailData?) {
        // Returns early on null data or when NavBarUtils.isAlive(this) is false, so no view is
        // touched in that state.
        if (data == null || !NavBarUtils.isAlive(this))
            return
        photo.loadImageWithOptions(data.shareHeader, placeHolder = R.drawable.icon_default_head)
        titleInfo.text = data.info
        curMoney.text = data.awardMoney
        val receivers = data.receivers
        if (receivers != null) {
            // The count is always shown out of a fixed 100; for example, 3 receivers gives
            // "已领取3/100个".
            getNum.text = "已领取${receivers.size}/100个"
            // The tip is set only when there is exactly one receiver and its desc, parsed as a
            // number, is above 80. For example, a single "85.5" marks that row, while two
            // receivers mark none.
            if (receivers.size == 1 && receivers[0].desc.toDouble() > 80) {
                receivers.forEach {
                    it.showTip = 1
                }
            }
            // Clearing before adding replaces the rows, so repeated tasks don't stack duplicate
            // entries.
            adapter?.clear()
            adapter?.addNewDatas(receivers)
        }
    }

    // Failures are ignored, and the screen keeps whatever it showed last.
    override fun showFail(status: String, msg: String) {

    }
}
