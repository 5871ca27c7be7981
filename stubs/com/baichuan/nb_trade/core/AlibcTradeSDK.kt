// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.core.AlibcTradeSDK): start-up keeps the application
// context for the rest of the stand-in SDK and reports success on the main thread (there is nothing else to start).
package com.baichuan.nb_trade.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.ali.auth.third.core.context.KernelContext
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback

object AlibcTradeSDK {
    @JvmStatic
    fun asyncInit(application: Application, params: Map<String, Any>?, callback: AlibcTradeInitCallback?) {
        KernelContext.context = application
        Handler(Looper.getMainLooper()).post { callback?.onSuccess() }
    }
}
