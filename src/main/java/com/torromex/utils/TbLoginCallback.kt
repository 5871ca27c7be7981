/*
 * Handles AlibcManager Taobao login results for loginWithTaobao: success shows a toast, failure is
 * only logged, and a second-auth request is ignored.
 */
package com.torromex.utils

import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.ext.showToast
import com.torromex.manager.AlibcManager

internal class TbLoginCallback : AlibcManager.TbLoginCbk {
    override fun onSecondAuthRequired() {
    }

    override fun onLoginSuccess(status: Int) {
        SharkApp.getInstance().showToast("淘宝授权成功")
    }

    override fun onLoginFailure(errorCode: Int, errorMessage: String?) {
        LogUtils.info(this, AlibcManager.getLogTag(), "连续登陆淘宝失败")
    }
}
