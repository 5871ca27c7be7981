/*
 * Shows the user's fans in three tabs, all, direct and indirect, with one MyFansFragment each, all
 * sharing one FansPresenter. It also shows the name of the user who invited them. The master name
 * is cached in AppSettings under the user ID plus a fixed suffix. It is read at startup and
 * rewritten when the presenter reports a non-empty name through showFail. onCreate's order
 * matters, because setupInviteButtons loads userInfo, which loadMasterName needs to build its key.
 * Opening goes through a login check and an 800 ms tap guard.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.db.bean.UserInfo
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.fragment.MyFansFragment
import com.torromex.manager.AppSettings
import com.torromex.presenter.FansPresenter
import com.torromex.presenter.contract.MyFansContract
import com.torromex.ui.mine.SunIncomeActivity
import com.torromex.utils.DialogHelper
import kotlinx.android.synthetic.main.activity_my_fans.*

class MyFansActivity : BaseActivity(), MyFansContract.View {
    private var pagerAdapter: CommonFragmentPagerAdapter? = null

    private var userInfo: UserInfo? = null
    // List order sets tab order and titles.
    private val fansTypes = listOf(FansType.ALL, FansType.DIRECTLY, FansType.INDIRECT)
    // Built at construction with this activity as view and handed to every fragment, so all tabs
    // share it.
    private var presenter = FansPresenter(this)

    private val masterNameKey = "MASTER_NAME"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
        setSupportActionBar(toolbarFans)

        setupInviteButtons()
        setupViewPager()
        loadMasterName()
    }

    private fun loadMasterName() {
        // With user ID "1001" the key is "1001MASTER_NAME". Without user info it is just
        // "MASTER_NAME".
        val masterName = AppSettings.getLabelValue(
            (userInfo?.userID ?: "") + masterNameKey
        )
        // The layout's text is kept when nothing is cached.
        if (!masterName.isNullOrEmpty()) {
            masterInviteName.text = masterName
        }
    }

    private fun setupInviteButtons() {
        // Fills userInfo, which loadMasterName and showFail read later.
        loadUserInfo()
        btnInviteFriend?.setOnClickListener {
            SunIncomeActivity.start(this@MyFansActivity)
        }

        editInviteCode?.setOnClickListener {
            InvitationCodeActivity.startActivity(this@MyFansActivity)
        }
    }

    private fun setupViewPager() {
        val fragmentLst = ArrayList<Fragment>()
        val fansTypeLst = ArrayList<String>()
        for (fTypeE in fansTypes) {
            fragmentLst.add(MyFansFragment.newInstance(presenter, fTypeE))
            fansTypeLst.add(fTypeE.tName)
        }

        // With three tabs this gives a limit of 2, so every page stays alive while swiping.
        mFansViewPager?.offscreenPageLimit = fansTypeLst.size - 1
        pagerAdapter = CommonFragmentPagerAdapter(
            supportFragmentManager,
            fragmentLst,
            fansTypeLst
        )

        mFansViewPager?.adapter = pagerAdapter
        // Tab titles come from the tName list given to the adapter.
        fansTabLayout?.setupWithViewPager(mFansViewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    enum class FansType(val tName: String, val type: Int) {
        ALL(tName = "全部粉丝", type = 0),
        DIRECTLY(tName = "直邀粉丝", type = 1),
        INDIRECT(tName = "间邀粉丝", type = 2),
    }

    // A non-empty string is treated as the master name: it is shown, the edit button is hidden,
    // and the name is cached. An empty string hides the master block only when the user already
    // has a master invite code.
    override fun showFail(string: String) {
        if (string.length > 0) {
            masterInviteName.text = string
            if (editInviteCode.visibility == View.VISIBLE) {
                editInviteCode.visibility = View.GONE
            }
            AppSettings.setLabelString(
                (userInfo?.userID ?: "") + masterNameKey,
                string
            )
        } else {
            userInfo?.let { it1 ->
                if (!it1.masterInviteCode.isNullOrEmpty()) {
                    masterInviteInfo.visibility = View.GONE
                }
            }
        }
    }

    private fun loadUserInfo() {
        userInfo = getUserInfo()
        userInfo?.let { it ->
            if (it.isShopped != null && it.isShopped) {
                if (it.masterInviteCode.isNullOrEmpty()) {
                    masterInviteInfo.visibility = View.GONE
                }
            }
            if (it.masterInviteCode.isNullOrEmpty()) {
                editInviteCode.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun open(act: Activity) {
            if (AppSettings.loginToken.length == 0) {
                DialogHelper.showNoLoginDialog(act)
                return
            }
            if (System.currentTimeMillis() - lastClickTime < 800L) {
                return
            }
            act.startActivity(Intent(act, MyFansActivity::class.java))
            lastClickTime = System.currentTimeMillis()
        }
    }

}
