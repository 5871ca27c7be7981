/*
 * Handles the response to the Pdd authorization-info request that PddManager.fetchAuthInfo sends.
 * Both paths clear the caller's loading state, and an error also shows a toast. On success the
 * JSON is checked: if the user is authorized, the flag is saved on the stored user and
 * onAuthorized runs. Otherwise an authorization dialog opens, and its login button opens the
 * returned schema in the installed app or the returned web URL in H5Activity.
 */
package com.torromex.manager

import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToast
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.H5Activity
import com.torromex.app.SharkApp
import com.torromex.data.enums.H5Type
import com.torromex.db.DatabaseManager
import com.torromex.ext.isPackageInstalled
import com.torromex.ext.openUrlInBrowser
import com.torromex.net.CommonObserver
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.widget.PddAuthDialog
import net.wtking.db.util.DaoUtils
import org.json.JSONObject

/**
 * When the response is not authorized, context is cast to GoodsDetailActivity, so any other
 * context type throws ClassCastException there; dt goes unchanged to CommonObserver.
 */
class AuthInfoObserver(private val cbk: PddManager.LoadingCBK?, private val context: Context?, dt: Int) :
    CommonObserver(dt) {

    override fun onError(status: String, msg: String) {
        SharkApp.getInstance().showToast("获取授权信息失败")
        cbk?.setLoading(false)
    }

    override fun onSuccess(retString: String) {
        cbk?.setLoading(false)

        // optString and optBoolean fall back to empty text and false when a key is missing, so a
        // response without Authed leads to the dialog branch.
        val jsonObject = JSONObject(retString)
        val authSchema = jsonObject.optString("AuthSchema")
        val authUrl = jsonObject.optString("AuthUrl")
        if (jsonObject.optBoolean("Authed")) {
            // remember the authorization on the locally stored user
            DatabaseManager.getSession()?.userInfoDao?.let {
                // If there is no session or no stored user, nothing is saved, but onAuthorized is
                // still called.
                getUserInfo()?.apply {
                    this.pddAuth = true
                    DaoUtils.save(it, this)
                }
            }
            cbk?.onAuthorized()
        } else {
            PddAuthDialog(context as GoodsDetailActivity).apply {
                show()

                setBtnClickCallback(object : PddAuthDialog.BtnClickCallback {
                    override fun toLoginClick(dialog: Dialog) {
                        val mContext = this@AuthInfoObserver.context as GoodsDetailActivity
                        // authSchema and authUrl come from this response and are captured when the
                        // dialog is built.
                        if (mContext.isPackageInstalled("com.xunmeng.pinduoduo")) {
                            openUrlInBrowser(mContext, authSchema ?: "")
                        } else {
                            val mBundle = Bundle()
                            mBundle.putSerializable("from", H5Type.OTHER)
                            mBundle.putString("url", authUrl ?: "")

                            // ignore repeated taps within 800 ms
                            val detail: Class<*> = if (System.currentTimeMillis() - lastClickTime >= 800) {
                                H5Activity::class.java
                            } else {
                                // This early return leaves the dialog open and does not update
                                // lastClickTime.
                                return
                            }
                            val mIntent = Intent(mContext, detail)
                            mIntent.putExtras(mBundle)
                            if (mContext !is Activity) {
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            mContext.startActivity(mIntent)
                            // The shared lastClickTime is set only after a launch, so the 800 ms
                            // window runs from the last opened page. PddManager.openPddUrl reads
                            // the same value, so the guard applies across both code paths.
                            lastClickTime = System.currentTimeMillis()
                        }

                    }
                })
            }
        }
    }

}
