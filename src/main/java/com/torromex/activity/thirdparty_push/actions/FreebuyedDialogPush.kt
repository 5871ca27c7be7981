/*
 * Reacts to a push by showing FreebuyedBuyDialog. When `appDead` is true, it only starts
 * BrowserActivity with an "act" value and shows no dialog. When the app is alive, it first hands
 * the push to ThirdPartyPushHandler.handleBlockedPush, then shows the dialog on the app's current
 * activity. Errors are logged, and a context that is an Activity is finished afterwards.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.thirdparty_push.ThirdPartyPushHandler
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.app.SharkApp
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.FreebuyedBuyDialog
import org.json.JSONObject

/**
 * 打开已免费购买弹窗
 */
class FreebuyedDialogPush : IReceivePush {

    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        LogUtils.logD(this, "u-push", "thirdparty bodyEntry：$bodyEntry")
        try {
            if (appDead) {
                LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
                val intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val bundle = Bundle()
                // The "act" value comes from ThirdPartyPushHandler.getShopRebateFlowActivity(),
                // not from a class reference in this file.
                bundle.putString("act", ThirdPartyPushHandler.getShopRebateFlowActivity())
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                LogUtils.logD(this, "u-push", "thirdparty")
                // This runs before the dialog. If it throws, no dialog is shown, and the error is
                // logged by the catch below.
                ThirdPartyPushHandler(context, bodyEntry).handleBlockedPush()
                // The dialog is shown only when SharkApp reports a current activity. A null result
                // skips it silently.
                SharkApp.getCurrentActivity()?.let { baseActivity ->
                    FreebuyedBuyDialog(baseActivity).showAndReqData()
                }
            }
        } catch (e: Exception) {
            LogUtils.logE(this, "u-push", "eror" + e.message)
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
