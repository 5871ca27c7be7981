// Stand-in for JD Kepler (com.kepler.jd.login.KeplerApiManager). The Kepler SDK, which opens JD pages in the JD app, is
// not part of this build, so it cannot open the JD app: openAppWebViewPage reports start and then "no JD app"
// (OpenAppAction_result_NoJDAPP), which tells the caller to open the page on the web instead.
package com.kepler.jd.login

import android.content.Context
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.sdk.bean.KelperTask
import com.kepler.jd.sdk.bean.KeplerAttachParameter

object KeplerApiManager {
    class WebViewService internal constructor() {
        fun openAppWebViewPage(context: Context?, url: String, parameter: KeplerAttachParameter?, action: OpenAppAction?): KelperTask {
            val task = KelperTask()
            action?.onStatus(OpenAppAction.OpenAppAction_start, url)
            action?.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url)
            return task
        }
    }

    private val webViewService = WebViewService()

    @JvmStatic
    fun getWebViewService(): WebViewService = webViewService
}
