/*
 * Shows the signed-in user's avatar and nickname, opens the cloud sync check screen, and handles
 * logout. Logout goes through a confirmation dialog that removes the QQ and WeChat authorisations
 * through UMShareAPI, clears the stored user data and closes the screen.
 */
package com.zalsara.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.manager.AccountManager
import com.zalsara.utils.load
import com.zalsara.widget.CommonDialog
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseActivity() {

    // Created on the first logout click and reused for later clicks.
    private var cd: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        setSupportActionBar(toolbar)

        // Without user data, the avatar and nickname keep their layout defaults.
        val userData = AccountManager.getUserData()
        if (userData != null) {
            headerIcon.load(userData.iconUrl, true)

            nickName.text = userData.nickName
        }

        cloudSyncBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@UserInfoActivity, CloudSyncCheckActivity::class.java)
                if (this@UserInfoActivity !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                this@UserInfoActivity.startActivity(intent)
            }
        })

        exitAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (cd == null) {
                    cd = CommonDialog(this@UserInfoActivity,
                            true,
                            this@UserInfoActivity.resources.getString(R.string.exitLoginPrompt))
                }

                // The callback is set again on each click, replacing the previous one on the
                // reused dialog.
                cd!!.setBtnClickCallback(object : CommonDialog.BtnClickCallback {
                    override fun onConfirmBtnClick(dialog: Dialog) {
                        // Both deleteOauth calls pass a null listener, so their results are not
                        // observed; user data is cleared right after without waiting for them.
                        UMShareAPI.get(this@UserInfoActivity)
                                .deleteOauth(this@UserInfoActivity,
                                        SHARE_MEDIA.QQ,
                                        null)

                        UMShareAPI.get(this@UserInfoActivity)
                                .deleteOauth(this@UserInfoActivity,
                                        SHARE_MEDIA.WEIXIN,
                                        null)

                        AccountManager.setUserData(null)
                        dialog.dismiss()

                        this@UserInfoActivity.finish()
                    }

                    override fun onCancelBtnClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })

                cd!!.show()
                // The confirm label is set after show(), as on every click.
                cd!!.setConfirmBtnText(this@UserInfoActivity.resources.getString(R.string.exitLogin))
            }
        })
    }

    // A null item throws NullPointerException; the toolbar home button closes the screen, and
    // super is still consulted for the return value.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
