/*
 * Shows the account page and keeps it in step with login and account changes. The view is inflated
 * once and handed back on every onCreateView. onViewCreated then sends the five entries' taps to
 * onClick, subscribes to three RxBus event types and draws the page. Every subscription, onResume
 * and onShow end in refreshViews, which reads the login token and the stored user info afresh each
 * time. The subscriptions outlive the view and are disposed only in onDestroy, so refreshViews has
 * to cope with a missing view.
 */
package com.torromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.activity.OrderRecordActivity
import com.torromex.activity.UserInfoActivity
import com.torromex.activity.WithdrawActivity
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.manager.Act100Manager
import com.torromex.manager.AppPrefs
import com.torromex.presenter.AccountPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginEvent
import com.torromex.rx.event.MineTabEvent
import com.torromex.rx.event.UserOrderCountEvent
import com.torromex.ui.act100.SponsorActivity
import com.torromex.ui.index.SharkBrowserController
import com.torromex.ui.mine.SunIncomeActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_home_mine.*

/**
 * 个人中心: the user, the balance, orders, the Act100 entry, the invite entry and the services.
 */
class HomeMineFragment : Fragment(), View.OnClickListener, FragmentStateOperate {

    private var mBrowserController: SharkBrowserController? = null
    private var mView: View? = null
    // Each is replaced in initEvent and disposed in onDestroy; all three stay null until the first
    // onViewCreated.
    private var mMineTabDisposable: Disposable? = null
    private var mLoginDisposable: Disposable? = null
    private var mOrderCountDisposable: Disposable? = null
    // Set by the Act100 payout (showAct100EnterAcount).
    private var mAct100Paid = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only the first call inflates. Later calls reuse the same view, so content set earlier is
        // still there when the page is shown again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_mine, null)
        }
        // the cached view may still be attached to a previous parent
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mineUserBox.setOnClickListener(this)
        mineWithdraw.setOnClickListener(this)
        mineOrders.setOnClickListener(this)
        act100EnterBox.setOnClickListener(this)
        mineInviteBox.setOnClickListener(this)
        initEvent()
        refreshViews()
    }

    private fun initEvent() {
        // onViewCreated can run again for the reused view, so the old subscriptions are dropped
        // first. Without this, each event would call refreshViews once per earlier subscription.
        mMineTabDisposable?.let { if (!it.isDisposed) it.dispose() }
        mLoginDisposable?.let { if (!it.isDisposed) it.dispose() }
        mOrderCountDisposable?.let { if (!it.isDisposed) it.dispose() }
        // The main screen posts MineTabEvent when the Act100 activity ends or is paid out.
        mMineTabDisposable = RxBus.toFlowable(MineTabEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    refreshViews()
                })
        mLoginDisposable = RxBus.toFlowable(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    refreshViews()
                })
        // Posted after a synced user info has been stored.
        mOrderCountDisposable = RxBus.toFlowable(UserOrderCountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    refreshViews()
                })
    }

    /**
     * Shows the stored user, or the login prompt when no one is logged in.
     */
    private fun refreshViews() {
        // The synthetic lookup gives null when the fragment has no view, so an event that arrives
        // then is ignored.
        if (mineNickName == null) return
        // An empty token shows the logged-out state even if user info is stored. A null activity
        // or a null result from getUserInfo does the same.
        val userInfo = if (AppPrefs.loginToken.isEmpty()) null else activity?.getUserInfo()
        if (userInfo == null) {
            mineNickName.setText(R.string.main_mine_login)
            mineAvatar.setImageResource(R.drawable.icon_default_head)
            mineAmount.text = ""
        } else {
            // Falls back to userName, then to an empty name.
            mineNickName.text = userInfo.nickName ?: userInfo.userName ?: ""
            mineAvatar.loadImageWithPlaceholder(userInfo.photo, R.drawable.icon_default_head)
            // A null amount shows as 0.00; an amount of 12.5 gives 余额 ¥12.50.
            mineAmount.text = "余额 ¥" + String.format("%.2f", userInfo.amount ?: 0.0)
        }
        // After the payout the entry keeps telling that the award went into the account.
        act100EnterBox.visibility = if (Act100Manager.isActive || mAct100Paid) View.VISIBLE else View.GONE
        // The text is set even while the entry is hidden, so it is already right when the entry
        // appears.
        act100EnterText.setText(if (mAct100Paid) R.string.main_mine_act100_enter_account else R.string.main_mine_act100)
    }

    /**
     * Called on the Act100 payout: the award has gone into the user's account.
     */
    fun showAct100EnterAcount() {
        // Without a view the call returns before mAct100Paid is set, so later refreshes do not see
        // the paid state.
        if (act100EnterBox == null) return
        mAct100Paid = true
        act100EnterBox.visibility = View.VISIBLE
        act100EnterText.setText(R.string.main_mine_act100_enter_account)
        // Unlike onShow, this passes true as the second argument.
        AccountPresenter.getInstance().syncAccountInfo(activity, true)
    }

    override fun onClick(v: View?) {
        // Taps are ignored once the fragment is no longer attached to an activity.
        val act = activity ?: return
        when (v?.id) {
            R.id.mineUserBox -> {
                if (AppPrefs.loginToken.isEmpty()) {
                    LoginActivity2.launch(act)
                } else {
                    startActivity(Intent(act, UserInfoActivity::class.java))
                }
            }
            // The withdraw entry is the only one here that opens without a login check.
            R.id.mineWithdraw -> WithdrawActivity.startWithdraw(act)
            R.id.mineOrders -> {
                if (AppPrefs.loginToken.isEmpty()) {
                    LoginActivity2.launch(act)
                } else {
                    startActivity(Intent(act, OrderRecordActivity::class.java))
                }
            }
            R.id.act100EnterBox -> SponsorActivity.openSponsorPage(act)
            R.id.mineInviteBox -> SunIncomeActivity.start(act)
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up changes made while another screen was on top, such as a login.
        refreshViews()
    }

    /**
     * Shown by a tab switch: the account is synced (at most once a minute) and the page redrawn.
     */
    override fun onShow() {
        AccountPresenter.getInstance().syncAccountInfo(activity)
        refreshViews()
    }

    // Nothing is paused or released when the tab is hidden.
    override fun onHide() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriptions stay alive while the view is destroyed and recreated; refreshViews
        // returns early whenever there is no view.
        mMineTabDisposable?.let { if (!it.isDisposed) it.dispose() }
        mLoginDisposable?.let { if (!it.isDisposed) it.dispose() }
        mOrderCountDisposable?.let { if (!it.isDisposed) it.dispose() }
    }

    fun setBrowserController(controller: SharkBrowserController?) {
        this.mBrowserController = controller
    }

    companion object {
        fun newInstance(): HomeMineFragment = HomeMineFragment()
    }
}
