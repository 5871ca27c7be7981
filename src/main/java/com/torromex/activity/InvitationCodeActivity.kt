/*
 * Lets a signed-in user enter a ten-character invitation code, confirm the inviter in a dialog,
 * and record the code on the stored user. Codes go to the server through InvitationCodePresenter,
 * and its results come back through showInviter and showInviterError. A result whose type equals
 * InvitationCodePresenter.infoType shows the inviter so the user can confirm. Any other type
 * refreshes user info, saves the code as masterInviteCode on the first UserInfo row, and closes
 * the screen. A code put in the companion's savedInviteCode beforehand triggers an inviter lookup
 * on creation, and confirming that lookup's dialog submits the same code.
 */
package com.torromex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.UserInfo
import com.torromex.db.dao.DaoSession
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.InvitationCodePresenter
import com.torromex.presenter.contract.InvitationCodeContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.UserInfoUpdateEvent
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.NewUserInviteCodeSuccessDialog
import kotlinx.android.synthetic.main.activity_invitation_code.*
import net.wtking.db.util.DaoUtils

class InvitationCodeActivity : BaseActivity(), View.OnClickListener,
    InvitationCodeContract.View {

    /**
     * Created on the first inviter result and reused afterwards; its data and callback are set
     * again on every result.
     */
    private var successDialog: NewUserInviteCodeSuccessDialog? = null

    /**
     * Created in initViews; until then the ?. calls on it do nothing.
     */
    private var iPresenter: InvitationCodePresenter? = null

    /**
     * The code most recently submitted; showInviter resubmits it on confirm and stores it as
     * masterInviteCode, so it must be assigned before each submit.
     */
    private var inviteCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_code)
        initViews()
        // An inviter lookup runs only when a code was stored through saveInviteCode; otherwise the
        // screen waits for manual entry.
        if (savedInviteCode.isNotEmpty()) {
            queryInviteInfo()
        }
    }

    private fun queryInviteInfo() {
        // This presenter is built without the view, so the lookup result arrives only through this
        // InfoBack callback.
        InvitationCodePresenter().requestInviterInfo(savedInviteCode, object : InvitationCodePresenter.InfoBack {
            override fun onSuccess(name: String, photo: String) {
                // Skips the dialog when the activity is no longer alive by the time the lookup
                // returns.
                if (NavBarUtils.isActivityAlive(this@InvitationCodeActivity)) {
                    val dialog = NewUserInviteCodeSuccessDialog(
                        this@InvitationCodeActivity,
                        true
                    )
                    dialog.setData(name, photo, savedInviteCode)
                    dialog.show()
                    dialog.setBtnClickCallback(object : NewUserInviteCodeSuccessDialog.BtnClickCallback {
                        override fun onCancelBtnClick(dialog: Dialog) {
                            dialog.dismiss()
                        }

                        // inviteCode is set to the saved code so later showInviter handling
                        // resubmits and stores that code.
                        override fun onConfirmBtnClick(dialog: Dialog) {
                            iPresenter?.submitInvitationCode(savedInviteCode)
                            inviteCode = savedInviteCode
                            dialog.dismiss()
                        }
                    })
                }
            }

            // Lookup failures are ignored; the user can still type a code by hand.
            override fun onError(msg: String) {
            }
        })
    }

    private fun initViews() {
        iPresenter =
            InvitationCodePresenter(this)
        submitInviteCode.setOnClickListener(this)
        finishAct.setOnClickListener(this)
        inviteCode_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated on every edit: exactly 10 characters enables submit, so 9 or 11
                // keeps it disabled.
                submitInviteCode.isEnabled = inviteCode_edit.text.length == 10
            }
        })
    }

    companion object {

        /**
         * Without a signed-in user it shows the login prompt and returns. Otherwise it drops
         * launches within 800 ms of lastClickTime, which is shared with other screens.
         */
        fun startActivity(act: Activity) {
            if (TaskManager.instance.getUserInfo() == null) {
                DialogHelper.showNoLoginDialog(act)
                return
            }
            // Example: last click at 10000 ms and now 10500 gives 500 < 800, so nothing happens;
            // at 10800 the activity starts and the time is recorded.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                act.startActivity(Intent(act, InvitationCodeActivity::class.java))
                lastClickTime = System.currentTimeMillis()
            }
        }

        /**
         * Lives in the companion, so it outlives any one instance. Nothing here clears it, so each
         * later launch repeats the lookup.
         */
        var savedInviteCode: String = ""

        fun saveInviteCode(info: String) {
            savedInviteCode = info
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submitInviteCode -> {
                // Disabled until a result arrives, so repeated taps cannot send duplicate
                // submissions; error or cancel turns it back on.
                submitInviteCode.isEnabled = false
                inviteCode = inviteCode_edit.text.toString()
                iPresenter?.submitInvitationCode(inviteCode)
            }
            R.id.finishAct -> {
                finish()
            }
            else -> {
            }
        }
    }


    override fun showInviter(type: String, name: String, photo: String) {
        if (NavBarUtils.isActivityAlive(this@InvitationCodeActivity)) {
            if (InvitationCodePresenter.infoType == type) {
                if (successDialog == null) {
                    successDialog = NewUserInviteCodeSuccessDialog(this@InvitationCodeActivity)
                }
                successDialog?.setData(name, photo)
                successDialog?.setBtnClickCallback(object : NewUserInviteCodeSuccessDialog.BtnClickCallback {
                    override fun onCancelBtnClick(dialog: Dialog) {
                        dialog.dismiss()
                        submitInviteCode.isEnabled = true
                    }

                    // Confirming resubmits the same code, and the response with the other type
                    // finishes the flow below.
                    override fun onConfirmBtnClick(dialog: Dialog) {
                        iPresenter?.submitInvitationCode(inviteCode)
                        dialog.dismiss()
                    }
                })
                successDialog?.show()
            } else {
                RxBus.post(UserInfoUpdateEvent())

                // The !! throws without a session, and loadAll()[0] throws on an empty table; the
                // let only guards a null row.
                val session: DaoSession = DatabaseManager.getSession()!!
                val userInfo: UserInfo? = session.userInfoDao.loadAll()[0]
                userInfo?.let {
                    userInfo.masterInviteCode = inviteCode
                    val userInfoDao = session.userInfoDao
                    DaoUtils.update<UserInfo>(userInfoDao, userInfo)
                }

                // finish is posted to the UI thread because this callback's thread is not fixed
                // here.
                runOnUiThread {
                    finish()
                }
            }
        }
    }

    /**
     * Re-enables submit so the user can correct the code and retry, and shows the server message
     * centred.
     */
    override fun showInviterError(type: String, status: String, msg: String) {
        submitInviteCode.isEnabled = true
        showToastWithLayout(msg, gravity = Gravity.CENTER)
    }
}
