// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk.api): one-tap sign-in with the phone's own number. The
// operator verification service is not part of this build, so verification is never available and no number is
// ever signed in: preLogin and loginAuth report a failure code (not 7000 / 6000) with a message saying so, on the
// main thread.
package cn.jiguang.verifysdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

fun interface VerifyListener {
    fun onResult(code: Int, content: String?, operator: String?)
}

fun interface PreLoginListener {
    fun onResult(code: Int, message: String?)
}

abstract class AuthPageEventListener {
    abstract fun onEvent(cmd: Int, msg: String)
}

fun interface JVerifyUIClickCallback {
    fun onClicked(context: Context?, view: View?)
}

object JVerificationInterface {
    const val CODE_LOGIN_FAILED = 6001
    const val CODE_PRELOGIN_FAILED = 7001
    private const val NOT_AVAILABLE = "本版本未接入本机号码一键登录"
    private val mainHandler = Handler(Looper.getMainLooper())
    private var uiConfig: JVerifyUIConfig? = null

    @JvmStatic
    fun checkVerifyEnable(context: Context?): Boolean = false

    @JvmStatic
    fun preLogin(context: Context?, timeout: Int, listener: PreLoginListener?) {
        mainHandler.post { listener?.onResult(CODE_PRELOGIN_FAILED, NOT_AVAILABLE) }
    }

    @JvmStatic
    fun setCustomUIWithConfig(config: JVerifyUIConfig?) {
        uiConfig = config
    }

    @JvmStatic
    fun loginAuth(context: Context?, autoFinish: Boolean, listener: VerifyListener?, eventListener: AuthPageEventListener?) {
        mainHandler.post { listener?.onResult(CODE_LOGIN_FAILED, NOT_AVAILABLE, null) }
    }

    @JvmStatic
    fun dismissLoginAuthActivity() {
        // No authorisation page is ever shown by this stand-in, so there is nothing to close.
    }
}
